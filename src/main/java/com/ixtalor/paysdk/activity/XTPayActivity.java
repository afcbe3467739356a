/*
 * Walks a list of payment pages one at a time in a WebView and reports whether the order was paid.
 * onCreate reads the order number and the PayInfo list, then showPay renders the entry at index.
 * Leaving the page, by the back row or the back key, calls checkPaid, which asks the server for
 * the order's status. A paid status ends with payResult("1"); any other reply, a failed request or
 * a parse error moves index forward through next, and running past the end returns "0".
 */
package com.ixtalor.paysdk.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.bean.pay.PayInfo;
import com.ixtalor.paysdk.bean.pay.XTPayModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 第三方支付页面：依次显示payUrlList中每一项的支付页（支付宝/微信），
 * 离开支付页时向平台查询订单ordernumber是否已支付，以结果码666返回pay_result（"1"已支付，"0"未支付）。
 */
public class XTPayActivity extends XTBaseActivity implements NetWorkCallback {

    private static String TAG = "XTPayActivity";
    /**
     * The caller receives this result code with the pay_result extra, whether the order was paid
     * or not.
     */
    public static final int RESULT_CODE_PAY = 666;
    private WebView webView;
    private TextView tvTitle;
    private RelativeLayout rlBack;
    private List<PayInfo> payList = new ArrayList<>();
    /**
     * Position in payList of the page now shown. It is advanced only by next, and showPay treats a
     * value at or past the size as meaning no pages are left.
     */
    private int index = 0;
    private String ordernumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_pay"));
        webView = findViewById(getId("xt_pay_web_view"));
        tvTitle = findViewById(getId("xt_pay_tv_title"));
        rlBack = findViewById(getId("xt_pay_rl_back"));

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // alipays:// 、weixin:// 等交给对应的应用打开
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Returning false keeps http and https links loading inside the WebView.
                    return false;
                }
                try {
                    // Any other scheme is handed to the system as ACTION_VIEW. If no app can take
                    // it, the exception is logged and true is still returned, so the WebView never
                    // tries to load that scheme itself.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    LogUtils.e(TAG, "无法打开支付应用:" + url);
                }
                return true;
            }
        });

        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPaid();
            }
        });

        ordernumber = getIntent().getStringExtra("ordernumber");
        Bundle bundle = getIntent().getExtras();
        // Without the payUrlList extra, payList stays the empty list from its declaration, so
        // showPay at once returns "0".
        if (bundle != null && bundle.getSerializable("payUrlList") != null) {
            payList = (List<PayInfo>) bundle.getSerializable("payUrlList");
        }
        showPay();
    }

    /**
     * 显示当前支付页，结果为URL时直接加载，否则作为支付表单HTML加载
     */
    private void showPay() {
        if (index >= payList.size()) {
            payResult("0");
            return;
        }
        PayInfo info = payList.get(index);
        // Any name other than wxpay gets the Alipay title.
        tvTitle.setText("wxpay".equals(info.getName()) ? "微信支付" : "支付宝支付");
        String result = info.getResult();
        // A result that is a web address is loaded directly. Anything else is treated as HTML
        // markup, wrapped in html tags and loaded as UTF-8 data.
        if (result.startsWith("http://") || result.startsWith("https://")) {
            webView.loadUrl(result);
        } else {
            webView.loadData("<html>" + result + "</html>", "text/html;charset=utf-8", "utf-8");
        }
    }

    /**
     * 离开当前支付页：查询订单是否已支付
     */
    private void checkPaid() {
        Map<String, String> map = new HashMap<>();
        // Both the back row and the back key end up here. The activity does not close until the
        // status reply leads to payResult.
        map.put("token", LoginUserModel.getInstance().getToken());
        map.put("ordernumber", ordernumber);
        HttpCom.POST(NetRequestURL.getSpendOrderInfo, this, map, "getSpendOrderInfo");
    }

    @Override
    public void onSuccess(String result, String tag) {
        LogUtils.i(TAG, "订单支付状态:" + result);
        try {
            JSONObject object = new JSONObject(result);
            JSONObject data = object.optJSONObject("data");
            // The order counts as paid only when code is 1 and data.status is 1; for example, code
            // 1 with status 0 falls through to next.
            if (object.optInt("code") == 1 && data != null && data.optInt("status") == 1) {
                payResult("1");
                return;
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "订单支付状态解析异常");
        }
        // Reached both for an unpaid status and after a parse error, so either one advances to the
        // next page.
        next();
    }

    @Override
    public void onFailure(String error, String tag) {
        // A failed status request is treated as unpaid and also advances index.
        next();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {
    }

    /**
     * 未支付：还有下一项则显示下一项，否则返回未支付
     */
    private void next() {
        // With two entries, leaving the second page unpaid makes index 2, which showPay turns into
        // result "0".
        index++;
        showPay();
    }

    private void payResult(String payResult) {
        // 已支付直接回调给游戏，调用方据此关闭页面；未支付时由调用方在用户离开时自己回调"0"
        if (payResult.equals("1") && XTPayModel.Instance().getPayCallback() != null) {
            XTPayModel.Instance().getPayCallback().callback(payResult);
        }
        Intent intent = new Intent();
        intent.putExtra("pay_result", payResult);
        // Every outcome on this path ends here with code 666 and finish(), so the caller always
        // receives pay_result.
        setResult(RESULT_CODE_PAY, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and replaced by a status check, so the key alone never closes the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkPaid();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
