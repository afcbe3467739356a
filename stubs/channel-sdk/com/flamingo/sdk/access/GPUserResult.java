// Stand-in for the channel SDK com.flamingo.sdk.access (not served by any registry): only what BaseWebActivity uses.
package com.flamingo.sdk.access;

public class GPUserResult {
    // 0 登录成功, 1 登录失败
    public int mErrCode;
}
