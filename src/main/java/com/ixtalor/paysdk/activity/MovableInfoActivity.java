/*
 * Shows one activity's detail as a web page inside the full-screen layer that GameActivity
 * controls. onCreate sets up a WebView with JavaScript and DOM storage enabled and reads the
 * MovableBean passed as the "movableBean" extra. When that bean and a login token both exist, it
 * posts the bean's id to request the detail. onSuccess loads the reply's data.content as a URL,
 * and the back button closes the layer through GameActivity's static hideFrameLayoutFull.
 */
package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.MovableBean;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * 活动详情：网页
 */
public class MovableInfoActivity extends XTBaseActivity implements NetWorkCallback {

    private static final String TAG = "MovableInfoActivity";
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_movable_info"));
        webView = (WebView) findViewById(getId("xt_movable_web_view"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        findViewById(getId("xt_tv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the layer rather than finishing this activity.
                GameActivity.hideFrameLayoutFull();
            }
        });
        MovableBean movableBean = (MovableBean) getIntent().getSerializableExtra("movableBean");
        LoginUserModel model = LoginUserModel.getInstance();
        // Without a bean or a token nothing is requested, and the page stays blank.
        if (movableBean == null || model == null || TextUtils.isEmpty(model.getToken())) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", model.getToken());
        map.put("article_id", movableBean.getId() + "");
        HttpCom.POST(NetRequestURL.getSysActivityDet, this, map, "getSysActivityDet");
    }

    @Override
    public void onSuccess(String result, String tag) {
        LogUtils.i(TAG, tag + ":" + result);
        try {
            JSONObject object = new JSONObject(result);
            if (object.optInt("code") == 1) {
                // The content field is loaded as an address, not rendered as HTML text.
                webView.loadUrl(object.optJSONObject("data").optString("content"));
            } else {
                ToastUtil.show(this, object.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String error, String tag) {
        // Every network failure shows the same message, whatever the tag.
        ToastUtil.show(this, "网络异常");
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {
    }
}
