/*
 * Verifies the user's current phone number as one step of changing the bound phone. The user
 * enters the number, asks for an SMS code, types the code and submits. sendCode and submit
 * validate the input, then post requests tagged "manySendCode" and "changeMobileFirst", and
 * onSuccess routes each response by its tag. A successful send starts a one-second Timer whose
 * task decrements countdown and posts message 0 to mHandler, which redraws the send button until
 * the count runs out. A confirmed code with status 1 swaps the container to BindPhoneFourFragment.
 */
package com.ixtalor.paysdk.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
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
 * 验证原手机号码
 *
 */

public class BindPhoneThreeFragment extends XTBaseFragment implements NetWorkCallback {

    public static final String TAG = "BindPhoneThreeFragment";

    private BindPhoneActivity activity;

    private Context mContext;

    private EditText etPhone;
    private EditText etCode;
    private TextView tvSendCode;
    private TextView tvSubmit;

    /**
     * Holds the data.verify value of the last send-code response whose code was 1.
     */
    private int verificationCode;
    /**
     * Kept in step with the code box by the text watcher; submit reads this field rather than the
     * EditText.
     */
    private String code;//验证码
    private Timer mTimer;//定时器
    /**
     * False from a successful send until the countdown ends, and both the click listener and
     * sendCode check it, so no new code can be requested while the timer runs.
     */
    private Boolean canClick = true;

    /**
     * Seconds left before the send button can be used again. The timer thread decrements it, and
     * the handler reads it and resets it to 60.
     */
    int countdown = 60;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 is the only one handled; the timer task posts it once per tick.
            switch (msg.what) {
                case 0:
                    // While time remains, the button shows the seconds left, for example "42s".
                    if (countdown > 0) {
                        tvSendCode.setText(countdown + "s");
                    } else {
                        // At zero the button returns to its normal text and background, and
                        // countdown goes back to 60 so the next send starts a full minute.
                        // canClick re-enables sending and the timer is stopped.
                        tvSendCode.setText("重新获取");
                        tvSendCode.setBackgroundResource(getDrawable("xt_btn_down_bg"));
                        countdown = 60;
                        canClick = true;
                        mTimer.cancel();
                    }
                    break;
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_fragment_bind_phone_three"), container, false);
        mContext = getActivity();
        // The host must be a BindPhoneActivity; any other activity makes this cast throw.
        activity = (BindPhoneActivity) getActivity();
        etPhone = view.findViewById(getId("xt_et_phone"));
        etCode = view.findViewById(getId("xt_et_code"));//验证码输入框
        tvSendCode = view.findViewById(getId("xt_tv_send"));
        tvSubmit = view.findViewById(getId("xt_tv_submit"));
        initListener();
        return view;
    }

    private void initListener() {

        tvSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canClick) {
                    sendCode();//开始获取验证码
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so a code made only of spaces becomes empty and submit rejects it.
                code = etCode.getText().toString().trim();
            }
        });
    }

    /**
     * 发验证码
     */
    private void sendCode() {
        String phone = etPhone.getText().toString().trim();
        // The click listener already checks this; the repeat covers any other caller.
        if (!canClick) {
            return;
        }
        // Checks run in order: empty number, then format via Utils.isMobileNO; each failure shows
        // a toast and sends nothing.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(mContext, "请输入手机号码");
            return;
        }
        if (!Utils.isMobileNO(phone)) {
            ToastUtil.show(mContext, "请输入正确的手机号码");
            return;
        }
        getSendCode(phone);
    }

    private void getSendCode(String phone) {
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        // Without a login token no request is made; the user only sees the login prompt.
        if (TextUtils.isEmpty(loginUserModel.getToken())) {
            ToastUtil.show(mContext, "请登录");
            return;
        }

        Map<String, String> param = new HashMap<>();
        param.put("mobile", phone);
        param.put("username", loginUserModel.getUsername());
        // This type value marks the SMS as the code for verifying the old number.
        param.put("type", "changeMobileFirst");//验证原手机号
        // The last argument is the tag onSuccess uses to pick analyzeSendCodeResponse.
        HttpCom.POST(NetRequestURL.manySendCode, this, param, "manySendCode");//验证码

    }

    /**
     * 提交绑定
     */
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
        // The code itself is masked in the log.
        LogUtils.i(TAG, "验证码：****");
        //修改原手机机号
        changeMobileFirst(phone, code);
    }

    private void changeMobileFirst(String phone, String smsCode) {
        String token = LoginUserModel.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            ToastUtil.show(mContext, "请登录");
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("mobile", phone);
        param.put("sms_code", smsCode);
        param.put("token", token);
        // Tagged "changeMobileFirst" so onSuccess sends the reply to analyzeChangeMobileFirst.
        HttpCom.POST(NetRequestURL.changeMobileFirst, this, param, "changeMobileFirst");

    }

    @Override
    public void onSuccess(String response, String tag) {
        // Two independent tag checks; a tag matching neither is ignored.
        if (tag.equals("manySendCode")) {
            analyzeSendCodeResponse(response);
        }
        if (tag.equals("changeMobileFirst")) {
            LogUtils.i(TAG, "验证原手机号机:" + response);
            analyzeChangeMobileFirst(response);
        }
    }

    @Override
    public void onFailure(String response, String tag) {
        // Failures are only logged; canClick stays true, so the user can tap send again.
        LogUtils.i(TAG, "onFailure:  " + response);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {
        LogUtils.i(TAG, "onCancelled:");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e(TAG, "onDestroy");
        // Cancelling the timer stops further ticks from posting to the handler after the fragment
        // is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mHandler != null) {
            mHandler = null;
        }
    }

    private void analyzeChangeMobileFirst(String result) {
        try {
            JSONObject object = new JSONObject(result);
            // Code 1 is success; 1001 is handed to ResponseCodeUtil with the activity; any other
            // code just shows the server's msg.
            int code = object.optInt("code");
            String msg = object.optString("msg");
            if (code == 1) {
                JSONObject jsonData = object.optJSONObject("data");
                int status = jsonData.optInt("status");
                ToastUtil.show(mContext, msg);
                // Only status 1 moves on. Any other status shows the msg and leaves the user on
                // this screen.
                if (status == 1) {
                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    // Replaces this fragment inside the activity's frameLayout_bind_phone
                    // container, the same container the earlier step used.
                    transaction.replace(getId("frameLayout_bind_phone"), new BindPhoneFourFragment());
                    transaction.commit();
                }
            } else if (code == 1001) {
                ResponseCodeUtil.getInstance().responseDealWith(getActivity(), code, msg);
            } else {
                ToastUtil.show(mContext, msg);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "SendCode 数据解析异常");
            e.printStackTrace();
        }
    }

    private void analyzeSendCodeResponse(String result) {
        try {
            JSONObject object = new JSONObject(result);
            int code = object.optInt("code");
            if (code == 1) {
                JSONObject jsonData = object.optJSONObject("data");
                int status = jsonData.optInt("status");
                int verify = jsonData.optInt("verify");
                if (status == 1) {
                    // Sending is blocked before the timer is created, so a tap during setup cannot
                    // request a second code.
                    canClick = false;
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            // The tick posts before it decrements. Once countdown is 0 it keeps
                            // posting but stops decrementing, so the value never goes below zero
                            // before the handler resets it.
                            mHandler.sendEmptyMessage(0);
                            if (countdown == 0) {
                                return;
                            }
                            countdown--;
                        }
                    };
                    // A second send answered before the countdown ends replaces the running timer.
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    mTimer = new Timer();
                    // The first tick comes one second after the send, then one every second.
                    mTimer.schedule(task, 1000, 1000);
                    tvSendCode.setBackgroundResource(getDrawable("xt_btn_down_bg_e1"));
                    canClick = false;
                    ToastUtil.show(mContext, "发送验证成功");
                }
                // Stored for every code-1 reply, even when status is not 1 and no countdown
                // starts.
                verificationCode = verify;
            } else {
                // On failure codes the server's msg is shown and canClick is left unchanged.
                String msg = object.optString("msg");
                ToastUtil.show(mContext, msg);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "SendCode 数据解析异常");
            e.printStackTrace();
        }
    }
}
