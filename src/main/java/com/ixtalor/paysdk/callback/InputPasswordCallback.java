/*
 * Callback receiving one entered password String.
 */
package com.ixtalor.paysdk.callback;

public interface InputPasswordCallback {
    void inptuPassword(String password);
}
