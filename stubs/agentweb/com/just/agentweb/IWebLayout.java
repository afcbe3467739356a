// Replacement for the AgentWeb library (com.just.agentweb, not served by any registry): a small working
// version on android.webkit.WebView with only what the micro-client calls.
package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

public interface IWebLayout {
    // 包含 WebView 的布局
    ViewGroup getLayout();

    WebView getWebView();
}
