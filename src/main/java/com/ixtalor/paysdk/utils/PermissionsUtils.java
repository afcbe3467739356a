/*
 * Checks and requests runtime permissions through one shared instance that keeps the latest result
 * listener. chekPermissions either calls passPermissons at once or starts a system request with
 * code 100. The host activity must then forward its onRequestPermissionsResult to the matching
 * method here. That method calls passPermissons when every result is a grant. Otherwise it shows a
 * settings dialog or calls forbitPermissons. The listener is a single field, so a second check
 * started before the first result arrives replaces the first listener.
 */
package com.ixtalor.paysdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限检查
 */
public class PermissionsUtils {
    private static PermissionsUtils permissionsUtils;
    /**
     * onRequestPermissionsResult ignores results carrying any other request code.
     */
    private final int mRequestCode = 100;
    private IPermissionsResult mPermissionsResult;

    public static PermissionsUtils getInstance() {
        if (permissionsUtils == null) {
            permissionsUtils = new PermissionsUtils();
        }
        return permissionsUtils;
    }

    private PermissionsUtils() {
    }

    /**
     * 权限都已授予（或系统低于6.0）时立即回调passPermissons，否则发起请求
     */
    public void chekPermissions(Activity context, String[] permissions, IPermissionsResult permissionsResult) {
        mPermissionsResult = permissionsResult;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permissionsResult.passPermissons();
            return;
        }
        List<String> needPermissions = new ArrayList<>();
        // Only missing permissions are requested: asking for camera and storage when camera is
        // already granted requests storage alone.
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(permission);
            }
        }
        if (needPermissions.size() > 0) {
            context.requestPermissions(needPermissions.toArray(new String[needPermissions.size()]), mRequestCode);
        } else {
            permissionsResult.passPermissons();
        }
    }

    /**
     * @param showSystemSetting 有权限被拒绝时是否提示去系统设置里开启
     */
    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults, boolean showSystemSetting) {
        // A null listener means no check has been started, so the result is dropped.
        if (mRequestCode != requestCode || mPermissionsResult == null) {
            return;
        }
        boolean hasPermissionDismiss = false;
        // One denial among several results makes the whole request count as refused; an empty
        // results array leaves the flag false and reaches passPermissons.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                hasPermissionDismiss = true;
            }
        }
        if (!hasPermissionDismiss) {
            mPermissionsResult.passPermissons();
        } else if (showSystemSetting) {
            showSystemPermissionsSettingDialog(context);
        } else {
            mPermissionsResult.forbitPermissons();
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button. Settings opens this app's
     * details page and reports nothing back, while Cancel reports forbitPermissons.
     */
    private void showSystemPermissionsSettingDialog(final Activity context) {
        new AlertDialog.Builder(context)
                .setMessage("已禁用权限，请手动授予")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + context.getPackageName()));
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mPermissionsResult.forbitPermissons();
                    }
                })
                .setCancelable(false)
                .show();
    }

    public interface IPermissionsResult {
        void passPermissons();

        void forbitPermissons();
    }
}
