/*
 * Carries an integer result code for logout and exit callbacks; the constants are the defined
 * codes, grouped into exit, logout and switch-user outcomes, all negative.
 */
package com.ixtalor.open;

public class XTExitResult {
    /**
     * 游戏退出回调
     */
    // 游戏退出成功
    public static final int GPSDKExitGameSucc = -1;
    // 游戏退出失败
    public static final int GPSDKExitGameError = -2;
    /**
     * 用户注销回调
     */
    // 注销成功
    public static final int GPSDKResultCodeOfLogOffSucc = -5;
    // 注销失败
    public static final int GPSDKResultCodeOfLogOffFail = -6;
    /**
     * 切换用户回调
     */
    // 切换用户
    public static final int GPSDKResultCodeOfSwitchSucc = -7;
    // 切换用户失败
    public static final int GPSDKResultCodeOfSwitchFail = -8;

    /**
     * 注销结果
     */
    public int mResultCode;
}
