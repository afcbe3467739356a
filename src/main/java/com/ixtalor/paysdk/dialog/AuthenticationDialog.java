/*
 * Presents a real-name form, checks the name and ID number locally, and POSTs them with the
 * current login token to the real-name endpoint. The network callback parses the JSON reply and,
 * on success, updates the shared LoginUserModel singleton. It then sends an XTUserResult to the
 * SDK login callback, dismisses the dialog and notifies the AuthenticationListener. Every failure
 * path dismisses and notifies the listener, except code 1001. The realname and idcard fields are
 * filled in postAuthentication and read again in onSuccess, so the reply handler depends on a
 * submit having run first. Builder makes the dialog with a context and listener and adds it under
 * the class's simple name.
 */
package com.ixtalor.paysdk.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtalor.open.XTApi;
import com.ixtalor.open.XTLoginCallback;
import com.ixtalor.open.XTUserResult;
import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ResponseCodeUtil;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 实名认证
 *
 */

public class AuthenticationDialog extends XTBaseDialog{
    /**
     * Bound in onViewCreated; postAuthentication reads the two inputs, so it only works once the
     * view exists.
     */
    private TextView etName,etCard,tvSubmit;
    private static final String TAG = "AuthenticationConfirmDialog";
    /**
     * Set only by the one-argument constructor and used for toasts and the Activity cast on code
     * 1001. Android uses the no-argument constructor when it re-creates a fragment, and then this
     * stays null.
     */
    private Context mContent;
    private AuthenticationListener authenticationListener;
    /**
     * Trimmed values from the last submit, kept so the success handler can copy them into the user
     * model and the result.
     */
    private String realname,idcard;

    public AuthenticationDialog(Context content){
        this.mContent = content;

    }

    public AuthenticationDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayout("xt_dialog_authentication"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        etName = (TextView) view.findViewById(getId("xt_tv_name"));
        etCard = (TextView) view.findViewById(getId("xt_tv_card"));
        tvSubmit = (TextView) view.findViewById(getId("xt_tv_confirm_submit"));
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postAuthentication();
            }
        });
        view.findViewById(getId("xt_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the dialog without calling either listener method.
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Checks run in order (empty name, empty ID, Utils.isLegalId) and the first one that fails
     * shows its toast and stops. With no user model or an empty token it returns silently, with no
     * toast and no listener call. Otherwise it posts three parameters with the tag "UserPi".
     */
    private void postAuthentication() {
        realname = etName.getText().toString().trim();
        idcard = etCard.getText().toString().trim();
        if(TextUtils.isEmpty(realname)){
            ToastUtil.show(mContent,"姓名不能为空！");
            return;
        }
        if(TextUtils.isEmpty(idcard)){
            ToastUtil.show(mContent,"身份证号不能为空！");
            return;
        }
        if(!Utils.isLegalId(idcard)){
            ToastUtil.show(mContent,"请输入正确的证件号码");
            return;
        }

        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel == null || TextUtils.isEmpty(loginUserModel.getToken())){
            return;
        }
        final HashMap<String, String> params = new HashMap<>();
        params.put("realname",realname);
        params.put("idcard",idcard);
        params.put("token",loginUserModel.getToken());
        // The tag must equal the one tested in onSuccess; a reply with any other tag is ignored.
        HttpCom.POST(NetRequestURL.getUserPi, mNetWorkCallback, params,"UserPi");
    }


    //省份证互认证 回调
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String tag) {
            LogUtils.i(TAG, tag + ":请求成功:"+result);
            if (tag.equals("UserPi")) {
                //实名认证
                try {
                    // The top-level "code" picks the branch: 1 is success, 1001 goes to
                    // ResponseCodeUtil, and any other value is reported as a failure.
                    JSONObject mainObject = new JSONObject(result);
                    JSONObject jsonObject = mainObject.optJSONObject("data");
                    int code = mainObject.optInt("code");
                    if (code == 1){
                        int real_status = jsonObject.optInt("real_status");
                        String pi = jsonObject.optString("pi");
                        LoginUserModel loginUserModel = LoginUserModel.getInstance();
                        loginUserModel.setIdcard(idcard);
                        loginUserModel.setRealname(realname);
                        loginUserModel.setUserMode("");
                        // optString yields "" when "pi" is absent, so a stored pi is only replaced
                        // by a non-empty one.
                        if (!TextUtils.isEmpty(pi)){
                            loginUserModel.setPi(pi);
                        }
                        // Name and ID come from this form, while token, uid and nickname come from
                        // the LoginSubUserModel singleton; the result code is fixed at 2.
                        XTUserResult userResult = new XTUserResult();
                        userResult.setIdCard(idcard);
                        userResult.setRealName(realname);
                        userResult.setToken(LoginSubUserModel.getInstance().getToken());
                        userResult.setUid(LoginSubUserModel.getInstance().getUid());
                        userResult.setNickname(LoginSubUserModel.getInstance().getNickname());
                        userResult.setCode(2);

                        XTLoginCallback loginCallback = XTApi.getInstance().getLoginCallback();
                        if (loginCallback != null){
                            loginCallback.onFinish(userResult);
                        }

                        // Dismiss comes before the success callback, so the listener runs with the
                        // dialog already closing.
                        dismissAllowingStateLoss();
                        if (authenticationListener != null){
                            authenticationListener.authenticationSuccess();
                        }
                        LogUtils.i(TAG,"省份证 认证成功:");
                        // real_status is only logged here; 0, 1 and other values all leave the
                        // success flow unchanged.
                        if (real_status == 0){
                            LogUtils.i(TAG,"中信部 认证成功:");
                        }else if (1 == real_status){
                            LogUtils.i(TAG,"中信部 认证中:");
                        }else {
                            LogUtils.i(TAG,"中信部  认证失败:");
                        }
                    }else {
                        String msg = mainObject.optString("msg");
                        if (code == 1001){
                            // For 1001 the context is cast to Activity and the dialog stays open,
                            // with no listener call.
                            ResponseCodeUtil.getInstance().responseDealWith((Activity) mContent, code, msg);
                        }else {
                            LogUtils.i(TAG, "认证失败:" + msg);
                            authenticationFail();
                        }
                    }

                } catch (JSONException e) {
                    // A reply that is not valid JSON is handled like a rejected one.
                    e.printStackTrace();
                    authenticationFail();
                }
            }
        }

        @Override
        public void onFailure(String msg, String tag) {
            LogUtils.i(TAG, tag + "--->onFailure:  " + msg);
            // Network failure and cancellation take the same path as a rejected request.
            authenticationFail();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {
            LogUtils.i(TAG, "onCancelled:");
            authenticationFail();
        }
    };

    /**
     * Shared by rejection, parse errors, network failure and cancellation: closes the dialog, then
     * reports failure if a listener is set.
     */
    private void authenticationFail() {
        dismissAllowingStateLoss();
        if (authenticationListener != null){
            authenticationListener.authenticationFailure();
        }
    }

    public void setAuthenticationListener(AuthenticationDialog.AuthenticationListener authenticationListener) {
        this.authenticationListener = authenticationListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置style
        setStyle(STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
    }

    /**
     * Carries the listener into create; the arguments bundle is attached as it stands.
     */
    public static class Builder {
        private Bundle mmBundle = new Bundle();
        private AuthenticationListener authenticationListener;

        public Builder() {
        }

        public Builder setAuthenticationListener(AuthenticationDialog.AuthenticationListener authenticationListener){
            this.authenticationListener = authenticationListener;
            return this;
        }

        private AuthenticationDialog create(Context context){
            AuthenticationDialog authenticationDialog = new AuthenticationDialog(context);
            authenticationDialog.setArguments(mmBundle);
            authenticationDialog.setAuthenticationListener(authenticationListener);
            return authenticationDialog;
        }


        /**
         * Returns null when the manager is null. An existing fragment with the same tag is removed
         * only if it is visible; a hidden one stays alongside the new one. Exceptions are printed
         * and the dialog is still returned even if it was never added.
         */
        public AuthenticationDialog show(Context context, FragmentManager fragmentManager){
            if(fragmentManager == null){
                LogUtils.e("AuthenticationConfirmDialog", "show error : fragment manager is null.");
                return null;
            }
            AuthenticationDialog authenticationDialog = create(context);
            try
            {
                String tag = AuthenticationDialog.class.getSimpleName();
                Fragment frag = fragmentManager.findFragmentByTag(tag);
                if(frag!=null){
                    if (frag.isVisible()){
                        fragmentManager.beginTransaction().remove(frag).commitAllowingStateLoss();
                    }
                }
                fragmentManager.beginTransaction().add(authenticationDialog,tag).commitAllowingStateLoss();
            }catch (Exception ex){
                ex.printStackTrace();
            }
            return authenticationDialog;
        }



    }


    /**
     * Success follows code 1 only; failure follows every other path except code 1001 and the back
     * button.
     */
    public interface AuthenticationListener {
        void authenticationSuccess();
        void authenticationFailure();
    }

}
