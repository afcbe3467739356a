/*
 * Callback receiving a gift code String to copy.
 */
package com.ixtalor.paysdk.callback;

public interface GiftReceiverCallback {
    void onCopyGiftCode(String code);
}
