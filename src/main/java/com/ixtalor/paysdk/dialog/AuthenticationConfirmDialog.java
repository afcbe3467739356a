/*
 * Shows a non-cancelable dialog with a title, a message and one confirm button. The Builder puts
 * the title and content into a Bundle that becomes the fragment's arguments and keeps the confirm
 * listener separately; show() then adds the dialog to a FragmentManager under TAG. onCreateView
 * reads the arguments back into the two text views, and onStart sizes the window before it
 * appears. Pressing confirm only forwards the click, so closing the dialog is up to the listener.
 */
package com.ixtalor.paysdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.utils.LogUtils;

public class AuthenticationConfirmDialog extends XTBaseDialog {
    private static final String TAG = "AuthenticationConfirmDialog";
    private Context mContent;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvSubmit;

    /**
     * Optional; while it is null the confirm button does nothing.
     */
    private View.OnClickListener mConfirmClick;

    public AuthenticationConfirmDialog(Context mContent) {
        this.mContent = mContent;
    }

    public AuthenticationConfirmDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.e(TAG, "onCreateView");
        View view = inflater.inflate(getLayout("xt_dialog_authentication_confirm"), container, false);
        tvTitle = (TextView) view.findViewById(getId("xt_tv_title"));
        tvContent = (TextView) view.findViewById(getId("xt_tv_content"));
        tvSubmit = (TextView) view.findViewById(getId("xt_tv_confirm_submit"));

        Bundle arguments = getArguments();
        // Without arguments, the title and content keep the layout's own text.
        if (arguments != null) {
            String title = arguments.getString("title");
            String content = arguments.getString("content");
            tvTitle.setText(title);
            tvContent.setText(content);
        }

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmClick != null) {
                    mConfirmClick.onClick(v);
                }
            }
        });
        // With cancel off, the dialog closes only when code calls dismiss, for example from the
        // confirm listener.
        setCancelable(false);
        return view;
    }

    /**
     * 回调监听
     */
    public void setmOnConfirmListener(View.OnClickListener confirmClick) {
        mConfirmClick = confirmClick;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
    }

    @Override
    public void onStart() {
        // The size is set before super.onStart() so the dialog opens at it.
        Window dialogWindow = getDialog().getWindow();
        WindowManager windowManager = dialogWindow.getWindowManager();
        Point size = new Point();
        Display display = windowManager.getDefaultDisplay();
        display.getSize(size);
        // Both sides scale from the shorter edge: landscape 1920x1080 gives width
        // (int)(1080*0.7*1.1) = 831 and height 540, while portrait 1080x1920 gives 756 by 540.
        if (size.x >= size.y) {//横屏
            dialogWindow.getAttributes().width = (int) (size.y * 0.7f * 1.1);
            dialogWindow.getAttributes().height = (int) (size.y * 0.5f);
        } else {//竖屏
            dialogWindow.getAttributes().width = (int) (size.x * 0.7f);
            dialogWindow.getAttributes().height = (int) (size.x * 0.5f);
        }
        dialogWindow.setGravity(Gravity.CENTER);
        super.onStart();
    }


    public static class Builder {


        private Bundle mmBundle;
        /**
         * A listener is not a Bundle value, so it goes to the dialog through a setter instead of
         * the arguments.
         */
        private View.OnClickListener mmConfirmClick;

        public Builder() {
            mmBundle = new Bundle();
        }

        /**
         * 设置标题
         */
        public Builder setTtile(CharSequence title) {
            // Stored under "title", the key onCreateView reads back; this same Bundle object is
            // handed to every dialog the Builder creates.
            mmBundle.putCharSequence("title", title);
            return this;
        }

        /**
         * 设置内容
         */
        public Builder setContent(CharSequence content) {
            mmBundle.putCharSequence("content", content);
            return this;
        }

        /**
         * 点击回调事件
         */
        public Builder setOnConfirmListener(View.OnClickListener confirmClick) {

            mmConfirmClick = confirmClick;
            return this;
        }

        private AuthenticationConfirmDialog create(Context context) {
            AuthenticationConfirmDialog dialog = new AuthenticationConfirmDialog(context);
            // The shared bundle is passed as arguments, so title and content survive recreation.
            // The confirm listener does not, so a restored dialog closes itself (XTBaseDialog).
            dialog.setArguments(mmBundle);
            dialog.setmOnConfirmListener(mmConfirmClick);
            return dialog;
        }

        public AuthenticationConfirmDialog show(Context context, FragmentManager fragmentManager) {
            // A null manager logs the problem and returns null instead of showing anything.
            if (fragmentManager == null) {
                LogUtils.e(TAG,
                        "show error : fragment manager is null.");
                return null;
            }

            final AuthenticationConfirmDialog dialog = create(context);

            LogUtils.d(TAG, "show ConfirmDialog");
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(dialog, TAG);
            fragmentTransaction.show(dialog);
            // Commits even after the host has saved its state, so show() won't throw then.
            fragmentTransaction.commitAllowingStateLoss();
            return dialog;
        }

    }
}
