/*
 * Pays a single order with the alipay pay code and shows the server's payment pages. pay needs a
 * logged-in main account and POSTs the order number, token, order type, an empty pay_password and
 * a one-item payList, tagged PayOrder, with this object as the callback. onSuccess reads the JSON
 * reply. For code 1, every non-empty string in the data array is wrapped in html tags and loaded
 * into its own WebView inside a full-screen dialog. For any other code, the server's msg is shown
 * as a toast. Transport failures are only logged, and cancellation is ignored.
 */
package com.ixtalor.paysdk.bean.pay;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.ixtalor.open.OrderInfo;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class ZFBPay implements NetWorkCallback{
    private static String TAG = "ZFBPay";
    private ConfigUtils mConfig;
    private Context mContext;

    /**
     * This context is used later for toasts, WebViews and dialogs, and Dialog.show needs a context
     * that has a window, such as an Activity.
     */
    public ZFBPay(Context context) {
        this.mContext = context;
        mConfig = new ConfigUtils(mContext);
    }

    /**
     * 单订单支付
     */
    public void pay(String ordernumber, OrderInfo orderInfo) {
        LoginUserModel userInfoModel = LoginUserModel.getInstance();

        // Only the main token is checked here, whereas XTPayModel.pay also needs the sub-account
        // token.
        if(userInfoModel == null || TextUtils.isEmpty(userInfoModel.getToken())){
            ToastUtil.show(mContext,"请登录");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("ordernumber", ordernumber);
        map.put("token", userInfoModel.getToken());
        // payList is sent as a JSON array string built with Gson, e.g.
        // [{"pay_code":"alipay","pay_amount":"6.0","pay_extend_id":""}] for an order of 6.0.
        map.put("order_type", "spend");
        map.put("pay_password", "");

        List list = new ArrayList();
        Map payItem = new HashMap();
        payItem.put("pay_code", "alipay");
        payItem.put("pay_amount", orderInfo.getProductPrice() + "");
        payItem.put("pay_extend_id", "");
        list.add(payItem);
        map.put("payList", new Gson().toJson(list));

        // The tag PayOrder comes back to onSuccess and onFailure, where it appears only in log
        // lines.
        HttpCom.POST(NetRequestURL.payOrder, ZFBPay.this, map, "PayOrder");
    }


    @Override
    public void onSuccess(String result, String tag) {
        // The tag is not checked, so any reply delivered to this object is parsed as a payment
        // reply.
        LogUtils.i(TAG, "订单支付请求返回数据：" + tag + ":" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.optInt("code");

            if (code == 1) {
                JSONArray data = jsonObject.optJSONArray("data");
                // A missing or empty data array on code 1 shows nothing at all.
                if (data != null && data.length() > 0) {
                    // Each usable entry gets its own WebView, shown in a full-screen dialog.
                    for (int i = 0; i < data.length(); i++) {
                        String zfb_html = data.optString(i);
                        // optString gives "" for a missing index and the text "null" for a JSON
                        // null, so both are skipped.
                        if (zfb_html == null || zfb_html.equals("") || zfb_html.equals("null")) continue;

                        WebView mWebView = new WebView(mContext);

                        WebSettings webSettings = mWebView.getSettings();
                        //支持javascript
                        webSettings.setJavaScriptEnabled(true);
                        //设置自适应屏幕，两者合用
                        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
                        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

                        //其他细节操作
                        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //关闭webview中缓存
                        webSettings.setSupportZoom(false);
                        webSettings.setBuiltInZoomControls(false);
                        webSettings.setAppCacheEnabled(true);//开启应用程序缓存
                        webSettings.setDisplayZoomControls(false);

                        webSettings.setDomStorageEnabled(true);

                        // On Lollipop and later, only mixed content is allowed and the layout
                        // algorithm keeps its default; older versions set a layout algorithm
                        // instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                        } else {
                            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                        }

                        mWebView.loadData(getHtmlData(zfb_html), "text/html;charset=utf-8", "utf-8");
                        // The custom client returns the default decision, so URL loading is
                        // handled as a plain WebViewClient would handle it.
                        mWebView.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                return super.shouldOverrideUrlLoading(view, url);
                            }

                        });
                        // 支付页面放进全屏对话框显示
                        Dialog payDialog = new Dialog(mContext, android.R.style.Theme_Light_NoTitleBar);
                        payDialog.setContentView(mWebView);
                        // One dialog is shown per usable entry, so several entries stack several
                        // dialogs on screen.
                        payDialog.show();
                    }
                }
            } else {
                ToastUtil.show(mContext,jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, tag + "=数据解析异常");
        }
    }

    @Override
    public void onFailure(String ex, String tag) {
        LogUtils.i(TAG, tag + "--->onFailure:  " + ex);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {

    }

    /**
     * Wraps the fragment in html tags only. For example, "<form>…</form>" becomes
     * "<html><form>…</form></html>", with no head or body added.
     */
    private String getHtmlData(String html) {
        return "<html>" + html + "</html>";
    }
}
