package com.ixtalor.paysdk.callback;

public interface SafePasswordCallback {
    void safePassword(String safePassword);
}
