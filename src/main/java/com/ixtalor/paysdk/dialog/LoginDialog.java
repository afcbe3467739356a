/*
 * Hosts a tabbed login popup that switches between phone-code login, password login and one-click
 * registration, each a child fragment in one container. The nested Builder collects an optional
 * type and five callbacks and copies them onto a new dialog before adding it to a FragmentManager.
 * onCreateView reads the type from the arguments, then initTable marks the starting tab and
 * initFragment builds and adds the child fragments. Both pick the starting tab from the login_type
 * entry of the inherited mConfig. Tab taps then call setTextSizeAndSelect and showFragment to
 * highlight one label and reveal its fragment.
 */
package com.ixtalor.paysdk.dialog;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.callback.GetVerificationCodeCallback;
import com.ixtalor.paysdk.callback.PhoneLoginCallback;
import com.ixtalor.paysdk.callback.PlatforLoginCallback;
import com.ixtalor.paysdk.callback.PlatforRegisterCallback;
import com.ixtalor.paysdk.fragment.OneKeyRegisterFragment;
import com.ixtalor.paysdk.fragment.PhoneLoginFragment;
import com.ixtalor.paysdk.fragment.PwdLoginFragment;
import com.ixtalor.paysdk.utils.LogUtils;

public class LoginDialog extends XTBaseDialog {
  private static final String TAG = "LoginDialog";
  /**
   * Argument key shared by Builder.setType and onCreateView; its value is passed to the
   * PhoneLoginFragment constructor.
   */
  private static final String KEY_TYPE = "type";
  private String type;
  private TextView xtPhoneLogin;
  private TextView xtPwdLogin;
  private TextView xtOneKeyRegister;
  private Context mContext;
  /**
   * These callback fields are copied into the child fragments only when initFragment runs. They
   * must therefore be set before the view is created; setters called afterwards do not reach the
   * fragments.
   */
  private PlatforLoginCallback mLoginCallback;
  private android.view.View.OnClickListener mForgmentPwdClick;
  private PlatforRegisterCallback mPlatforRegisterCallback;
  private GetVerificationCodeCallback mGetVerificationCodeCallback;
  private PhoneLoginCallback mPhoneLoginCallback;
  private PhoneLoginFragment phoneLoginFragment;
  private PwdLoginFragment pwdLoginFragment;
  private OneKeyRegisterFragment oneKeyRegisterFragment;

  public LoginDialog(Context context) {
    mContext = context;
  }

  public LoginDialog() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(getLayout("xt_dialog_login"), container, false);
    xtPhoneLogin = view.findViewById(getId("xt_phone_login"));
    xtPwdLogin = view.findViewById(getId("xt_pwd_login"));
    xtOneKeyRegister = view.findViewById(getId("xt_one_key_register"));

    Bundle bundle = getArguments();
    if (bundle != null) {
      type = bundle.getString(KEY_TYPE);
    }
    // initTable attaches tab listeners that use the fragment fields before initFragment assigns
    // them. This works because the listeners run only on a later tap, after both calls have
    // finished.
    initTable();
    initFragment();
    setCancelable(false);
    return view;
  }

  /**
   * All three fragments go into the same xt_login_frame_layout and are toggled with show and hide
   * rather than replaced. Each therefore keeps its views and typed input while another tab is
   * visible.
   */
  private void initFragment() {
    FragmentManager fragmentManager = getChildFragmentManager();
    phoneLoginFragment = new PhoneLoginFragment(mContext, type);
    phoneLoginFragment.setGetVerificationCodeCallback(mGetVerificationCodeCallback);
    phoneLoginFragment.setPhoneLoginCallback(mPhoneLoginCallback);
    pwdLoginFragment = new PwdLoginFragment(mContext);
    pwdLoginFragment.setForgmentPwdClick(mForgmentPwdClick);
    pwdLoginFragment.setLoginCallback(mLoginCallback);
    oneKeyRegisterFragment = new OneKeyRegisterFragment(mContext);
    oneKeyRegisterFragment.setPlatforRegisterListener(mPlatforRegisterCallback);
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    // Uses the same key and default as initTable, so the visible fragment matches the highlighted
    // tab. login_type_phone shows the phone fragment and login_type_pwd the password one;
    // one-click registration is added hidden in every case.
    String loginType = mConfig.getString("login_type", "login_type_phone");
    switch (loginType) {
      case "login_type_phone":
        transaction.add(getId("xt_login_frame_layout"), phoneLoginFragment).show(phoneLoginFragment);
        transaction.add(getId("xt_login_frame_layout"), pwdLoginFragment).hide(pwdLoginFragment);
        break;
      case "login_type_pwd":
        transaction.add(getId("xt_login_frame_layout"), phoneLoginFragment).hide(phoneLoginFragment);
        transaction.add(getId("xt_login_frame_layout"), pwdLoginFragment).show(pwdLoginFragment);
        break;
      default:
        break;
    }
    transaction.add(getId("xt_login_frame_layout"), oneKeyRegisterFragment).hide(oneKeyRegisterFragment);
    transaction.commit();
  }


  private void initTable() {
    String loginType = mConfig.getString("login_type", "login_type_phone");
    switch (loginType) {
      case "login_type_phone":
        setTextSizeAndSelect(xtPhoneLogin);
        break;
      case "login_type_pwd":
        setTextSizeAndSelect(xtPwdLogin);
        break;
      default:
        break;
    }
    xtPhoneLogin.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The login fragments' popups are closed through dismissPopWnd before switching. The phone
        // tab closes the password fragment's popup, the password tab the phone fragment's, and the
        // registration tab both.
        pwdLoginFragment.dismissPopWnd();
        setTextSizeAndSelect(xtPhoneLogin);
        showFragment(phoneLoginFragment);
      }
    });
    xtPwdLogin.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        phoneLoginFragment.dismissPopWnd();
        setTextSizeAndSelect(xtPwdLogin);
        showFragment(pwdLoginFragment);
      }
    });
    xtOneKeyRegister.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        phoneLoginFragment.dismissPopWnd();
        pwdLoginFragment.dismissPopWnd();
        setTextSizeAndSelect(xtOneKeyRegister);
        showFragment(oneKeyRegisterFragment);
      }
    });
  }

  /**
   * Resets all three labels to unselected 12sp, then marks the given one selected at 16sp, so one
   * tab is highlighted after each call whatever was selected before.
   */
  public void setTextSizeAndSelect(TextView view) {
    xtPhoneLogin.setSelected(false);
    xtPhoneLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

    xtPwdLogin.setSelected(false);
    xtPwdLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

    xtOneKeyRegister.setSelected(false);
    xtOneKeyRegister.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

    view.setSelected(true);
    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
  }

  /**
   * Hides all three fragments and shows the requested one in a single transaction, so two tabs are
   * never visible at once.
   */
  private void showFragment(Fragment fragment) {
    getChildFragmentManager().beginTransaction()
      .hide(phoneLoginFragment)
      .hide(pwdLoginFragment)
      .hide(oneKeyRegisterFragment)
      .show(fragment)
      .commit();

  }

  public void setMLoginCallback(PlatforLoginCallback loginCallback) {
    this.mLoginCallback = loginCallback;
  }

  public void setMForgmentPwdClick(android.view.View.OnClickListener clickListener) {
    this.mForgmentPwdClick = clickListener;
  }

  public void setMPlatforRegisterCallback(PlatforRegisterCallback registerCallback) {
    this.mPlatforRegisterCallback = registerCallback;
  }

  public void setMGetVerificationCodeCallback(GetVerificationCodeCallback callback) {
    this.mGetVerificationCodeCallback = callback;
  }

  public void setMPhoneLoginCallback(PhoneLoginCallback callback) {
    this.mPhoneLoginCallback = callback;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NO_FRAME, getStyle("XtCustomDialog"));
  }

  @Override
  public void onStart() {
    Window window = getDialog().getWindow();
    WindowManager wm = window.getWindowManager();
    Point point = new Point();
    wm.getDefaultDisplay().getSize(point); // 获取屏幕宽、高用
    // Only the width is set, so the height follows the layout and style. On a 1920x1080 landscape
    // screen the width is (int)(1080*0.82*1.1)=974; on a 1080x1920 portrait screen it is
    // (int)(1080*0.888)=959.
    if (point.x >= point.y) {
      // 横屏
      window.getAttributes().width = (int) (point.y * 0.82f * 1.1);
    } else {
      window.getAttributes().width = (int) (point.x * 0.888f);
    }
    window.setGravity(Gravity.CENTER);
    super.onStart();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  public static class Builder {
    private Bundle mmBundle = new Bundle();
    private PlatforLoginCallback mmLoginCallback;
    private android.view.View.OnClickListener mmForgmentPwdClick;
    private PlatforRegisterCallback mmPlatforRegisterCallback;
    private GetVerificationCodeCallback mmGetVerificationCodeCallback;
    private PhoneLoginCallback mmPhoneLoginCallback;

    /**
     * Stored with putCharSequence and read back in onCreateView with getString under the same
     * KEY_TYPE.
     */
    public Builder setType(CharSequence type) {
      mmBundle.putCharSequence(KEY_TYPE, type);
      return this;
    }

    public Builder setLoginCallback(PlatforLoginCallback loginCallback) {
      this.mmLoginCallback = loginCallback;
      return this;
    }

    public Builder setForgmentPwdClick(android.view.View.OnClickListener forgmentPwdClick) {
      this.mmForgmentPwdClick = forgmentPwdClick;
      return this;
    }

    public Builder setPlatforRegisterCallback(PlatforRegisterCallback platforRegisterCallback) {
      this.mmPlatforRegisterCallback = platforRegisterCallback;
      return this;
    }

    public Builder setGetVerificationCodeCallback(GetVerificationCodeCallback getVerificationCodeCallback) {
      this.mmGetVerificationCodeCallback = getVerificationCodeCallback;
      return this;
    }

    public Builder setPhoneLoginCallback(PhoneLoginCallback phoneLoginCallback) {
      this.mmPhoneLoginCallback = phoneLoginCallback;
      return this;
    }

    /**
     * Copies the Bundle and each collected callback onto the new dialog before show() commits it,
     * which initFragment relies on.
     */
    private LoginDialog create(Context context) {
      LoginDialog dialog = new LoginDialog(context);
      dialog.setArguments(mmBundle);
      dialog.setMLoginCallback(mmLoginCallback);
      dialog.setMForgmentPwdClick(mmForgmentPwdClick);
      dialog.setMPlatforRegisterCallback(mmPlatforRegisterCallback);
      dialog.setMGetVerificationCodeCallback(mmGetVerificationCodeCallback);
      dialog.setMPhoneLoginCallback(mmPhoneLoginCallback);
      return dialog;
    }

    /**
     * A null FragmentManager is logged and yields null. Otherwise the dialog is added under the
     * tag LoginDialog and committed with commitAllowingStateLoss, so it can be shown even after
     * the host has saved its state.
     */
    public LoginDialog show(Context context, FragmentManager fragmentManager) {
      if (fragmentManager == null) {
        LogUtils.e(TAG, "show error : fragment manager is null.");
        return null;
      }
      LoginDialog dialog = create(context);
      LogUtils.d(TAG, "show LoginDialog.");
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.add(dialog, TAG);
      transaction.show(dialog);
      transaction.commitAllowingStateLoss();
      return dialog;
    }
  }
}
