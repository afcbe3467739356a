/*
 * Callback receiving two password entries plus phone, code, account and token code.
 */
package com.ixtalor.paysdk.callback;

public interface ForgetPasswordCallback {
    void forgetPassword(String newPassword, String affirmPassword, String phone, String code, String account, String tokenCode);
}
