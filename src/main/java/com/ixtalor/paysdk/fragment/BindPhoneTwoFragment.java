/*
 * Second step of changing an already bound phone: shows the current number in masked form and, on
 * tap, checks whether a security password exists. getUserInfo posts the token, and the reply comes
 * to mNetWorkCallback, a separate callback object rather than the fragment. When has_password is
 * 1, the container moves on to BindPhoneThreeFragment; when it is 0, the user is told to set a
 * password first.
 */
package com.ixtalor.paysdk.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtalor.paysdk.activity.BindPhoneActivity;
import com.ixtalor.paysdk.base.XTBaseFragment;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 已绑定，修改绑定手机号码第二步
 */
public class BindPhoneTwoFragment extends XTBaseFragment {

    public static final String TAG = "BindPhoneTwoFragment";

    private TextView tvBindMobile;
    private TextView tvUpdateBindPhone;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_fragment_bind_phone_two"), container, false);
        tvBindMobile = view.findViewById(getId("xt_tv_bind_mobile"));
        tvUpdateBindPhone = view.findViewById(getId("xt_tv_update_bind_phone"));
        // Relies on the host being BindPhoneActivity, which supplies the mobile number shown here.
        BindPhoneActivity activity = (BindPhoneActivity) getActivity();
        LogUtils.e(TAG, activity.getMobile());
        // The raw number from the activity is logged, and the on-screen copy goes through
        // TextUtils.formatPhoneNumber.
        tvBindMobile.setText("已绑定手机号:" + TextUtils.formatPhoneNumber(activity.getMobile()));
        tvUpdateBindPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUserInfo();//获取当前安全密码
            }
        });

        return view;
    }

    /**
     * Handles only the "getUserInfo" reply; the tag is logged but not used to branch.
     */
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String response, String tag) {
            LogUtils.i(TAG, tag + ":请求成功:" + response);
            try {
                JSONObject object = new JSONObject(response);
                int code = object.optInt("code");
                if (code == 1) {
                    //0未设置安全密码，1已设置
                    int hasPassword = object.optJSONObject("data").optJSONObject("userInfo").optInt("has_password");
                    // Values other than 0 and 1 do nothing.
                    if (hasPassword == 1) {
                        LogUtils.e(TAG, "安全密码：" + hasPassword);
                        FragmentManager fm = getFragmentManager();
                        FragmentTransaction transaction = fm.beginTransaction();
                        // Replaces this step in frameLayout_bind_phone with the old-number
                        // verification step.
                        transaction.replace(getId("frameLayout_bind_phone"), new BindPhoneThreeFragment());
                        transaction.commit();
                    } else if (hasPassword == 0) {
                        ToastUtil.show(getActivity(), "请先设置安全密码");
                    }
                } else {
                    // A non-1 code is only logged; the user sees no message.
                    LogUtils.e(TAG, "个人信息获取失败" + object.optString("msg"));
                }
            } catch (JSONException e) {
                LogUtils.e(TAG, "个人信息获取异常");
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(String response, String tag) {
            // Network failure and cancellation are only logged, and the screen stays as it is.
            LogUtils.i(TAG, tag + "--->onFailure:  " + response);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {
            LogUtils.i(TAG, "onCancelled:");
        }
    };

    /**
     * 获取个人信息
     */
    public void getUserInfo() {
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        // With no login model or token, the tap does nothing and shows no prompt.
        if (loginUserModel == null || TextUtils.isEmpty(loginUserModel.getToken())) {
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("token", loginUserModel.getToken());
        HttpCom.POST(NetRequestURL.getUserInfo, mNetWorkCallback, param, "getUserInfo");
    }
}
