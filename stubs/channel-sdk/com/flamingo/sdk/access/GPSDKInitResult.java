// Stand-in for the channel SDK com.flamingo.sdk.access (not served by any registry): only what BaseWebActivity uses.
package com.flamingo.sdk.access;

public class GPSDKInitResult {
    // 0 成功, 1 网络错误, 2 配置错误, 3 游戏需要更新
    public int mInitErrCode;
}
