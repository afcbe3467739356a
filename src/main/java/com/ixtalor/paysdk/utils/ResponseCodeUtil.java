/*
 * Routes server response codes: code 1001 opens a forced-logout dialog, and any other code shows
 * its message as a toast. The shared instance keeps the last Activity passed to responseDealWith
 * and the current dialog, and the confirm listener later reads both. On confirm it dismisses the
 * dialog, hides the floating ball, clears the stored login token, sends a log-off result to the
 * registered logout callback, finishes that Activity and sets the line status to down. Cancel only
 * dismisses the dialog and leaves the session untouched.
 */
package com.ixtalor.paysdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixtalor.open.XTApi;
import com.ixtalor.open.XTExitResult;
import com.ixtalor.open.XTLogoutCallback;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.service.PostPiService;

/**
 * 响应码处理工具类
 */
public class ResponseCodeUtil {

    private static final int TOKEN_EXPIRED = 1001;//服务端要求强制掉线对应的错误码

    /**
     * Created lazily on the first getInstance call; there is a single shared instance, so each
     * later call overwrites mContext and alertDialog.
     */
    private static ResponseCodeUtil instance;
    private Activity mContext;
    private TextView dialogSubmit;//弹窗的确认按钮
    private TextView dialogCancle;//弹窗的取消按钮
    private AlertDialog alertDialog;

    public static ResponseCodeUtil getInstance() {
        if (instance == null) {
            instance = new ResponseCodeUtil();
        }
        return instance;
    }

    /**
     * 定义一个对应错误码的处理方法，对应一些需要特定处理的错误码
     *
     * @param code
     */
    public void responseDealWith(Activity context, int code, String message) {
        // Stored before the dialog opens because onConfirmListener has no other reference to the
        // Activity whose login it clears and which it finishes.
        mContext = context;
        switch (code) {
            case TOKEN_EXPIRED:
                showPointDialog(context); // 弹窗提示，确认后注销登录并关闭页面
                break;
            default:
                ToastUtil.show(context, message);
                break;
        }
    }

    private void showPointDialog(Context context) {
        View view = View.inflate(context, XTInflaterUtils.getLayout(context, "xt_dialog_response_code_alert_confirm"), null);
        alertDialog = new AlertDialog.Builder(context).setView(view).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        // 设置布局宽高
        WindowManager windowManager = window.getWindowManager();
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        // Both sizes are derived from the shorter screen side. Example on a 2340x1080 landscape
        // screen: width 1080*0.7*1.1 = 831 and height 1080*0.6 = 648; in 1080x2340 portrait they
        // are 756 and 648.
        if (size.x >= size.y) {//手机横屏
            window.getAttributes().width = (int) (size.y * 0.7f * 1.1);
            window.getAttributes().height = (int) (size.y * 0.6f);
        } else {//手机竖屏
            window.getAttributes().width = (int) (size.x * 0.7f);
            window.getAttributes().height = (int) (size.x * 0.6f);
        }
        window.setGravity(Gravity.CENTER);

        dialogSubmit = view.findViewById(XTInflaterUtils.getId(context, "xt_alert_dialog_tv_confirm_submit"));//确认按钮
        dialogCancle = view.findViewById(XTInflaterUtils.getId(context, "xt_alert_dialog_tv_confirm_cancel"));//取消按钮

        // 设置按钮监听
        dialogSubmit.setOnClickListener(onConfirmListener);
        dialogCancle.setOnClickListener(onCancleListener);
    }

    // 取消按钮 的点击事件监听
    private View.OnClickListener onCancleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        }
    };

    // 确认按钮 的点击事件监听
    private View.OnClickListener onConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            XTApi.getInstance().showFloatingBall(false);

            //清空本地缓存的登录信息，注销登录
            LoginUserModel userModel = LoginUserModel.getInstance();
            // Clearing happens only when a token exists; TextUtils.isEmpty also treats the text
            // "null" as empty, so clearUserLoginInfo is not called for such a token.
            if (userModel != null && !TextUtils.isEmpty(userModel.getToken())) {
                userModel.clearUserLoginInfo(mContext);
            }
            //返回值
            XTExitResult exitResult = new XTExitResult();
            exitResult.mResultCode = XTExitResult.GPSDKResultCodeOfLogOffSucc;
            // The callback is optional; without one the local logout still goes ahead.
            XTLogoutCallback xtLogoutCallback = XTApi.getInstance().getLogoutCallback();
            if (xtLogoutCallback != null) {
                xtLogoutCallback.onCallback(exitResult);
            }

            XTApi.getInstance().showFloatingBall(false);
            mContext.finish();

            PostPiService.getInstance().setLineStatus(PostPiService.LINE_DOWN);
        }
    };
}
