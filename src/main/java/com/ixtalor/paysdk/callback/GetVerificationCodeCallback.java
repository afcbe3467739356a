/*
 * Callback receiving an account, a phone number, a TextView and a type String.
 */
package com.ixtalor.paysdk.callback;

import android.widget.TextView;

public interface GetVerificationCodeCallback {
    void verificationCodeCallback(String account, String phone, TextView textView, String type);
}
