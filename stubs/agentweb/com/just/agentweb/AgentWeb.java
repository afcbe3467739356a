// Replacement for the AgentWeb library (com.just.agentweb, not served by any registry): a small working
// version on android.webkit.WebView with only what the micro-client calls.
package com.just.agentweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class AgentWeb {

    // STRICT_CHECK：只有标了 @JavascriptInterface 的方法给 JS 调用（WebView 自 API 17 起本就如此）
    public enum SecurityType {
        STRICT_CHECK
    }

    private final WebView mWebView;

    private AgentWeb(WebView webView) {
        mWebView = webView;
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public WebCreator getWebCreator() {
        return new WebCreator() {
            @Override
            public WebView getWebView() {
                return mWebView;
            }
        };
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return new JsInterfaceHolder() {
            @SuppressLint("JavascriptInterface")
            @Override
            public JsInterfaceHolder addJavaObject(String name, Object object) {
                mWebView.addJavascriptInterface(object, name);
                return this;
            }
        };
    }

    public interface WebCreator {
        WebView getWebView();
    }

    public interface JsInterfaceHolder {
        JsInterfaceHolder addJavaObject(String name, Object object);
    }

    public static class AgentBuilder {
        private final CommonBuilder mBuilder = new CommonBuilder();

        AgentBuilder(Activity activity) {
            mBuilder.mActivity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams lp) {
            mBuilder.mParent = parent;
            mBuilder.mLayoutParams = lp;
            return new IndicatorBuilder(mBuilder);
        }
    }

    public static class IndicatorBuilder {
        private final CommonBuilder mBuilder;

        IndicatorBuilder(CommonBuilder builder) {
            mBuilder = builder;
        }

        public CommonBuilder useDefaultIndicator() {
            mBuilder.mIndicator = true;
            return mBuilder;
        }
    }

    public static class CommonBuilder {
        private Activity mActivity;
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mLayoutParams;
        private boolean mIndicator;
        private WebChromeClient mChromeClient;
        private WebViewClient mClient;
        private int mErrorLayout;
        private IWebLayout mWebLayout;
        private DefaultWebClient.OpenOtherPageWays mOpenOtherPageWays;
        private boolean mInterceptUnknownUrl;

        public CommonBuilder setWebChromeClient(WebChromeClient client) {
            mChromeClient = client;
            return this;
        }

        public CommonBuilder setWebViewClient(WebViewClient client) {
            mClient = client;
            return this;
        }

        // clickViewId 为 -1 时错误页上没有点击刷新的控件
        public CommonBuilder setMainFrameErrorView(int layoutRes, int clickViewId) {
            // clickViewId is ignored in this stub, so nothing on the error page reloads the page.
            // In AgentWeb, a click on the view with that id reloads it.
            mErrorLayout = layoutRes;
            return this;
        }

        public CommonBuilder setSecurityType(SecurityType type) {
            return this;
        }

        public CommonBuilder setWebLayout(IWebLayout webLayout) {
            mWebLayout = webLayout;
            return this;
        }

        public CommonBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            mOpenOtherPageWays = ways;
            return this;
        }

        public CommonBuilder interceptUnkownUrl() {
            mInterceptUnknownUrl = true;
            return this;
        }

        @SuppressLint("SetJavaScriptEnabled")
        public PreAgentWeb createAgentWeb() {
            FrameLayout frame = new FrameLayout(mActivity);
            WebView webView;
            if (mWebLayout != null) {
                webView = mWebLayout.getWebView();
                frame.addView(mWebLayout.getLayout(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                webView = new WebView(mActivity);
                frame.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            View errorView = LayoutInflater.from(mActivity).inflate(mErrorLayout, frame, false);
            errorView.setVisibility(View.GONE);
            frame.addView(errorView);
            final ProgressBar indicator = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
            if (mIndicator) {
                int height = (int) (3 * mActivity.getResources().getDisplayMetrics().density);
                frame.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
            }
            mParent.addView(frame, mLayoutParams);

            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            webView.setWebViewClient(new DefaultWebClient(mActivity, mClient, errorView, mOpenOtherPageWays, mInterceptUnknownUrl));
            final WebChromeClient chromeClient = mChromeClient != null ? mChromeClient : new WebChromeClient();
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    indicator.setProgress(newProgress);
                    indicator.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                    chromeClient.onProgressChanged(view, newProgress);
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    chromeClient.onReceivedTitle(view, title);
                }
            });
            return new PreAgentWeb(new AgentWeb(webView));
        }
    }

    public static class PreAgentWeb {
        private final AgentWeb mAgentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            mAgentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            return this;
        }

        public AgentWeb go(String url) {
            mAgentWeb.mWebView.loadUrl(url);
            return mAgentWeb;
        }
    }
}
