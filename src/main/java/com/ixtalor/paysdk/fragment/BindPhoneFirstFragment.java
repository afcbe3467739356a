/*
 * Collects a phone number and an SMS code, requests a code of type "bindMobile", and then posts
 * the number, the code and the logged-in token to the bind-phone endpoint. Two text watchers keep
 * the account and inputVerifyCode fields in step with the inputs, so the click handlers read those
 * fields rather than the views. Both requests report through the single mNetWorkCallback, which
 * routes each reply by the tag string passed to HttpCom.POST ("SendCode" or "bindPhone"). Tapping
 * the send button first prepares the countdown timer and only then requests the code, because the
 * send-code reply starts whatever timer downTimer holds at that moment.
 */
package com.ixtalor.paysdk.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtalor.paysdk.activity.AccountActivity;
import com.ixtalor.paysdk.activity.BindPhoneActivity;
import com.ixtalor.paysdk.base.XTBaseFragment;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.CallbackUtil;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ResponseCodeUtil;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.VerificationCountDownTimer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * @Desc : 绑定手机号
 */
public class BindPhoneFirstFragment extends XTBaseFragment {

    public static final String TAG = "BindPhoneFirstFragment";
    /**
     * Gates getYanzheng; starts true and is set to true again after a code-1 send reply and when a
     * countdown finishes.
     */
    private Boolean canClick = true;
    private EditText etAccount;
    private EditText etCode;
    /**
     * The "verify" value from the last code-1 send-code reply; handed to
     * BindPhoneActivity.setYanZheng once binding succeeds.
     */
    private int verificationCode;
    private String account;
    private String inputVerifyCode;
    private TextView tvGetCode;
    private TextView tvNext;
    private VerificationCountDownTimer downTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogVIew = inflater.inflate(getLayout("xt_fragment_bind_phone_first"), container, false);
        etAccount = (EditText) dialogVIew.findViewById(getId("xt_et_account"));
        etCode = (EditText) dialogVIew.findViewById(getId("xt_et_code"));
        tvGetCode = (TextView) dialogVIew.findViewById(getId("xt_tv_send"));
        tvNext = (TextView) dialogVIew.findViewById(getId("xt_tv_next"));
        // Read once from the freshly inflated views; after this only the watchers below update
        // these fields.
        account = etAccount.getText().toString().trim();
        inputVerifyCode = etCode.getText().toString().trim();

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimmed, so whitespace-only input counts as empty for the "" check in the
                // next-button handler.
                inputVerifyCode = etCode.getText().toString().trim();
            }
        });
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                account = etAccount.getText().toString().trim();
            }
        });


        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: downTimer must exist before the send-code reply arrives, since
                // analyzeSendCodeResponse calls downTimer.timerStart.
                initCountDownTimerl();
                getYanzheng(account);
            }
        });

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogUtils.e(TAG, "tvNext:" + account);
                // Checks run in order (empty number, bad format, empty code), and each failure
                // shows a toast and returns before any request is made.
                if ("".equals(account)) {
                    ToastUtil.show(getActivity(), "请输入手机号");
                    return;
                }
                if (!Utils.isMobileNO(account)) {
                    ToastUtil.show(getActivity(), "手机号码格式不正确");
                    return;
                }
                if (inputVerifyCode.equals("")) {
                    ToastUtil.show(getActivity(), "请输入验证码");
                    return;
                }
                final LoginUserModel mLoginUserModel = LoginUserModel.getInstance();
                // Without a logged-in token the click does nothing and shows no toast.
                if (mLoginUserModel != null && !TextUtils.isEmpty(mLoginUserModel.getToken())) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("mobile", account);
                    map.put("sms_code", "" + inputVerifyCode);
                    map.put("token", mLoginUserModel.getToken());
                    // "type" is sent as an empty string here, unlike the "bindMobile" type used
                    // when requesting the code.
                    map.put("type", "");
                    HttpCom.POST(NetRequestURL.bindPhone, mNetWorkCallback, map, "bindPhone");
                }
            }
        });


        return dialogVIew;
    }


    /**
     * Validates the number and calls sendCode only while canClick is true; an empty or badly
     * formatted number shows a toast instead of sending.
     */
    public void getYanzheng(String account) {
        LogUtils.e(TAG, "getYanzheng:" + account);
        if (canClick) {
            if ("".equals(account)) {
                ToastUtil.show(getActivity(), "请输入手机号");
            } else if (!Utils.isMobileNO(account)) {
                ToastUtil.show(getActivity(), "手机号码格式不正确");
            } else {
                sendCode(account);
            }
        } else {
            return;
        }
    }

    /**
     * Serves both requests, and onSuccess dispatches on the tag; failures and cancellations are
     * only logged, so the user sees no message for them.
     */
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String tag) {
            LogUtils.i(TAG, tag + ":请求成功:" + result);
            if (tag.equals("SendCode")) {
                analyzeSendCodeResponse(result);
            }

            if (tag.equals("bindPhone")) {
                try {
                    JSONObject mResJObj = new JSONObject(result);
                    int code = mResJObj.optInt("code");
                    // On code 1 the host activity receives the number, the last verify value and
                    // page 1, the inputs are cleared and the registered success callback fires;
                    // code 1001 goes to ResponseCodeUtil and any other code shows the server's
                    // msg.
                    if (code == 1) {
                        // The cast requires a BindPhoneActivity host; any other host would throw
                        // ClassCastException here.
                        BindPhoneActivity activity = (BindPhoneActivity) getActivity();
                        activity.setAccount(account);
                        activity.setYanZheng(verificationCode);
                        activity.setNumberPages(1);
                        ToastUtil.show(getActivity(), "绑定成功");

                        AccountActivity.hideFrameLayout();
                        etAccount.setText("");
                        etCode.setText("");
                        CallbackUtil.getInstance().getSuccessCallback().setOnSuccessCallback();
                    } else {

                        String msg = mResJObj.optString("msg");
                        if (code == 1001) {
                            ResponseCodeUtil.getInstance().responseDealWith(getActivity(), code, msg);
                        } else {
                            ToastUtil.show(getActivity(), msg);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(String result, String tag) {
            LogUtils.i(TAG, tag + "--->onFailure:  " + result);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {
            LogUtils.i(TAG, "onCancelled:");
        }
    };


    /**
     * The reply comes back through mNetWorkCallback tagged "SendCode", which routes it to
     * analyzeSendCodeResponse.
     */
    private void sendCode(String account) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", account);
        map.put("type", "bindMobile");
        HttpCom.POST(NetRequestURL.manySendCode, mNetWorkCallback, map, "SendCode");
    }


    /**
     * Chooses the countdown from the static VerificationCountDownTimer state: the full 60000 ms on
     * first entry or once 60 s have passed since curMillis, otherwise (curMillis + 6000) - now,
     * e.g. 4000 ms if curMillis was 2000 ms ago. Only the else branch starts the timer right away;
     * in the first branch it waits for analyzeSendCodeResponse to start it.
     */
    public void initCountDownTimerl() {
        downTimer = new VerificationCountDownTimer(60 * 1000, 1000);
        if (VerificationCountDownTimer.FLAG_FIRST_IN || (VerificationCountDownTimer.curMillis + 60 * 1000) <= System.currentTimeMillis()) {
            setCountDownTimer(60 * 1000);
        } else {
            long time = (VerificationCountDownTimer.curMillis + 6 * 1000) - System.currentTimeMillis();
            setCountDownTimer(time);
            downTimer.timerStart(false);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e(TAG, "onDestroy");
        // Cancels the countdown so its onTick and onFinish stop touching the views after
        // destruction.
        if (downTimer != null) {
            downTimer.cancel();
        }
    }

    /**
     * Replaces downTimer with a 60 s timer ticking every 1 s but does not start it. countDownTime
     * is used only in onFinish, to decide whether another timer is prepared.
     */
    public void setCountDownTimer(final long countDownTime) {
        downTimer = new VerificationCountDownTimer(60 * 1000, 1000) {
            //计时中
            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    if (tvGetCode != null) {
                        tvGetCode.setEnabled(false);
                        tvGetCode.setBackgroundResource(getDrawable("xt_btn_down_bg_e1"));
                        // Integer division drops the fraction, so 42500 ms remaining shows "42s".
                        tvGetCode.setText(millisUntilFinished / 1000 + "s");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //结束
            @Override
            public void onFinish() {
                try {
                    if (tvGetCode != null) {
                        tvGetCode.setEnabled(true);
                        tvGetCode.setText("重新获取");
                        canClick = true;
                        tvGetCode.setBackgroundResource(getDrawable("xt_btn_down_bg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // After any countdown other than 6000 ms, a fresh unstarted timer is prepared with
                // countDownTime 6000, so that one's own finish does not chain again.
                if (countDownTime != 6 * 1000) {
                    setCountDownTimer(6 * 1000);
                }
            }
        };
    }


    /**
     * On code 1, reads data.status and data.verify, starts downTimer and toasts only when status
     * is 1, and stores verify for every code-1 reply; other codes toast the server's msg and parse
     * errors are only logged.
     */
    private void analyzeSendCodeResponse(String result) {
        try {
            JSONObject mResJObj = new JSONObject(result);
            int code = mResJObj.optInt("code");
            if (code == 1) {
                JSONObject mJObj = mResJObj.optJSONObject("data");
                int status = mJObj.optInt("status");
                int verifyCode = mJObj.optInt("verify");
                if (status == 1) {
                    downTimer.timerStart(canClick);
                    ToastUtil.show(getActivity(), "发送验证成功");
                }
                canClick = true;
                this.verificationCode = verifyCode;
            } else {
                String msg = mResJObj.optString("msg");
                ToastUtil.show(getActivity(), msg);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "SendCode 数据解析异常");
            e.printStackTrace();
        }
    }

}
