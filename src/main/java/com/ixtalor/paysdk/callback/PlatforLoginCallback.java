/*
 * Callback receiving a username, a password and whether to cache the account.
 */
package com.ixtalor.paysdk.callback;

public interface PlatforLoginCallback {
    void platformLogin(String userName, String password, boolean accountCache);
}
