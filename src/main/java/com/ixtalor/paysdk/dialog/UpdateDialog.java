/*
 * Asks the user to install an update. The Builder collects the isup flag and two listeners; create
 * puts the flag into the fragment arguments and passes the listeners on, and show commits a
 * transaction. A tap on confirm never closes the dialog, so the confirm listener drives any
 * download while the dialog stays open. onStart sizes the window according to the screen's shape.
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
 * 版本更新对话框，isup为"1"时强制更新，不能取消
 */
public class UpdateDialog extends XTBaseDialog {

    private static final String TAG = "UpdateDialog";

    private TextView tvCancel, tvSubmit;

    /**
     * The listeners are plain fields, not arguments, so a dialog re-created by the system has none
     * and its buttons do nothing.
     */
    private View.OnClickListener mConfirmClick;
    private View.OnClickListener mCancleClick;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.e(TAG, "onCreateView");
        final View rootView = inflater.inflate(getLayout("xt_dialog_update"), container, false);
        tvCancel = (TextView) rootView.findViewById(getId("xt_tv_confirm_cancel"));
        tvSubmit = (TextView) rootView.findViewById(getId("xt_tv_confirm_submit"));

        Bundle args = getArguments();
        // Missing arguments, or any value other than exactly "1" (for example "0" or null), leave
        // the cancel button visible.
        boolean force = args != null && "1".equals(args.getString("isup"));
        if (force) {
            tvCancel.setVisibility(View.GONE);
        }
        // 更新：下载进度显示在按钮上，不关闭对话框
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check means a dialog built without a confirm listener simply ignores
                // taps.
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
                // The dismiss runs after the listener. With force on, the cancel button is hidden,
                // so this line is never reached.
                dismissAllowingStateLoss();
            }
        });
        // Back presses and outside taps cannot close the dialog. With force on and cancel hidden,
        // it closes only through code that dismisses it.
        setCancelable(false);
        return rootView;
    }

    public void setmOnCancleListener(View.OnClickListener cancleListener) {
        this.mCancleClick = cancleListener;
    }

    public void setmOnConfirmListener(View.OnClickListener confirmListener) {
        this.mConfirmClick = confirmListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
    }

    @Override
    public void onStart() {
        // The window attributes are changed in place before super.onStart shows the dialog.
        Window window = getDialog().getWindow();
        WindowManager wm = window.getWindowManager();
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        // Worked example: a 2340x1080 landscape screen gives 1080*0.7*1.1 = 831.6, cast down to
        // 831. A 1080x2340 portrait screen gives 1080*0.8 = 864. A square screen counts as
        // landscape.
        if (size.x >= size.y) {
            // 是横屏
            window.getAttributes().width = (int) (size.y * 0.7F * 1.1);
        } else {
            // 是竖屏
            window.getAttributes().width = (int) (size.x * 0.8F);
        }
        window.setGravity(Gravity.CENTER);
        super.onStart();
    }

    public static class Builder {
        /**
         * Each builder owns one Bundle, which create passes on as the arguments. setIsup must
         * therefore be called before show, and every dialog from one builder shares that same
         * Bundle.
         */
        private Bundle mmBundle = new Bundle();
        private View.OnClickListener mmConfirmClick;
        private View.OnClickListener mmCancleClick;

        /**
         * 是否强制更新，"1"为强制
         */
        public Builder setIsup(String isup) {
            mmBundle.putString("isup", isup);
            return this;
        }

        /**
         * 安装包下载地址：由确认按钮的监听下载，对话框本身不用
         */
        public Builder setHerf(String href) {
            return this;
        }

        public Builder setOnCancleListener(View.OnClickListener clickCancle) {
            mmCancleClick = clickCancle;
            return this;
        }

        public Builder setOnConfirmListener(View.OnClickListener clickConfirm) {
            mmConfirmClick = clickConfirm;
            return this;
        }

        private UpdateDialog create() {
            UpdateDialog updateDialog = new UpdateDialog();
            // The arguments are set before the fragment is added, which setArguments requires.
            updateDialog.setArguments(mmBundle);
            updateDialog.setmOnConfirmListener(mmConfirmClick);
            updateDialog.setmOnCancleListener(mmCancleClick);
            return updateDialog;
        }

        public UpdateDialog show(Context context, FragmentManager fragmentManager) {
            // A null manager is logged and null is returned instead of a dialog.
            if (fragmentManager == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            UpdateDialog updateDialog = create();
            LogUtils.d(TAG, "show UpdateDialog");
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(updateDialog, TAG);
            transaction.show(updateDialog);
            // commitAllowingStateLoss lets the dialog be added even after the host has saved its
            // state.
            transaction.commitAllowingStateLoss();
            return updateDialog;
        }
    }
}
