package com.ixtalor.open;

/**
 * LoginCallback
 *
 * @function 用户登录回调
 */
public interface XTLoginCallback {

    /**
     * 登录回调状态
     *
     * @param result 登录结果
     */
    void onFinish(XTUserResult result);

}
