/*
 * Shows a frameless, translucent, non-cancelable dialog that loads the agreement page in a WebView
 * with JavaScript enabled. A loading animation plays while the page loads, and the dialog closes
 * only through its confirm button once a confirm listener has been set.
 */
package com.ixtalor.paysdk.dialog;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

public class PrivacyPolicyDialog extends XTBaseDialog {

    /**
     * While this is null, the confirm button does nothing, and because the dialog cannot be
     * cancelled it stays open.
     */
    private View.OnClickListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, getStyle("XtTranslucentDialog"));
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayout("xt_dialog_privacy_policy"), container, false);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final ImageView loadingView = view.findViewById(getId("xt_privacy_policy_loading"));
        final Animation loadingAnimation = AnimationUtils.loadAnimation(view.getContext(), XTInflaterUtils.getAnim(view.getContext(), "xt_loading_progress_anim"));
        TextView confirm = view.findViewById(getId("xt_privacy_policy_confirm"));
        confirm.setSelected(true);
        WebView webView = view.findViewById(getId("xt_privacy_policy"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("http://policy.example/index/agreement");
        // The spinner is hidden at 100% progress or when the page finishes, whichever comes first.
        // onPageFinished hides it without checking, so a second call does no harm.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100 && loadingAnimation.hasStarted()) {
                    loadingAnimation.cancel();
                    loadingView.clearAnimation();
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load instead of proceeding, so the page is not shown.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The hasStarted check keeps a repeated onPageStarted from restarting an animation
                // that is already running.
                if (!loadingAnimation.hasStarted()) {
                    loadingView.startAnimation(loadingAnimation);
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingAnimation.cancel();
                loadingView.clearAnimation();
                loadingView.setVisibility(View.GONE);
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dismiss. dismissAllowingStateLoss lets the dismiss
                // go through even after the host saved its state.
                if (listener != null) {
                    listener.onClick(v);
                    dismissAllowingStateLoss();
                }
            }
        });
    }
}
