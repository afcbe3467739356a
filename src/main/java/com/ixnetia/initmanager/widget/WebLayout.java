/*
 * Supplies AgentWeb with a custom layout: a FrameLayout that holds one WebView. Both are built
 * once in the constructor and returned unchanged by the two getters.
 */
package com.ixnetia.initmanager.widget;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.just.agentweb.IWebLayout;

//AgentWeb 使用的自定义布局：一个铺满的 WebView
public class WebLayout implements IWebLayout {

    private final FrameLayout mLayout;
    private final WebView mWebView;

    public WebLayout(Activity activity) {
        mLayout = new FrameLayout(activity);
        mWebView = new WebView(activity);
        // MATCH_PARENT in both directions makes the WebView fill the whole frame.
        mLayout.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public ViewGroup getLayout() {
        return mLayout;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }
}
