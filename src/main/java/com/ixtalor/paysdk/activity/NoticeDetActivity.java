/*
 * Shows one notice in full. It takes the PcenterNoticeBean passed in the "noticeBean" intent
 * extra, posts its id with the login token, and on a code-1 reply puts the title and time into
 * text views and loads the returned content into the WebView as a URL. The back control does not
 * finish the activity. It hides the full-screen frame through MessageActivity and reloads the
 * message and notice lists through static references, so setContext must be called first for back
 * to do anything.
 */
package com.ixtalor.paysdk.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.PcenterNoticeBean;
import com.ixtalor.paysdk.bean.PcenterNoticeDetBean;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class NoticeDetActivity extends XTBaseActivity implements NetWorkCallback {

    private static final String TAG = "NoticeDetActivity";
    private LinearLayout back;
    private TextView title;
    private WebView content;
    private TextView time;
    private PcenterNoticeBean noticeBean;
    /**
     * Static references shared by every instance; they stay set until setContext is called again.
     */
    private static MessageActivity messageContext;
    private static NoticeActivity noticeContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_notice_det"));
        // Null if the extra is absent; initData then sends no request and the page stays empty.
        noticeBean = (PcenterNoticeBean) getIntent().getSerializableExtra("noticeBean");
        initView();
        initListener();
        initData();
    }

    private void initView() {
        back = (LinearLayout) findViewById(getId("xt_notice_det_ll_back"));
        title = (TextView) findViewById(getId("xt_notice_det_tv_title"));
        content = (WebView) findViewById(getId("xt_notice_det_tv_content"));
        time = (TextView) findViewById(getId("xt_notice_det_tv_time"));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no message context, back does nothing; the notice list reloads only when a
                // message context is also set.
                if(messageContext != null){
                    MessageActivity.hideFrameLayoutFull();
                    messageContext.initData();
                    if(noticeContext != null){
                        noticeContext.initData();
                    }
                }
            }
        });
    }

    /**
     * 设置context
     *
     * @param context
     * @param noticeActivity
     */
    public static void setContext(MessageActivity context, NoticeActivity noticeActivity) {
        messageContext = context;
        noticeContext = noticeActivity;
    }

    private void initData() {
        if (noticeBean != null) {
            LoginUserModel loginUserModel = LoginUserModel.getInstance();
            // Without a token, no request is sent and no message is shown, so the views stay
            // empty.
            if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {
                HashMap<String, String> map = new HashMap<>();
                map.put("token", loginUserModel.getToken());
                map.put("article_id", noticeBean.getId() + "");
                HttpCom.POST(NetRequestURL.getMessageDet, this, map, "getNoticeDet");
            }
        }

    }

    private void initListener() {
    }

    @Override
    public void onSuccess(String result, String tag) {
        LogUtils.e(TAG,"公告详情数据：" + result);
        if(tag.equals("getNoticeDet")){
            try {
                JSONObject object = new JSONObject(result);
                int code = object.optInt("code");
                String mag = object.optString("mag");
                // Only code 1 is handled; any other code leaves the page blank.
                if(code == 1){
                    JSONObject data = object.optJSONObject("data");
                    JSONObject article = data.optJSONObject("article");
                    PcenterNoticeDetBean det = new PcenterNoticeDetBean();
                    det.setId(article.optInt("id"));
                    det.setTitle(article.optString("title"));
                    det.setDescription(article.optString("description"));
                    det.setContent(article.optString("content"));
                    det.setType(article.optInt("type"));
                    det.setCreatetime(article.optString("createtime"));

                    title.setText(det.getTitle());
                    time.setText(det.getCreatetime());
                    // The WebView is configured on each successful reply, right before the page is
                    // loaded.
                    WebSettings settings = content.getSettings();
                    settings.setJavaScriptEnabled(true);
                    settings.setUseWideViewPort(true);
                    settings.setLoadWithOverviewMode(true);
                    settings.setAppCacheEnabled(true);//设置缓存
                    // LOAD_NO_CACHE makes every load come from the network and not from the cache.
                    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置缓存模式
                    settings.setSupportZoom(false);//不支持缩放
                    settings.setBuiltInZoomControls(false);//关闭缩放控件
                    settings.setDisplayZoomControls(false);//隐藏webview缩放按钮
                    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Mixed-content settings exist only from API 21, hence the version check;
                        // compatibility mode lets an HTTPS page load some HTTP resources.
                        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                    }
                    //去掉网页滚动条
                    content.setHorizontalScrollBarEnabled(false);//水平不显示
                    content.setVerticalScrollBarEnabled(false); //垂直不显示
                    content.setScrollbarFadingEnabled(true);
                    // With a WebViewClient set, the default shouldOverrideUrlLoading returns
                    // false, so clicked links open inside this WebView and not in an external
                    // browser.
                    content.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                            return super.shouldOverrideUrlLoading(view, request);
                        }
                    });
                    // The article's content field is loaded as a URL, not as inline HTML.
                    content.loadUrl(det.getContent());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {

    }


    @Override
    public void onFailure(String errMsg, String tag) {

    }
}
