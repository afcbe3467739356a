/*
 * Callback with one no-argument method, run for an account change.
 */
package com.ixtalor.paysdk.callback;

public interface ChangeAccountCallback {
    void changeAccount();
}
