/*
 * Shows a frameless, non-cancelable dialog for entering a new password twice, carrying the phone,
 * code and account that Builder stores in the fragment arguments. When both entries pass
 * Utils.verifyPassword, the two passwords, those three values and tokenCode go to a
 * ForgetPasswordCallback; otherwise a toast reports the format error. The back button dismisses
 * the dialog and then runs its listener. onStart sizes the window from the screen before it is
 * shown.
 */
package com.ixtalor.paysdk.dialog;

import android.app.DialogFragment;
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
import android.widget.EditText;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.callback.ForgetPasswordCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;

public class SetPhoneRegisterPasswordDialog extends XTBaseDialog {

    private EditText newPassword;
    private EditText againNewPassword;
    private TextView tvSubmit;
    private TextView tvBackLogin;
    /**
     * Context given by Builder, used for the format-error toast.
     */
    private Context mContent;
    private ForgetPasswordCallback mForgetPasswordCallback;
    private String phone;
    private String code;
    private String tokenCode;
    private String account;

    public SetPhoneRegisterPasswordDialog(Context mContent) {
        this.mContent = mContent;
    }

    public SetPhoneRegisterPasswordDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayout("xt_dialog_set_phone_register_password"), container, false);
        this.newPassword = (EditText) rootView.findViewById(getId("xt_et_new_password"));//新密码
        this.againNewPassword = (EditText) rootView.findViewById(getId("xt_et_again_new_password"));//再次输入新密码
        this.tvSubmit = (TextView) rootView.findViewById(getId("xt_tv_submit"));//提交
        this.tvBackLogin = (TextView) rootView.findViewById(getId("xt_tv_back"));//返回登录

        // The arguments are read each time the view is created. When there are no arguments,
        // phone, code and account stay null and are passed on as null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            phone = arguments.getString(KEY_PHONE);
            code = arguments.getString(KEY_CODE);
            account = arguments.getString(KEY_ACCOUNT);
        }

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sureNewPassword = againNewPassword.getText().toString().trim();
                String newPasswordString = newPassword.getText().toString().trim();
                // Both entries are checked only for format; they are not compared with each other
                // here, and both are passed on. Without a callback, a valid submit does nothing.
                if (Utils.verifyPassword(newPasswordString) && Utils.verifyPassword(sureNewPassword)) {
                    if (mForgetPasswordCallback != null) {
                        mForgetPasswordCallback.forgetPassword(newPasswordString, sureNewPassword, phone, code, account, tokenCode);
                    }
                } else {
                    ToastUtil.show(mContent, "输入密码格式错误");
                }
            }
        });
        tvBackLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the button does nothing. With one, the dialog is dismissed
                // first and the listener runs afterwards.
                if (mBcakLogin != null) {
                    dismiss();
                    mBcakLogin.onClick(v);
                }
            }
        });

        setCancelable(false);
        return rootView;
    }


    public void setmForgetPasswordCallback(ForgetPasswordCallback mForgetPasswordCallback) {
        this.mForgetPasswordCallback = mForgetPasswordCallback;
    }

    private View.OnClickListener mBcakLogin;

    public void setmBcakLogin(View.OnClickListener mBcakLogin) {
        this.mBcakLogin = mBcakLogin;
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

        if (size.x >= size.y) {
            // Same sizing as the registration dialog: landscape follows the screen height (1080
            // high gives about 974 x 749) and portrait follows the width (1080 wide gives 959 x
            // 753).
            dialogWindow.getAttributes().width = (int) ((float) size.y * 0.82f * 1.1);
            dialogWindow.getAttributes().height = (int) ((float) size.y * 0.694f);
        } else {
            dialogWindow.getAttributes().width = (int) ((float) size.x * 0.888f);
            dialogWindow.getAttributes().height = (int) ((float) size.x * 0.698f);
        }
        dialogWindow.setGravity(Gravity.CENTER);
        // super.onStart() shows the dialog, so the attributes set above apply when the window
        // opens.
        super.onStart();
    }

    public static class Builder {
        private Bundle mmBundle;
        private ForgetPasswordCallback mmForgetPasswordCallback;
        private View.OnClickListener mmBcakLogin;

        public Builder() {
            mmBundle = new Bundle();
        }

        /**
         * Each value is stored as a CharSequence under a KEY_ constant, which onCreateView reads
         * back with getString.
         */
        public Builder setPhone(CharSequence phone) {
            mmBundle.putCharSequence(KEY_PHONE, phone);
            return this;
        }

        public Builder setAccount(CharSequence account) {
            mmBundle.putCharSequence(KEY_ACCOUNT, account);
            return this;
        }

        public Builder setCode(CharSequence code) {
            mmBundle.putCharSequence(KEY_CODE, code);
            return this;
        }

        public Builder setForgetPasswordListener(ForgetPasswordCallback forgetPasswordCallback) {
            this.mmForgetPasswordCallback = forgetPasswordCallback;
            return this;
        }

        public Builder setBcakLoginClick(View.OnClickListener bcakLogin) {
            this.mmBcakLogin = bcakLogin;
            return this;
        }

        private SetPhoneRegisterPasswordDialog create(Context context) {
            SetPhoneRegisterPasswordDialog dialog = new SetPhoneRegisterPasswordDialog(context);
            dialog.setArguments(mmBundle);
            dialog.setmForgetPasswordCallback(mmForgetPasswordCallback);
            dialog.setmBcakLogin(mmBcakLogin);
            return dialog;
        }

        /**
         * Returns null without showing anything when fragmentManager is null. The commit is
         * allowed after the host saved its state, in which case the dialog is not part of that
         * saved state.
         */
        public SetPhoneRegisterPasswordDialog show(Context context, FragmentManager fragmentManager) {
            if (fragmentManager == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            SetPhoneRegisterPasswordDialog dialog = create(context);
            LogUtils.d(TAG, "show SelectPTBTypeDialog.");
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(dialog, TAG);
            transaction.show(dialog);
            transaction.commitAllowingStateLoss();
            return dialog;
        }
    }

    private static final String TAG = "SetPhoneRegisterPasswordDialog";
    /**
     * Keys shared by Builder and onCreateView; renaming one side alone leaves the matching field
     * null.
     */
    private static final String KEY_PHONE = "set_password_phone";
    private static final String KEY_CODE = "set_password_code";
    private static final String KEY_ACCOUNT = "account";

}
