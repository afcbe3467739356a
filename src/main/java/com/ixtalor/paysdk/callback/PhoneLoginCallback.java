/*
 * Callback receiving a phone number and a verification code for login.
 */
package com.ixtalor.paysdk.callback;

public interface PhoneLoginCallback {
    void phoneLoglin(String phone, String code);
}
