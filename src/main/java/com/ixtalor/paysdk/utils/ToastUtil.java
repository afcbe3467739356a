/*
 * Shows short centred toasts and keeps one shared toast, so a new message replaces the one still
 * on screen.
 */
package com.ixtalor.paysdk.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast管理工具类
 */
public class ToastUtil {

    /**
     * 全局单例
     */
    protected static Toast toast = null;

    private static long oldTime;
    private static long currentTime;
    private static String oldMsg;

    private static void showToast(Context context, String msg) {
        // 取消之前的Toast
        if (toast != null) {
            toast.cancel();
        }
        // Built on the application context, so the toast does not hold the caller's Activity.
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);

        // 设置展示位置
        toast.setGravity(Gravity.CENTER, 0, 0);

        toast.show();
    }

    /**
     * 显示Toast
     *
     * @param context
     * @param msg
     */
    public static void show(Context context, String msg) {
        showToast(context, msg);
    }

    /**
     * msg is a string resource id, resolved to text before showing.
     */
    public static void showToast(Context context, int msg) {
        showToast(context, context.getString(msg));
    }

    /**
     * 在线程中显示Toast
     */
    public static void showToastInThread(final Activity context, final String msg) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread and built apart from the shared toast, so it is neither
                // centred nor cancelled by later calls.
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
