/*
 * Hosts a web game in an AgentWeb view and ties it to a login and payment SDK obtained through
 * GPApiFactory. onCreate reads APP_ID, APP_KEY and config_gid from a bundled JSON file, then
 * receives the IGPApi asynchronously, registers logout handling and initializes the SDK. A
 * successful init triggers login, and a successful login builds the game URL from user id, token
 * and timestamp and loads it through getUrl. getUrl creates the web view once and exposes an
 * AndroidInterfaceWeb as "slifeJsAgent", so the page can call goPay and goLogin back here.
 * Back-key presses go through a double-press check and then the SDK's exit flow.
 */
package com.ixnetia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.flamingo.sdk.access.Callback;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPSDKInnerEventObserver;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.ixnetia.initmanager.AndroidInterfaceWeb;
import com.ixnetia.initmanager.Utils.GetJsonDataUtil;
import com.ixnetia.initmanager.Utils.GsonUtils;
import com.ixnetia.initmanager.Utils.LogUtils;
import com.ixnetia.initmanager.widget.WebLayout;

public class BaseWebActivity extends Activity implements AndroidInterfaceWeb.WebJsInterfaceCallback {

    public static final String TAG = "果盘微端";
    private String URL;
    boolean isLogin = false;
    private Activity mActivity;
    String json;
    /**
     * Taken from the JSON config: appId and appKey go to initSdk, while gid and appId go into the
     * game URL built in getLogin.
     */
    String appId, appKey, gid;
    /**
     * Starting at 0 means the first back press is always more than 2000 ms after it, so the first
     * press only shows the hint.
     */
    private long exitTime = 0; //上次按返回键的时间
    /**
     * Null until the factory callback runs; goPay, goLogin and the back-key exit use it directly,
     * so they depend on that callback having happened first.
     */
    private IGPApi mIGPApi;
    //声明一个AgentWeb   框架页面的联动
    protected AgentWeb mAgentWeb;
    //在插入webView时候使用这个来完成添加-- 容器
    private LinearLayout mLinearLayout;

    /**
     * Left empty so the framework's default back behaviour, finishing the activity, never runs;
     * leaving is handled through onKeyDown instead.
     */
    @Override
    public void onBackPressed() {
        //当点击返回按钮时候的 触发的事件---重写

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_web);
        mLinearLayout = (LinearLayout) this.findViewById(R.id.container);

        //读取初始化文件
        json = GetJsonDataUtil.getJson(mActivity, "Parameter_config.json");
        // Each value is looked up by key in the raw JSON text read just above from the asset file.
        appId = GsonUtils.getValue(json, "APP_ID");
        appKey = GsonUtils.getValue(json, "APP_KEY");
        gid = GsonUtils.getValue(json, "config_gid");

        //获取GPApi
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The API arrives through this callback rather than as a return value, so all SDK setup
        // and the first login start inside onCallBack.
        GPApiFactory.getGPApiForMarshmellow(mActivity, new Callback<IGPApi>() {

            @Override
            public void onCallBack(IGPApi api) {

                mIGPApi = api;
                mIGPApi.setLogOpen(false);
                // The SDK's onCreate, the observer registration and then initSdk run in that
                // order, so the logout observer is in place before init and login begin.
                mIGPApi.onCreate(mActivity);
                mIGPApi.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {

                    @Override
                    public void onSdkSwitchAccount() {
                    }

                    @Override
                    public void onSdkLogout() {
                        Log.e(TAG, "onSdkLogout: SDK登出成功");
                        // Loads an empty URL so the previous session's page is left behind; the
                        // login below then loads a fresh game URL through mUserObsv once it
                        // succeeds.
                        getUrl("");
                        //SDK未登录
                        mIGPApi.login(mActivity, mUserObsv);
                    }

                });
                //SDK初始化
                mIGPApi.initSdk(mActivity, appId, appKey, mInitObsv);
            }
        });
    }


    /**
     * 初始化回调处理
     */
    private final IGPSDKInitObsv mInitObsv = new IGPSDKInitObsv() {

        @Override
        public void onInitFinish(GPSDKInitResult result) {
            Log.i(TAG, "GPSDKInitResult mInitErrCode: " + result.mInitErrCode);
            // Only code 0 moves on to login; codes 1 to 3 only log the matching error, and any
            // other code is ignored.
            switch (result.mInitErrCode) {
                case 0:
                    //SDK未登录
                    mIGPApi.login(mActivity, mUserObsv);
                    break;
                case 1:
                    Log.e(TAG, "初始化回调:初始化网络错误");
                    break;
                case 2:
                    Log.e(TAG, "初始化回调:初始化配置错误");
                    break;
                case 3:
                    Log.e(TAG, "初始化回调:游戏需要更新");
                    break;
            }
        }
    };
    /**
     * 登录回调处理
     */
    private final IGPUserObsv mUserObsv = new IGPUserObsv() {

        @Override
        public void onFinish(GPUserResult result) {
            // On code 0, uin and token are read from the API rather than from the result and
            // passed on to build the game URL; code 1 only logs, and other codes do nothing.
            switch (result.mErrCode) {
                case 0:
                    String loginUin = mIGPApi.getLoginUin();
                    String loginToken = mIGPApi.getLoginToken();
                    getLogin(loginUin, loginToken);
                    break;
                case 1:
                    Log.e(TAG, "登录回调:登录失败");
                    break;
            }
        }
    };


    /**
     * Builds the game address from gid and appends uin, appId, token and the current time in whole
     * seconds; for example, 1234567 ms gives t=1234.
     */
    private void getLogin(String loginUin, String loginToken) {
        URL = "https://issue.portal.example/sdk/game/aid/791/gid/" + gid + "/";
        Log.d(TAG, "调用登录 -> 调用方法：getLogin()");
        URL = URL + "?game_uin=" + loginUin + "&appid=" + appId + "&token=" + loginToken + "&t="
                + (System.currentTimeMillis() / 1000);
        // The log prints only the part before '?', so the uin and token in the query are not
        // written to this log line.
        Log.e(TAG, "getLogin: URL: " + URL.substring(0, URL.indexOf('?')));
        getUrl(URL);
    }


    /**
     * 用户信息上报
     */
    @Override
    public void goLogin(String params) {
        // params is split on commas as player id, nickname, level, server id and server name, e.g.
        // "p1,Hero,10,s1,East". A string with fewer than five fields makes the indexing below
        // throw.
        Log.d(TAG, "上传角色信息：" + params);
        String fields[];
        fields = params.split(",");
        GPSDKPlayerInfo gpi = new GPSDKPlayerInfo();

        gpi.mGameLevel = fields[2];
        gpi.mPlayerId = fields[0];
        gpi.mPlayerNickName = fields[1];
        gpi.mServerId = fields[3];
        gpi.mServerName = fields[4];
        gpi.mBalance = 0;
        gpi.mGameVipLevel = "0";
        gpi.mPartyName = "无";
        gpi.mType = 100;
        mIGPApi.uploadPlayerInfo(gpi, mGPUploadPlayerInfoObsv);
    }

    private final IGPUploadPlayerInfoObsv mGPUploadPlayerInfoObsv = new IGPUploadPlayerInfoObsv() {
        @Override
        public void onUploadFinish(final GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
            // The result is checked in a Runnable posted to the decor view, so the check runs on
            // the main thread whichever thread delivered the callback.
            mActivity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (gpUploadPlayerInfoResult.mResultCode == 0) {
                        Log.e(TAG, "角色上报成功");
                    } else {
                        Log.e(TAG, "角色上报失败");
                    }
                }
            });
        }

    };

    /**
     * 支付回调处理
     */
    private final IGPPayObsv mPayObsv = new IGPPayObsv() {

        @Override
        public void onPayFinish(GPPayResult result) {
            // A null result is ignored; otherwise code 0 counts as success and any other code as
            // failure, and both are only logged.
            if (result != null) {
                if (result.mErrCode == 0) {

                    Log.i(TAG, "onPayFinish: 支付成功");
                } else {
                    Log.e(TAG, "onPayFinish: 支付失败");
                }
            }
        }
    };

    /**
     * 发起支付
     */
    @Override
    public void goPay(String params) {

        // params must split into at least eleven comma-separated fields or the indexing throws.
        // Fields 3 and 5 are parsed with Integer.parseInt, so a non-numeric value there throws
        // NumberFormatException; for example, "600" at index 3 gives mItemPrice 600.
        Log.e(TAG, "gopay: " + params);
        String fields[];
        fields = params.split(",");
        GPSDKGamePayment gp = new GPSDKGamePayment();

        gp.mItemName = fields[1];
        gp.mPaymentDes = fields[1];
        gp.mItemPrice = Integer.parseInt(fields[3]);
        gp.mItemCount = Integer.parseInt(fields[5]);
        gp.mCurrentActivity = mActivity;
        gp.mSerialNumber = fields[6];
        gp.mItemId = fields[7];
        gp.mReserved = fields[5];//自定义字段
        gp.mPlayerId = fields[7];
        gp.mPlayerNickName = fields[8];
        gp.mServerId = fields[9];
        gp.mServerName = fields[10];
        gp.mRate = 100;//充值比例

        Log.e(TAG, gp.mReserved);
        mIGPApi.buy(gp, mPayObsv);
    }

    //处理点击按键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back key-down is handled here. A press more than 2000 ms after exitTime shows the
        // hint and records the time, and a press within 2000 ms asks the SDK to exit. For example,
        // the first press at 10000 ms (10000 − 0 > 2000) shows the toast, and a press at 11500 ms
        // (1500 ≤ 2000) starts the exit flow.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(mActivity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                mIGPApi.exit(new IGPExitObsv() {
                    @Override
                    public void onExitFinish(GPExitResult result) {
                        // Result 1 finishes the activity and ends the process, results 7 and 6
                        // only log, and any other result leaves the app running.
                        switch (result.mResultCode) {
                            case 1:
                                mActivity.finish();
                                System.exit(0);
                                break;
                            case 7:
                                Log.i(TAG, "退出回调:调用关闭退出弹框");
                                break;
                            case 6:
                                Log.e(TAG, "onExitFinish: 退出弹窗弹出失败");
                                break;
                        }
                    }
                });
            }
        }
        // Every key, including back, still reaches super; for back, the default handling ends in
        // onBackPressed, which is empty here, so the activity is not closed that way.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * These lifecycle overrides only call super; onCreate is the only lifecycle step that is
     * forwarded to the SDK.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Writes a debug line through LogUtils under this class's tag.
     */
    private void loadLog(String loadlog) {
        LogUtils.d(TAG, loadlog);
    }

    /**
     * Keeps the default URL loading and only logs when a page starts.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("Info", "BaseWebActivity onPageStarted");
        }

    };

    /**
     * Ignores load progress and passes received titles to the default handler.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

    };

    /**
     * The first call builds the AgentWeb view inside mLinearLayout and loads url. Later calls
     * reuse the same WebView and only load the new address, so the settings and JavaScript bridge
     * below are applied once.
     */
    private void getUrl(String url) {

        //打开网络连接
        if (mAgentWeb == null) {
            mAgentWeb = AgentWeb.with(mActivity)//传入Activity
                    .setAgentWebParent(mLinearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件。
                    .useDefaultIndicator()// 使用默认进度条
                    .setWebChromeClient(mWebChromeClient)//设置WebChromeClient
                    .setWebViewClient(mWebViewClient)//设置WebViewClient
                    .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                    .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                    .setWebLayout(new WebLayout(this))// 使用自定义的 WebLayout
                    .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                    .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                    .createAgentWeb()
                    .ready()
                    .go(url);
            // Lets media start without a user tap, so the game's audio and video can play
            // automatically.
            mAgentWeb.getWebCreator().getWebView().getSettings().setMediaPlaybackRequiresUserGesture(false); //支持自动播放
            // Passing this activity as the callback routes the page's invoke_native calls for
            // order_pay and login to goPay and goLogin above.
            mAgentWeb.getJsInterfaceHolder().addJavaObject("slifeJsAgent", new AndroidInterfaceWeb(mAgentWeb, mActivity, this));
        } else mAgentWeb.getWebCreator().getWebView().loadUrl(url);

    }
}
