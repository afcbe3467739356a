/*
 * Callback receiving a username and password for registration.
 */
package com.ixtalor.paysdk.callback;

public interface PlatforRegisterCallback {
    void platforRegister(String userName, String password);
}
