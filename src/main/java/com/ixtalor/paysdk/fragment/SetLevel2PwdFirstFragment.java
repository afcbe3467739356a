/*
 * First step of setting the safety password: it shows the logged-in user's bound mobile number,
 * formatted by TextUtils.formatPhoneNumber, and lets the user request an SMS code for it. The send
 * button posts the mobile with type setSafePassword to manySendCode, and the reply only drives a
 * toast. The next button does not check the code with the server here. It hands the phone and code
 * to SetLevel2PwdActivity and moves it to page 1, where the second step sends them along with the
 * new password.
 */
package com.ixtalor.paysdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtalor.paysdk.activity.SetLevel2PwdActivity;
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
 * 设置安全密码第一步：验证已绑定的手机号
 */
public class SetLevel2PwdFirstFragment extends XTBaseFragment implements NetWorkCallback {
    public static final String TAG = "SetLevel2PwdFirstFragment";
    private EditText etCode;
    /**
     * Read once from the login model when the view is built and reused for both the code request
     * and the hand-off.
     */
    private String phone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_fragment_set_level2_pwd_first"), container, false);
        TextView tvPhone = view.findViewById(getId("xt_tv_phone"));
        etCode = view.findViewById(getId("xt_et_code"));
        phone = LoginUserModel.getInstance().getMobile();
        tvPhone.setText("已绑定手机号:" + TextUtils.formatPhoneNumber(phone));
        view.findViewById(getId("xt_tv_send")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("mobile", phone);
                map.put("type", "setSafePassword");
                HttpCom.POST(NetRequestURL.manySendCode, SetLevel2PwdFirstFragment.this, map, "manySendCode");
            }
        });
        view.findViewById(getId("xt_tv_next")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so input of only spaces counts as empty and is rejected.
                String code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.show(getActivity(), "请输入验证码");
                    return;
                }
                // Holds only while this fragment sits inside SetLevel2PwdActivity; under any other
                // host the cast throws ClassCastException.
                SetLevel2PwdActivity activity = (SetLevel2PwdActivity) getActivity();
                activity.setPhone(phone);
                activity.setCode(code);
                activity.setNumberPages(1);
            }
        });
        return view;
    }

    @Override
    public void onSuccess(String result, String tag) {
        try {
            JSONObject object = new JSONObject(result);
            if (object.optInt("code") == 1) {
                // A code of 1 with a data status other than 1 shows nothing.
                if (object.optJSONObject("data").optInt("status") == 1) {
                    ToastUtil.show(getActivity(), "发送验证成功");
                }
            } else {
                ToastUtil.show(getActivity(), object.optString("msg"));
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "SendCode 数据解析异常");
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String result, String tag) {
        // Failures are only logged, so the user sees no message when the send request fails.
        LogUtils.i(TAG, tag + "--->onFailure:  " + result);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {
        LogUtils.i(TAG, "onCancelled:");
    }
}
