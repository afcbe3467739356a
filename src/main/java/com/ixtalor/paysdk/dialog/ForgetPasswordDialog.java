/*
 * Shows a non-cancelable dialog for setting a new password: two password fields, each with an eye
 * icon that toggles masking, plus a submit button and a back-to-login button. The Builder puts the
 * title, phone, account, code and token code into the arguments bundle, and passes the password
 * callback and back listener to the dialog. onCreateView reads the bundle into fields. Submit
 * hands the two trimmed passwords plus those four values to ForgetPasswordCallback without
 * checking them here. Back-to-login dismisses the dialog and then calls its listener, but only
 * when one is set.
 */
package com.ixtalor.paysdk.dialog;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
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
import com.ixtalor.paysdk.callback.ForgetPasswordCallback;
import com.ixtalor.paysdk.utils.LogUtils;

/**
 * 忘记密码 --- 修改密码
 */

public class ForgetPasswordDialog extends XTBaseDialog {

	/**
	 * Used for the input method service and the eye icon drawables; it stays null when the
	 * no-argument constructor is used.
	 */
	private Context mContext;

	private static final String TAG = "ForgmentPasswordDialog";

	private ImageView lookNewPwdIcon;
	private EditText newPassword;

	private ImageView lookAgainNewPwdIcon;
	private EditText againNewPassword;

	private TextView tvSubmit;
	private TextView tvBackLogin;
	private TextView tvTitle;

	private ForgetPasswordCallback mForgetPasswordCallback;

	/**
	 * Argument keys shared by the Builder setters and onCreateView; changing a key on one side
	 * only makes that value arrive as null.
	 */
	private static final String KEY_TITLE = "set_password_title";
	private static final String KEY_PHONE = "set_password_phone";
	private static final String KEY_CODE = "set_password_code";
	private static final String KEY_ACCOUNT = "account";
	private static final String TOKEN_CODE = "token_code";

	/**
	 * Copied from the arguments in onCreateView and forwarded unchanged on every submit.
	 */
	private String phone;
	private String code;
	private String account;
	private String tokenCode;

	private View.OnClickListener mBcakLogin;

	public ForgetPasswordDialog(Context context) {
		this.mContext = context;
	}

	public ForgetPasswordDialog() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayout("xt_dialog_forget_password"), container, false);
		newPassword = (EditText) view.findViewById(getId("xt_et_new_password"));
		lookNewPwdIcon = (ImageView) view.findViewById(getId("xt_look_new_pwd_icon"));
		againNewPassword = (EditText) view.findViewById(getId("xt_et_again_new_password"));
		lookAgainNewPwdIcon = (ImageView) view.findViewById(getId("xt_look_again_new_pwd_icon"));
		tvSubmit = (TextView) view.findViewById(getId("xt_tv_submit"));
		tvBackLogin = (TextView) view.findViewById(getId("xt_tv_back"));
		tvTitle = (TextView) view.findViewById(getId("xt_tv_title"));

		// Without arguments, phone, code, account and tokenCode stay null, and those nulls are
		// passed on to the callback.
		Bundle bundle = getArguments();
		if (bundle != null) {
			String title = bundle.getString(KEY_TITLE);
			this.phone = bundle.getString(KEY_PHONE);
			this.code = bundle.getString(KEY_CODE);
			this.account = bundle.getString(KEY_ACCOUNT);
			this.tokenCode = bundle.getString(TOKEN_CODE);
			// A missing or empty title keeps whatever text the layout gives the title view.
			if (title != null && !title.equals("")) {
				tvTitle.setText(title);
			}
		}

		tvSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden before the fields are read and the callback runs.
				closeInputMethod(againNewPassword);

				// Both passwords are trimmed, so " abc1 " is sent as "abc1". No matching or length
				// check happens here.
				String reNewPassword = againNewPassword.getText().toString().trim();
				String newPasswordString = newPassword.getText().toString().trim();
				if (mForgetPasswordCallback != null) {
					mForgetPasswordCallback.forgetPassword(newPasswordString, reNewPassword, phone, code, account, tokenCode);
				}
			}
		});

		tvBackLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener the button does nothing, not even dismiss. With one, the
				// dialog is dismissed before the listener runs.
				if (mBcakLogin != null) {
					dismiss();
					mBcakLogin.onClick(v);
				}
			}
		});

		lookNewPwdIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPasswordEye(newPassword, lookNewPwdIcon);
			}
		});

		lookAgainNewPwdIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPasswordEye(againNewPassword, lookAgainNewPwdIcon);
			}
		});

		// Back key and outside touches cannot close this dialog; only submit handling or the
		// back-to-login button leads away from it.
		setCancelable(false);

		return view;
	}

	/*
	 * 关闭键盘事件
	 * */
	private void closeInputMethod(EditText editText) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only while the input method is active, using the given field's window
		// token.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void setmForgetPasswordCallback(ForgetPasswordCallback mForgetPasswordCallback) {
		this.mForgetPasswordCallback = mForgetPasswordCallback;
	}

	public void setmBcakLogin(View.OnClickListener mBcakLogin) {
		this.mBcakLogin = mBcakLogin;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_FRAME, getStyle("XtCustomDialog"));
	}

	@Override
	public void onStart() {
		Window dialogWindow = getDialog().getWindow();
		WindowManager windowManager = dialogWindow.getWindowManager();
		Point point = new Point();
		windowManager.getDefaultDisplay().getSize(point);
		// Only the width is set, from the shorter side. 1080x1920 portrait gives 1080*0.888 = 959,
		// and 1920x1080 landscape gives 1080*0.82*1.1 = 974. The height is left to the style and
		// layout.
		if (point.x >= point.y) {
			dialogWindow.getAttributes().width = (int) (point.y * (0.82f) * 1.1);
		} else {
			dialogWindow.getAttributes().width = (int) (point.x * 0.888f);
		}
		dialogWindow.setGravity(Gravity.CENTER);
		super.onStart();
	}

	/*
	 * 密碼输入框显示与隐藏密码逻辑
	 * */
	private void setPasswordEye(EditText editText, ImageView imageView) {
		// This works as a toggle because setKeyListener also sets the field's input type to the
		// listener's getInputType, which the next call compares. The comparison is exact, so a
		// layout type such as text with password variation does not match. The first tap then
		// takes the else branch and reveals the text, and the second masks it again.
		if (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == editText.getInputType()) {
			editText.setKeyListener(new DigitsKeyListener() {
				@Override
				protected char[] getAcceptedChars() {
					// Both branches accept only ASCII digits and letters, so other characters are
					// refused whether the password is shown or masked.
					return "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
				}

				@Override
				public int getInputType() {
					return InputType.TYPE_TEXT_VARIATION_PASSWORD;
				}
			});
			// The masked state pairs PasswordTransformationMethod with the xt_password_unlook
			// drawable.
			editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
			imageView.setImageDrawable(mContext.getResources().getDrawable(getDrawable("xt_password_unlook")));
		} else {
			editText.setKeyListener(new DigitsKeyListener() {
				@Override
				protected char[] getAcceptedChars() {
					return "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
				}

				@Override
				public int getInputType() {
					return InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
				}
			});
			// HideReturnsTransformationMethod shows the typed characters, paired with the
			// xt_password_look drawable.
			editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			imageView.setImageDrawable(mContext.getResources().getDrawable(getDrawable("xt_password_look")));
		}
		// Puts the caret back at the end of the text after the listener and transformation are
		// swapped.
		editText.setSelection(editText.getText().toString().length());
	}

	/**
	 * Title, phone, account, code and token code go into the arguments bundle under the shared
	 * keys; the two listeners are set directly by create.
	 */
	public static class Builder {

		private Bundle mmBundle = new Bundle();

		private ForgetPasswordCallback mmForgetPasswordCallback;

		private View.OnClickListener mmBcakLogin;

		public Builder setTitle(CharSequence title) {
			mmBundle.putCharSequence(KEY_TITLE, title);
			return this;
		}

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

		public Builder setTokenCode(CharSequence code) {
			mmBundle.putCharSequence(TOKEN_CODE, code);
			return this;
		}

		public Builder setForgetPasswordListener(ForgetPasswordCallback listener) {
			this.mmForgetPasswordCallback = listener;
			return this;
		}

		public Builder setBcakLoginClick(View.OnClickListener listener) {
			this.mmBcakLogin = listener;
			return this;
		}

		private ForgetPasswordDialog create(Context context) {
			ForgetPasswordDialog dialog = new ForgetPasswordDialog(context);
			dialog.setArguments(mmBundle);
			dialog.setmForgetPasswordCallback(mmForgetPasswordCallback);
			dialog.setmBcakLogin(mmBcakLogin);
			return dialog;
		}

		/**
		 * Returns null and shows nothing if fragmentManager is null. Otherwise the dialog is added
		 * under TAG, and commitAllowingStateLoss commits even after the host saved its state. The
		 * commit runs later, so the dialog's views and argument fields are filled only once
		 * onCreateView has run.
		 */
		public ForgetPasswordDialog show(Context context, FragmentManager fragmentManager) {
			if (fragmentManager == null) {
				LogUtils.e(TAG, "show error : fragment manager is null.");
				return null;
			}
			ForgetPasswordDialog dialog = create(context);
			LogUtils.d(TAG, "show SelectPTBTypeDialog.");
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(dialog, TAG);
			ft.show(dialog);
			ft.commitAllowingStateLoss();
			return dialog;
		}
	}
}
