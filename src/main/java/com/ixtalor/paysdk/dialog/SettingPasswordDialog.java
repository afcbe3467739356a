/*
 * Shows a frameless, non-cancelable dialog with one password field, an eye icon that shows or
 * hides the text, and a submit button. Submit first hides the keyboard. It then rejects an empty
 * entry and one that fails Utils.verifyPassword, each with its own toast, and only then passes the
 * trimmed password to the SettingPasswordCallback. That callback can only be set through Builder,
 * which creates the dialog with a context and adds it in a fragment transaction. onStart sets only
 * the window width from the screen.
 */
package com.ixtalor.paysdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.callback.SettingPasswordCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;

public class SettingPasswordDialog extends XTBaseDialog {

    private EditText etPassword;
    private ImageView xtLookPwdIcon;
    private TextView xtTvSubmit;
    private Context mContext;
    /**
     * Static so that Builder can use it for its log lines and as the fragment tag.
     */
    private static String TAG = "SettingPasswordDialog";
    /**
     * Set only through the private setter that Builder calls. Submit calls it without a null
     * check, so Builder needs setSettingPasswordCallback before show.
     */
    private SettingPasswordCallback mSettingPasswordCallback;

    /**
     * The no-argument constructor leaves mContext null, so toasts, the eye toggle and keyboard
     * closing need the context constructor used by Builder. A dialog the system recreates with
     * it closes itself (XTBaseDialog).
     */
    public SettingPasswordDialog() {
    }

    public SettingPasswordDialog(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayout("xt_dialog_setting_password"), container, false);
        this.etPassword = (EditText) rootView.findViewById(getId("xt_et_again_new_password"));
        this.xtLookPwdIcon = (ImageView) rootView.findViewById(getId("xt_look_pwd_icon"));
        this.xtTvSubmit = (TextView) rootView.findViewById(getId("xt_tv_submit"));

        xtLookPwdIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPasswordEye(etPassword);
            }
        });

        xtTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭键盘
                closeInputMethod(etPassword);

                // This is the password being set; there is only one field.
                String password = etPassword.getText().toString().trim();

                // The empty check runs first, so a blank field gets its own prompt rather than the
                // format tip.
                if(TextUtils.isEmpty(password)){
                    ToastUtil.show(mContext,"请输入密码");
                    return;
                }
                if (!Utils.verifyPassword(password)) {
                    // The format tip is looked up by resource name through getString, so its text
                    // comes from the string resources and can differ by locale.
                    ToastUtil.show(mContext, mContext.getResources().getString(getString("xt_string_pwd_format_tips")));
                    return;
                }

                mSettingPasswordCallback.settingPassword(password);
            }
        });

        setCancelable(false);
        return rootView;
    }

    /**
     * Hides the keyboard only when the input method manager reports it active. HIDE_NOT_ALWAYS
     * leaves a keyboard that was forced open in place.
     */
    private void closeInputMethod(EditText etPassword) {
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(etPassword.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    private void setMSettingPasswordCallback(SettingPasswordCallback settingPasswordCallback) {
        mSettingPasswordCallback = settingPasswordCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, getStyle("XtCustomDialog"));
    }

    @Override
    public void onStart() {
        Window dialogWindow = getDialog().getWindow();
        WindowManager windowManager = dialogWindow.getWindowManager();
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);

        // Only the width is set: 1920x1080 landscape gives about 1080*0.82*1.1 = 974, and
        // 1080x1920 portrait gives 1080*0.888 = 959. The height keeps whatever value the window
        // already had.
        if (size.x >= size.y) {
            dialogWindow.getAttributes().width = (int) ((float) size.y * 0.82f * 1.1);
        } else {
            dialogWindow.getAttributes().width = (int) ((float) size.x * 0.888f);
        }

        dialogWindow.setGravity(Gravity.CENTER);

        // super.onStart() shows the dialog after the width is set, so the window opens at that
        // width.
        super.onStart();
    }

    private void setPasswordEye(EditText password) {
        // A plain int comparison with the bare visible variation: any other input type counts as
        // hidden, so the first tap shows the text. In both branches the cursor is then moved to
        // the end.
        if (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == password.getInputType()) {
            password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            xtLookPwdIcon.setImageDrawable(mContext.getResources().getDrawable(getDrawable("xt_password_unlook")));
        } else {
            password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            xtLookPwdIcon.setImageDrawable(mContext.getResources().getDrawable(getDrawable("xt_password_look")));
        }
        password.setSelection(password.getText().toString().length());
    }

    public static class Builder {
        private Bundle mmBundle;
        private SettingPasswordCallback mmSettingPasswordCallback;

        public Builder() {
            mmBundle = new Bundle();
        }

        public Builder setSettingPasswordCallback(SettingPasswordCallback settingPasswordCallback) {
            this.mmSettingPasswordCallback = settingPasswordCallback;
            return this;
        }

        private SettingPasswordDialog create(Context context) {
            SettingPasswordDialog dialog = new SettingPasswordDialog(context);
            dialog.setArguments(mmBundle);
            dialog.setMSettingPasswordCallback(mmSettingPasswordCallback);
            return dialog;
        }

        /**
         * Returns null and shows nothing when fragmentManager is null.
         */
        public SettingPasswordDialog show(Context context, FragmentManager fragmentManager) {
            if (fragmentManager == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            SettingPasswordDialog dialog = create(context);
            LogUtils.d(TAG, "show SettingPasswordDialog.");
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(dialog, TAG);
            transaction.show(dialog);
            transaction.commitAllowingStateLoss();
            return dialog;
        }
    }
}
