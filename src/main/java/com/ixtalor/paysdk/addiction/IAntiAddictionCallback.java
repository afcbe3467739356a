/*
 * Receives the three button presses of a dialog. Only onNeutral must be implemented; the other two
 * default to doing nothing.
 */
package com.ixtalor.paysdk.addiction;

import android.app.Activity;

/**
 * 防沉迷提示框按钮回调：左 onCancel，中 onNeutral，右 onConfirm
 */
public interface IAntiAddictionCallback {

    default void onCancel(Activity activity) {
    }

    void onNeutral(Activity activity);

    default void onConfirm(Activity activity) {
    }
}
