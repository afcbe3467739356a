/*
 * Callback receiving one new password String.
 */
package com.ixtalor.paysdk.callback;

public interface SettingPasswordCallback {
    void settingPassword(String pwd);
}
