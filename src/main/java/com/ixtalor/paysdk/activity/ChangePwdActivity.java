/*
 * Shows a change-password form, checks the three fields locally, then posts the old and new
 * passwords with the stored login token to the change-password endpoint. On result code 1 it reads
 * a token from the response and posts a logout request with it. When that logout succeeds, it
 * clears stored login data, removes the saved auto-login account, reports a log-off success to the
 * registered logout callback, resets the line status and the anti-addiction worker, and finishes.
 * Code 1001 goes to ResponseCodeUtil, and any other code shows the server message. The back button
 * and both logout outcomes hide AccountActivity's frame layout.
 */
package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalor.open.XTApi;
import com.ixtalor.open.XTExitResult;
import com.ixtalor.open.XTLogoutCallback;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.service.PostPiService;
import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ResponseCodeUtil;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class ChangePwdActivity extends XTBaseActivity {

    private static final String TAG = "ChangePwdActivity";

    private LinearLayout ll_back;
    private TextView xt_tv_title;

    private EditText xt_old_pwd, xt_new_pwd, xt_re_new_pwd;
    private Button xt_commit_change;
    /**
     * Filled from the edit texts on each commit click and read only inside that handler.
     */
    private String old_pwd, new_pwd, re_new_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_change_pwd"));
        ll_back = findViewById(getId("ll_back"));
        xt_tv_title = findViewById(getId("xt_tv_title"));
        xt_old_pwd = findViewById(getId("xt_old_pwd"));
        xt_new_pwd = findViewById(getId("xt_new_pwd"));
        xt_re_new_pwd = findViewById(getId("xt_re_new_pwd"));
        xt_commit_change = findViewById(getId("xt_commit_change"));

        xt_tv_title.setText("修改密码");
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountActivity.hideFrameLayout();
            }
        });

        xt_commit_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                old_pwd = xt_old_pwd.getText().toString();
                new_pwd = xt_new_pwd.getText().toString();
                re_new_pwd = xt_re_new_pwd.getText().toString();
                if (old_pwd.isEmpty()){
                    ToastUtil.show(ChangePwdActivity.this, "请输入原密码");
                    return;
                }
                // An empty new or repeated password shows the same mismatch message as two
                // differing entries.
                if (new_pwd.isEmpty() || re_new_pwd.isEmpty()){
                    ToastUtil.show(ChangePwdActivity.this, "两次输入的新密码不一致");
                    return;
                }
                if (!new_pwd.equals(re_new_pwd)){
                    ToastUtil.show(ChangePwdActivity.this, "两次输入的新密码不一致");
                    return;
                }
                // Any failure here stops before a request is sent; the accepted format is whatever
                // Utils.verifyPassword checks.
                if (!Utils.verifyPassword(new_pwd) || !Utils.verifyPassword(re_new_pwd)){
                    ToastUtil.show(ChangePwdActivity.this, "新密码格式不正确");
                    return;
                }

                LoginUserModel instance = LoginUserModel.getInstance();
                // Without a stored token the click does nothing, with no message to the user.
                if (instance == null || TextUtils.isEmpty(instance.getToken())) {
                    return;
                }
                String token = instance.getToken();
                Map<String, String> map = new HashMap<>();
                map.put("token",token);
                map.put("old_password", old_pwd);
                map.put("new_password", new_pwd);
                map.put("new_again_password", re_new_pwd);
                // The tag "changePassword" must match the check in changePwdCallback, or the
                // response is ignored.
                HttpCom.POST(NetRequestURL.changePassword, changePwdCallback, map, "changePassword");
            }
        });

    }

    /**
     * 修改密码回调
     */
    NetWorkCallback changePwdCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String tag) {
            // Responses carrying any other tag fall through with no effect.
            if (tag.equals("changePassword")) {
                String msg;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        LogUtils.i(TAG, tag + "修改密码成功");
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        JSONObject userInfo = jsonObject1.optJSONObject("userInfo");
                        // 注销
                        String token = userInfo.optString("token");
                        Map<String, String> map = new HashMap<>();
                        map.put("token", token);
                        // This inner callback serves only the "Logout" request, so it does not
                        // check the tag.
                        HttpCom.POST(NetRequestURL.logout, new NetWorkCallback() {
                            @Override
                            public void onSuccess(String result, String tag) {
                                AccountActivity.hideFrameLayout();
                                android.util.Log.e(TAG, "修改密码完成注销成功");
                                XTApi.getInstance().showFloatingBall(false);
                                LoginUserModel instance = LoginUserModel.getInstance();
                                // Stored login info is cleared only if a token is still present.
                                if (instance == null || TextUtils.isEmpty(instance.getToken())) {
                                    // 说明没有登陆
                                } else {
                                    instance.clearUserLoginInfo(ChangePwdActivity.this);
                                }
                                ToastUtil.show(ChangePwdActivity.this, "修改密码成功请重新登录");
                                new ConfigUtils(ChangePwdActivity.this).remove("auto_login_account");

                                //修改密码后登出回调
                                XTExitResult xtExitResult = new XTExitResult();
                                // Success is reported to the game only after the server accepts
                                // the logout.
                                xtExitResult.mResultCode = XTExitResult.GPSDKResultCodeOfLogOffSucc;
                                XTLogoutCallback logoutCallback = XTApi.getInstance().getLogoutCallback();
                                if (logoutCallback != null) {
                                    logoutCallback.onCallback(xtExitResult);
                                }
                                //重置状态
                                PostPiService.getInstance().setLineStatus("1");
                                XTApi.getInstance().closeAntiAddictionWorker();
                                // The activity finishes only on this path; after a failed logout
                                // it stays open.
                                finish();
                            }

                            @Override
                            public void onFailure(String result, String tag) {
                                // A failed logout still hides the frame and reports a log-off
                                // failure, but leaves stored login info and the auto-login entry
                                // in place.
                                AccountActivity.hideFrameLayout();
                                XTExitResult xtExitResult = new XTExitResult();
                                xtExitResult.mResultCode = XTExitResult.GPSDKResultCodeOfLogOffFail;
                                XTLogoutCallback logoutCallback = XTApi.getInstance().getLogoutCallback();
                                if (logoutCallback != null) {
                                    logoutCallback.onCallback(xtExitResult);
                                }
                            }

                            @Override
                            public void onCancelled(Callback.CancelledException ex, String tag) {

                            }
                        }, map, "Logout");
                    } else {
                        // The message is read only for non-success codes, where it is either
                        // handed on or shown in a toast.
                        msg = jsonObject.optString("msg");
                        if (code == 1001) {
                            ResponseCodeUtil.getInstance().responseDealWith(ChangePwdActivity.this, code, msg);
                        } else {
                            LogUtils.i(TAG, tag + ":修改密码失败:" + msg);
                            ToastUtil.show(ChangePwdActivity.this, "修改密码失败:" + msg);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response is only printed, so the user gets no feedback.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(String result, String tag) {
            // A network failure of the change request is only logged, with no toast.
            LogUtils.i(TAG, tag + "--->onFailure" + result);
        }

        @Override
        public void onCancelled(Callback.CancelledException ex, String tag) {
            LogUtils.i(TAG, "onCancelled:");
        }
    };

}
