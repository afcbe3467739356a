/*
 * Asks the user for a security password in a non-cancelable popup and passes the trimmed entry to
 * a caller-supplied InputPasswordCallback. The nested Builder creates the dialog with its context
 * and callback and adds it to a FragmentManager. onCreate sets the frameless translucent style,
 * onCreateView wires Submit, Cancel and the Back key, and onStart sizes the window before it is
 * shown. Submit does not close the dialog itself; only Cancel and Back do so here.
 */
package com.ixtalor.paysdk.dialog;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.callback.InputPasswordCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ToastUtil;

public class InputPasswordDialog extends XTBaseDialog {
  private static final String TAG = "InputPasswordDialog";
  /**
   * Context handed in by the Builder and used for the empty-password toast; the no-arg constructor
   * leaves it unset.
   */
  private Context mContent;
  private EditText etPassword;
  private TextView tvTitle;
  private TextView tvCancel;
  private TextView tvSubmit;
  private InputPasswordCallback mInputPasswordCallback;

  public InputPasswordDialog(Context context) {
    this.mContent = context;
  }

  public InputPasswordDialog() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    LogUtils.e(TAG, "onCreateView");
    View view = inflater.inflate(getLayout("xt_dialog_input_password"), container, false);
    etPassword = view.findViewById(getId("xt_et_password"));
    tvTitle = view.findViewById(getId("xt_change_nickname_tv_title"));
    tvCancel = view.findViewById(getId("xt_tv_cancel"));
    tvSubmit = view.findViewById(getId("xt_tv_submit"));
    tvSubmit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Trimming first means an entry of only spaces counts as empty, so it shows the toast
        // instead of reaching the callback.
        String pwd = etPassword.getText().toString().trim();
        if (pwd != null && !pwd.equals("")) {
          mInputPasswordCallback.inptuPassword(pwd);
        } else {
          ToastUtil.show(mContent, "请输入安全密码");
        }
      }
    });
    tvCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });
    setCancelable(false);
    // getDialog() is already non-null here because DialogFragment creates its dialog before the
    // view is inflated.
    getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consuming KEYCODE_BACK and dismissing closes the dialog on Back, even though it is not
        // cancelable.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          dialog.dismiss();
          return true;
        }
        return false;
      }
    });
    return view;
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
    // Same sizing as GiftReceiveDialog, taken from the shorter side: a 1920x1080 landscape screen
    // gives 831x540 and a 1080x1920 portrait screen 756x540. super.onStart() comes last, so the
    // dialog is shown with these attributes.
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


  public void setInputPasswordCallback(InputPasswordCallback inputPasswordCallback) {
    this.mInputPasswordCallback = inputPasswordCallback;
  }


  public static class Builder {
    private Bundle mmBundle = new Bundle();
    private InputPasswordCallback mmInputPasswordCallback;

    public Builder setInputPasswordCallback(InputPasswordCallback callback) {
      mmInputPasswordCallback = callback;
      return this;
    }

    /**
     * Unlike the gift dialog's Builder, no arguments Bundle is attached, so the dialog receives
     * only the context and the callback.
     */
    private InputPasswordDialog create(Context context) {
      InputPasswordDialog dialog = new InputPasswordDialog(context);
      dialog.setInputPasswordCallback(mmInputPasswordCallback);
      return dialog;
    }

    /**
     * A null FragmentManager is logged and yields null. Otherwise the dialog is added under the
     * tag InputPasswordDialog and committed with commitAllowingStateLoss.
     */
    public InputPasswordDialog show(Context context, FragmentManager fragmentManager) {
      if (fragmentManager == null) {
        LogUtils.e(TAG, "show error : fragment manager is null.");
        return null;
      }
      InputPasswordDialog dialog = create(context);
      LogUtils.d(TAG, "show ChangeNickNameDialog");
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.add(dialog, TAG);
      transaction.show(dialog);
      transaction.commitAllowingStateLoss();
      return dialog;
    }
  }
}
