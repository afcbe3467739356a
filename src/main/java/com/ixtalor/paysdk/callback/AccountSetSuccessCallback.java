/*
 * Callback with one no-argument method, run after an account setting succeeds.
 */
package com.ixtalor.paysdk.callback;

public interface AccountSetSuccessCallback {
    void setOnSuccessCallback();
}
