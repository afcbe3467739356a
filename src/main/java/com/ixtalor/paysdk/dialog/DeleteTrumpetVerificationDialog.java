/*
 * Shows a non-cancelable confirmation dialog with a title, a verification image, a text field, and
 * cancel and submit buttons. The Builder collects the title and the two click listeners, creates
 * the fragment, and adds it through a FragmentManager transaction. onCreateView draws the first
 * image from the CodeUtils singleton and keeps the code CodeUtils reports in mCode. Tapping the
 * image or calling refreshBitMap replaces both the image and the code. The dialog never compares
 * getmCode with getmEdit and never dismisses itself; both are left to the caller's listeners.
 */
package com.ixtalor.paysdk.dialog;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.utils.CodeUtils;
import com.ixtalor.paysdk.utils.LogUtils;

/*
 * 删除确认对话框，带图形验证码
 * */
public class DeleteTrumpetVerificationDialog extends XTBaseDialog {

	private ImageView xtDialogDeleteImage;
	private Context mContent;
	private TextView tvTitle;
	private TextView tvCancel;
	private TextView tvSubmit;
	private EditText xtEditCode;

	private static final String TAG = "ConfirmDialog";

	private View.OnClickListener mCancleClick;
	private View.OnClickListener mConfirmClick;
	/**
	 * Code that CodeUtils reports for the image currently shown; it stays null if the first bitmap
	 * was null and the image was never tapped.
	 */
	private String mCode;

	public DeleteTrumpetVerificationDialog(Context mContent) {
		this.mContent = mContent;
	}

	/**
	 * The framework uses this to re-create the fragment; the context and both listeners then stay
	 * null, and the click handlers check the listeners for null.
	 */
	public DeleteTrumpetVerificationDialog() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.e(TAG, "onCreateView");
		View view = inflater.inflate(
				getLayout("xt_dialog_delete_verification"), container, false);
		tvTitle = (TextView) view.findViewById(getId("xt_tv_title"));
		tvCancel = (TextView) view.findViewById(getId("xt_tv_confirm_cancel"));
		tvSubmit = (TextView) view.findViewById(getId("xt_tv_confirm_submit"));
		xtEditCode = (EditText) view.findViewById(getId("xt_edit_code"));
		xtDialogDeleteImage = (ImageView) view
				.findViewById(getId("xt_dialog_delete_image"));

		// Tapping the image asks CodeUtils for a new bitmap and reads the code after it, so mCode
		// matches the image just set.
		xtDialogDeleteImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bitmap bitmap = CodeUtils.getInstance().createBitmap();
				xtDialogDeleteImage.setImageBitmap(bitmap);
				mCode = CodeUtils.getInstance().getmCode();
			}
		});

		// The bitmap is created before getmCode is read because the code is taken from CodeUtils
		// after creation. A null bitmap leaves the image view and mCode untouched.
		Bitmap bitmap = CodeUtils.getInstance().createBitmap();
		if (bitmap != null) {
			xtDialogDeleteImage.setImageBitmap(bitmap);
			mCode = CodeUtils.getInstance().getmCode();
		}

		Bundle bundle = getArguments();
		if (bundle != null) {
			String title = bundle.getString("title");
			// The content argument is not shown. Only the title reaches the layout.
			tvTitle.setText(title);
		}

		tvSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mConfirmClick != null) {
					mConfirmClick.onClick(v);
				}

			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mCancleClick != null) {
					mCancleClick.onClick(v);
				}

			}
		});

		// With cancelable off, neither the back key nor a touch outside closes the dialog, so
		// closing is left to the listeners or to other callers.
		setCancelable(false);

		return view;
	}

	public void setmOnCancleListener(View.OnClickListener listener) {
		this.mCancleClick = listener;
	}

	public void setmOnConfirmListener(View.OnClickListener listener) {
		this.mConfirmClick = listener;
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
		// The window is sized from the shorter screen side. On a 1080x1920 portrait screen it is
		// 756 wide (1080*0.7) and 453 high (1080*0.42, truncated). On 1920x1080 landscape the
		// width gets an extra 1.1 factor, giving 831, and the height stays the same.
		if (point.x >= point.y) {
			dialogWindow.getAttributes().width = (int) (point.y * (0.7f) * 1.1);
			dialogWindow.getAttributes().height = (int) (point.y * (0.42f));
		} else {
			dialogWindow.getAttributes().width = (int) (point.x * 0.7f);
			dialogWindow.getAttributes().height = (int) (point.x * 0.42f);
		}
		dialogWindow.setGravity(Gravity.CENTER);
		// DialogFragment shows the dialog in super.onStart, so the edited attributes are already
		// in place when the window is added.
		super.onStart();
	}

	public String getmCode() {
		return mCode;
	}

	/**
	 * Reads the field directly, so it may be called only after onCreateView has built the views;
	 * the text is not trimmed.
	 */
	public String getmEdit() {
		return xtEditCode.getText().toString();
	}

	/**
	 * Needs the views from onCreateView. A null bitmap keeps the old image and the old code.
	 */
	public void refreshBitMap() {
		Bitmap bitmap = CodeUtils.getInstance().createBitmap();
		if (bitmap != null) {
			xtDialogDeleteImage.setImageBitmap(bitmap);
			mCode = CodeUtils.getInstance().getmCode();
		}
	}

	/**
	 * Holds the title, content and listeners before the dialog exists; create hands them over as
	 * arguments and setter calls, so they must be set before show.
	 */
	public static class Builder {

		private Bundle mmBundle = new Bundle();
		private View.OnClickListener mmCancleClick;

		private View.OnClickListener mmConfirmClick;

		public Builder setTtile(CharSequence title) {
			mmBundle.putCharSequence("title", title);
			return this;
		}

		public Builder setContent(CharSequence content) {
			mmBundle.putCharSequence("content", content);
			return this;
		}

		public Builder setOnCancleListener(View.OnClickListener listener) {
			this.mmCancleClick = listener;
			return this;
		}

		public Builder setOnConfirmListener(View.OnClickListener listener) {
			this.mmConfirmClick = listener;
			return this;
		}

		private DeleteTrumpetVerificationDialog create(Context context) {
			DeleteTrumpetVerificationDialog dialog = new DeleteTrumpetVerificationDialog(
					context);
			dialog.setArguments(mmBundle);
			dialog.setmOnConfirmListener(mmConfirmClick);
			dialog.setmOnCancleListener(mmCancleClick);
			return dialog;
		}

		/**
		 * Returns null and shows nothing if fragmentManager is null. The commit runs later, so the
		 * returned dialog has no views until its onCreateView has run. commitAllowingStateLoss
		 * lets the add proceed even after the host has saved its state.
		 */
		public DeleteTrumpetVerificationDialog show(Context context,
				FragmentManager fragmentManager) {
			if (fragmentManager == null) {
				LogUtils.e(TAG, "show error : fragment manager is null.");
				return null;
			}
			DeleteTrumpetVerificationDialog dialog = create(context);
			LogUtils.d(TAG, "show ConfirmDialog");
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(dialog, TAG);
			ft.show(dialog);
			ft.commitAllowingStateLoss();
			return dialog;
		}
	}
}
