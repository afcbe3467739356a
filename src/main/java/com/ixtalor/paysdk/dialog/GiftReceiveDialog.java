/*
 * Shows a non-cancelable popup that displays a gift code passed in through fragment arguments.
 * When the receive button is tapped, it hands that code to a caller-supplied callback. Callers use
 * the nested Builder, which puts the code in an arguments Bundle, sets the callback on a new
 * dialog and adds it to a FragmentManager. onCreate picks the frameless translucent style,
 * onCreateView binds the code and the button, and onStart sizes the window from the screen before
 * the dialog appears.
 */
package com.ixtalor.paysdk.dialog;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.callback.GiftReceiverCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;

public class GiftReceiveDialog extends XTBaseDialog {
  private static final String TAG = "GiftReceiveDialog";
  private Context mContent;
  private String code;
  private TextView tvCode;
  private TextView tvCopy;
  /**
   * Set by Builder.create before the dialog is shown; while it is null the receive button does
   * nothing.
   */
  private GiftReceiverCallback mCopyClick;

  public GiftReceiveDialog(Context context) {

    this.mContent = context;
  }

  /**
   * Public no-arg constructor the framework uses to re-create the fragment; arguments come back on
   * re-creation, but the context and callback fields stay unset.
   */
  public GiftReceiveDialog() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(getLayout("xt_dialog_gift_receive"), container, false);
    tvCode = view.findViewById(getId("xt_gift_code"));
    tvCopy = view.findViewById(getId("xt_gift_receive"));
    Bundle bundle = getArguments();
    if (bundle != null) {
      code = bundle.getString("code");
      tvCode.setText(code);
    }
    //领取礼包码
    tvCopy.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // A tap is handled only when a callback is set. The code is passed on only if it is
        // non-empty, yet the dialog closes in both cases. setCancelable(false) below keeps Back
        // and outside taps from closing it.
        if (mCopyClick != null) {
          if (!TextUtils.isEmpty(code)) {
            mCopyClick.onCopyGiftCode(code);
          }
          dismiss();
        }
      }
    });

    setCancelable(false);
    return view;
  }

  public void setmOnCopyListener(GiftReceiverCallback giftReceiverCallback) {
    this.mCopyClick = giftReceiverCallback;
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
  }


  @Override
  public void onStart() {
    Window window = getDialog().getWindow();
    WindowManager wm = window.getWindowManager();
    Point point = new Point();
    wm.getDefaultDisplay().getSize(point); // 获取屏幕宽、高用
    // Sizes are fractions of the shorter screen side. On a 1920x1080 landscape screen the width is
    // (int)(1080*0.7*1.1)=831 and the height 540; on a 1080x1920 portrait screen they are 756 and
    // 540. They are set before super.onStart(), which shows the dialog.
    if (point.x >= point.y) {
      // 横屏
      window.getAttributes().width = (int) (point.y * 0.7f * 1.1);
      window.getAttributes().height = (int) (point.y * 0.5f);
    } else {
      window.getAttributes().width = (int) (point.x * 0.7f);
      window.getAttributes().height = (int) (point.x * 0.5f);
    }
    window.setGravity(Gravity.CENTER);
    super.onStart();
  }


  public static class Builder {
    private Bundle mmBundle = new Bundle();
    private GiftReceiverCallback mmCopyClick;

    public Builder setCode(CharSequence code) {
      mmBundle.putCharSequence("code", code);
      return this;
    }

    public Builder setmOnCopyListener(GiftReceiverCallback callback) {
      mmCopyClick = callback;
      return this;
    }

    private GiftReceiveDialog create(Context context) {
      GiftReceiveDialog dialog = new GiftReceiveDialog(context);
      dialog.setArguments(mmBundle);
      dialog.setmOnCopyListener(mmCopyClick);
      return dialog;
    }

    public GiftReceiveDialog show(Context context, FragmentManager fragmentManager) {
      // Returns null instead of throwing when no FragmentManager is given. commitAllowingStateLoss
      // lets the dialog be added even after the host has saved its state.
      if (fragmentManager == null) {
        LogUtils.e(TAG, "show error : fragment manager is null.");
        return null;
      }
      GiftReceiveDialog dialog = create(context);
      LogUtils.d(TAG, "show GiftReceiveDialog");
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.add(dialog, TAG);
      transaction.show(dialog);
      transaction.commitAllowingStateLoss();
      return dialog;
    }
  }
}
