/*
 * Collects a real name and an ID number, checks them, and posts them with the login token to the
 * user verification endpoint. Two text watchers keep the realName and idCard fields as trimmed
 * copies of the inputs, and the Next click reads those fields rather than the views.
 * mNetWorkCallback handles the reply. On code 1 it stores both values in LoginUserModel and the
 * host activity, moves the host to page 1 and fires the global success callback. Other codes
 * either toast or go to ResponseCodeUtil. The host must be a VerifiedActivity, because the reply
 * handler casts getActivity() to it.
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

import com.ixtalor.paysdk.activity.VerifiedActivity;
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

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 实名认证主页 输入真实姓名和身份证信息界面
 */
public class VerifiedFirstFragment extends XTBaseFragment {
public static final String TAG = "VerifiedFirstFragment";

//输入框
private EditText etrRealName;
private EditText etIdCard;
//下一步
private TextView tvNext;
//实名信息，姓名和身份证
private String realName;
private String idCard;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayout("xt_fragment_verified_first"), container, false);

        etrRealName = root.findViewById(getId("xt_et_real_name"));
        etIdCard = root.findViewById(getId("xt_et_id_card"));
        tvNext = root.findViewById(getId("xt_tv_next"));

        // Seeds the cached values from whatever the inputs hold when the view is created; after
        // that only the watchers below update them, on every edit.
        realName = etrRealName.getText().toString().trim();
        idCard = etIdCard.getText().toString().trim();

        etrRealName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimmed here, so a name typed as " Li " is sent and stored as "Li", and a field
                // holding only spaces becomes empty and fails the empty check on Next.
                realName = etrRealName.getText().toString().trim();
            }
        });

        etIdCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                idCard = etIdCard.getText().toString().trim();
            }
        });


        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //先判断输入信息是否为空，不为空去判断是否合法，如果合法，就去认证
                if (TextUtils.isEmpty(realName) || (TextUtils.isEmpty(idCard))) {
                    ToastUtil.show(getActivity(), "请填写身份信息");
                } else {
                    //判断输入是否合法
                    if (Utils.isLegalName(realName) && Utils.isLegalId(idCard)) {
                        //认证
                        LoginUserModel loginModel = LoginUserModel.getInstance();
                        // Without a login instance or token the click ends here, with no request
                        // and no message; otherwise the token goes as a form field beside the two
                        // inputs.
                        if (loginModel != null && !TextUtils.isEmpty(loginModel.getToken())) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("realname", realName);
                            map.put("idcard", idCard);
                            map.put("token", loginModel.getToken());
                            // The tag "verified" is what mNetWorkCallback.onSuccess matches on; a
                            // reply under any other tag is only logged.
                            HttpCom.POST(NetRequestURL.userVerified, mNetWorkCallback, map, "verified");
                        }
                    } else {
                        ToastUtil.show(getActivity(), "姓名和身份证号码不匹配");
                    }
                }
            }
        });
        return root;
    }
    //认证回调
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String tag) {
            LogUtils.i(TAG, tag + ":请求成功:" + result);
            if (tag.equals("verified")) {
                //实名认证状态
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt gives 0 when code is missing, which falls into the failure branch and
                    // toasts the msg.
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        //如果填写信息正确且认证成功
                        LoginUserModel userModel = LoginUserModel.getInstance();
                        // Reads realName and idCard before the inputs are cleared below, because
                        // setText("") fires the watchers, which would empty both fields.
                        userModel.setRealname(realName);
                        userModel.setIdcard(idCard);
                        //注册后实名认证类型
                        userModel.setUserMode("");
                        // Requires the host to be VerifiedActivity; these setters pass the
                        // verified values to it, and VerifiedTwoFragment reads them back through
                        // getRealName and getIdCard.
                        VerifiedActivity verifiedActivity = (VerifiedActivity) getActivity();
                        verifiedActivity.setRealName(realName);
                        verifiedActivity.setIdCard(idCard);
                        //显示第几个page
                        verifiedActivity.setNumberPages(1);
                        ToastUtil.show(getActivity(), "认证成功");
                        // hideFrameLayout runs on success and on a plain failure, but not on code
                        // 1001.
                        verifiedActivity.accountContext.hideFrameLayout();
                        etrRealName.setText("");
                        etIdCard.setText("");
                        //接口回调
                        CallbackUtil.getInstance().getSuccessCallback().setOnSuccessCallback();
                    } else {
                        String msg = jsonObject.optString("msg");
                        // Code 1001 goes to ResponseCodeUtil with the server msg and leaves the
                        // inputs untouched. Every other non-1 code toasts the msg, hides the frame
                        // and clears both inputs, which also resets the cached values through the
                        // watchers.
                        if (code == 1001) {
                            ResponseCodeUtil.getInstance().responseDealWith(getActivity(), code, msg);
                        } else {
                            VerifiedActivity verifiedActivity = (VerifiedActivity) getActivity();
                            ToastUtil.show(getActivity(), "认证失败:"+ msg);
                            verifiedActivity.accountContext.hideFrameLayout();
                            etrRealName.setText("");
                            etIdCard.setText("");
                        }
                    }
                } catch (JSONException e) {
                    // An unparseable reply is only printed: no toast, and the inputs keep their
                    // text.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(String error, String tag) {
            // Network failure and cancellation are only logged; the user sees no message and can
            // press Next again.
            LogUtils.i(TAG, tag + "--->onFailure:  " + error);
        }

        @Override
        public void onCancelled(Callback.CancelledException e, String tag) {
            LogUtils.i(TAG, "onCancelled:");
        }
    };

}
