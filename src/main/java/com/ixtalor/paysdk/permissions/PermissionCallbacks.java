/*
 * Reports which of the requested permissions were granted or denied for a request code.
 */
package com.ixtalor.paysdk.permissions;

import java.util.List;

/**
 * 权限请求结果回调
 */
public interface PermissionCallbacks {

    void onPermissionsGranted(int requestCode, List<String> perms);

    void onPermissionsDenied(int requestCode, List<String> perms);
}
