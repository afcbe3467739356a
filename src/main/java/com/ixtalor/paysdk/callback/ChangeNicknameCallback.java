/*
 * Callback receiving the nickname submitted in ChangeNickNameDialog.
 */
package com.ixtalor.paysdk.callback;

public interface ChangeNicknameCallback {
    void addChangeNicknameCallback(String nickname);
}
