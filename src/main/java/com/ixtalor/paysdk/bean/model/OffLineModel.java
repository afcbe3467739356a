/*
 * Reports the current role going offline by POSTing the main account token to the
 * getUserLogintimeSum endpoint. The request is sent only when both LoginUserModel and
 * LoginSubUserModel hold non-empty tokens, though only the main token goes into the parameters.
 * The reply is handled asynchronously and only logged: code 1 is logged as success, and any other
 * code as failure with the server's msg.
 */
package com.ixtalor.paysdk.bean.model;

import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

//角色下线
public class OffLineModel {
    private String TAG = "OffLineModel";
    private static OffLineModel instance;

    /**
     * Created lazily without locking, unlike the two login models.
     */
    public static OffLineModel getInstance() {
        if (instance == null) {
            instance = new OffLineModel();
        }
        return instance;
    }

    public void requestOffLine() {
        LoginUserModel userInfoModel = LoginUserModel.getInstance();
        LoginSubUserModel subUserInfoModel = LoginSubUserModel.getInstance();

        if(userInfoModel == null || subUserInfoModel == null ||
                TextUtils.isEmpty(userInfoModel.getToken())||TextUtils.isEmpty(subUserInfoModel.getToken())){
            LogUtils.e(TAG, "用户未登录！");
            return;
        }
        // The parameters are built synchronously before POST is called, so callers may clear the
        // sub-account data as soon as this method returns.
        HashMap<String, String> netParams = new HashMap<>();
        netParams.put("token", userInfoModel.getToken());
        HttpCom.POST(NetRequestURL.getUserLogintimeSum, new NetWorkCallback() {
            @Override
            public void onSuccess(String result, String tag) {
                // Only a reply carrying the tag getUserLogintimeSum, which is the tag given to
                // POST below, is parsed.
                if (tag.equals("getUserLogintimeSum")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");

                        if (code == 1) {
                            LogUtils.e(TAG, "请求下线成功：" + msg);
                        } else {
                            LogUtils.e(TAG, "请求下线失败：" + msg);
                        }
                    } catch (JSONException e) {
                        // A malformed body is only printed; nothing is retried or reported back.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String ex, String tag) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex, String tag) {

            }
        }, netParams, "getUserLogintimeSum");
    }
}
