/*
 * Shows a phone-number form as a dialog fragment, with a field for the number, a field for the
 * verification code, and send, next and back controls. While the number is typed, a hint line
 * shows a masked copy of it once Utils.isMobileNO accepts it. Each control passes its input to a
 * callback set from outside. Send passes the number, the send view itself and the type read from
 * the arguments. Next passes the number and the code. Builder puts the type and account into the
 * arguments Bundle, hands the callbacks over through setters, and adds the dialog with a
 * FragmentManager transaction.
 */
package com.ixtalor.paysdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.callback.CheckVerificationCodeCallback;
import com.ixtalor.paysdk.callback.GetVerificationCodeCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.Utils;

public class PhoneRegisterDialog extends XTBaseDialog {

    private static final String TAG = "PhoneRegisterDialog";

    private Context mContent;

    private EditText etAccount;
    private EditText etCode;
    private TextView tvGetCode;
    private TextView tvTelephone;
    private TextView tvNext;
    private TextView tvBack;

    private View.OnClickListener mBackLogin;
    private GetVerificationCodeCallback mGetVerificationCodeCallback;
    private CheckVerificationCodeCallback mCheckVerificationCodeCallback;
    /**
     * Read from the arguments in onCreateView and passed unchanged to the get-code callback; it
     * stays null when there are no arguments or no type key.
     */
    private String type;

    public PhoneRegisterDialog(Context context) {
        mContent = context;
    }

    /**
     * Public no-argument constructor, which the fragment framework needs to re-create the dialog;
     * it leaves mContent and every callback unset.
     */
    public PhoneRegisterDialog() {
    }

    /**
     * Keys into the arguments Bundle that Builder writes; onCreateView reads back only KEY_TYPE.
     */
    private static final String KEY_TYPE = "type";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_TITLE = "title";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout and view ids are looked up by resource name through the base class helpers,
        // so these names must match the resources.
        View view = inflater.inflate(getLayout("xt_dialog_phone_register"), container, false);
        etAccount = view.findViewById(getId("xt_et_account"));
        etCode = view.findViewById(getId("xt_et_code"));
        tvGetCode = view.findViewById(getId("xt_tv_send"));
        tvTelephone = view.findViewById(getId("xt_tv_phone"));
        tvNext = view.findViewById(getId("xt_tv_next"));
        tvBack = view.findViewById(getId("xt_tv_back"));

        // Without arguments, type stays null and reaches the get-code callback as null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString(KEY_TYPE);
        }

        etAccount.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit. An empty or rejected number clears the hint line.
                // Otherwise the hint shows the number with its middle hidden: the first three
                // characters, four stars, then everything from index 7 on, so 13812345678 becomes
                // 138****5678.
                String phone = s.toString().trim();
                if (phone.isEmpty() || !Utils.isMobileNO(phone)) {
                    tvTelephone.setText("");
                } else {
                    // The hint joins the send-code string resource, the masked number and the
                    // check-code string resource, in that order.
                    SpannableString spannableString = new SpannableString(getResources().getString(getString("xt_send_verification_code")) + phone.substring(0, 3) + "****" + phone.substring(7, phone.length()) + getResources().getString(getString("xt_check_verification_code")));
                    // The blue span covers character indices 12 through 22 of the joined text,
                    // because the end index 23 is exclusive; these offsets stay fixed however long
                    // the resource strings or the number are.
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066ff")), 12, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvTelephone.setText(spannableString);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });


        // Send reads the trimmed number at tap time, not the masked hint. It passes an empty first
        // argument and tvGetCode so the callback can act on the button. Nothing happens when no
        // callback is set.
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGetVerificationCodeCallback != null) {
                    String phone = etAccount.getText().toString().trim();
                    mGetVerificationCodeCallback.verificationCodeCallback("", phone, tvGetCode, type);
                }
            }
        });

        // Next passes the trimmed number and code without checking them here, so any validation is
        // left to the callback; with no callback set, the tap does nothing.
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckVerificationCodeCallback != null) {
                    String phone = etAccount.getText().toString().trim();
                    String code = etCode.getText().toString().trim();
                    mCheckVerificationCodeCallback.checkCodeCallback(phone, code);
                }
            }
        });

        // Forwards the click to the listener given by setmBackLogin.
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBackLogin.onClick(v);
            }
        });

        // The back key and taps outside do not dismiss the dialog, so it closes only through the
        // callbacks.
        setCancelable(false);

        return view;
    }

    /**
     * 返回登录
     *
     * @param mBackLogin
     */
    public void setmBackLogin(View.OnClickListener mBackLogin) {
        this.mBackLogin = mBackLogin;
    }

    /**
     * 获取验证码回调
     *
     * @param mGetVerificationCodeCallback
     */
    public void setmGetVerificationCodeCallback(GetVerificationCodeCallback mGetVerificationCodeCallback) {
        this.mGetVerificationCodeCallback = mGetVerificationCodeCallback;
    }

    /**
     * 验证回调
     *
     * @param mCheckVerificationCodeCallback
     */
    public void setmCheckVerificationCodeCallback(CheckVerificationCodeCallback mCheckVerificationCodeCallback) {
        this.mCheckVerificationCodeCallback = mCheckVerificationCodeCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the frameless style with the named custom theme in onCreate, so it takes effect
        // before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_FRAME, getStyle("XtCustomDialog"));
    }

    @Override
    public void onStart() {
        // Sizes the window from the shorter screen side before super.onStart() shows it,
        // truncating to int. In landscape at 1920x1080 the width is 1080*0.820*1.1 = 974 and the
        // height 1080*0.694 = 749. In portrait at 1080x1920 the width is 1080*0.888 = 959 and the
        // height 1080*0.698 = 753.
        Window dialogWindow = getDialog().getWindow();
        WindowManager wm = dialogWindow.getWindowManager();
        Point p = new Point();
        wm.getDefaultDisplay().getSize(p);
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


    /**
     * 手机注册弹窗构造器
     */
    public static class Builder {

        /**
         * Becomes the dialog's arguments through setArguments and holds the type and account
         * values.
         */
        private Bundle mmBundle;
        private View.OnClickListener mmOnBackLogin;
        private GetVerificationCodeCallback mmGetVerificationCodeCallback;
        private CheckVerificationCodeCallback mmCheckVerificationCodeCallback;

        public Builder() {
            mmBundle = new Bundle();
        }

        public Builder setType(CharSequence type) {
            mmBundle.putCharSequence(KEY_TYPE, type);
            return this;
        }

        public Builder setAccount(CharSequence account) {
            // Kept under its own key, so it never takes the place of the type that onCreateView
            // reads.
            mmBundle.putCharSequence(KEY_ACCOUNT, account);
            return this;
        }

        public Builder setBackLoginClick(View.OnClickListener onBackLogin) {
            mmOnBackLogin = onBackLogin;
            return this;
        }

        public Builder setGetVerificationCodeClick(GetVerificationCodeCallback getVerificationCodeClick) {
            mmGetVerificationCodeCallback = getVerificationCodeClick;
            return this;
        }

        public Builder setCheckVerificationCodeClick(CheckVerificationCodeCallback checkVerificationCodeClick) {
            mmCheckVerificationCodeCallback = checkVerificationCodeClick;
            return this;
        }

        /**
         * Listeners are passed by setter and not through the Bundle. A dialog the system recreates
         * from its arguments comes back without them and closes itself (XTBaseDialog).
         */
        private PhoneRegisterDialog create(Context context) {
            PhoneRegisterDialog dialog = new PhoneRegisterDialog(context);
            dialog.setArguments(mmBundle);
            dialog.setmGetVerificationCodeCallback(mmGetVerificationCodeCallback);
            dialog.setmCheckVerificationCodeCallback(mmCheckVerificationCodeCallback);
            dialog.setmBackLogin(mmOnBackLogin);
            return dialog;
        }

        /**
         * Returns null and creates nothing when fragmentManager is null. Otherwise it builds the
         * dialog, adds it under the tag PhoneRegisterDialog, and commits with
         * commitAllowingStateLoss. That commit does not throw after the host has saved its state,
         * but the addition can then be lost when that state is restored.
         */
        public PhoneRegisterDialog show(Context context, FragmentManager fragmentManager) {
            if (fragmentManager == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            PhoneRegisterDialog dialog = create(context);
            LogUtils.d(TAG, "show SelectPTBTypeDialog.");

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(dialog, TAG);
            fragmentTransaction.show(dialog);
            fragmentTransaction.commitAllowingStateLoss();
            return dialog;
        }
    }

}
