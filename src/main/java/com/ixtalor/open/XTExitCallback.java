package com.ixtalor.open;

/**
 * ExitCallback
 *
 * @function 退出游戏回调
 */
public interface XTExitCallback {

    /**
     * 退出回调状态
     *
     * @param state 退出SDK回调结果
     */
    void onCallback(int state);
}
