/*
 * Shows an account-and-password login form as a dialog fragment and routes each action to a
 * listener set from outside. The actions are login, one-tap registration, phone registration,
 * forgotten password, close and the saved-login drop-down. The account and password come in
 * through the arguments Bundle and fill the fields before the account watcher is attached. After
 * that, any edit to the account clears the password, and the eye control switches the password
 * between hidden and shown. Builder puts the account and password into the Bundle, hands the
 * callbacks over through setters and adds the dialog with a FragmentManager transaction.
 */
package com.ixtalor.paysdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.callback.LoginRecordCallback;
import com.ixtalor.paysdk.callback.PlatforLoginCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.Utils;

import java.util.Map;

public class PlatformLoginDialog extends XTBaseDialog {

    private static final String TAG = "PlatformLoginDialog";

    /**
     * Set only by the one-argument constructor; setPasswordEye loads the eye icons through its
     * resources.
     */
    private Context mContent;

    private RelativeLayout rvClose;
    private RelativeLayout rlLookPwd;
    private RelativeLayout rlDown;
    private EditText etAccount;
    private EditText etPassword;
    private TextView tvLogin;
    private TextView tvAkeyRegist;
    private TextView tvPhoneRegist;
    private TextView tvForgetPassword;
    private ImageView ivDown;
    /**
     * The icon inside the eye control, which setPasswordEye swaps between the look and unlook
     * drawables.
     */
    private ImageView xt_rl_look_pwd_icon;

    private PlatforLoginCallback mLoginCallback;
    private View.OnClickListener mForgmentPwdClick;
    private View.OnClickListener mAkeyRegisterClick;
    private View.OnClickListener mPhoneRegisterClick;
    private View.OnClickListener mCloseClick;
    private LoginRecordCallback mLoginRecordCallback;
    /**
     * These start as empty strings. onCreateView overwrites them whenever arguments exist, and
     * Bundle.getString gives null for a key that was never put.
     */
    private String account = "";
    private String password = "";

    protected static final String KEY_ACCOUNT = "account";
    protected static final String KEY_PASSWORD = "password";


    public PlatformLoginDialog(Context context) {
        mContent = context;
    }

    /**
     * This no-argument constructor leaves mContent null. setPasswordEye reads resources from
     * mContent, so toggling the eye on such an instance throws. A dialog the system recreates
     * with it closes itself (XTBaseDialog).
     */
    public PlatformLoginDialog() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(getLayout("xt_dialog_platform_login"), container, false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            account = bundle.getString(KEY_ACCOUNT);
            password = bundle.getString(KEY_PASSWORD);
        }
        rvClose = (RelativeLayout) view.findViewById(getId("xt_rl_close"));
        rlLookPwd = (RelativeLayout) view.findViewById(getId("xt_rl_look_pwd"));
        rlDown = (RelativeLayout) view.findViewById(getId("xt_rl_down"));
        etAccount = (EditText) view.findViewById(getId("xt_edit_account"));
        etPassword = (EditText) view.findViewById(getId("xt_edit_password"));
        tvLogin = (TextView) view.findViewById(getId("xt_tv_login"));
        tvAkeyRegist = (TextView) view.findViewById(getId("xt_tv_akey_register"));
        tvPhoneRegist = (TextView) view.findViewById(getId("xt_tv_phone_register"));
        tvForgetPassword = (TextView) view.findViewById(getId("xt_tv_forget_password"));
        ivDown = (ImageView) view.findViewById(getId("xt_iv_down"));
        // No cast is needed here, because findViewById is generic and infers its type from the
        // field.
        xt_rl_look_pwd_icon = view.findViewById(getId("xt_rl_look_pwd_icon"));

        // Each field is filled only when TextUtils.isEmpty reports a value. The account watcher is
        // added further down, so this prefill does not trigger it.
        if (!TextUtils.isEmpty(account)) {
            etAccount.setText(account);
        }
        if (!TextUtils.isEmpty(password)) {
            etPassword.setText(password);
        }

        // The close control is hidden but keeps its place in the layout. While it is INVISIBLE it
        // receives no taps, so its listener runs only if the control becomes visible.
        rvClose.setVisibility(View.INVISIBLE);
        rvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCloseClick != null) mCloseClick.onClick(v);
            }
        });


        // The drop-down passes the arrow icon and both fields to the record callback so that it
        // can act on them. With no callback set, it does nothing.
        rlDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoginRecordCallback != null) {
                    mLoginRecordCallback.loginRecord(ivDown, etAccount, etPassword);
                }
            }
        });

        // Toggles the password between hidden and shown on each tap; see setPasswordEye.
        rlLookPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPasswordEye(etPassword);
            }
        });

        // Reads the trimmed account and password at tap time and passes false as the third
        // argument. The local names shadow the fields taken from the arguments, and no emptiness
        // check is made here.
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = etAccount.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                mLoginCallback.platformLogin(account, password, false);
            }
        });

        // The register and forgot-password taps forward the tapped view to their listeners, and
        // each does nothing when its listener is not set.
        tvAkeyRegist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAkeyRegisterClick != null) mAkeyRegisterClick.onClick(v);
            }
        });

        tvPhoneRegist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPhoneRegisterClick != null) mPhoneRegisterClick.onClick(v);
            }
        });

        tvForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mForgmentPwdClick != null) {
                    mForgmentPwdClick.onClick(v);
                }
            }
        });

        etAccount.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Looks up saved logins through the base class's mConfig and checks whether the
                // trimmed account equals a saved key. The password field is cleared either way, so
                // any edit to the account empties it.
                Map<String, String> loginRecord = Utils.getLoginRecord(mConfig);
                String acc = s.toString().trim();
                boolean exit = false;
                if (loginRecord != null) {
                    for (String account : loginRecord.keySet()) {
                        if (account.equals(acc)) {
                            exit = true;
                        }
                    }
                }
                if (exit) {
                    etPassword.setText("");
                } else {
                    etPassword.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // The back key and taps outside keep the dialog open; it closes only through the
        // listeners.
        setCancelable(false);

        return view;
    }


    /**
     * 设置登录回调
     *
     * @param mLoginCallback
     */
    public void setmLoginCallback(PlatforLoginCallback mLoginCallback) {
        this.mLoginCallback = mLoginCallback;
    }

    /**
     * 设置找回密码入口
     *
     * @param mForgmentPwdClick
     */
    public void setmForgmentPwdClick(View.OnClickListener mForgmentPwdClick) {
        this.mForgmentPwdClick = mForgmentPwdClick;
    }

    /**
     * 一键注册入口
     *
     * @param mAkeyRegisterClick
     */
    public void setmAkeyRegisterClick(View.OnClickListener mAkeyRegisterClick) {
        this.mAkeyRegisterClick = mAkeyRegisterClick;
    }

    /**
     * 手机注册入口
     *
     * @param mPhoneRegisterClick
     */
    public void setmPhoneRegisterClick(View.OnClickListener mPhoneRegisterClick) {
        this.mPhoneRegisterClick = mPhoneRegisterClick;
    }

    /**
     * 关闭触发
     *
     * @param mCloseClick
     */
    public void setmCloseClick(View.OnClickListener mCloseClick) {
        this.mCloseClick = mCloseClick;
    }

    /**
     * 记录点击回调
     *
     * @param mLoginRecordCallback
     */
    public void setmLoginRecordCallback(LoginRecordCallback mLoginRecordCallback) {
        this.mLoginRecordCallback = mLoginRecordCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the frameless custom theme in onCreate, before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_FRAME, getStyle("XtCustomDialog"));
    }

    @Override
    public void onStart() {
        if (getDialog() == null) {
            // Embedded as LoginDialog's password page (PwdLoginFragment): no window of its own.
            super.onStart();
            return;
        }
        Window dialogWindow = getDialog().getWindow();
        WindowManager wm = dialogWindow.getWindowManager();
        Point p = new Point();
        wm.getDefaultDisplay().getSize(p);
        // Uses the same sizing rule as the phone dialog, based on the shorter screen side. For
        // example, a portrait screen 1080 wide gives a 959 by 753 window.
        if (p.x >= p.y) {
            dialogWindow.getAttributes().width = (int) (p.y * 0.820F * 1.1);
            dialogWindow.getAttributes().height = (int) (p.y * 0.694F);
        } else {
            //竖屏
            dialogWindow.getAttributes().width = (int) (p.x * 0.888F);
            dialogWindow.getAttributes().height = (int) (p.x * 0.698F);
        }
        dialogWindow.setGravity(Gravity.CENTER);
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 切换密码的显示与隐藏
     *
     * @param editText
     */
    private void setPasswordEye(EditText editText) {
        // Compares the whole input type with the bare visible-password variation. If they are
        // equal, the field goes back to hidden with the unlook icon. Any other value switches the
        // field to visible with the look icon, so the first tap shows the password unless the
        // layout's type is exactly that variation.
        if (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == (editText.getInputType())) {
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            xt_rl_look_pwd_icon.setImageDrawable(mContent.getResources().getDrawable(getDrawable("xt_password_unlook")));
        } else {
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            xt_rl_look_pwd_icon.setImageDrawable(mContent.getResources().getDrawable(getDrawable("xt_password_look")));
        }
        // Changing the input type and transformation can move the cursor, so it is placed back
        // after the last character.
        editText.setSelection(editText.getText().toString().length());
    }

    /**
     * 平台登录弹窗构造器
     */
    public static class Builder {

        /**
         * Becomes the dialog's arguments and carries only the account and password values.
         */
        private Bundle mmBundle;
        private PlatforLoginCallback mmLoginCallback;
        private View.OnClickListener mmForgmentPwdClick;
        private View.OnClickListener mmAkeyRegisterClick;
        private View.OnClickListener mmPhoneRegisterClick;
        private View.OnClickListener mmCloseClick;
        private LoginRecordCallback mmLoginRecordCallback;

        public Builder() {
            mmBundle = new Bundle();
        }

        public Builder setAccount(CharSequence account) {
            mmBundle.putCharSequence(KEY_ACCOUNT, account);
            return this;
        }

        public Builder setPassword(CharSequence password) {
            mmBundle.putCharSequence(KEY_PASSWORD, password);
            return this;
        }

        public Builder setLoginCallback(PlatforLoginCallback loginCallback) {
            mmLoginCallback = loginCallback;
            return this;
        }

        public Builder setAkeyRegisterClick(View.OnClickListener akeyRegisterClick) {
            mmAkeyRegisterClick = akeyRegisterClick;
            return this;
        }

        public Builder setPhoneRegisterClick(View.OnClickListener phoneRegisterClick) {
            mmPhoneRegisterClick = phoneRegisterClick;
            return this;
        }

        public Builder setForgmentPwdClick(View.OnClickListener forgmentPwdClick) {
            mmForgmentPwdClick = forgmentPwdClick;
            return this;
        }

        public Builder setCloseClick(View.OnClickListener closeClick) {
            mmCloseClick = closeClick;
            return this;
        }

        public Builder setLoginRecordClick(LoginRecordCallback loginRecordCallback) {
            mmLoginRecordCallback = loginRecordCallback;
            return this;
        }

        /**
         * Only the account and password survive in the Bundle. Every callback is set directly and
         * is lost if the fragment is recreated, so a recreated one closes itself (XTBaseDialog).
         */
        private PlatformLoginDialog create(Context context) {
            PlatformLoginDialog dialog = new PlatformLoginDialog(context);
            dialog.setArguments(mmBundle);
            dialog.setmLoginCallback(mmLoginCallback);
            dialog.setmForgmentPwdClick(mmForgmentPwdClick);
            dialog.setmAkeyRegisterClick(mmAkeyRegisterClick);
            dialog.setmPhoneRegisterClick(mmPhoneRegisterClick);
            dialog.setmCloseClick(mmCloseClick);
            dialog.setmLoginRecordCallback(mmLoginRecordCallback);
            return dialog;
        }

        /**
         * Returns null when fragmentManager is null. Otherwise it adds the dialog under the tag
         * PlatformLoginDialog and commits with commitAllowingStateLoss, which does not throw after
         * state is saved, though the addition may then be lost on restore.
         */
        public PlatformLoginDialog show(Context context, FragmentManager fragmentManager) {
            if (fragmentManager == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            PlatformLoginDialog dialog = create(context);
            LogUtils.d(TAG, "show PlatformLoginDialog.");
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(dialog, TAG);
            fragmentTransaction.show(dialog);
            fragmentTransaction.commitAllowingStateLoss();
            return dialog;
        }

    }

}
