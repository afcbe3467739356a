/*
 * Collects a real name and ID number, checks them locally, and posts them with the logged-in token
 * to the verification endpoint. Two text watchers keep realName and idCard as trimmed copies of
 * the fields, and the Next click validates them in order before sending. A code-1 reply switches
 * from the input panel to the verified panel, stores the ID on the login model and reports success
 * to the host through the XTApi authentication callback. An error code, bad JSON, a failure or a
 * cancel each report failure through authenticationFail, and an error code also shows the input
 * panel again.
 */
package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalor.open.XTApi;
import com.ixtalor.open.XTAuthenticationCallback;
import com.ixtalor.open.XTUserResult;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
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

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class AuthenticationActivity extends XTBaseActivity {
    private EditText etrRealName, etIdCard;
    private TextView tvNext, tvBack;
    private LinearLayout lldoAuth, llisAuth;
    /**
     * Trimmed text of the two inputs, refreshed after every edit, so the click handler reads these
     * rather than the views.
     */
    private String realName, idCard;
    private TextView tvVerifiedRealName, tvVerifiedIdCard;
    public static final String TAG = "AuthenticationActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_authentication"));
        etrRealName = findViewById(getId("xt_et_real_name"));
        etIdCard = findViewById(getId("xt_et_id_card"));
        tvNext = findViewById(getId("xt_tv_next"));
        tvBack = findViewById(getId("xt_authentication_back"));

        lldoAuth = findViewById(getId("xt_authentication_first"));
        llisAuth = findViewById(getId("xt_authentication_two"));
        tvVerifiedRealName = findViewById(getId("xt_tv_verified_real_name"));
        tvVerifiedIdCard = findViewById(getId("xt_tv_verified_id_card"));
        // Seeded from the fields' initial text, since the watchers only fire on later edits.
        realName = etrRealName.getText().toString().trim();
        idCard = etIdCard.getText().toString().trim();
        // Starts on the input panel; only a successful reply shows the verified one.
        lldoAuth.setVisibility(View.VISIBLE);
        llisAuth.setVisibility(View.GONE);
        etrRealName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                realName = etrRealName.getText().toString().trim();
            }
        });
        etIdCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                idCard = etIdCard.getText().toString().trim();
            }
        });
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthenticationActivity.this.finish();
            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks stop at the first problem: empty name, invalid name, empty ID, invalid
                // ID; a valid name with a blank ID shows only the enter-ID toast. Because of
                // trimming, input of only spaces counts as empty.
                if ("".equals(realName)) {
                    ToastUtil.show(AuthenticationActivity.this, "请输入真实姓名");
                } else if (!Utils.isLegalName(realName)) {
                    ToastUtil.show(AuthenticationActivity.this, "请输入正确真实姓名");
                } else if ("".equals(idCard)) {
                    ToastUtil.show(AuthenticationActivity.this, "请输入证件号码");
                } else if (!Utils.isLegalId(idCard)) {
                    ToastUtil.show(AuthenticationActivity.this, "请输入正确的证件号码");
                } else {
                    LoginUserModel userModel = LoginUserModel.getInstance();
                    // Without a login model holding a token, the click sends nothing and shows
                    // nothing, and no callback fires.
                    if (userModel != null && !TextUtils.isEmpty(userModel.getToken())) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("realname", realName);
                        map.put("idcard", idCard);
                        map.put("token", userModel.getToken());
                        // The tag "verified" is the one onSuccess checks.
                        HttpCom.POST(NetRequestURL.userVerified, mNetWorkCallback, map, "verified");
                    }
                }
            }
        });
    }

    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {

        @Override
        public void onSuccess(String data, String tag) {
            LogUtils.i(TAG, tag + ":请求成功:" + data);
            if (tag.equals("verified")) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject dataJson = jsonObject.optJSONObject("data");
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        String realname = dataJson.optString("realname");
                        String idcard = dataJson.optString("idcard");
                        ToastUtil.show(AuthenticationActivity.this, "认证成功");
                        tvVerifiedRealName.setText(realname);
                        tvVerifiedIdCard.setText(idcard);
                        // Saves the server-returned ID, not the typed one, on the shared login
                        // model.
                        LoginUserModel.getInstance().setIdcard(idcard);
                        lldoAuth.setVisibility(View.GONE);
                        llisAuth.setVisibility(View.VISIBLE);
                        XTUserResult result = new XTUserResult();
                        result.setIdCard(idcard);
                        result.setRealName(realname);
                        // Token, uid and nickname come from LoginSubUserModel, not from
                        // LoginUserModel, whose token was sent with the request.
                        result.setToken(LoginSubUserModel.getInstance().getToken());
                        result.setUid(LoginSubUserModel.getInstance().getUid());
                        result.setNickname(LoginSubUserModel.getInstance().getNickname());
                        // Code 2 marks a verification success to the host; authenticationFail reports -2
                        // with empty name and ID.
                        result.setCode(2);
                        XTAuthenticationCallback authenticationCallback = XTApi.getInstance().getAuthenticationCallback();
                        // With no callback registered, the result is simply dropped.
                        if (authenticationCallback!=null){
                            authenticationCallback.onCallback(result);
                        }
                    } else {
                        // The input panel is shown again so the user can correct and resend.
                        lldoAuth.setVisibility(View.VISIBLE);
                        llisAuth.setVisibility(View.GONE);
                        String msg = jsonObject.optString("msg");
                        // Code 1001 goes to ResponseCodeUtil for handling instead of the failure
                        // toast.
                        if (code == 1001) {
                            ResponseCodeUtil.getInstance().responseDealWith(AuthenticationActivity.this, code, msg);
                        } else {
                            ToastUtil.show(AuthenticationActivity.this, "认证失败:" + msg);
                        }
                        authenticationFail();
                    }
                } catch (JSONException e) {
                    // A parse error reports failure to the host without any toast.
                    authenticationFail();
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(String data, String tag) {
            // A network failure reports the same failure result as a server error code.
            authenticationFail();
            LogUtils.i(TAG, tag + "--->onFailure:  " + data);
        }

        @Override
        public void onCancelled(Callback.CancelledException err, String tag) {
            authenticationFail();
            LogUtils.i(TAG, "onCancelled:");
        }
    };

    /**
     * Unlike the success result, this one carries no token, uid or nickname, and it is delivered
     * only if the host has registered a callback.
     */
    private void authenticationFail() {
        XTUserResult result = new XTUserResult();
        result.setIdCard("");
        result.setRealName("");
        result.setCode(-2);
        XTAuthenticationCallback authenticationCallback = XTApi.getInstance().getAuthenticationCallback();
        if (authenticationCallback != null) {
            authenticationCallback.onCallback(result);
        }
    }
}
