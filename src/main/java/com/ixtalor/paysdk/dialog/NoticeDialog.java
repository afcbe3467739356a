/*
 * Shows a notice popup whose title comes from the arguments and whose body is a web page loaded
 * from a link into a WebView. There is no builder: callers supply an arguments Bundle using the
 * EXTRA_ keys. onCreate picks the frameless translucent style, onCreateView only inflates the
 * layout, onViewCreated fills and configures the views, and onStart sizes the window before it
 * appears. Both the confirm button and the close icon dismiss it.
 */
package com.ixtalor.paysdk.dialog;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;

public class NoticeDialog extends XTBaseDialog {
  public static final String EXTRA_TITLE = "title";
  public static final String EXTRA_MESSAGE = "message";
  public static final String EXTRA_LINK = "link";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(getLayout("xt_dialog_notice"), container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    TextView tvTitle = view.findViewById(getId("xt_tv_title"));
    WebView wvContent = view.findViewById(getId("xt_tv_content"));
    ImageView ivCancel = view.findViewById(getId("xt_tv_confirm_cancel"));
    TextView tvSubmit = view.findViewById(getId("xt_tv_confirm_submit"));

    Bundle bundle = getArguments();
    // Without arguments the title stays empty and the WebView is neither configured nor loaded;
    // the two buttons are still wired below.
    if (bundle != null) {
      String title = bundle.getString(EXTRA_TITLE);
      String message = bundle.getString(EXTRA_MESSAGE);
      String link = bundle.getString(EXTRA_LINK);
      tvTitle.setText(title);

      WebSettings settings = wvContent.getSettings();
      settings.setJavaScriptEnabled(true);                                    // 支持js
      settings.setUseWideViewPort(true);                                      // 将图片调整到适合webview的大小
      settings.setLoadWithOverviewMode(true);                                 // 缩放至屏幕的大小
      settings.setAppCacheEnabled(true);                                      // 启用缓存
      settings.setCacheMode(WebSettings.LOAD_NO_CACHE);                       // 不使用缓存
      settings.setJavaScriptCanOpenWindowsAutomatically(true);         // 支持通过JS打开新窗口
      settings.setSupportZoom(false);                                         // 不支持放大缩小
      settings.setBuiltInZoomControls(false);                                 // 不支持
      settings.setDisplayZoomControls(false);                                 // 不支持
      wvContent.setHorizontalScrollBarEnabled(false);
      wvContent.setVerticalScrollBarEnabled(false);
      wvContent.setScrollbarFadingEnabled(false);

      // Setting a WebViewClient makes navigations load inside this WebView instead of going to
      // another app. The override returns the default false, so links are followed in place.
      wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
              return super.shouldOverrideUrlLoading(view, request);
            }
          }
      );
      wvContent.loadUrl(link);
    }
    tvSubmit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // dismissAllowingStateLoss lets the dialog close even if the host has already saved its
        // state.
        dismissAllowingStateLoss();
      }
    });
    ivCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismissAllowingStateLoss();
      }
    });
  }

  @Override
  public void onStart() {
    Window window = getDialog().getWindow();
    WindowManager wm = window.getWindowManager();
    Point point = new Point();
    wm.getDefaultDisplay().getSize(point); // 获取屏幕宽、高用
    // Landscape and portrait give mirrored shapes from the shorter side: a 1920x1080 landscape
    // screen yields 972x756 and a 1080x1920 portrait screen 756x972. The attributes are set before
    // super.onStart() shows the dialog.
    if (point.x >= point.y) {
      // 横屏
      window.getAttributes().width = (int) (point.y * 0.9f);
      window.getAttributes().height = (int) (point.y * 0.7f);
    } else {
      window.getAttributes().width = (int) (point.x * 0.7f);
      window.getAttributes().height = (int) (point.x * 0.9f);
    }
    window.setGravity(Gravity.CENTER);
    super.onStart();
  }
}
