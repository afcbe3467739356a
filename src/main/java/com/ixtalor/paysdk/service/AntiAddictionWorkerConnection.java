/*
 * Keeps the bound worker once the connection is made, passes it the callback stored beforehand,
 * and forwards restart calls to it.
 */
package com.ixtalor.paysdk.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * 防沉迷服务通讯连接
 */
public class AntiAddictionWorkerConnection implements ServiceConnection {

    private AntiAddictionWorker antiAddictionWorker;
    private OnAntiAddictionCallback callback;

    /**
     * The callback is only handed over in onServiceConnected, so it must be set before binding
     * completes.
     */
    public void setOnAntiAddictionCallback(OnAntiAddictionCallback callback){
        this.callback = callback;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        antiAddictionWorker = ((AntiAddictionWorker.AntiAddictionBinder) service).getService();
        if (callback != null) antiAddictionWorker.setOnAntiAddictionCallback(callback);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    public void restart(boolean identity){
        // Restart requests made before the service connects are dropped.
        if (antiAddictionWorker == null) return;
        antiAddictionWorker.restart(identity);
    }

}
