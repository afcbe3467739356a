/*
 * Shows and hides one non-cancellable loading dialog per instance, building it on the first show
 * and reusing it afterwards. The spin animation restarts on each show and is cleared before each
 * dismiss. Both calls do nothing when the dialog is already in the requested state.
 */
package com.ixtalor.paysdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/**
 * 圆圈加载框
 */
public class ProgressUtils {
    private Context mContext;
    private Dialog mDialog;

    public ProgressUtils(Context context) {
        this.mContext = context;
    }

    public void showProgressDialog() {
        if (mDialog == null) {
            // Theme, layout, view id and animation are all resolved by name at runtime through
            // XTInflaterUtils.
            mDialog = new Dialog(mContext, XTInflaterUtils.getStyle(mContext, "XtProgressRoundTheme"));
            View view = View.inflate(mContext, XTInflaterUtils.getLayout(mContext, "xt_loading_progress_dialog"), null);
            mDialog.setContentView(view);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
            ImageView ivProgress = (ImageView) mDialog.findViewById(XTInflaterUtils.getId(mContext, "xt_iv_progress_dialog"));
            ivProgress.startAnimation(AnimationUtils.loadAnimation(mContext, XTInflaterUtils.getAnim(mContext, "xt_loading_progress_anim")));
        }
    }

    public void closeProgressDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.findViewById(XTInflaterUtils.getId(mContext, "xt_iv_progress_dialog")).clearAnimation();
            mDialog.dismiss();
        }
    }
}
