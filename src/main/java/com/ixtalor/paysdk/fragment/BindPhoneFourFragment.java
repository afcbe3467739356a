/*
 * Changes the bound phone number: requests an SMS code of type "changeMobile", then posts the
 * number, the entered code and the login token to the change-mobile endpoint. The fragment is its
 * own NetWorkCallback and dispatches replies on the tags "manySendCode" and "changeMobile".
 * canClick blocks repeat sends from the moment a send passes validation until the request fails,
 * the reply is rejected, or the countdown ends. The countdown runs a java.util.Timer on a
 * background thread that posts message 0 to mHandler each second; the handler updates the button
 * on the Handler's thread and resets the state once seconds reaches 0.
 */
package com.ixtalor.paysdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ResponseCodeUtil;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * @Desc : 换绑手机号
 */
public class BindPhoneFourFragment extends XTBaseFragment implements NetWorkCallback {
    public static final String TAG = "BindPhoneFourFragment";
    private EditText etCode;
    private EditText etPhone;
    private TextView tvSubmit;
    private TextView tvSendCode;
    private Timer mTimer;
    /**
     * Remaining countdown seconds: decremented by the timer thread, read by mHandler, and reset to
     * 60 by mHandler when the countdown ends.
     */
    int seconds = 60;
    private Boolean canClick = true;
    /**
     * Latest trimmed text of etCode, kept current by the watcher; submit reads this field rather
     * than the view.
     */
    private String code;
    private Context mContext;
    private BindPhoneActivity activity;


    /**
     * The verify value from the last code-1 send-code reply.
     */
    private int verificationCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(getLayout("xt_fragment_bind_phone_four"), container, false);
        mContext = getActivity();
        // The cast requires a BindPhoneActivity host; onSuccess uses it to reach accountContext
        // after a successful change.
        activity = (BindPhoneActivity) getActivity();
        initView(dialogView);
        initListener();
        return dialogView;
    }

    private void initView(View mView) {
        etPhone = (EditText) mView.findViewById(getId("xt_et_phone"));
        etCode = (EditText) mView.findViewById(getId("xt_et_code"));
        tvSendCode = (TextView) mView.findViewById(getId("xt_tv_send"));
        tvSubmit = (TextView) mView.findViewById(getId("xt_tv_submit"));
    }

    private void initListener() {
        tvSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canClick) {
                    sendCode();
                }
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                code = etCode.getText().toString().trim();
            }
        });
    }

    private void sendCode() {
        String phone = etPhone.getText().toString().trim();
        // Checked again here, in addition to the guard in the click listener.
        if (!canClick) {
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(mContext, "请输入手机号码");
            return;
        }
        if (!Utils.isMobileNO(phone)) {
            ToastUtil.show(mContext, "请输入正确的手机号码");
            return;
        }
        // The button is greyed and locked before the request goes out, so taps during the request
        // are ignored.
        tvSendCode.setBackgroundResource(getDrawable("xt_btn_down_bg_e1"));
        canClick = false;
        getSendCode(phone);
    }

    private void getSendCode(String phone) {
        String token = LoginUserModel.getInstance().getToken();
        // With no token, a toast is shown and no request is made.
        if (TextUtils.isEmpty(token)) {
            ToastUtil.show(mContext, "请登录");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("type", "changeMobile");
        canClick = false;
        HttpCom.POST(NetRequestURL.manySendCode, this, map, "manySendCode");
    }


    private void submit() {
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(mContext, "请输入手机号码");
            return;
        }
        if (!Utils.isMobileNO(phone)) {
            ToastUtil.show(mContext, "请输入正确的手机号码");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(mContext, "请输入短信验证码");
            return;
        }
        // Passes the code held by the watcher, not a fresh read of etCode.
        updataBindPhone(phone, code);
    }

    private void updataBindPhone(String phone, String code) {
        String token = LoginUserModel.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            ToastUtil.show(mContext, "请登录");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("sms_code", code);
        map.put("token", token);
        HttpCom.POST(NetRequestURL.changeMobile, this, map, "changeMobile");
    }


    @Override
    public void onSuccess(String result, String tag) {
        // A changeMobile reply is fully handled here and returns, so it never starts the
        // countdown; every code other than 1 goes to ResponseCodeUtil.
        if (tag.equals("changeMobile")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                if (code == 1) {
                    ToastUtil.show(mContext, "换绑成功");
                    activity.accountContext.hideFrameLayout();
                } else {
                    String msg = jsonObject.optString("msg");
                    ResponseCodeUtil.getInstance().responseDealWith(getActivity(), code, msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG, tag + ": 数据解析异常");
            }
            return;
        }
        // A rejected or unparsable send reply restores and unlocks the button without a countdown;
        // only a reply with code 1 and status 1 reaches the timer below.
        if (tag.equals("manySendCode") && !analyzeSendCodeResponse(result)) {
            tvSendCode.setText("获取验证码");
            canClick = true;
            tvSendCode.setBackgroundResource(getDrawable("xt_btn_down_bg"));
            return;
        }
        // The first tick comes after 1000 ms and then every 1000 ms. Each tick posts message 0 and
        // then decrements seconds, stopping at 0; from 60 it takes 60 ticks to reach 0, and about
        // one tick later the handler sees 0, resets and cancels.
        TimerTask task = new TimerTask() {
            public void run() {
                mHandler.sendEmptyMessage(0);
                if (seconds == 0) {
                    return;
                }
                seconds--;
            }
        };
        // A new Timer is created for each accepted send; canClick stays false for the whole
        // countdown, so two countdowns cannot overlap.
        mTimer = new Timer();
        mTimer.schedule(task, 1000, 1000);
    }

    @Override
    public void onFailure(String result, String tag) {
        LogUtils.i(TAG, "onFailure: " + " " + result);
        // Only a failed send-code request unlocks the button; a failed changeMobile request is
        // just logged.
        if (tag.equals("manySendCode")) {
            ToastUtil.show(mContext, "网络异常");
            canClick = true;
            tvSendCode.setBackgroundResource(getDrawable("xt_btn_down_bg"));
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {
        LogUtils.i(TAG, "onCancelled:");
    }


    /**
     * Returns true only for code 1 with data.status 1; other codes toast the server's msg and
     * return false, and parse errors also return false.
     */
    private boolean analyzeSendCodeResponse(String result) {
        try {
            JSONObject mResJObj = new JSONObject(result);
            int code = mResJObj.optInt("code");
            if (code == 1) {
                JSONObject mJObj = mResJObj.optJSONObject("data");
                int status = mJObj.optInt("status");
                int verifyCode = mJObj.optInt("verify");
                if (status == 1) {
                    ToastUtil.show(mContext, "发送验证成功");
                }
                this.verificationCode = verifyCode;
                return status == 1;
            } else {
                String msg = mResJObj.optString("msg");
                ToastUtil.show(mContext, msg);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "SendCode 数据解析异常");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so the
     * timer thread's messages are handled there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (seconds > 0) {
                    tvSendCode.setText(seconds + "s");
                } else {
                    tvSendCode.setText("重新获取");
                    tvSendCode.setBackgroundResource(getDrawable("xt_btn_down_bg"));
                    seconds = 60;
                    canClick = true;
                    mTimer.cancel();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e(TAG, "onDestroy");
        // Cancelling the timer stops further ticks before the handler reference is dropped.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mHandler != null) {
            mHandler = null;
        }

    }
}
