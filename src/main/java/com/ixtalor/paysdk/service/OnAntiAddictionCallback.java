/*
 * Called by the worker with each polled status code, and with the identity flag when that code is
 * nonzero.
 */
package com.ixtalor.paysdk.service;

public interface OnAntiAddictionCallback {
    void onAntiAddiction(boolean identity);
    void onlineTimeStatus(int code);
}
