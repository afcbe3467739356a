/*
 * Shows one activity notice in full. The bean passed as the "activeBean" intent extra supplies the
 * id, and a POST through HttpCom fetches the detail. onSuccess then fills in the title and time
 * and loads the returned content as a page address in the WebView. The back control depends on
 * static MessageActivity and ActiveActivity references set beforehand through setContext; it
 * closes the full-screen frame and reloads both lists. Failures and cancellations are ignored,
 * which leaves the screen blank.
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
import com.ixtalor.paysdk.bean.PcenterActiveBean;
import com.ixtalor.paysdk.bean.PcenterActiveDetBean;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class ActiveDetActivity extends XTBaseActivity implements NetWorkCallback {

    private static final String TAG = "ActiveDetActivity";

    private LinearLayout back;
    private TextView title;
    private WebView content;
    private TextView time;

    /**
     * Static, so all instances share them until setContext replaces them. While messageContext is
     * null, the back control does nothing.
     */
    private static MessageActivity messageContext;
    private static ActiveActivity activeContext;
    private PcenterActiveBean activeBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_active_det"));
        // The cast needs the extra to be a PcenterActiveBean. When the extra is absent the result
        // is null, and initData then sends no request.
        activeBean = (PcenterActiveBean) getIntent().getSerializableExtra("activeBean");
        initView();
        initListener();
        initData();
    }

    private void initView() {
        back = (LinearLayout) findViewById(getId("xt_active_det_ll_back"));
        title = (TextView) findViewById(getId("xt_active_det_tv_title"));
        content = (WebView) findViewById(getId("xt_active_det_tv_content"));
        time = (TextView) findViewById(getId("xt_active_det_tv_time"));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The lists are reloaded only when a MessageActivity is registered. activeContext
                // is reloaded only in that case too, after the frame is hidden and the message
                // list is reloaded.
                if (messageContext != null) {
                    MessageActivity.hideFrameLayoutFull();
                    messageContext.initData();
                    if (activeContext != null) {
                        activeContext.initData();
                    }
                }
            }
        });
    }

    private void initListener() {

    }

    public static void setContext(MessageActivity messageContext, ActiveActivity activeContext) {
        ActiveDetActivity.messageContext = messageContext;
        ActiveDetActivity.activeContext = activeContext;
    }

    /**
     * Nothing is requested without both a bean and a non-empty token, and no message is shown, so
     * the title, time and page stay empty.
     */
    private void initData() {
        // 判断是否存在实体类中
        if (activeBean != null) {
            // 获取登录状态
            LoginUserModel userModel = LoginUserModel.getInstance();
            // 判断是否获取到token返回状态
            if (userModel != null && !(TextUtils.isEmpty(userModel.getToken()))) {
                // 设置请求参数
                Map<String, String> params = new HashMap<>();
                // 游戏token
                params.put("token", userModel.getToken());
                // 文章id
                params.put("article_id", activeBean.getId() + "");
                //执行业务
                HttpCom.POST(NetRequestURL.getSysActivityDet, this, params, "getSysActivityDet");
            }
        }
    }

    @Override
    public void onSuccess(String result, String URL) {
        LogUtils.e(TAG, "活动详情数据：" + result);

        // The tag passed to HttpCom.POST comes back as URL, so replies for other tags are ignored.
        if (URL.equals("getSysActivityDet")) {
            try {
                // 将结果封装入jsonObject
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                //判断是否获取到网络结果返回，默认code值为1
                if (code == 1) {
                    // A code other than 1 leaves the views as they were, with no feedback.
                    JSONObject data = jsonObject.optJSONObject("data");
                    PcenterActiveDetBean pcenterActiveDetBean = new PcenterActiveDetBean();
                    // 消息id
                    pcenterActiveDetBean.setId(data.optInt("id"));
                    // 消息标题
                    pcenterActiveDetBean.setTitle(data.optString("title"));
                    // 消息描述
                    pcenterActiveDetBean.setDescription(data.optString("description"));
                    // 消息内容(页面地址)
                    pcenterActiveDetBean.setContent(data.optString("content"));
                    //公告类型(0:普通公告,1:福利公告)
                    pcenterActiveDetBean.setType(data.optInt("type"));
                    // 创建时间(精确到秒)
                    pcenterActiveDetBean.setCreatetime(data.optString("createtime"));

                    title.setText(pcenterActiveDetBean.getTitle());
                    time.setText(pcenterActiveDetBean.getCreatetime());

                    // The settings are applied on each successful reply before loadUrl, so they
                    // take effect for the page about to load.
                    WebSettings webSetting = content.getSettings();
                    // 启用JavaScript
                    webSetting.setJavaScriptEnabled(true);
                    // 缩放至屏幕的大小
                    webSetting.setUseWideViewPort(true);
                    // 屏幕自适应网页
                    webSetting.setLoadWithOverviewMode(true);
                    //设置是否开启APP缓存
                    webSetting.setAppCacheEnabled(true);
                    // LOAD_NO_CACHE sends every load to the network, whatever the app cache switch
                    // set just above says.
                    webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

                    //设置是否支持变焦
                    webSetting.setSupportZoom(false);
                    //设置是否应使用其内置变焦机制
                    webSetting.setBuiltInZoomControls(false);
                    //设置是否应显示用户界面变焦控制
                    webSetting.setDisplayZoomControls(false);
                    // 以兼容模式允许加载http、https混合网络
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // setMixedContentMode exists only from API 21, hence the version check;
                        // older versions keep the WebView's default mixed-content handling.
                        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                    }
                    //隐藏水平滚动条
                    content.setHorizontalScrollBarEnabled(false);
                    //隐藏垂直滚动条
                    content.setVerticalScrollBarEnabled(false);
                    //滚动条自动淡出
                    content.setScrollbarFadingEnabled(true);
                    content.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                            // Returning the base result, which is false, keeps links opening
                            // inside this WebView instead of an outside browser, because a
                            // WebViewClient is set.
                            return super.shouldOverrideUrlLoading(view, request);
                        }
                    });
                    // The content field is loaded as a URL, not as HTML text.
                    content.loadUrl(pcenterActiveDetBean.getContent());
                }
            } catch (JSONException err) {
                err.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(String msg, String UrlTAG) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String UrlTAG) {

    }

}
