// Replacement for the AgentWeb library (com.just.agentweb, not served by any registry): a small working
// version on android.webkit.WebView with only what the micro-client calls.
package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

/**
 * 包在使用者的 WebViewClient 外面：主页面出错时显示错误页，其他应用的链接按 OpenOtherPageWays 处理。
 */
public class DefaultWebClient extends WebViewClient {

    /**
     * Only ASK exists in this stub; AgentWeb's OpenOtherPageWays also has DERECT and DISALLOW, so
     * neither of those choices can be passed here.
     */
    public enum OpenOtherPageWays {
        ASK
    }

    private final Activity mActivity;
    private final WebViewClient mClient;
    private final View mErrorView;
    private final OpenOtherPageWays mOpenOtherPageWays;
    private final boolean mInterceptUnknownUrl;

    DefaultWebClient(Activity activity, WebViewClient client, View errorView, OpenOtherPageWays ways, boolean interceptUnknownUrl) {
        mActivity = activity;
        mClient = client != null ? client : new WebViewClient();
        mErrorView = errorView;
        mOpenOtherPageWays = ways;
        mInterceptUnknownUrl = interceptUnknownUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String scheme = request.getUrl().getScheme();
        if (scheme == null || scheme.startsWith("http") || scheme.equals("file") || scheme.equals("about")
                || scheme.equals("data") || scheme.equals("javascript")) {
            return mClient.shouldOverrideUrlLoading(view, request);
        }
        final Intent intent;
        try {
            intent = Intent.parseUri(request.getUrl().toString(), Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            return mInterceptUnknownUrl;
        }
        if (mActivity.getPackageManager().resolveActivity(intent, 0) == null) {
            return mInterceptUnknownUrl;
        }
        if (mOpenOtherPageWays == OpenOtherPageWays.ASK) {
            new AlertDialog.Builder(mActivity)
                    .setMessage("您是否要离开页面前往其他应用？")
                    .setPositiveButton("离开", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mActivity.startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        } else {
            mActivity.startActivity(intent);
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        mErrorView.setVisibility(View.GONE);
        mClient.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        mClient.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            mErrorView.setVisibility(View.VISIBLE);
        }
        mClient.onReceivedError(view, request, error);
    }
}
