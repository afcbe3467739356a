package com.ixtalor.open;

/**
 * AuthenticationCallback
 *
 * @function 用户实名登录回调
 */
public interface XTAuthenticationCallback {

    /**
     * 认证回调状态
     *
     * @param state 认证结果
     */
    void onCallback(XTUserResult state);
}
