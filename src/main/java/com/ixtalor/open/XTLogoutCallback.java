package com.ixtalor.open;

/**
 * LogoutCallback
 *
 * @function 用户注销回调
 */
public interface XTLogoutCallback {

    /**
     * 注销回调状态
     *
     * @param state 注销结果
     */
    void onCallback(XTExitResult state);

}
