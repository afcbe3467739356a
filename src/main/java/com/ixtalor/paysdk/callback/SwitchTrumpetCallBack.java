/*
 * Callback receiving a uid String.
 */
package com.ixtalor.paysdk.callback;

public interface SwitchTrumpetCallBack {
    void getUID(String uid);
}
