/*
 * Callback receiving a nickname String; ChangeNickNameDialog forwards it to
 * ChangeNicknameCallback.
 */
package com.ixtalor.paysdk.callback;

public interface AddSubAccountCallback {
    void addSubAccountCallback(String nickName);
}
