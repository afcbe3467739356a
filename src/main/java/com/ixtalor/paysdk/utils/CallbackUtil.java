/*
 * Lazily creates one process-wide holder for the account-set-success callback, so one screen can
 * register it and another can fetch and fire it later. Setting a new callback replaces the old
 * one, and the getter returns null until one is set.
 */
package com.ixtalor.paysdk.utils;

import com.ixtalor.paysdk.callback.AccountSetSuccessCallback;

/**
 * 账号设置成功回调的持有者
 */
public class CallbackUtil {
    private static CallbackUtil instance;
    private AccountSetSuccessCallback successCallback;

    public static CallbackUtil getInstance() {
        if (instance == null) {
            instance = new CallbackUtil();
        }
        return instance;
    }

    private CallbackUtil() {
    }

    public AccountSetSuccessCallback getSuccessCallback() {
        return successCallback;
    }

    public void setSuccessCallback(AccountSetSuccessCallback successCallback) {
        this.successCallback = successCallback;
    }
}
