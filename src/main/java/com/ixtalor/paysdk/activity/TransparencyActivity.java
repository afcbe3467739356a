/*
 * Runs the sign-in flow of a transparent host activity. It shows either a three-second auto-login
 * screen or the login dialog, and sends password-login, SMS-login, registration, password-reset
 * and sub-account requests through HttpCom.POST. Each reply is routed by its string tag to a
 * parser. A successful account login stores the user in mConfig and LoginUserModel, then fetches
 * the sub-account list, which leads to an automatic sub-account login, automatic creation of a
 * sub-account, or a picker dialog. The sub-account login reply, a failure or a picker action
 * reports an XTUserResult to XTApi's login callback and finishes the activity. An authorization
 * broadcast registered in onCreate can also feed a token into the sub-account step.
 */
package com.ixtalor.paysdk.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ixtalor.open.XTApi;
import com.ixtalor.open.XTLoginCallback;
import com.ixtalor.open.XTUserResult;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.SubAccountBean;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.bean.pay.ChannelAndGameInfo;
import com.ixtalor.paysdk.callback.AddSubAccountCallback;
import com.ixtalor.paysdk.callback.ChangeAccountCallback;
import com.ixtalor.paysdk.callback.CheckVerificationCodeCallback;
import com.ixtalor.paysdk.callback.ForgetPasswordCallback;
import com.ixtalor.paysdk.callback.GetVerificationCodeCallback;
import com.ixtalor.paysdk.callback.PhoneLoginCallback;
import com.ixtalor.paysdk.callback.PlatforLoginCallback;
import com.ixtalor.paysdk.callback.PlatforRegisterCallback;
import com.ixtalor.paysdk.callback.SettingPasswordCallback;
import com.ixtalor.paysdk.dialog.AddSubAccountDialog;
import com.ixtalor.paysdk.dialog.AutoLoginDialog;
import com.ixtalor.paysdk.dialog.ForgetPasswordDialog;
import com.ixtalor.paysdk.dialog.LoginDialog;
import com.ixtalor.paysdk.dialog.PhoneRegisterDialog;
import com.ixtalor.paysdk.dialog.PlatformRegisterDialog;
import com.ixtalor.paysdk.dialog.SetPhoneRegisterPasswordDialog;
import com.ixtalor.paysdk.dialog.SettingPasswordDialog;
import com.ixtalor.paysdk.dialog.SubAccountDialog;
import com.ixtalor.paysdk.dialog.UnopenedServiceDialog;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.service.PostPiService;
import com.ixtalor.paysdk.utils.CrashHandler;
import com.ixtalor.paysdk.utils.DeviceInfoUtils;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.PermissionsUtils;
import com.ixtalor.paysdk.utils.ProgressUtils;
import com.ixtalor.paysdk.utils.ResponseCodeUtil;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.VerificationCountDownTimer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class TransparencyActivity extends XTBaseActivity {

    public static final String TAG = "TransparencyActivity";
    /**
     * Public static handle to the most recently created instance, assigned at the start of
     * onCreate.
     */
    public static TransparencyActivity transparencyActivity;
    private LoginDialog loginDialog;
    private SubAccountDialog subAccountDialog;
    private PlatformRegisterDialog registerDialog;
    private AutoLoginDialog autoLoginDialog;
    private AddSubAccountDialog addSubAccountDialog;
    /**
     * First key of the saved login-record map, read in showLoginDialog. It is later passed as the
     * account to the forget-password dialog and to the reset request, and stays empty when no
     * record exists.
     */
    private String oneKey = "";
    private SettingPasswordDialog settingPasswordDialog;
    private PhoneRegisterDialog verificationCodeDialog;
    private PhoneRegisterDialog phoneRegisterDialog;
    private SetPhoneRegisterPasswordDialog setPasswordDialog;
    private ForgetPasswordDialog forgetPasswordDialog;
    /**
     * Countdown behind the send-code button. initCountDownTimerl and setCountDownTimer replace it
     * each time a code is requested, so cancel calls always reach the newest instance.
     */
    private VerificationCountDownTimer downTimer;
    /**
     * Send-code button of whichever dialog last asked for a code. The onTick and onFinish
     * callbacks of the timer write to it, so it must be set before a timer is built.
     */
    private TextView tvSendCode;
    /**
     * Gate for getYanzheng. sendCode sets it false before the request goes out. It returns to true
     * when the send-code reply arrives, when the timer finishes, or when a back or reset action
     * cancels the timer. It is a boxed Boolean, so each test unboxes it.
     */
    private Boolean canClick = true;
    /**
     * Password from the latest registration attempt. The registration reply reads this field, not
     * a captured value, to log in with the same credentials.
     */
    private String password = "";
    private ProgressUtils progressUtils;
    /**
     * Listens for the authorization broadcast; it is registered in onCreate and unregistered in
     * onDestroy.
     */
    private MyBroadcastReceiver mReceiver;


    /**
     * 自动登录倒计时结束后获取子账号
     */
    private Handler autoLoginTimingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1001 is acted on. The change-account callback and onDestroy remove that
            // message, which is how the timed login is stopped before it fires.
            if (msg.what == 1001) {
                if (autoLoginDialog != null) {
                    autoLoginDialog.dismiss();
                }
                // The token is read from the auto_login_token config key that showAutoLogin
                // checked as non-empty before posting this message.
                String token = mConfig.getString("auto_login_token", "");
                getSubAccountData(token);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static handle is set before any dialog is shown, so it is already valid while the
        // first dialog is on screen.
        transparencyActivity = this;
        progressUtils = new ProgressUtils(this);
        // The first dialog is chosen and shown before the broadcast receiver is registered.
        initAutoLogin();
        mReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only this action is delivered to MyBroadcastReceiver. Its extras carry the token and
        // user fields consumed in onReceive.
        intentFilter.addAction("com.xt3011.gameapp.authorization");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 授权广播来自平台APP，Android 13起动态注册须声明导出
            registerReceiver(mReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            // Before Android 13 the two-argument form is used, which has no export flag.
            registerReceiver(mReceiver, intentFilter);
        }
    }

    @Override
    public void finish() {
        // Zero resources for both animations remove the exit transition. Every finish in this
        // class, including exitThisActivity and loginFail, passes through here.
        overridePendingTransition(0, 0);
        super.finish();
    }


    /**
     * 判断是否存在自动登录,如果存在显示自动登录界面，不存在显示登录
     */
    private void initAutoLogin() {
        // The account name saved by the last successful login or broadcast decides the path. An
        // empty value means no earlier login, so the normal dialog opens.
        String userName = mConfig.getString("auto_login_account", "");
        if (TextUtils.isEmpty(userName)) {
            showLoginDialog();
        } else {
            // A per-account boolean keyed by the user name itself, defaulting to true, can switch
            // auto-login off for that one account.
            boolean isAutoLogin = mConfig.getBoolean(userName, true);
            if (isAutoLogin) {
                Intent intent = getIntent();
                int loguoffStatus = intent.getIntExtra("type", 0);
                // An intent extra "type" equal to 8888 forces the login dialog even when
                // auto-login is enabled. Any other value, including the default 0, goes to the
                // auto-login screen.
                if (loguoffStatus == 8888) {
                    showLoginDialog();
                } else {
                    showAutoLogin();
                }
            } else {
                showLoginDialog();
            }
        }
    }

    /**
     * 显示自动登录界面
     */
    private void showAutoLogin() {
        String token = mConfig.getString("auto_login_token", "");
        // Auto-login needs a stored token. When it is missing, for example after a 1001 reply
        // removed it in analyzeSubListResponse, the normal login dialog is shown instead.
        if (TextUtils.isEmpty(token)) {
            showLoginDialog();
        } else {
            autoLoginDialog = new AutoLoginDialog.Builder().setmChangeAccountCallback(new ChangeAccountCallback() {
                @Override
                public void changeAccount() {
                    // Removing message 1001 first keeps the timed sub-account fetch from also
                    // running after the user chose to switch account.
                    autoLoginTimingHandler.removeMessages(1001);
                    if (autoLoginDialog != null)
                        autoLoginDialog.dismiss();
                    showLoginDialog();
                }
            }).show(this, getFragmentManager());
            // Passing null makes saveUserInfoMode fill LoginUserModel from the auto_login_* config
            // keys. Code that reads the model during or after the countdown, such as
            // settingPassword or addSubList, then sees the saved user.
            saveUserInfoMode(null);
            // The order matters: the dialog is shown first, then the delayed message that
            // dismisses it is posted.
            autoLoginTiming();
        }

    }

    /**
     * 自动登录3秒倒计时
     */
    private void autoLoginTiming() {
        // 3 * 1000 gives a 3000 ms delay. The message is delivered to autoLoginTimingHandler
        // unless changeAccount or onDestroy removes it first.
        autoLoginTimingHandler.sendEmptyMessageDelayed(1001, 3 * 1000);

    }

    /**
     * 显示普通登录界面
     */
    private void showLoginDialog() {
        // Utils.getLoginRecord returns the stored accounts as a map. When several accounts are
        // stored, the iteration order of that map decides which key becomes oneKey.
        Map<String, String> accountAndPwd = Utils.getLoginRecord(mConfig);
        if (accountAndPwd != null && !accountAndPwd.isEmpty()) {
            oneKey = accountAndPwd.keySet().iterator().next();
        }

        // Opens on the phone-login mode "login_phone" and connects every action of the dialog (SMS
        // login, code request, password login, forgot password, register) to the callbacks below.
        loginDialog = new LoginDialog.Builder().setType("login_phone")
                .setPhoneLoginCallback(phoneLoginCallback)
                .setGetVerificationCodeCallback(getVerificationCodeCallback)
                .setLoginCallback(mLoginCallback)
                .setForgmentPwdClick(forgetPasswordClick)
                .setPlatforRegisterCallback(registerCallback)
                .show(this, getFragmentManager());
        try {
            // getShowsDialog reports the show-as-dialog flag of the fragment. When it is set, the
            // crash handler is initialised with the XTApi context. Any exception is only printed,
            // so the login screen stays up.
            if (loginDialog != null && loginDialog.getShowsDialog()) {
                LogUtils.e(TAG, "loginDialog is showing");
                CrashHandler crash = CrashHandler.getInstance();
                crash.init(XTApi.getInstance().getContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    PhoneLoginCallback phoneLoginCallback = new PhoneLoginCallback() {
        @Override
        public void phoneLoglin(String phone, String code) {
            // Debounce shared with password login through lastTiem: a tap less than 1000 ms after
            // the last accepted one is dropped. The time is recorded before validation, so a
            // rejected tap also restarts the window.
            if (System.currentTimeMillis() - lastTiem > 1000) {
                lastTiem = System.currentTimeMillis();
                // Checks run in order: phone present, phone format, code present. Only the first
                // failing rule shows a toast, and a request is built only when all pass.
                if (phone.isEmpty()) {
                    ToastUtil.show(TransparencyActivity.this, "请输入手机号码");
                } else if (!Utils.isMobileNO(phone)) {
                    ToastUtil.show(TransparencyActivity.this, "手机号码格式不正确");
                } else if (code.isEmpty()) {
                    ToastUtil.show(TransparencyActivity.this, "请输入验证码");
                } else {
                    startPhoneLoglin(phone, code);
                }
            }
        }
    };

    private void startPhoneLoglin(final String phone, final String code) {
        // The progress spinner opens before the permission check and is closed by
        // mNetLoginCallback when the reply, failure or cancellation arrives.
        progressUtils.showProgressDialog();
        // The listener is stored in the shared permissionsResult field, replacing any earlier one.
        // The login request is built only inside passPermissons, after PermissionsUtils reports
        // that READ_PHONE_STATE is granted.
        permissionsResult = new PermissionsUtils.IPermissionsResult() {
            @Override
            public void passPermissons() {
                // The phone is remembered under login_phone so savePhoneLoginRecord can add it to
                // the login history after a successful reply.
                mConfig.put("login_phone", phone);
                Map<String, String> params = new HashMap<>();
                params.put("mobile", phone);  //手机号码
                params.put("sms_code", code); //验证码

                JSONObject deviceInfo = DeviceInfoUtils.getDeviceAllInfo(getApplicationContext());
                params.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
                // Concatenating with "" sends the device-info JSON object as its string form.
                params.put("mobileconfig", deviceInfo + "");
                params.put("mac", DeviceInfoUtils.getMacDefault(TransparencyActivity.this));
                // The tag "phoneLogin" selects the phone branch in mNetLoginCallback, which writes
                // login_type as login_type_phone.
                HttpCom.POST(NetRequestURL.phoneLogin, mNetLoginCallback, params, "phoneLogin");
            }

            @Override
            public void forbitPermissons() {
                LogUtils.d(TAG, "权限：权限不通过!");
            }
        };

        PermissionsUtils.getInstance().chekPermissions(this, permissions, permissionsResult);

    }


    PlatforLoginCallback mLoginCallback = new PlatforLoginCallback() {
        @Override
        public void platformLogin(String userName, String password, boolean accountCache) {
            LogUtils.w(TAG, "登录");
            // Same 1000 ms debounce as phone login. Unlike phone login there is no field
            // validation, and the accountCache flag is not used by this path.
            if (System.currentTimeMillis() - lastTiem > 1000) {
                lastTiem = System.currentTimeMillis();
                startUserLogin(userName, password);
            }
        }
    };

    /**
     * Time in milliseconds of the last accepted login tap. It starts at 0, so the first tap always
     * passes the 1000 ms check.
     */
    private long lastTiem = 0;
    View.OnClickListener forgetPasswordClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the SMS verification dialog in its forget-password mode; the reset itself
            // happens in two later steps.
            LogUtils.w(TAG, "忘记密码");
            showVerificationDialog();
        }
    };

    PlatforRegisterCallback registerCallback = new PlatforRegisterCallback() {
        @Override
        public void platforRegister(String userName, String password) {
            // Rules are checked in order: name present, name format through Utils.verifyAccount,
            // password present, password format through Utils.verifyPassword. The last message is
            // looked up by the resource name xt_string_pwd_format_tips through the base-class
            // helper.
            if (TextUtils.isEmpty(userName)) {
                ToastUtil.show(TransparencyActivity.this, "用户名不能为空");
            } else if (!Utils.verifyAccount(userName)) {
                ToastUtil.show(TransparencyActivity.this, "用户名为字母开头的6-15位数字、字母组合");
            } else if (TextUtils.isEmpty(password)) {
                ToastUtil.show(TransparencyActivity.this, "请设置密码");
            } else if (!Utils.verifyPassword(password)) {
                ToastUtil.show(TransparencyActivity.this, getResources().getString(getString("xt_string_pwd_format_tips")));
            } else {
                // Type 1 is a user-name registration, so the code argument is empty.
                startUserRegister(userName, password, "", 1);
            }
        }
    };

    GetVerificationCodeCallback getVerificationCodeCallback = new GetVerificationCodeCallback() {
        @Override
        public void verificationCodeCallback(String account, String phone, TextView textView, String type) {
            // The button is stored before the timer is built because the callbacks of the new
            // timer update this TextView.
            tvSendCode = textView;
            // A new timer replaces downTimer on every request. It is built before getYanzheng,
            // which starts it only when the phone passes validation.
            initCountDownTimerl();
            getYanzheng(account, phone, type);
        }
    };

    CheckVerificationCodeCallback checkVerificationCodeCallback = new CheckVerificationCodeCallback() {
        @Override
        public void checkCodeCallback(final String account, final String code) {
            // Same order of checks as phone login: phone present, phone format, code present.
            if (account.isEmpty()) {
                ToastUtil.show(TransparencyActivity.this, "请输入手机号码");
            } else if (!Utils.isMobileNO(account)) {
                ToastUtil.show(TransparencyActivity.this, "手机号码格式不正确");
            } else if (code.isEmpty()) {
                ToastUtil.show(TransparencyActivity.this, "请输入验证码");
            } else {
                Map<String, String> holdCode = new HashMap<>();
                holdCode.put("mobile", account);
                holdCode.put("sms_code", code);
                // Checks the SMS code with the server. A reply with code 1 carries a token that
                // the later reset request sends back together with the phone and code.
                HttpCom.POST(NetRequestURL.forgetCode, new NetWorkCallback() {
                    @Override
                    public void onSuccess(String message, String Tag) {
                        // The reply is handled only when it comes back with the same "forgetCode"
                        // tag used for the request.
                        if (Tag.equals("forgetCode")) {
                            try {
                                JSONObject json = new JSONObject(message);
                                int responseCode = json.optInt("code");
                                if (responseCode == 1) {
                                    JSONObject jsonData = json.optJSONObject("data");
                                    String tokenCode = jsonData.optString("token");
                                    // The account passed on is oneKey, the first saved login
                                    // record, or empty when none exists, rather than anything
                                    // typed in this dialog.
                                    showForgetPasswordDialog(account, code, oneKey, tokenCode);

                                } else {
                                    ToastUtil.show(TransparencyActivity.this, json.optString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.show(TransparencyActivity.this, "数据格式异常");
                            }
                        }
                    }

                    @Override
                    public void onFailure(String message, String tag) {
                        if (tag.equals("forgetCode")) {
                            ToastUtil.show(TransparencyActivity.this, "网络异常");
                        }
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex, String Tag) {

                    }
                }, holdCode, "forgetCode");

            }

        }
    };


    /**
     * Shared back action for the verification, phone-register, forget-password and set-password
     * dialogs. It dismisses each of these dialogs that has been created, whether or not it is
     * currently showing.
     */
    View.OnClickListener backLoginClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (verificationCodeDialog != null) {
                verificationCodeDialog.dismiss();
                // cancel stops the timer without running its onFinish, so canClick is reset here
                // by hand to allow a new code request.
                if (downTimer != null) {
                    downTimer.cancel();
                    canClick = true;
                }
            }
            if (phoneRegisterDialog != null) {
                if (downTimer != null) {
                    downTimer.cancel();
                    canClick = true;
                }
                phoneRegisterDialog.dismiss();
            }

            if (forgetPasswordDialog != null) {
                forgetPasswordDialog.dismiss();
            }

            if (setPasswordDialog != null) {
                setPasswordDialog.dismiss();
            }
        }
    };

    ForgetPasswordCallback completeClick = new ForgetPasswordCallback() {
        @Override
        public void forgetPassword(String newPassword, String affirmPassword, String phone, String code, String account, String tokenCode) {
            // Both fields empty asks for a password. Exactly one empty, or two different values,
            // reports a mismatch. Only then is the format checked. Example: "abc123" and "" gives
            // the mismatch message, not the format one.
            if (TextUtils.isEmpty(newPassword) && TextUtils.isEmpty(affirmPassword)) {
                ToastUtil.show(TransparencyActivity.this, "请输入新密码");
            } else if (TextUtils.isEmpty(affirmPassword) || TextUtils.isEmpty(newPassword)) {
                ToastUtil.show(TransparencyActivity.this, "两次密码输入不一致");
            } else if (!newPassword.equals(affirmPassword)) {
                ToastUtil.show(TransparencyActivity.this, "两次密码输入不一致");
            } else if (!Utils.verifyPassword(newPassword) || !Utils.verifyPassword(affirmPassword)) {
                ToastUtil.show(TransparencyActivity.this, "密码格式不正确");
            } else {
                // affirmPassword is equal to newPassword by this point; resetPassword does not
                // send it.
                resetPassword(newPassword, affirmPassword, phone, code, account, tokenCode);
            }
        }
    };


    View.OnClickListener addSubAccount = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogUtils.i(TAG, "添加小号");
            // Opens the dialog whose callback leads to addSubList.
            showAddSubAccountDialog();
        }
    };
    View.OnClickListener doubleSubAccount = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The activity is finished first. The floating ball is then shown and the login
            // callback receives code 1 with an empty uid, meaning no sub-account login reply is
            // involved on this path.
            exitThisActivity();
            XTApi.getInstance().showFloatingBall(true);
            XTUserResult userResult = new XTUserResult();
            userResult.setCode(1);
            userResult.setUid("");
            XTLoginCallback back = XTApi.getInstance().getLoginCallback();
            if (back != null) {
                back.onFinish(userResult);
            }


        }
    };
    View.OnClickListener longClickSubAccount = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
    AddSubAccountCallback addSubAccountCallback = new AddSubAccountCallback() {
        @Override
        public void addSubAccountCallback(String nickName) {
            // The nickname may be empty; addSubList replaces an empty or null name with a random
            // one.
            addSubList(nickName);
        }
    };
    SettingPasswordCallback settingPasswordCallback = new SettingPasswordCallback() {
        @Override
        public void settingPassword(String pwd) {
            // The token comes from the account that just logged in. Without a token nothing is
            // sent and the dialog stays open.
            String token = LoginUserModel.getInstance().getToken();
            if (!TextUtils.isEmpty(token)) {
                Map<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("password", pwd);
                // On a code 1 reply, the "setPassword" branch of mNetWorkCallback closes the
                // dialog and continues to the sub-account list.
                HttpCom.POST(NetRequestURL.setPassword, mNetWorkCallback, params, "setPassword");
            }

        }
    };

    /**
     * Handles both login kinds. login_type is written after parsing whenever the matching tag
     * arrives, whatever server code the reply carries.
     */
    NetWorkCallback mNetLoginCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String message, String Tag) {
            LogUtils.i(TAG, Tag + ":请求成功:" + message);
            // The spinner opened in startUserLogin or startPhoneLoglin is closed before the reply
            // is parsed.
            progressUtils.closeProgressDialog();
            if (Tag.equals("Login")) {
                analyzeLoginResponse(message, Tag);
                mConfig.put("login_type", "login_type_pwd");
            }

            if (Tag.equals("phoneLogin")) {
                analyzeLoginResponse(message, Tag);
                mConfig.put("login_type", "login_type_phone");
            }
        }

        @Override
        public void onFailure(String message, String tag) {
            // A transport failure ends the whole flow: loginFail reports code -1 and finishes the
            // activity.
            LogUtils.i(TAG, tag + "--->onFailure:  " + message);
            progressUtils.closeProgressDialog();
            ToastUtil.show(TransparencyActivity.this, "网络异常");
            loginFail();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String Tag) {
            // Cancellation only closes the spinner. It does not report to the login callback, so
            // the current dialog stays up.
            progressUtils.closeProgressDialog();
            LogUtils.i(TAG, "onCancelled:");
        }
    };
    /**
     * The permission set passed to PermissionsUtils before phone login and registration requests
     * are sent.
     */
    String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE};
    /**
     * Listener for the latest permission check. startPhoneLoglin and startUserRegister each
     * overwrite it before calling chekPermissions.
     */
    PermissionsUtils.IPermissionsResult permissionsResult;

    private void showVerificationDialog() {
        // The "forgetcode" type dialog sends its code check to checkVerificationCodeCallback and
        // its back button to backLoginClick.
        verificationCodeDialog = new PhoneRegisterDialog.Builder()
                .setGetVerificationCodeClick(getVerificationCodeCallback)
                .setCheckVerificationCodeClick(checkVerificationCodeCallback)
                .setBackLoginClick(backLoginClick)
                .setType("forgetcode")
                .show(this, getFragmentManager());
    }

    /**
     * 校验手机号后发送验证码并开始倒计时
     */
    public void getYanzheng(String account, String phone, String type) {
        // While canClick is false (a send is in flight), taps do nothing. A failed reply cancels
        // the timer and resets canClick.
        if (canClick) {
            if ("".equals(phone)) {
                ToastUtil.show(this, "请输入手机号");
            } else if (Utils.isMobileNO(phone)) {
                // sendCode sets canClick to false before this line runs, so timerStart always
                // receives false here.
                sendCode(account, phone, type);
                downTimer.timerStart(canClick);
            } else {
                ToastUtil.show(this, "手机号码格式不正确");
            }
        }
    }

    private void showForgetPasswordDialog(String phoneNumber, String code, String account, String tokenCode) {

        // The reset dialog keeps the phone, the verified code, the account and the server token,
        // and returns them to completeClick.
        forgetPasswordDialog = new ForgetPasswordDialog.Builder()
                .setForgetPasswordListener(completeClick)
                .setBcakLoginClick(backLoginClick)
                .setPhone(phoneNumber)
                .setAccount(account)
                .setCode(code)
                .setTokenCode(tokenCode)
                .show(this, getFragmentManager());
    }

    private void shouSetPasswordDialog() {
        settingPasswordDialog = new SettingPasswordDialog.Builder()
                .setSettingPasswordCallback(settingPasswordCallback).show(this, getFragmentManager());
    }

    private void showSubAccountDialog(String subAccountList) {
        LogUtils.e(TAG, "list：" + subAccountList);
        // The dialog receives the raw JSON reply, or an empty string, and parses the list itself.
        subAccountDialog = new SubAccountDialog.Builder()
                .setSubAccountData(subAccountList)
                .setmAddSubAccountLister(addSubAccount)
                .setDoubleClickLister(doubleSubAccount)
                .setLongClickLister(longClickSubAccount)
                .setSwitchClickLister(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When a login dialog exists, the picker is only dismissed, which uncovers
                        // the login dialog. On the auto-login path no login dialog was created, so
                        // one is opened.
                        if (loginDialog != null) {
                            if (subAccountDialog != null)
                                subAccountDialog.dismiss();
                        } else {
                            showLoginDialog();
                        }
                    }
                })
                .show(this, getFragmentManager());
    }

    private void showAddSubAccountDialog() {
        addSubAccountDialog = new AddSubAccountDialog.Builder()
                .setAddSubAccountCallback(addSubAccountCallback)
                .setSwitchAccountCallback(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same switch rule as in the picker: if a login dialog exists, only the
                        // picker is dismissed, otherwise a login dialog is opened.
                        if (loginDialog != null) {
                            if (subAccountDialog != null)
                                subAccountDialog.dismiss();
                        } else {
                            showLoginDialog();
                        }
                    }
                })
                .show(this, getFragmentManager());
    }


    private void setLoginPassword() {
        shouSetPasswordDialog();
    }

    private void exitThisActivity() {
        // finish is the overridden version without animation, and the log line runs after it.
        finish();
        LogUtils.w(TAG, "退出当前页面");
    }

    private void saveLoginRecord() {
        // Reads the name that startUserLogin stored under user_name and records it with an empty
        // password, so the login history holds names only.
        String userName = mConfig.getString("user_name", "");
        String password = "";
        Utils.saveLoginRecord(mConfig, userName, password);
    }

    private void savePhoneLoginRecord() {
        // Reads the phone stored by startPhoneLoglin just before the request was sent.
        String loginPhone = mConfig.getString("login_phone", "");
        Utils.savePhoneLoginRecord(mConfig, loginPhone);
    }


    /**
     * 用户名登录
     */
    private void startUserLogin(String userName, String password) {
        // The spinner is shown here, and mNetLoginCallback closes it when the request ends.
        progressUtils.showProgressDialog();
        // The name is saved before the request because saveLoginRecord reads it back after a
        // successful reply. This method also runs after a successful registration.
        mConfig.put("user_name", userName);
        Map<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("password", password);
        // The tag "Login" selects the password branch in mNetLoginCallback.
        HttpCom.POST(NetRequestURL.login, mNetLoginCallback, params, "Login");

    }


    /**
     * 解析登陆的返回
     */
    private void analyzeLoginResponse(String message, String Tag) {
        try {
            JSONObject json = new JSONObject(message);
            int code = json.optInt("code");
            // Only server code 1 counts as success. Any other code logs the raw reply and shows
            // the server's msg.
            if (code == 1) {
                JSONObject jsonData = json.optJSONObject("data");
                JSONObject infoUser = jsonData.optJSONObject("userInfo");
                // save value to disk
                saveUserInfoSP(infoUser);
                //save use to model
                saveUserInfoMode(infoUser);

                // Only the login kind that matches the tag writes to its history record.
                if (Tag.equals("Login")) {
                    saveLoginRecord();
                } else if (Tag.equals("phoneLogin")) {
                    savePhoneLoginRecord();
                }

                // When data.is_password is 1, the password-setting dialog is shown and the
                // sub-account fetch waits for the "setPassword" reply. Otherwise the list is
                // fetched at once with the token just stored in the model.
                if (jsonData.optInt("is_password") == 1) {
                    setLoginPassword();
                } else {
                    String token = LoginUserModel.getInstance().getToken();
                    getSubAccountData(token);
                }
            } else {
                LogUtils.e(TAG, "Login 登录失败:" + message);
                ToastUtil.show(this, json.optString("msg"));
            }
        } catch (JSONException e) {
            // A malformed reply is only logged. The spinner is already closed, and the login
            // dialog stays open for another try.
            LogUtils.e(TAG, "Login 数据解析异常");
            e.printStackTrace();
        }
    }


    /**
     * 把用户信息保存到本地
     *
     * @param infoUser
     */
    private void saveUserInfoSP(JSONObject infoUser) {
        // Mirrors the user into the auto_login_* keys that initAutoLogin, showAutoLogin,
        // saveUserInfoMode(null) and loginSubAccount read, so the next launch can auto-login with
        // this account.
        mConfig.put("auto_login_account", infoUser.optString("username"));
        mConfig.put("auto_login_token", infoUser.optString("token"));
        mConfig.put("auto_login_nickname", infoUser.optString("nickname"));
        mConfig.put("auto_login_mobile", infoUser.optString("mobile"));
        mConfig.put("auto_login_score", infoUser.optInt("score"));
        mConfig.put("auto_login_expires_in", infoUser.optInt("expires_in"));
        mConfig.put("auto_login_email", infoUser.optString("email"));
        mConfig.put("auto_login_idcard", infoUser.optString("idcard"));
        mConfig.put("auto_login_portrait", infoUser.optString("portrait"));
    }

    private void saveUserInfoMode(JSONObject infoUser) {
        //Save user infomation
        if (infoUser == null) {
            // Loads from the config. Missing keys give empty strings and zero for score and
            // expires_in.
            LoginUserModel.getInstance().setUsername(mConfig.getString("auto_login_account", ""));
            LoginUserModel.getInstance().setToken(mConfig.getString("auto_login_token", ""));
            LoginUserModel.getInstance().setNickname(mConfig.getString("auto_login_nickname", ""));
            LoginUserModel.getInstance().setMobile(mConfig.getString("auto_login_mobile", ""));
            LoginUserModel.getInstance().setScore(mConfig.getInt("auto_login_score", 0));
            LoginUserModel.getInstance().setExpires_in(mConfig.getInt("auto_login_expires_in", 0));
            LoginUserModel.getInstance().setEmail(mConfig.getString("auto_login_email", ""));
            LoginUserModel.getInstance().setIdcard(mConfig.getString("auto_login_idcard", ""));
            LoginUserModel.getInstance().setPortrait(mConfig.getString("auto_login_portrait", ""));
        } else {
            // Loads from the reply JSON. optString gives an empty string for missing fields and
            // optInt gives 0.
            LoginUserModel.getInstance().setUsername(infoUser.optString("username"));
            LoginUserModel.getInstance().setToken(infoUser.optString("token"));
            LoginUserModel.getInstance().setNickname(infoUser.optString("nickname"));
            LoginUserModel.getInstance().setMobile(infoUser.optString("mobile"));
            LoginUserModel.getInstance().setScore(infoUser.optInt("score"));
            LoginUserModel.getInstance().setExpires_in(infoUser.optInt("expires_in"));
            LoginUserModel.getInstance().setEmail(infoUser.optString("email"));
            LoginUserModel.getInstance().setIdcard(infoUser.optString("idcard"));
            LoginUserModel.getInstance().setPortrait(infoUser.optString("portrait"));
        }
    }


    /**
     * 平台注册
     *
     * @param username 用户名（手机号注册时为手机号）
     * @param password 密码
     * @param code     验证码
     * @param type     注册类型  1:用户名注册，2：手机号注册
     */
    private void startUserRegister(final String username, final String password, final String code, final int type) {
        // Registration waits for the same READ_PHONE_STATE check as phone login. If it is refused,
        // only a log line is written.
        permissionsResult = new PermissionsUtils.IPermissionsResult() {
            @Override
            public void passPermissons() {
                LogUtils.d(TAG, "权限：权限通过，可以做其他事情!");
                // Stored in the activity field because mNetRegisterCallback reads this field to
                // log in once the reply arrives.
                TransparencyActivity.this.password = password;
                LogUtils.w(TAG, "string_name = " + username);
                Map<String, String> params = new HashMap<>();
                // Type 1 sends the user name and blank phone fields, type 2 sends the phone and
                // code with a blank user name. Any other type sends none of the three.
                if (type == 1) {
                    params.put("mobile", "");  //手机号码
                    params.put("sms_code", ""); //验证码
                    params.put("username", username);
                } else if (type == 2) {
                    params.put("mobile", username);  //手机号码
                    params.put("sms_code", code); //验证码
                    params.put("username", "");
                }
                params.put("password", password);
                params.put("email", "");
                // Channel id and channel name come from the shared ChannelAndGameInfo singleton.
                params.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
                params.put("promote_account", ChannelAndGameInfo.getInstance().getChannelName());

                // 设备信息获取
                JSONObject deviceInfo = DeviceInfoUtils.getDeviceAllInfo(getApplicationContext());
                params.put("mobileconfig", deviceInfo + "");
                LogUtils.d(TAG, "设备信息获取的：" + deviceInfo);

                // The reply goes to mNetRegisterCallback with tag "Register".
                HttpCom.POST(NetRequestURL.register, mNetRegisterCallback, params, "Register");
            }

            @Override
            public void forbitPermissons() {
                LogUtils.d(TAG, "权限：权限不通过!");

            }
        };

        PermissionsUtils.getInstance().chekPermissions(this, permissions, permissionsResult);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is forwarded to PermissionsUtils, which then calls passPermissons or
        // forbitPermissons on the stored listener.
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults, true);
    }

    NetWorkCallback mNetRegisterCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String message, String Tag) {
            LogUtils.i(TAG, Tag + ":请求成功:" + message);
            if (Tag.equals("Register")) {
                // The password field holds the value stored by the latest startUserRegister call.
                analyzeRegisterResponse(message, password);
            }
        }

        @Override
        public void onFailure(String message, String tag) {
            LogUtils.i(TAG, tag + "--->onFailure:  " + message);
            ToastUtil.show(TransparencyActivity.this, "网络异常");
            // A failed registration request ends the flow the same way as a failed login.
            loginFail();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String Tag) {
            LogUtils.i(TAG, "onCancelled:");
        }
    };


    private void analyzeRegisterResponse(String message, String password) {
        try {
            JSONObject json = new JSONObject(message);
            int code = json.optInt("code");
            // On code 1 the model is filled straight from the reply. The config is not written
            // here; that happens in the login that follows.
            if (code == 1) {
                ToastUtil.show(this, "注册成功");
                JSONObject registerDat = json.optJSONObject("data");
                JSONObject registerUse = registerDat.optJSONObject("userInfo");

                LoginUserModel.getInstance().setUsername(registerUse.optString("username"));
                LoginUserModel.getInstance().setToken(registerUse.optString("token"));
                LoginUserModel.getInstance().setNickname(registerUse.optString("nickname"));
                LoginUserModel.getInstance().setMobile(registerUse.optString("mobile"));
                LoginUserModel.getInstance().setScore(registerUse.optInt("score"));
                LoginUserModel.getInstance().setExpires_in(registerUse.optInt("expires_in"));
                LoginUserModel.getInstance().setEmail(registerUse.optString("email"));
                LoginUserModel.getInstance().setIdcard(registerUse.optString("idcard"));
                LoginUserModel.getInstance().setPortrait(registerUse.optString("portrait"));

                String registerNameStr = LoginUserModel.getInstance().getUsername();
                // The follow-up login uses the user name the server returned, not the typed one.
                // An empty name or password skips it, leaving the current dialog up.
                if (!registerNameStr.isEmpty() && !password.isEmpty()) {
                    startUserLogin(registerNameStr, password);
                }
            } else {
                LogUtils.e(TAG, "Login 注册失败:" + message);
                ToastUtil.show(this, json.optString("msg"));
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "Register 数据解析异常");
            e.printStackTrace();
        }
    }


    /**
     * @param newPassword     新密码
     * @param affirmPassword  确认新密码
     * @param phoneNumber     手机号
     * @param code            验证码
     * @param accontNumber    账号/用户名
     * @param timeLimitToken  时效token
     */
    private void resetPassword(String newPassword, String affirmPassword, String phoneNumber, String code, String accontNumber, String timeLimitToken) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phoneNumber);
        params.put("sms_code", code);
        params.put("password", newPassword);
        params.put("username", accontNumber);
        // The time-limited token from the code check goes back with the reset request; the reply
        // tag "ChangePassword" routes it to analyzeResetPassword.
        params.put("token", timeLimitToken);
        HttpCom.POST(NetRequestURL.forgetPasswordNew, mNetWorkCallback, params, "ChangePassword");
    }


    /**
     * Shared reply handler for most requests other than the two logins. Every tag is compared with
     * each if below in turn, so one reply runs at most the branch whose tag matches.
     */
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String message, String Tag) {
            LogUtils.i(TAG, Tag + ":请求成功:" + message);
            // The password-setting reply continues the login: on code 1 the dialog closes and the
            // sub-account list is fetched with the token in the model.
            if (Tag.equals("setPassword")) {
                try {
                    JSONObject json = new JSONObject(message);
                    int code = json.optInt("code");
                    if (code == 1) {
                        if (settingPasswordDialog != null) {
                            settingPasswordDialog.dismiss();
                        }
                        String token = LoginUserModel.getInstance().getToken();
                        getSubAccountData(token);
                    } else {
                        ToastUtil.show(TransparencyActivity.this, json.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, "setPassword 数据解析异常");
                }

            }
            // A "Register" tag reply is parsed the same way here as in mNetRegisterCallback.
            if (Tag.equals("Register")) {
                analyzeRegisterResponse(message, password);
            }
            if (Tag.equals("SendCode")) {
                analyzeSendCodeResponse(message);
            }
            // Reply to the password reset sent by resetPassword.
            if (Tag.equals("ChangePassword")) {
                LogUtils.e(TAG, "ChangePassword回调成功");
                analyzeResetPassword(message);
            }
            if (Tag.equals("GetSubList")) {
                analyzeSubListResponse(message);
            }
            if (Tag.equals("UserPlayLogin")) {
                analyzeSubLoginResponse(message);
            }

            // Reply to the list refetch made after a sub-account was created automatically. Unlike
            // "GetSubList", it always shows the picker: with the raw reply when the list has
            // entries, or with an empty string when it is still empty.
            if (Tag.equals("GetSubList2")) {
                try {
                    JSONObject json = new JSONObject(message);
                    int code = json.optInt("code");
                    if (code == 1) {
                        JSONObject data = json.optJSONObject("data");
                        JSONArray subList = data.optJSONArray("subList");
                        if (subList != null && subList.length() > 0) {
                            List<SubAccountBean> subAccountBeanList = new ArrayList<>();
                            for (int i = 0; i < subList.length(); i++) {
                                JSONObject jsonObject = subList.optJSONObject(i);
                                SubAccountBean subAccountBean = new SubAccountBean();
                                subAccountBean.setGame_id(jsonObject.optInt("game_id"));
                                subAccountBean.setNickname(jsonObject.optString("nickname"));
                                subAccountBean.setUid(jsonObject.optString("uid"));
                                subAccountBean.setCreatetime(jsonObject.optString("createtime"));
                                subAccountBeanList.add(subAccountBean);
                            }
                            if (registerDialog != null) {
                                registerDialog.dismiss();
                            }
                            showSubAccountDialog(message);
                        } else {
                            if (registerDialog != null) {
                                registerDialog.dismiss();
                            }
                            showSubAccountDialog("");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, "GetSubList 数据解析异常");
                }
            }

            // After the automatic creation that follows an empty list, the refetch uses the tag
            // "GetSubList2". That branch shows the picker and does not create again.
            if (Tag.equals("UserPlayRegister2")) {
                try {
                    JSONObject json = new JSONObject(message);
                    int code = json.optInt("code");
                    if (code == 1) {
                        LoginUserModel loginUserModel = LoginUserModel.getInstance();
                        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {
                            Map<String, String> params = new HashMap<>();
                            params.put("token", loginUserModel.getToken());
                            HttpCom.POST(NetRequestURL.getSubList, TransparencyActivity.this.mNetWorkCallback, params, "GetSubList2");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, "UserPlayRegister2 数据解析异常");
                }
            }
            // After a sub-account the user added, the add dialog and the picker close. The list is
            // then refetched through "GetSubList", which may log in a default sub-account
            // directly.
            if (Tag.equals("UserPlayRegister")) {
                try {
                    JSONObject json = new JSONObject(message);
                    int code = json.optInt("code");
                    if (code == 1) {
                        if (addSubAccountDialog != null) {
                            addSubAccountDialog.dismiss();
                        }
                        LoginUserModel loginUserModel = LoginUserModel.getInstance();
                        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {
                            if (subAccountDialog != null) {
                                subAccountDialog.dismiss();
                            }
                            getSubAccountData(loginUserModel.getToken());
                        }
                    } else {
                        ToastUtil.show(TransparencyActivity.this, json.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, "UserPlayRegister 数据解析异常");
                }

            }
        }

        @Override
        public void onFailure(String message, String tag) {
            LogUtils.i(TAG, tag + "--->onFailure:  " + message);
            ToastUtil.show(TransparencyActivity.this, "网络异常");
            // Only "Login" or "GetSubList" failures call loginFail and finish the activity. Other
            // tags only show the toast.
            if (tag.equals("Login") || tag.equals("GetSubList")) {
                loginFail();
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String Tag) {
            LogUtils.i(TAG, "onCancelled:");
        }
    };


    /**
     * 获取子账号数据
     */
    private void getSubAccountData(String token) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        // The "GetSubList" reply goes to analyzeSubListResponse, which decides between automatic
        // login, creation and the picker.
        HttpCom.POST(NetRequestURL.getSubList, mNetWorkCallback, params, "GetSubList");
    }

    /**
     * 添加子账号数据
     */
    private void addSubList(String inputText) {
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        // Without a token in the model nothing is sent and the add dialog stays open.
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {
            Map<String, String> params = new HashMap<>();
            params.put("token", loginUserModel.getToken());
            // A null or empty name becomes "xh" followed by Utils.getRandomCode(8).
            if (inputText == null || inputText.equals("")) {
                params.put("nickname", "xh" + Utils.getRandomCode(8));
            } else {
                params.put("nickname", inputText);
            }
            String mac = DeviceInfoUtils.getMacDefault(this);
            params.put("mac", mac);
            LogUtils.d(TAG, "获取mac信息：" + mac);
            HttpCom.POST(NetRequestURL.userPlayRegister, mNetWorkCallback, params, "UserPlayRegister");
        }

    }

    /**
     * 发送验证码
     */
    private void sendCode(String account, String phone, String type) {

        HashMap<String, String> holdCode = new HashMap<>();
        holdCode.put("mobile", phone);
        holdCode.put("type", type);
        // username is added only when an account is given. type is the string that the dialog
        // passed to the callback.
        if (!TextUtils.isEmpty(account)) {
            holdCode.put("username", account);
        }
        // canClick turns false before the request, so repeated taps during the request are ignored
        // by getYanzheng.
        canClick = false;
        HttpCom.POST(NetRequestURL.manySendCode, mNetWorkCallback, holdCode, "SendCode");
    }

    private void analyzeSendCodeResponse(String message) {
        try {
            JSONObject json = new JSONObject(message);
            int codeResponse = json.optInt("code");
            // On success canClick is reset while the countdown keeps running. status 1 only
            // decides whether the success toast appears.
            if (codeResponse == 1) {
                JSONObject jsonData = json.optJSONObject("data");
                int status = jsonData.optInt("status");
                if (status == 1)
                    ToastUtil.show(this, "发送验证成功");

                canClick = true;
            } else {
                canClick = true;
                // On failure the timer is cancelled and onFinish is called directly, which
                // re-enables the button, shows the retry text and prepares a new 6000 ms timer.
                downTimer.cancel();
                downTimer.onFinish();
                ToastUtil.show(this, json.optString("msg"));
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "SendCode 数据解析异常");
            e.printStackTrace();
        }
    }

    /**
     * 子账号登陆验证
     */
    private void loginSubAccount(String uid) {
        // The token saved in the config is the fallback. A non-empty token in LoginUserModel
        // replaces it. With neither, no request is sent.
        String xtToken = mConfig.getString("auto_login_token", "");
        if (TextUtils.isEmpty(xtToken)) {
            xtToken = "";
        }
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel != null) {
            String token = loginUserModel.getToken();
            if (!TextUtils.isEmpty(token)) {
                xtToken = token;
            }
        }

        if (!TextUtils.isEmpty(xtToken)) {
            Map<String, String> params = new HashMap<>();
            params.put("uid", uid);
            params.put("token", xtToken);
            // The "UserPlayLogin" reply goes to analyzeSubLoginResponse.
            HttpCom.POST(NetRequestURL.userPlayLogin, mNetWorkCallback, params, "UserPlayLogin");
        }
    }

    /**
     * 解析子账号列表的响应数据
     */
    private void analyzeSubListResponse(String message) {
        try {
            JSONObject json = new JSONObject(message);
            int code = json.optInt("code");
            if (code == 1) {
                JSONObject data = json.optJSONObject("data");
                JSONArray subList = data.optJSONArray("subList");
                if (subList != null && subList.length() > 0) {
                    List<SubAccountBean> subAccountBeanList = new ArrayList<>();
                    SubAccountBean defaultBean = null; // 状态正常且为默认的小号

                    for (int i = 0; i < subList.length(); i++) {
                        JSONObject jsonObject = subList.optJSONObject(i);
                        SubAccountBean subAccountBean = new SubAccountBean();
                        subAccountBean.setGame_id(jsonObject.optInt("game_id"));
                        subAccountBean.setNickname(jsonObject.optString("nickname"));
                        subAccountBean.setId(jsonObject.optInt("id"));
                        subAccountBean.setUser_id(jsonObject.optInt("user_id"));
                        subAccountBean.setUid(jsonObject.optString("uid"));
                        subAccountBean.setCreatetime(jsonObject.optString("createtime"));
                        subAccountBean.setIs_default(jsonObject.optInt("is_default"));
                        subAccountBean.setStatus(jsonObject.optInt("status"));
                        int isDefaultBean = subAccountBean.getIs_default();
                        int statusBean = subAccountBean.getStatus();
                        // Among several entries with both status 1 and is_default 1, the last one
                        // in the array is kept.
                        if (statusBean == 1 && isDefaultBean == 1) {
                            defaultBean = subAccountBean;
                        }
                        subAccountBeanList.add(subAccountBean);
                    }

                    // The register dialog is closed, if it was created, before the list decides
                    // the next step.
                    if (registerDialog != null) {
                        registerDialog.dismiss();
                    }

                    // A uid saved under xt_is_switch_trumpet takes priority over the default
                    // sub-account. analyzeSubLoginResponse clears that key at the start of every
                    // reply.
                    String switchUid = mConfig.getString("xt_is_switch_trumpet", "");
                    if (!android.text.TextUtils.isEmpty(switchUid)) { // 切换小号时指定的uid优先
                        loginSubAccount(switchUid);
                    } else if (defaultBean != null) { // 其次自动登陆默认小号
                        String bestUId = defaultBean.getUid();
                        loginSubAccount(bestUId);
                    } else { // 否则手动选择小号
                        showSubAccountDialog(message);
                    }

                } else {
                    // An empty or missing list leads to creating a sub-account named "xh" plus
                    // eight random characters. Its reply uses the tag "UserPlayRegister2", and
                    // that branch refetches the list to show the picker.
                    LoginUserModel loginUserModel = LoginUserModel.getInstance();
                    if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {
                        Map<String, String> params = new HashMap<>();
                        params.put("token", loginUserModel.getToken());
                        params.put("nickname", "xh" + Utils.getRandomCode(8));

                        String mac = DeviceInfoUtils.getMacDefault(this);
                        params.put("mac", mac);
                        LogUtils.d(TAG, "获取mac信息：" + mac);
                        HttpCom.POST(NetRequestURL.userPlayRegister, mNetWorkCallback, params, "UserPlayRegister2");
                    }
                }
            } else {
                // Clearing auto_login_token here makes the next launch open the login dialog,
                // because showAutoLogin falls back to it when the token is empty.
                if (code == 1001) {//账号令牌异常，重新登陆
                    ResponseCodeUtil.getInstance().responseDealWith(this, code, json.optString("msg"));
                    mConfig.remove("auto_login_token");
                }
                // The server msg is shown for every non-1 code, including 1001, after
                // ResponseCodeUtil has handled it.
                ToastUtil.show(this, json.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "GetSubList 数据解析异常");
        }
    }


    private void analyzeSubLoginResponse(String message) {
        // The switch uid is cleared before parsing, so a requested switch is used for one reply
        // only, whatever that reply says.
        mConfig.put("xt_is_switch_trumpet", "");
        try {

            JSONObject json = new JSONObject(message);
            int code = json.optInt("code");
            // Code 1 copies the sub-account fields into LoginSubUserModel and reports them to the
            // XTApi login callback. The line status is then set to "0", configuration is requested
            // and the activity finishes.
            if (code == 1) {
                JSONObject data = json.optJSONObject("data");
                JSONObject infoJson = data.optJSONObject("Info");
                LoginSubUserModel loginSubUserModel = LoginSubUserModel.getInstance();
                loginSubUserModel.setCode(code);
                loginSubUserModel.setUid(infoJson.optString("uid"));
                loginSubUserModel.setNickname(infoJson.optString("nickname"));
                loginSubUserModel.setUser_play_token(infoJson.optString("user_play_token"));
                loginSubUserModel.setIdCard(infoJson.optString("idcard"));
                loginSubUserModel.setRealName(infoJson.optString("realname"));

                XTUserResult userResult = new XTUserResult();
                userResult.setCode(loginSubUserModel.getCode());
                userResult.setUid(loginSubUserModel.getUid());
                userResult.setNickname(loginSubUserModel.getNickname());
                userResult.setToken(loginSubUserModel.getUser_play_token());
                userResult.setIdCard(loginSubUserModel.getIdCard());
                userResult.setRealName(loginSubUserModel.getRealName());
                XTLoginCallback back = XTApi.getInstance().getLoginCallback();
                if (back != null) {
                    back.onFinish(userResult);
                }
                PostPiService.getInstance().setLineStatus("0");
                XTApi.getInstance().obtainConfiguration();
                finish();
            } else if (code == 2) {//未开通服务
                // The login dialog is closed only when its Dialog is currently showing, before the
                // notice is shown.
                if (loginDialog != null) {
                    if (loginDialog.getDialog().isShowing()) {
                        loginDialog.dismiss();
                    }
                }
                String mag = json.optString("msg");
                JSONObject dataObject = json.optJSONObject("data");
                // first_time is in seconds. Multiplying by 1000L makes the arithmetic long. In int
                // arithmetic, any value above 2147483 seconds would overflow when multiplied by
                // 1000.
                int first_time = dataObject.optInt("first_time");//时间戳
                // The pattern is formatted in the device's default time zone and locale.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
                String firstTimeText = sdf.format(new Date(first_time * 1000L));
                new UnopenedServiceDialog.Builder()
                        .setTtile(firstTimeText)
                        .setContent(mag)
                        .setOnConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //回到系统桌面
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                // Confirming sends the user to the home screen, finishes every
                                // activity of this task and exits the process.
                                intent.addCategory(Intent.CATEGORY_HOME);
                                startActivity(intent);
                                finishAffinity();
                                System.exit(0);
                            }
                        }).show(this, getFragmentManager());
            } else {
                // Any other code shows the server msg and finishes without calling the login
                // callback.
                ToastUtil.show(this, json.optString("msg"));
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "GetSubList 数据解析异常");
        }
    }

    /**
     * 修改密码回调解析
     */
    private void analyzeResetPassword(String message) {
        try {
            JSONObject json = new JSONObject(message);
            int code = json.optInt("code");
            // On success both the reset dialog and the verification dialog close and the countdown
            // is cancelled. That leaves the login dialog underneath for signing in with the new
            // password.
            if (code == 1) {
                JSONObject data = json.optJSONObject("data");
                JSONObject infoUser = data.optJSONObject("userInfo");
                String resetToken = infoUser.optString("token");
                ToastUtil.show(this, "重置密码成功");
                Map<String, String> params = new HashMap<>();
                params.put("token", resetToken);
                if (forgetPasswordDialog != null) {
                    forgetPasswordDialog.dismiss();
                }

                if (verificationCodeDialog != null) {
                    verificationCodeDialog.dismiss();
                    if (downTimer != null) {
                        downTimer.cancel();
                        canClick = true;
                    }
                }
            } else {
                // On failure the reset dialog stays open so the user can try again.
                ToastUtil.show(this, "重置密码失败：" + json.optString("msg"));
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "修改密码 数据解析异常");
            e.printStackTrace();
        }
    }


    public void loginFail() {
        XTUserResult userResult = new XTUserResult();
        // Code -1 with an empty uid reports the failure to the login callback before the activity
        // finishes.
        userResult.setCode(-1);
        userResult.setUid("");
        XTLoginCallback back = XTApi.getInstance().getLoginCallback();
        if (back != null) {
            back.onFinish(userResult);
        }
        exitThisActivity();
    }

    /**
     * 验证码倒计时
     */
    public void initCountDownTimerl() {
        // Every timer runs 60 seconds with a 1-second tick. The static curMillis and FLAG_FIRST_IN
        // of VerificationCountDownTimer carry state across instances.
        downTimer = new VerificationCountDownTimer(60 * 1000, 1000);
        // When an earlier countdown started less than 60 000 ms ago, a timer is built and started
        // at once. Otherwise a 60 000 ms timer is prepared, and getYanzheng starts it after
        // sending.
        if (!VerificationCountDownTimer.FLAG_FIRST_IN && VerificationCountDownTimer.curMillis + 60 * 1000 > System.currentTimeMillis()) {
            long tempTime = VerificationCountDownTimer.curMillis + 6 * 1000 - System.currentTimeMillis();
            setCountDownTimer(tempTime);
            downTimer.timerStart(false);
        } else {
            setCountDownTimer(60 * 1000);
        }
    }

    public void setCountDownTimer(final long countDownTime) {
        // countDownTime only marks whether this is the follow-up timer. The timer is always
        // constructed with 60 * 1000 and 1000.
        downTimer = new VerificationCountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvSendCode.setEnabled(false);
                // Remaining milliseconds become whole seconds: 59 400 ms left shows "59s".
                tvSendCode.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                tvSendCode.setEnabled(true);
                tvSendCode.setText("重新获取");
                canClick = true;
                // When a timer built with any value other than 6000 finishes, a replacement built
                // with 6000 is prepared but not started. That replacement does not chain again, so
                // the recursion goes at most one level.
                if (countDownTime != 6000) {
                    setCountDownTimer(6 * 1000);
                }
            }
        };
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing string extras come back as null, and missing int extras use the given
            // default of 0.
            String app_pkg = intent.getStringExtra("app_pkg");
            String token = intent.getStringExtra("token");
            String username = intent.getStringExtra("username");
            String nickname = intent.getStringExtra("nickname");
            String mobile = intent.getStringExtra("mobile");
            int score = intent.getIntExtra("score", 0);
            int expires_in = intent.getIntExtra("expires_in", 0);
            String email = intent.getStringExtra("email");
            String idcard = intent.getStringExtra("idcard");
            String portrait = intent.getStringExtra("portrait");
            int code = intent.getIntExtra("code", 0);
            String msg = intent.getStringExtra("msg");
            // Code 1 fills the model and config like a login reply, records the login type as
            // phone, and fetches sub-accounts with the broadcast token. Code 101 shows a
            // cancellation toast. Any other code shows msg, which turns into the text "null" when
            // the extra is absent.
            if (1 == code) {
                LogUtils.e(TAG, "授权成功:   app_pkg:" + app_pkg);
                LoginUserModel.getInstance().setToken(token);
                LoginUserModel.getInstance().setUsername(username);
                LoginUserModel.getInstance().setNickname(nickname);
                LoginUserModel.getInstance().setMobile(mobile);
                LoginUserModel.getInstance().setScore(score);
                LoginUserModel.getInstance().setExpires_in(expires_in);
                LoginUserModel.getInstance().setEmail(email);
                LoginUserModel.getInstance().setIdcard(idcard);
                LoginUserModel.getInstance().setPortrait(portrait);

                mConfig.put("auto_login_account", username);
                mConfig.put("auto_login_token", token);
                mConfig.put("auto_login_nickname", nickname);
                mConfig.put("auto_login_mobile", mobile);
                mConfig.put("auto_login_score", score);
                mConfig.put("auto_login_expires_in", expires_in);
                mConfig.put("auto_login_email", email);
                mConfig.put("auto_login_idcard", idcard);
                mConfig.put("auto_login_portrait", portrait);
                mConfig.put("login_type", "login_type_phone");
                //成功之后增加获取子账号请求

                getSubAccountData(token);
            } else if (101 == code) {
                LogUtils.e(TAG, "授权失败:   app_pkg:" + app_pkg);
                ToastUtil.show(TransparencyActivity.this, "取消登录!");
            } else {
                ToastUtil.show(TransparencyActivity.this, "" + msg);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing message 1001 keeps the timed sub-account fetch from running after destruction.
        // The receiver registered in onCreate is unregistered here.
        autoLoginTimingHandler.removeMessages(1001);
        unregisterReceiver(mReceiver);
    }
}
