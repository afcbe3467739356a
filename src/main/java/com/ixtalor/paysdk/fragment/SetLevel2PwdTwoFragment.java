/*
 * Second step of setting the safety password. The confirm button checks that the first field is
 * non-empty and that both fields match. Then, given a valid login token, it stores the password on
 * the host activity and posts the token, the phone and SMS code saved by the first step, and the
 * password to setSafePassword. A reply code of 1 clears both fields, hides the account frame
 * layout and fires the shared success callback. Code 1001 goes to ResponseCodeUtil, and any other
 * code shows the server message.
 */
package com.ixtalor.paysdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixtalor.paysdk.activity.AccountActivity;
import com.ixtalor.paysdk.activity.SetLevel2PwdActivity;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 设置安全密码第二步：输入两次新安全密码并提交
 */
public class SetLevel2PwdTwoFragment extends XTBaseFragment implements NetWorkCallback {
    public static final String TAG = "SetLevel2PwdTwoFragment";
    private EditText etPwd;
    private EditText etRePwd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_fragment_set_level2_pwd_two"), container, false);
        etPwd = view.findViewById(getId("xt_et_level2_pwd"));
        etRePwd = view.findViewById(getId("xt_et_level2_repwd"));
        view.findViewById(getId("xt_tv_set_level2_pwd_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = etPwd.getText().toString().trim();
                String rePwd = etRePwd.getText().toString().trim();
                // Only the first field is tested for emptiness; an empty second field then fails
                // the equality check, so "123" and "" give the mismatch toast.
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtil.show(getActivity(), "请输入安全密码");
                    return;
                }
                if (!pwd.equals(rePwd)) {
                    ToastUtil.show(getActivity(), "两次输入的密码不一致");
                    return;
                }
                LoginUserModel userModel = LoginUserModel.getInstance();
                // Without a user or a token the tap returns silently, with no toast and no
                // request.
                if (userModel == null || TextUtils.isEmpty(userModel.getToken())) {
                    return;
                }
                SetLevel2PwdActivity activity = (SetLevel2PwdActivity) getActivity();
                // Stored on the activity before the request is sent, so it is set even if the
                // server later rejects it.
                activity.level2pwd = pwd;
                Map<String, String> map = new HashMap<>();
                map.put("token", userModel.getToken());
                // Phone and code are the values the first step stored on the activity through
                // setPhone and setCode.
                map.put("mobile", activity.getPhone());
                map.put("sms_code", activity.getCode());
                map.put("password", pwd);
                HttpCom.POST(NetRequestURL.setSafePassword, SetLevel2PwdTwoFragment.this, map, "setSafePassword");
            }
        });
        return view;
    }

    @Override
    public void onSuccess(String result, String tag) {
        try {
            JSONObject object = new JSONObject(result);
            int code = object.optInt("code");
            String msg = object.optString("msg");
            if (code == 1) {
                ToastUtil.show(getActivity(), "安全密码设置成功");
                // Fields are cleared before the frame is hidden and the success callback runs.
                etPwd.setText("");
                etRePwd.setText("");
                AccountActivity.hideFrameLayout();
                CallbackUtil.getInstance().getSuccessCallback().setOnSuccessCallback();
            } else if (code == 1001) {
                ResponseCodeUtil.getInstance().responseDealWith(getActivity(), code, msg);
            } else {
                ToastUtil.show(getActivity(), msg);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, tag + ": 数据解析异常");
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String result, String tag) {
        // Failures are only logged; the user gets no toast.
        LogUtils.i(TAG, tag + "--->onFailure:  " + result);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {
        LogUtils.i(TAG, "onCancelled:");
    }
}
