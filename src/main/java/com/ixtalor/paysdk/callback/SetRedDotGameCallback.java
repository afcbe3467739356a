/*
 * No-argument callback, run when the game list should refresh.
 */
package com.ixtalor.paysdk.callback;

public interface SetRedDotGameCallback {
    void setOnUpateGameRefresh();
}
