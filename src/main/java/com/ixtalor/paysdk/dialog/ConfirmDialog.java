/*
 * Shows a confirmation dialog with a title, a message and cancel and submit buttons, which cannot
 * be cancelled and is built and shown through the nested Builder. The Builder puts the title and
 * message into the arguments bundle and keeps the two click listeners in fields, then adds the
 * dialog through a fragment transaction. When the view is created, the texts are read back from
 * the arguments and each button passes its click to the matching listener, if one is set. onStart
 * sizes the window from the shorter screen side before the dialog appears.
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
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.utils.LogUtils;

/**
 * 确认对话框
 */

public class ConfirmDialog extends XTBaseDialog {

    private static final String TAG = "ConfirmDialog";
    
    private Context mContent;

    private TextView tvTitle, tvContent, tvCancel, tvSubmit;

    /**
     * Read when a button is clicked, not when the view is created, so a listener set after the
     * dialog is shown still takes effect; null makes the button do nothing.
     */
    private View.OnClickListener mConfirmClick;
    private View.OnClickListener mCancleClick;

    public ConfirmDialog(Context context) {
        this.mContent = context;
    }

    public ConfirmDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.e(TAG, "onCreateView");
        final View rootView = inflater.inflate(getLayout("xt_dialog_confirm"), container, false);
        tvTitle = (TextView) rootView.findViewById(getId("xt_tv_title"));
        tvContent = (TextView) rootView.findViewById(getId("xt_tv_content"));
        tvCancel = (TextView) rootView.findViewById(getId("xt_tv_confirm_cancel"));
        tvSubmit = (TextView) rootView.findViewById(getId("xt_tv_confirm_submit"));

        // The keys match the ones the Builder writes; with no arguments, the title and message
        // keep whatever text the layout defines.
        Bundle args = getArguments();
        if (args != null) {
            String ttile = args.getString("title");
            String content = args.getString("content");

            tvTitle.setText(ttile);
            tvContent.setText(content);
        }
        // 提交
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither button dismisses the dialog itself, so closing it is left to the
                // supplied listeners.
                if (mConfirmClick != null) {
                    mConfirmClick.onClick(v);
                }
            }
        });

        // 取消
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancleClick != null) {
                    mCancleClick.onClick(v);
                }
            }
        });
        // The back key and touches outside the window no longer close the dialog, so one of the
        // two buttons has to end it.
        setCancelable(false);
        return rootView;
    }

    public void setOnCancleListener(View.OnClickListener cancleListener) {
        this.mCancleClick = cancleListener;
    }
    public void setOnConfirmListener(View.OnClickListener confirmListener) {
        this.mConfirmClick = confirmListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the dialog is created; STYLE_NO_FRAME removes the dialog's default
        // frame.
        setStyle(DialogFragment.STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        WindowManager wm = window.getWindowManager();
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        // Both branches size the window from the shorter side. On a 1920x1080 landscape screen the
        // width is (int)(1080*0.7F*1.1) = 831 and the height is (int)(1080*0.4F) = 432. On a
        // 1080x1920 portrait screen it is 756 by 432.
        if (size.x >= size.y) {
            // 是横屏
            window.getAttributes().width = (int) (size.y * 0.7F * 1.1);
            window.getAttributes().height = (int) (size.y * 0.4F);
        } else {
            // 是竖屏
            window.getAttributes().width = (int) (size.x * 0.7F);
            window.getAttributes().height = (int) (size.x * 0.4F);
        }
        window.setGravity(Gravity.CENTER);
        // The attributes are changed before super.onStart(), which shows the dialog, so it appears
        // at its final size.
        super.onStart();
    }

    public static class Builder {
        /**
         * Holds the title and message under the keys onCreateView reads, and becomes the dialog's
         * arguments in create.
         */
        private Bundle mmBundle = new Bundle();
        private View.OnClickListener mmConfirmClick;
        private View.OnClickListener mmCancleClick;

        /**
         * 设置提示框标题
         *
         * @param title
         * @return
         */
        public Builder setTtile(CharSequence title) {
            mmBundle.putCharSequence("title", title);
            return this;
        }

        /**
         * 设置提示框内容
         * @param content
         * @return
         */
        public Builder setContent(CharSequence content) {
            mmBundle.putCharSequence("content", content);
            return this;
        }

        /**
         * 点击取消
         * @param clickCancle
         * @return
         */
        public Builder setOnCancleListener(View.OnClickListener clickCancle) {
            mmCancleClick = clickCancle;
            return this;
        }

        /**
         * 点击提交
         * @param clickConfirm
         * @return
         */
        public Builder setOnConfirmListener(View.OnClickListener clickConfirm) {
            mmConfirmClick = clickConfirm;
            return this;
        }

        /**
         * Listeners are held only in fields and are not saved in the arguments, so a dialog
         * recreated by the system loses them and closes itself (XTBaseDialog).
         */
        private ConfirmDialog create(Context context) {
            ConfirmDialog confirmDialog = new ConfirmDialog(context);
            confirmDialog.setArguments(mmBundle);
            confirmDialog.setOnConfirmListener(mmConfirmClick);
            confirmDialog.setOnCancleListener(mmCancleClick);
            return confirmDialog;
        }

        public ConfirmDialog show(Context context, FragmentManager fragmentManager) {
            // A null manager is only logged, and the caller gets null instead of a dialog.
            if (fragmentManager == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            ConfirmDialog confirmDialog = create(context);
            LogUtils.d(TAG, "show ConfirmDialog");
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The dialog is added under the tag "ConfirmDialog", which can be used to find it
            // again through the manager.
            transaction.add(confirmDialog, TAG);
            transaction.show(confirmDialog);
            // The commit runs asynchronously, so the returned dialog has not created its views
            // yet. Allowing state loss avoids the exception a plain commit throws after the host's
            // state is saved, but the transaction can then be lost.
            transaction.commitAllowingStateLoss();
            return confirmDialog;
        }
    }

}
