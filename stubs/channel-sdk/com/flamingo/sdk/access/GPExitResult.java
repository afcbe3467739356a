// Stand-in for the channel SDK com.flamingo.sdk.access (not served by any registry): only what BaseWebActivity uses.
package com.flamingo.sdk.access;

public class GPExitResult {
    // 1 确认退出, 6 退出弹框弹出失败, 7 关闭退出弹框
    public int mResultCode;
}
