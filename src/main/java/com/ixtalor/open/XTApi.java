/*
 * A singleton entry point for a game SDK that handles login, logout, real-name status, game
 * notices, role reporting and payment. Login opens TransparencyActivity. The network methods run
 * only when LoginUserModel holds a non-empty token, except the notice request. They post to
 * NetRequestURL endpoints through HttpCom and react in asynchronous NetWorkCallback handlers.
 * Those handlers read callbacks from the singleton when the response arrives and update the shared
 * LoginUserModel and LoginSubUserModel state. Dialog, floating-ball and polling helpers such as
 * getContext and dismissAllowingStateLoss are inherited, and payment calls are handed to
 * XTPayModel.
 */
package com.ixtalor.open;

import android.content.Context;
import android.content.Intent;

import com.ixtalor.paysdk.activity.TransparencyActivity;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.bean.pay.XTPayModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.service.PostPiService;
import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Methods not declared here, such as getContext, showAuthentication and
 * startOnlineTimePollingTask, are inherited from XTApiDelegate or its supertypes.
 */
public class XTApi extends XTApiDelegate {

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a reference to a partly constructed object.
     */
    private static volatile XTApi instance;

    /**
     * Both callbacks live on the singleton and persist between calls, so a later login or logout
     * that passes null reuses the last one registered.
     */
    private XTLoginCallback loginCallback;
    private XTLogoutCallback logoutCallback;

    private XTApi() {
    }

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * threads that both passed the outer check from each creating an instance.
     */
    public static XTApi getInstance() {
        if (instance == null) {
            synchronized (XTApi.class) {
                if (instance == null) {
                    instance = new XTApi();
                }
            }
        }
        return instance;
    }

    @Override
    public void setDebug(boolean isDebug) {
        // Sets a static flag, so the debug setting applies to all LogUtils output, not just this
        // instance.
        LogUtils.DEBUG = isDebug;
    }

    public void setLoginCallback(XTLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public XTLoginCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLogoutCallback(XTLogoutCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    public XTLogoutCallback getLogoutCallback() {
        return logoutCallback;
    }

    /**
     * 调起渠道登录界面（默认）
     */
    @Override
    public void login() {
        // Chains to login(null, 0): the previously registered callback is kept and type 0 is used.
        login(null);
    }

    /**
     * 调起渠道登录界面
     *
     * @param loginCallback 登录回调
     */
    @Override
    public void login(XTLoginCallback loginCallback) {
        login(loginCallback, 0);
    }

    @Override
    public void login(XTLoginCallback loginCallback, int type) {
        // Open dialogs are dismissed before the login screen starts, so they do not stay behind
        // it.
        dismissAllowingStateLoss();
        // A null argument leaves any earlier callback in place instead of clearing it.
        if (loginCallback != null) {
            setLoginCallback(loginCallback);
        }
        Intent intent = new Intent(getContext(), TransparencyActivity.class);
        // The requested login type reaches TransparencyActivity under the extra key "type".
        intent.putExtra("type", type);
        getContext().startActivity(intent);
    }

    /**
     * 登出
     */
    @Override
    public void logout() {
        logout(null);
    }

    /**
     * 登出（带有回调）
     *
     * @param logoutCallback 登出回调
     */
    @Override
    public void logout(XTLogoutCallback logoutCallback) {
        // As with login, null keeps the previously registered logout callback.
        if (logoutCallback != null) {
            setLogoutCallback(logoutCallback);
        }
        LoginUserModel model = LoginUserModel.getInstance();
        // Without a token no request is made and no callback fires; the user only sees a toast.
        if (model != null && !TextUtils.isEmpty(model.getToken())) {
            Map<String, String> dataMap = new HashMap<>();
            dataMap.put("token", model.getToken());
            // The request is asynchronous: logout returns at once and the outcome arrives in the
            // handlers below.
            HttpCom.POST(NetRequestURL.logout, new NetWorkCallback() {
                @Override
                public void onSuccess(String data, String tag) {
                    //取消所有显示的弹窗
                    dismissAllowingStateLoss();
                    //隐藏浮动球
                    showFloatingBall(false);
                    //清除数据
                    new ConfigUtils(getContext()).remove("auto_login_account");
                    LoginUserModel.getInstance().clearUserLoginInfo(getContext());
                    LoginSubUserModel.getInstance().clearSubUserLoginInfo();
                    XTExitResult mXTExitResult = new XTExitResult();
                    mXTExitResult.mResultCode = XTExitResult.GPSDKResultCodeOfLogOffSucc;//返回登出状态码
                    // The callback is read from the singleton at response time, so one registered
                    // between the request and the response is the one notified.
                    XTLogoutCallback logoutCallback = XTApi.getInstance().getLogoutCallback();
                    if (logoutCallback != null) {
                        logoutCallback.onCallback(mXTExitResult);
                    }
                    // The line status is set to down and the anti-addiction worker is closed only
                    // after the game has been told about the logout.
                    PostPiService.getInstance().setLineStatus(PostPiService.LINE_DOWN);
                    closeAntiAddictionWorker();
                }

                @Override
                public void onFailure(String error, String tag) {
                    // On failure the stored login data is left intact; only the failure code is
                    // reported.
                    XTExitResult mXTExitResult = new XTExitResult();
                    mXTExitResult.mResultCode = XTExitResult.GPSDKResultCodeOfLogOffFail;//返回登出状态码
                    XTLogoutCallback logoutCallback = XTApi.getInstance().getLogoutCallback();
                    if (logoutCallback != null) {
                        logoutCallback.onCallback(mXTExitResult);
                    }
                }

                // On cancellation no result code is delivered, so a logout callback is not called
                // at all.
                @Override
                public void onCancelled(Callback.CancelledException cex, String tag) {

                }
            }, dataMap, "Logout");
        } else {
            ToastUtil.show(getContext(), "用户未登录");
        }
    }

    //实名回调
    public XTAuthenticationCallback authenticationCallback;

    public void setAuthenticationCallback(XTAuthenticationCallback authenticationCallback) {
        this.authenticationCallback = authenticationCallback;
    }

    public XTAuthenticationCallback getAuthenticationCallback() {
        return authenticationCallback;
    }

    /**
     * 获取实名认证状态
     */
    @Override
    public void obtainConfiguration() {
        // Returns silently when nobody is logged in; no dialog, polling or callback is triggered.
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel == null || TextUtils.isEmpty(loginUserModel.getToken())) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("token", loginUserModel.getToken());
        HttpCom.POST(NetRequestURL.newRealname_find, new NetWorkCallback() {
            @Override
            public void onSuccess(String data, String tag) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.optInt("code");
                    // A code of 1 means success; any other value is only logged below.
                    if (code == 1) {
                        JSONObject dataO = jsonObject.optJSONObject("data");
                        String idCard = dataO.optString("idcard");
                        String realName = dataO.optString("realname");
                        String pi = dataO.optString("pi");
                        // optInt yields 0 for a missing key, so absent flags take the "off"
                        // branches in the decision below.
                        int isReport = dataO.optInt("is_report");
                        int idCardStatus = dataO.optInt("idcard_status");
                        int visitorTimeOut = dataO.optInt("visitor_time_out");
                        int visitors = dataO.optInt("visitors");
                        int authenticationType = dataO.optInt("type");
                        LoginUserModel loginUserModel = LoginUserModel.getInstance();
                        loginUserModel.setIdcard(idCard);
                        loginUserModel.setRealname(realName);
                        loginUserModel.setPi(pi);
                        loginUserModel.setIsReport(isReport);
                        loginUserModel.setIdCardStatus(idCardStatus);
                        // Polling is started with true when an ID card number is on record and
                        // with false otherwise.
                        if (!idCard.isEmpty()) {
                            startOnlineTimePollingTask(true);
                        } else {
                            startOnlineTimePollingTask(false);
                        }
                        // Any current dialog is closed before deciding which screen to show next.
                        dismissAllowingStateLoss();
                        // Example: with idcard empty, idcard_status 1, visitors 0,
                        // visitor_time_out 1 and type 2, the call is showAuthentication(false,
                        // true, false). With idcard set and visitor_time_out 0, only the notice is
                        // requested.
                        if (TextUtils.isEmpty(idCard)) {
                            if (idCardStatus != 0) {
                                showAuthentication(visitors != 0, visitorTimeOut != 0, authenticationType != 2);
                            } else {
                                getNoticeContent();
                            }
                        } else {
                            if (visitorTimeOut != 0) {
                                showOnlineTimeOut();
                            } else {
                                getNoticeContent();
                            }
                        }
                    } else {
                        // An unsuccessful code leaves the cached user fields unchanged and shows
                        // no dialog.
                        LogUtils.e(getClass().getSimpleName(), "getAuthenticationStatus is fail");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.e(getClass().getSimpleName(), "getAuthenticationStatus is Exception");
                }
            }

            @Override
            public void onFailure(String error, String tag) {
                LogUtils.e(getClass().getSimpleName(), tag + "onFailure" + error);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex, String tag) {
                LogUtils.e(getClass().getSimpleName(), tag + "onCancelled");
            }
        }, map, "newRealname_find");
    }

    /**
     * 获取游戏公告
     */
    @Override
    protected void getNoticeContent() {
        // Unlike the other requests, this one is sent even without a token; the map is then posted
        // empty.
        HashMap<String, String> map = new HashMap<>();
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {
            map.put("token", loginUserModel.getToken());
        }
        HttpCom.POST(NetRequestURL.getGameNotice, new NetWorkCallback() {
            @Override
            public void onSuccess(String data, String tag) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    if (code == 1) {
                        JSONObject dataO = jsonObject.optJSONObject("data");
                        String href = dataO.optString("href");
                        String title = dataO.optString("title");
                        String content = dataO.optString("content");
                        // A notice is shown only when href is non-empty; title and content may be
                        // empty strings.
                        if (!TextUtils.isEmpty(href)) {
                            showNoticeDialog(title, content, href);
                        } else {
                            LogUtils.e(getClass().getSimpleName(), "当前游戏暂无公告！");
                        }
                    } else {
                        LogUtils.e(getClass().getSimpleName(), msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error, String tag) {
                LogUtils.e(getClass().getSimpleName(), tag + "onFailure" + error);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex, String tag) {
                LogUtils.e(getClass().getSimpleName(), tag + "onCancelled");
            }
        }, map, "getGameNotice");
    }

    /**
     * 登录游戏上传游戏参数到SDK后台
     *
     * @param updateRoleInfo 游戏参数信息
     */
    @Override
    public void setUserPlayerCharacters(UpdateRoleInfo updateRoleInfo) {
        // Both the main user and the sub-user must hold tokens. Otherwise nothing is reported, and
        // the role data is not even logged.
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        LoginSubUserModel loginSubUserModel = LoginSubUserModel.getInstance();
        if (loginUserModel == null || loginSubUserModel == null || TextUtils.isEmpty(loginUserModel.getToken())
                || TextUtils.isEmpty(loginSubUserModel.getToken())) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // The full role info is logged before the request map is built.
        LogUtils.e(getClass().getSimpleName(), updateRoleInfo.toString());
        map.put("token", loginUserModel.getToken());
        map.put("uid", loginSubUserModel.getUid());
        // Null fields are sent as empty strings, so every key is always present in the posted map.
        map.put("serverid", updateRoleInfo.getServerid() == null ? "" : updateRoleInfo.getServerid());
        map.put("servername", updateRoleInfo.getServername() == null ? "" : updateRoleInfo.getServername());
        map.put("roleid", updateRoleInfo.getRoleid() == null ? "" : updateRoleInfo.getRoleid());
        map.put("rolename", updateRoleInfo.getRolename() == null ? "" : updateRoleInfo.getRolename());
        map.put("rolelevel", updateRoleInfo.getRolelevel() == null ? "" : updateRoleInfo.getRolelevel());
        map.put("roleviplevel", updateRoleInfo.getRoleviplevel() == null ? "" : updateRoleInfo.getRoleviplevel());
        map.put("rolegold", updateRoleInfo.getRolegold() == null ? "" : updateRoleInfo.getRolegold());
        map.put("rolediamond", updateRoleInfo.getRolediamond() == null ? "" : updateRoleInfo.getRolediamond());
        map.put("roleprofession", updateRoleInfo.getRoleprofession() == null ? "" : updateRoleInfo.getRoleprofession());
        map.put("reincarnationlevel", updateRoleInfo.getReincarnationlevel() == null ? "" : updateRoleInfo.getReincarnationlevel());
        map.put("combat", updateRoleInfo.getCombat() == null ? "" : updateRoleInfo.getCombat());
        map.put("extend", updateRoleInfo.getExtend() == null ? "" : updateRoleInfo.getExtend());
        // The server reply is only logged; failure and cancellation are ignored, so the caller
        // gets no feedback either way.
        HttpCom.POST(NetRequestURL.setUserPlayInfo, new NetWorkCallback() {
            @Override
            public void onSuccess(String data, String tag) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String msg = jsonObject.optString("msg");
                    LogUtils.e(getClass().getSimpleName(), "区服角色信息回传：" + msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error, String tag) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex, String tag) {

            }
        }, map, "setUserPlayInfo");
    }

    /**
     * 支付操作
     */
    public void startPay(Context context, OrderInfo orderInfo, PayCallback payCallback) {
        // Payment is handed to the XTPayModel singleton along with the caller's context and
        // callback.
        XTPayModel.Instance().pay(context, orderInfo, payCallback);
    }

    /**
     * 补单操作
     */
    public void patchOrder(PayCallback payCallback) {
        // Order patching is handed to XTPayModel, which reports through the given callback.
        XTPayModel.Instance().patchOrder(payCallback);
    }

    /**
     * 余额充值
     */
    public void balanceRecharge(PayCallback payCallback) {
        XTPayModel.Instance().patchOrder(payCallback);
    }

}
