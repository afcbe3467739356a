/*
 * Shows a non-cancelable feedback dialog with a text field and cancel and submit buttons. The
 * Builder stores a cancel listener and a FeedBackSubmitCallback, creates the fragment with the
 * context, and adds it through a FragmentManager transaction. Submit trims the input. It then
 * shows a prompt toast when the text is empty, or passes the text to the callback. Neither button
 * dismisses the dialog, but the back key does.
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
import com.ixtalor.paysdk.callback.FeedBackSubmitCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;

/**
 * 问题反馈Dialog
 */

public class FeedbackDialog extends XTBaseDialog {

	/**
	 * Set only by the one-argument constructor and used for the empty-input toast.
	 */
	private Context mContext;    	//上下文

	private TextView tvCancel;		//取消按钮
	private TextView tvSubmit;		//提交按钮

	private EditText etFeedback;	//反馈问题输入框

	private FeedBackSubmitCallback mSubmitListener;
	private View.OnClickListener mCancelListener;
	private static String TAG = "FeedbackDialog";

	/*构造方法 */
	public FeedbackDialog(Context context) {
		this.mContext = context;
	}

	/**
	 * The framework uses this to re-create the fragment; mContext and both listeners then stay
	 * null.
	 */
	public FeedbackDialog() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayout("xt_dialog_feedback"), container, false);
		tvCancel = (TextView) view.findViewById(getId("xt_tv_feedback_cancel"));
		tvSubmit = (TextView) view.findViewById(getId("xt_tv_feedback_submit"));
		etFeedback = (EditText) view.findViewById(getId("xt_et_feedback"));

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCancelListener.onClick(v);
			}
		});

		tvSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming first means input of only spaces is checked as an empty string, and "
				// bug " reaches the callback as "bug".
				String content = etFeedback.getText().toString().trim();
				// On empty input nothing is submitted and the dialog stays open, so the user can
				// type and try again.
				if (TextUtils.isEmpty(content)){
					ToastUtil.show(mContext,"请输入想反馈的问题");
				}else{
					mSubmitListener.onFeedBackSubmitCallback(content);
				}
			}
		});
		// Cancelable off stops the framework's own back-key and outside-touch close. The key
		// listener below restores closing on the back key only.
		setCancelable(false);

		//dialog 后退键监听，返回键关闭dialog
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true consumes the back key after dismiss; any other key returns false
				// and is handled normally.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					return  true;
				}
				return false;
			}
		});

		return view;
	}

	/* 提交按钮监听 */
	public void setFeedBackSubmitCallback(FeedBackSubmitCallback listener){
		this.mSubmitListener = listener;
	}

	/* 取消按钮监听 */
	public void setCancelListener(View.OnClickListener listener){
		this.mCancelListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
	}

	@Override
	public void onStart() {
		Window dialogWindow = this.getDialog().getWindow();
		WindowManager windowManager = dialogWindow.getWindowManager();
		Point point = new Point();

		windowManager.getDefaultDisplay().getSize(point);
		// Sized from the shorter screen side. On 1080x1920 the window is 864 wide and 756 high
		// (0.8 and 0.7 of 1080). On 1920x1080 landscape the width gains a 1.1 factor and becomes
		// 950, while the height stays 756.
		if (point.x >= point.y) {
			dialogWindow.getAttributes().width = (int) (point.y * (0.8f) * 1.1);
			dialogWindow.getAttributes().height = (int) (point.y * (0.7f));
		} else {
			dialogWindow.getAttributes().width = (int) (point.x * 0.8f);
			dialogWindow.getAttributes().height = (int) (point.x * 0.7f);
		}
		dialogWindow.setGravity(Gravity.CENTER);
		super.onStart();
	}

	/**
	 * Passes only the two listeners to the dialog through create; the context given to show
	 * becomes mContext for the empty-input toast.
	 */
	public static class Builder {
		private Bundle mmBundle = new Bundle();
		private View.OnClickListener mmCancelListener;
		private FeedBackSubmitCallback mmSubmitListener;

		public Builder setCancelListener(View.OnClickListener listener){
			this.mmCancelListener = listener;
			return this;
		}

		public Builder setFeedBackSubmitCallback(FeedBackSubmitCallback listener){
			this.mmSubmitListener = listener;
			return this;
		}

		private FeedbackDialog create(Context context) {
			FeedbackDialog dialog = new FeedbackDialog(context);
			dialog.setCancelListener(mmCancelListener);
			dialog.setFeedBackSubmitCallback(mmSubmitListener);
			return dialog;
		}

		/**
		 * Returns null and shows nothing if fragmentManager is null. Otherwise the dialog is added
		 * under TAG and committed even if the host state is already saved; its views exist only
		 * once that commit has run.
		 */
		public FeedbackDialog show(Context context, FragmentManager fragmentManager) {
			if (fragmentManager == null) {
				LogUtils.e(TAG, "show error : fragment manager is null.");
				return null;
			}
			FeedbackDialog dialog = create(context);
			LogUtils.d(TAG, "show ChangeNickNameDialog");
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(dialog, TAG);
			ft.show(dialog);
			ft.commitAllowingStateLoss();
			return dialog;
		}
	}
}
