package com.ixtalor.paysdk.common;

import android.Manifest;

/**
 * 常量
 */
public class Constant {
    /**
     * SDK需要的权限
     */
    public static final String[] PERMISSION = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
