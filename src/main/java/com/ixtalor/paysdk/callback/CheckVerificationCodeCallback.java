/*
 * Callback receiving an account and a verification code to check.
 */
package com.ixtalor.paysdk.callback;

public interface CheckVerificationCodeCallback {
    void checkCodeCallback(String account, String code);
}
