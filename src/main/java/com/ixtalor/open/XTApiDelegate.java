/*
 * Serves as the base that a game's host Activity drives through its lifecycle hooks. setOption
 * loads and checks the configuration, and onCreate stores the Activity; most other methods reach
 * it through getContext, so onCreate must run first. The lifecycle hooks show or hide the floating
 * ball and pause or resume the shake sensor. The anti-addiction flow is a chain of alert screens,
 * each launched as an AntiAddictionAlertDialog Activity, and each step registers a new callback
 * with AntiAddictionHelper right after starting its alert. The polling worker is bound at most
 * once through an AtomicBoolean guard, and subclasses supply login, logout, notices and
 * configuration.
 */
package com.ixtalor.open;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.ixtalor.paysdk.addiction.AntiAddictionAlertDialog;
import com.ixtalor.paysdk.addiction.AntiAddictionDialog;
import com.ixtalor.paysdk.addiction.AntiAddictionHelper;
import com.ixtalor.paysdk.addiction.IAntiAddictionCallback;
import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.bean.SdkDomain;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.dialog.AuthenticationDialog;
import com.ixtalor.paysdk.dialog.ConfirmDialog;
import com.ixtalor.paysdk.dialog.NoticeDialog;
import com.ixtalor.paysdk.dialog.PermissionsPromptDialog;
import com.ixtalor.paysdk.permissions.PermissionHelper;
import com.ixtalor.paysdk.pop.FloatingBall;
import com.ixtalor.paysdk.service.AntiAddictionWorker;
import com.ixtalor.paysdk.service.AntiAddictionWorkerConnection;
import com.ixtalor.paysdk.service.OnAntiAddictionCallback;
import com.ixtalor.paysdk.service.PostPiService;
import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.DeviceManager;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.SensorUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.xutils.x;

public abstract class XTApiDelegate {

    /**
     * Every AuthenticationDialog and NoticeDialog shown is added here so dismissAllowingStateLoss
     * can close whichever are still visible; entries stay in the list after they are dismissed.
     */
    private final List<XTBaseDialog> dialogs = new ArrayList<>();
    private         XTOption                 option;
    private         FloatingBall             floatingBall;
    private         XTOnlineTimeCallback     onlineTimeCallback;
    /**
     * Set only by onCreate; getContext, every dialog and intent launch, and the service binding
     * use it, so before onCreate they would work on null.
     */
    private         Activity                 activity;
    private         SensorUtils              sensorUtils;
    private         AntiAddictionWorkerConnection                 aaServiceConnection;
    /**
     * True while the worker service is bound; compareAndSet in startOnlineTimePollingTask and
     * closeAntiAddictionWorker lets only one of any repeated calls bind or unbind.
     */
    private final   AtomicBoolean            aaServiceConnectionRegister = new AtomicBoolean(false);

    public Activity getContext() {
        return activity;
    }

    public XTOption getOption() {
        return option;
    }

    /**
     * 获取SDK版本信息
     *
     * @return SDK版本
     */
    public String getVersion() {
        return "2.0.5.1";
    }

    /**
     * Loads configuration from a file in the app's assets: the name must be non-blank and end in
     * .json; the file's text is parsed by XTOption.fromJson and then passed to the XTOption
     * overload for checking.
     */
    public void setOption(Application app, String option) {
        // Removing runs of spaces turns a name such as "   " into an empty string, so it is
        // rejected like an empty name; other whitespace is not removed.
        if (option.isEmpty() || option.replaceAll(" +", "").length() <= 0) {
            throw new NullPointerException("缺少配置文件");
        } else if (!option.endsWith(".json")) {
            throw new IllegalArgumentException("配置文件格式不正确");
        }
        // fromJsonReader throws when it gets no text, so a null here comes from fromJson itself
        // and gets the same missing-parameters error as the overload below.
        XTOption xtOption = XTOption.fromJson(fromJsonReader(app.getApplicationContext(), option));
        if (null == xtOption) {
            throw new NullPointerException("请填写SDK初始化参数");
        }
        setOption(app, xtOption);
    }

    /**
     * Stores the result of XTOption.checkOptionParams, not the passed object, and throws when that
     * check returns null.
     */
    public void setOption(Application app, XTOption option) {
        // 初始化 Xutils
        x.Ext.init(app);
        // 验证初始化参数
        XTOption xtOption = XTOption.checkOptionParams(option);
        if (null == xtOption) {
            throw new NullPointerException("请填写SDK初始化参数");
        }
        this.option = xtOption;
        // Debug logging is read from the caller's object, while getOption returns the checked copy
        // stored above.
        LogUtils.DEBUG = option.isDebug();
    }

    /**
     * Reads the named asset as UTF-8 and joins its lines with no separator, so lines {"a": and 1}
     * become {"a":1}; anything after the first blank line is ignored.
     */
    private String fromJsonReader(Context ctx, String option) {
        InputStream is;
        String optionJson = "";
        try {
            is = ctx.getAssets().open(option);
            InputStreamReader inputStreamReader = new InputStreamReader(is, StandardCharsets.UTF_8);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line;
            // 读到文件末尾或第一个空行为止
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                sb.append(line);
            }
            optionJson = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Also reached when the file's first line is blank, because reading stops there before
        // anything is appended.
        if (optionJson.isEmpty()) {
            throw new NullPointerException("缺少配置参数，请完善配置文件。");
        }
        return optionJson;
    }

    /**
     * 在Activity的onCreate()中调用。
     *
     * @param activity 游戏顶层Activity
     */
    public void onCreate(Activity activity) {
        // The sensor is created here so onResume and onPause find it ready; getSensor creates it
        // on demand otherwise.
        this.activity = activity;
        sensorUtils = new SensorUtils(getContext());

        // Runtime permissions exist only from API 23 (M); on older versions SdkDomain is
        // initialised at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LogUtils.e("权限申请", activity.getClass().getSimpleName());
            //缺少获取手机信息权限
            boolean isLackPhoneState = !PermissionHelper.hasPermissions(getContext(),
                    android.Manifest.permission.READ_PHONE_STATE);
            //缺少文件读写权限
            boolean isLackGetFileAndWriteFilePermission = !PermissionHelper.hasPermissions(getContext(),
                    android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // The prompt appears only when the phone-state permission and the storage pair are
            // both missing, and init then waits for its confirm click; with either one granted,
            // init runs immediately.
            if (isLackPhoneState && isLackGetFileAndWriteFilePermission) {
                PermissionsPromptDialog promptDialog = new PermissionsPromptDialog();
                promptDialog.showDialog(activity.getFragmentManager(), promptDialog.getClass().getSimpleName());
                promptDialog.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SdkDomain.getInstance().init(getContext());
                    }
                });
            } else {
                SdkDomain.getInstance().init(getContext());
            }
        } else {
            SdkDomain.getInstance().init(getContext());
        }

    }

    /**
     * 在Activity的onStart()中调用。
     */
    public void onStart() {
        // Shows the ball when the sub-user model holds a token and never hides it here; a missing
        // model or empty token leaves it as it is.
        LoginSubUserModel model = LoginSubUserModel.getInstance();
        if (null != model) {
            if (!TextUtils.isEmpty(model.getToken())) {
                showFloatingBall(true);
            }
        }
    }


    /**
     * 在Activity的onResume()中调用。
     */
    public void onResume() {
        // Unlike onStart and onRestart, this reads LoginUserModel and also hides the ball when
        // there is no model or no token.
        LoginUserModel model = LoginUserModel.getInstance();
        showFloatingBall(null != model && !TextUtils.isEmpty(model.getToken()));

        getSensor().onResume();
        // A fresh shake listener is set on each resume; a shake toggles the ball, using the view's
        // selected state as its shown flag.
        getSensor().setOnShakeListener(new SensorUtils.OnShakeListener() {
            @Override
            public void onShake() {
                // With no view yet the ball has nothing to toggle, so the shake is ignored.
                if (getFloatingBall().getView() == null) {
                    return;
                }
                if (getFloatingBall().getView().isSelected()) {
                    getFloatingBall().getView().setSelected(false);

                    getFloatingBall().hide();
                } else {
                    getFloatingBall().getView().setSelected(true);

                    getFloatingBall().show(getContext());
                }
            }
        });
    }

    /**
     * 在Activity的onRestart()中调用。
     */
    public void onRestart() {
        LoginSubUserModel model = LoginSubUserModel.getInstance();
        if (null != model) {
            if (!TextUtils.isEmpty(model.getToken())) {
                showFloatingBall(true);
            }
        }
    }

    /**
     * 在Activity的onPause()中调用。
     */
    public void onPause() {
        // The sensor is paused here and listened to again in onResume.
        showFloatingBall(false);
        getSensor().onPause();
    }

    /**
     * 在Activity的onStop()中调用。
     */
    public void onStop() {
        showFloatingBall(false);
    }

    /**
     * 在Activity的onDestroy()中调用。
     */
    public void onDestroy() {
        // 关闭服务
        closeAntiAddictionWorker();
        // 隐藏悬浮球
        showFloatingBall(false);

        // Clears the sub-user session and removes the stored user_name and password keys from
        // ConfigUtils.
        LoginSubUserModel.getInstance().clearSubUserLoginInfo();
        ConfigUtils configUtils = new ConfigUtils(getContext());
        configUtils.remove("user_name");
        configUtils.remove("password");

    }

    /**
     * 获取SDK悬浮客户端
     *
     * @return 返回悬浮球类对象
     */
    public FloatingBall getFloatingBall() {
        // Built on first use with the current Activity and reused afterwards, including after a
        // later onCreate with a different Activity.
        if (null == floatingBall) {
            floatingBall = new FloatingBall(getContext());
        }
        return floatingBall;
    }

    /**
     * 显示或隐藏悬浮球
     *
     * @param isShow 显示或隐藏
     */
    public void showFloatingBall(boolean isShow) {
        if (isShow) {
            getFloatingBall().show(getContext());
        } else {
            getFloatingBall().hide();
        }
    }

    private SensorUtils getSensor() {
        // Creates the sensor on first use if onCreate has not already done so.
        if (sensorUtils == null) {
            sensorUtils = new SensorUtils(getContext());
        }
        return sensorUtils;
    }

    /**
     * 在线时间监听器
     *
     * @param onlineTimeCallback 监听器
     */
    public void setOnlineTimeCallback(XTOnlineTimeCallback onlineTimeCallback) {
        // May be null; online-time updates from the worker are then dropped.
        this.onlineTimeCallback = onlineTimeCallback;
    }

    /**
     * 获取防沉迷服务
     *
     * @return 返回 防沉迷服务
     */
    protected AntiAddictionWorkerConnection getAntiAddictionWorkerConnection() {
        // One connection instance is reused for bind, unbind and restart, since Android's
        // unbindService must get the same object that was bound.
        if (aaServiceConnection == null) {
            aaServiceConnection = new AntiAddictionWorkerConnection();
        }
        return aaServiceConnection;
    }

    /**
     * 弹出实名认证警告弹框
     *
     * @param visitorMode     是否是游客模式
     * @param onlineTimeOut   是否需要添加在线时间
     * @param onlineTimeOutType 在线时间是否超时
     */
    protected void showAuthentication(final boolean visitorMode, final boolean onlineTimeOut, final boolean onlineTimeOutType) {
        Log.e("实名认证弹框", "游客模式:" + visitorMode);
        // The three flags travel in the bundle to the alert Activity and are also captured by the
        // callback below. Visitor mode offers a visitor (cancel) button and a verify (confirm)
        // button; otherwise only a centre verify button is set.
        Bundle bundle = new Bundle();
        bundle.putString("title", "实名认证");
        bundle.putBoolean("visitors", visitorMode);
        bundle.putBoolean("online_time_out", onlineTimeOut);
        bundle.putBoolean("online_time_out_type", onlineTimeOutType);
        if (visitorMode) {
            bundle.putString("message", getString("xt_string_auth_hint_info"));
            bundle.putString("left_button", "游客");
            bundle.putString("right_button", "实名认证");
        } else {
            bundle.putString("message", getString("xt_string_mandatory_auth"));
            bundle.putString("center_button", "实名认证");
        }
        // The alert runs as its own Activity; its button presses come back through the callback
        // registered next, which receives that alert Activity.
        getContext().startActivity(new Intent(getContext(), AntiAddictionAlertDialog.class).putExtras(bundle));
        // 注册回调
        AntiAddictionHelper.getInstance().setCallback(new IAntiAddictionCallback() {
            @Override
            public void onCancel(Activity activity) {
                // With onlineTimeOut set, cancel goes on to the online-time warning with the same
                // flags; otherwise the alert is finished, polling restarts with false, and the
                // subclass's notice step runs.
                if (onlineTimeOut) {
                    showVisitorTimeOutOnline(visitorMode, true, onlineTimeOutType);
                } else {
                    activity.finish();
                    // 开始防沉迷
                    getAntiAddictionWorkerConnection().restart(false);
                    getNoticeContent();

                    postPiService();
                }
            }

            @Override
            public void onConfirm(Activity activity) {
                // Both verify buttons open the entry form on the alert Activity, which stays open
                // until verification succeeds.
                showRealNameAuthentication(activity, visitorMode, onlineTimeOut, onlineTimeOutType);

                postPiService();
            }

            @Override
            public void onNeutral(Activity activity) {
                showRealNameAuthentication(activity, visitorMode, onlineTimeOut, onlineTimeOutType);

                postPiService();
            }
        });

    }

    /**
     * Starts PostPiService when getIsReport is 0 and closes it for any other value.
     */
    private void postPiService() {
        LoginUserModel userModel = LoginUserModel.getInstance();
        // 判断是否上报
        if (userModel.getIsReport() == 0) {
            // 上报
            PostPiService.getInstance().start(getContext());
        } else {
            PostPiService.getInstance().close(getContext());
        }
    }

    /**
     * 显示实名认证弹框
     *
     * @param activity 当前显示弹框的界面
     * @param visitorMode 是否是 游客模式
     */
    protected void showRealNameAuthentication(final Activity activity, final boolean visitorMode, final boolean onlineTimeOut, final boolean onlineTimeOutType) {
        Log.e("实名认证弹框", "显示实名认证填写弹框");
        // Each form is tracked so the success path can close it together with any other visible
        // tracked dialog.
        final AuthenticationDialog dialog = new AuthenticationDialog.Builder().show(activity, activity.getFragmentManager());
        dialogs.add(dialog);
        dialog.setAuthenticationListener(new AuthenticationDialog.AuthenticationListener() {
            @Override
            public void authenticationSuccess() {
                // On success polling restarts with true, the form and every visible tracked dialog
                // are dismissed, the hosting alert Activity is finished, and then the notice step
                // runs.
                getAntiAddictionWorkerConnection().restart(true);

                dialog.dismissAllowingStateLoss();
                dismissAllowingStateLoss();
                activity.finish();
                // 播放公告
                getNoticeContent();
            }

            @Override
            public void authenticationFailure() {
                // Failure leaves the form open and starts an error alert, whose own callback
                // replaces the one previously set on AntiAddictionHelper.
                showRealNameAuthenticationError(visitorMode, onlineTimeOut, onlineTimeOutType);
            }
        });
    }

    /**
     * 显示实名认证异常信息
     *
     * @param visitorMode     是否是游客模式
     * @param onlineTimeOut   是否需要游客在线时间
     * @param onlineTimeOutType 认证在线时间类型
     */
    protected void showRealNameAuthenticationError(final boolean visitorMode, final boolean onlineTimeOut, final boolean onlineTimeOutType) {
        // This bundle carries no visitor or online-time flags; they reach later steps only through
        // the values captured by the callback.
        Bundle bundle = new Bundle();
        if (visitorMode) {
            bundle.putString("title", getString("xt_string_auth_failure"));
            bundle.putString("message", getString("xt_string_auth_failure_content"));
            bundle.putString("left_button", "返回实名认证");
            bundle.putString("right_button", "进入游客模式");
        } else {
            bundle.putString("title", getString("xt_string_auth_failure_1"));
            bundle.putString("message", getString("xt_string_auth_failure_content_1"));
            bundle.putString("center_button", "实名认证");
        }
        getContext().startActivity(new Intent(getContext(), AntiAddictionAlertDialog.class).putExtras(bundle));
        AntiAddictionHelper.getInstance().setCallback(new IAntiAddictionCallback() {
            @Override
            public void onCancel(Activity activity) {
                // Cancel (back to verification) and the centre button both reopen the form on the
                // error alert Activity.
                showRealNameAuthentication(activity, visitorMode, onlineTimeOut, onlineTimeOutType);
            }

            @Override
            public void onConfirm(Activity activity) {
                Log.e(getClass().getSimpleName(), "进入游客模式，重新走轮训");
                // Confirm restarts polling with false. In visitor mode every visible tracked
                // dialog, including any open form, is dismissed and the alert finished; otherwise
                // the online-time warning follows with visitor mode false.
                getAntiAddictionWorkerConnection().restart(false);
                if (visitorMode) {
                    // 关闭对话框
                    dismissAllowingStateLoss();
                    activity.finish();
                } else {
                    // 展示 在线时间警告
                    showVisitorTimeOutOnline(false, onlineTimeOut, onlineTimeOutType);
                }
            }

            @Override
            public void onNeutral(Activity activity) {
                showRealNameAuthentication(activity, visitorMode, onlineTimeOut, onlineTimeOutType);
            }
        });
    }

    /**
     * 显示 游客模式、在线时间警告
     *
     * @param visitorMode   是否是游客模式
     * @param onlineTimeOut   是否需要游客在线时间
     * @param onlineTimeOutType 认证在线时间类型
     */
    protected void showVisitorTimeOutOnline(final boolean visitorMode, final boolean onlineTimeOut, final boolean onlineTimeOutType) {
        Bundle bundle = new Bundle();
        // onlineTimeOutType chooses both text and button: true gives the time-out message with a
        // verify button, false the anti-addiction text with a close button; only onNeutral is
        // handled below, as only a centre button is set.
        bundle.putString("title", getString("xt_string_anti_addiction_title"));
        bundle.putString("message", getString(onlineTimeOutType ? "xt_string_online_time_out" :
                "xt_string_anti_addiction_text"));
        bundle.putString("center_button", onlineTimeOutType ? "实名认证" :
                getString("xt_string_anti_addiction_close"));
        bundle.putBoolean("visitors", visitorMode);
        bundle.putBoolean("online_time_out", onlineTimeOut);
        bundle.putBoolean("online_time_out_type", onlineTimeOutType);
        getContext().startActivity(new Intent(getContext(), AntiAddictionAlertDialog.class).putExtras(bundle));
        AntiAddictionHelper.getInstance().setCallback(new IAntiAddictionCallback() {
            @Override
            public void onNeutral(Activity activity) {
                if (onlineTimeOutType) {
                    // The verify branch reopens the form; the close branch only finishes the
                    // alert.
                    showRealNameAuthentication(activity, visitorMode, onlineTimeOut, true);
                } else {
                    activity.finish();
                }
            }
        });
    }

    /**
     * 在线时间超限
     */
    protected void showOnlineTimeOut() {
        // Launches a separate AntiAddictionDialog Activity with no extras and registers no
        // callback.
        getContext().startActivity(new Intent(getContext(), AntiAddictionDialog.class));
    }

    protected void dismissAllowingStateLoss() {
        // Null entries and dialogs no longer visible are skipped, and the list itself is not
        // cleared.
        for (XTBaseDialog dialog : dialogs) {
            if (null != dialog && dialog.isVisible()) {
                dialog.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * 公共 下一步操作，由第三方自己定义。
     */
    protected abstract void getNoticeContent();

    /**
     * 防沉迷服务
     * @param isRealNameAuth 是否已经实名认证
     */
    protected void startOnlineTimePollingTask(boolean isRealNameAuth) {
        // Only the first call after an unbind binds; later calls return without using
        // isRealNameAuth, so a changed flag takes effect only after closeAntiAddictionWorker.
        if (aaServiceConnectionRegister.compareAndSet(false, true)) {
            Intent service = new Intent(getContext(), AntiAddictionWorker.class);
            service.putExtra("account_identity", isRealNameAuth);
            // Bound on the application context so the binding does not depend on the Activity's
            // lifetime; closeAntiAddictionWorker unbinds on the same context.
            getContext().getApplicationContext().bindService(service, getAntiAddictionWorkerConnection(), Context
                    .BIND_AUTO_CREATE);

            // Worker events are forwarded to the online-time listener and to
            // showAntiAddictionAlertDialog through this callback.
            getAntiAddictionWorkerConnection().setOnAntiAddictionCallback(new OnAntiAddictionCallback() {
                @Override
                public void onlineTimeStatus(int time) {
                    if (onlineTimeCallback != null) {
                        onlineTimeCallback.onlineTimeStatus(time);
                    }
                }

                @Override
                public void onAntiAddiction(boolean isRealNameAuth) {
                    Log.e(getClass().getSimpleName(), "显示防沉迷弹框");
                    showAntiAddictionAlertDialog(isRealNameAuth);
                }

            });

        }
    }

    /**
     * 关闭防沉迷服务
     */
    public void closeAntiAddictionWorker() {
        // Unbinds on the application context used for binding. Any exception is caught and
        // printed.
        if (aaServiceConnectionRegister.compareAndSet(true, false)) {
            try {
                getContext().getApplicationContext().unbindService(getAntiAddictionWorkerConnection());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When isRealNameAuth is true, it shows a message with a single close button. When false, it
     * shows the online time-out prompt with a verify button and an acknowledge button. Cancel
     * opens verification in visitor mode. The other buttons finish the alert and log out.
     */
    protected void showAntiAddictionAlertDialog(boolean isRealNameAuth) {
        Bundle bundle = new Bundle();
        if (isRealNameAuth) {
            bundle.putString("title", getString("xt_string_anti_addiction_title"));
            bundle.putString("message", getString("xt_string_anti_addiction_description"));
            bundle.putString("center_button", getString("xt_string_anti_addiction_close"));
            bundle.putBoolean("message_type", true);
        } else {
            bundle.putString("title", "操作提示");
            bundle.putString("message", getString("xt_string_online_time_out"));
            bundle.putString("left_button", "实名认证");
            bundle.putString("right_button", "我知道了");
        }
        getContext().startActivity(new Intent(getContext(), AntiAddictionAlertDialog.class).putExtras(bundle));
        AntiAddictionHelper.getInstance().setCallback(new IAntiAddictionCallback() {
            @Override
            public void onCancel(Activity activity) {
                // Opens the form in visitor mode with both online-time flags false, so a later
                // verification failure shows the visitor variant of the error alert.
                showRealNameAuthentication(activity, true, false, false);
            }

            @Override
            public void onConfirm(Activity activity) {
                activity.finish();
                logout();
            }

            @Override
            public void onNeutral(Activity activity) {
                activity.finish();
                logout();
            }
        });
    }

    /**
     * 显示SDK公告
     *
     * @param title   标题
     * @param content 内容
     * @param link    链接
     */
    protected void showNoticeDialog(String title, String content, String link) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", content);
        bundle.putString("link", link);
        // Tracked even when the Activity is finishing and nothing is shown;
        // dismissAllowingStateLoss then skips it as not visible.
        NoticeDialog noticeDialog = new NoticeDialog();
        dialogs.add(noticeDialog);
        if (!getContext().isFinishing()){
            noticeDialog.showDialog(getContext().getFragmentManager(), "showNoticeDialog", bundle);
        }
    }

    /**
     * 获取用户登录
     *
     * @param callback 用户登录回调
     */
    public abstract void login(XTLoginCallback callback);

    public abstract void login(XTLoginCallback callback, int source);

    public abstract void login();

    public abstract void logout();

    /**
     * 注销游戏用户
     *
     * @param callback 退出回调
     */
    public abstract void logout(XTLogoutCallback callback);

    /**
     * Cancel only dismisses the confirmation; confirm dismisses it, then reports the exit result,
     * logging out first when a token exists.
     */
    public void exitDialog(Activity activity, XTExitCallback callback) {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder();
        builder.setTtile("退出游戏");
        builder.setContent("是否退出游戏");
        final ConfirmDialog dialog = builder.show(getContext(), activity.getFragmentManager());
        dialog.setOnCancleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissAllowingStateLoss();
            }
        });

        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissAllowingStateLoss();
                // A user with a token is logged out first: logout code -5 maps to exit success
                // (-1) and any other code to exit error (-2); with a null token the exit succeeds
                // at once.
                if (LoginUserModel.getInstance().getToken() != null) {
                    logout(new XTLogoutCallback() {
                        @Override
                        public void onCallback(XTExitResult state) {
                            if (state.mResultCode == XTExitResult.GPSDKResultCodeOfLogOffSucc) {
                                callback.onCallback(XTExitResult.GPSDKExitGameSucc);
                            } else {
                                callback.onCallback(XTExitResult.GPSDKExitGameError);
                            }
                        }
                    });
                } else {
                    callback.onCallback(XTExitResult.GPSDKExitGameSucc);
                }
            }
        });

    }

    /**
     * 获取配置项
     */
    public abstract void obtainConfiguration();

    /**
     * 上传角色信息
     *
     * @param role 用户信息，说明：若用户已经创建的有角色，则在登录成功后多上传一次角色信息；若用户是新注册用户，则在创建角色成功后上传一次
     */
    public abstract void setUserPlayerCharacters(UpdateRoleInfo role);

    /**
     * 日志开关方法
     * debug开启了，才会打印日志信息
     *
     * @param isDebug 是否开启debug模式
     */
    public abstract void setDebug(boolean isDebug);

    /**
     * 获取设备（手机）信息
     *
     * @return 返回设备类对象
     */
    public DeviceManager getDevice() {
        // A new DeviceManager is created on every call; nothing is cached.
        return new DeviceManager();
    }

    protected String getString(String name) {
        // XTInflaterUtils.getString turns the name into a resource id, which is then read from the
        // Activity's resources, so this needs onCreate to have run.
        return getContext().getResources().getString(XTInflaterUtils.getString(getContext(), name));
    }

}
