package com.ixtalor.open;

/**
 * OnlineTimeCallback
 *
 * @function 在线时间回调
 */
public interface XTOnlineTimeCallback {

    /**
     * 在线时间状态回调
     *
     * @param time 在线时间
     */
    void onlineTimeStatus(int time);

}
