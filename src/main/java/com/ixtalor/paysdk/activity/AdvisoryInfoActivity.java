/*
 * Shows the body of one news item in a WebView. onCreate reads the item and a GameActivity from
 * intent extras, then posts the item's id. On a code-1 reply the callback sets up the WebView and
 * loads the href the server returned. Any other code, a failure or a cancel is only logged and
 * leaves the view blank. The back label hides the full-screen frame through a static GameActivity
 * call instead of finishing this activity.
 */
package com.ixtalor.paysdk.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.AdvisoryBean;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class AdvisoryInfoActivity extends XTBaseActivity {
    private static String TAG = "AdvisoryInfoActivity";
    private AdvisoryBean advisoryBean;
    private GameActivity gameActivity;
    private WebView webView;
    private TextView tvBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_advisory_info"));

        // Both extras are read as Serializable and cast; a missing extra yields null.
        gameActivity = (GameActivity) getIntent().getSerializableExtra("gameContext");
        advisoryBean = (AdvisoryBean) getIntent().getSerializableExtra("advisoryBean");
        initView();
        initListener();
        initData();
    }

    private void initView() {
        tvBack = findViewById(getId("xt_tv_back"));
        webView = findViewById(getId("xt_advisory_web_view"));
    }

    private void initListener() {
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is handled by a static GameActivity method that hides the full frame; this
                // activity itself is not finished here.
                GameActivity.hideFrameLayoutFull();
            }
        });
    }

    private void initData() {
        Map<String, String> map = new HashMap<>();
        // The item's id, as a decimal string, is the only request parameter; the tag is what
        // onSuccess checks.
        map.put("information_id", advisoryBean.getId() + "");
        HttpCom.POST(NetRequestURL.getInformationContent, mNetworkCallback, map, "getInformationContent");
    }

    /*资讯详情*/
    NetWorkCallback mNetworkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String data, String tag) {

            if (tag.equals("getInformationContent")) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        JSONObject jsonObject2 = jsonObject.optJSONObject("data");
                        String href = jsonObject2.optString("href");

                        // Settings are applied just before loading: JavaScript and DOM storage on,
                        // the page fitted to the view width, no cached copy used, and zoom with
                        // its controls turned off.
                        WebSettings settings = webView.getSettings();
                        settings.setJavaScriptEnabled(true);
                        settings.setUseWideViewPort(true);
                        settings.setLoadWithOverviewMode(true);
                        settings.setAppCacheEnabled(true);
                        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                        settings.setSupportZoom(false);
                        settings.setBuiltInZoomControls(false);
                        settings.setDisplayZoomControls(false);
                        settings.setDomStorageEnabled(true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // Mixed-content mode only exists from Lollipop on; the guard keeps
                            // older devices from calling it. A secure page loads no plain-http
                            // content.
                            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                        }

                        webView.setHorizontalScrollBarEnabled(false);//水平不显示
                        webView.setVerticalScrollBarEnabled(false); //垂直不显示
                        webView.setScrollbarFadingEnabled(true);
                        // The page opens only after a successful reply, at whatever href the
                        // server sent.
                        webView.loadUrl(href);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.logerE(TAG, "资讯详情数据解析异常:" + e.getMessage());
                }
            }
        }

        @Override
        public void onFailure(String data, String tag) {
            // Failures only reach the log; the user sees no message.
            LogUtils.logerI(TAG, tag + "：" + data);
        }

        @Override
        public void onCancelled(Callback.CancelledException exception, String tag) {
            LogUtils.logerI(TAG, tag + "请求取消");
        }
    };
}
