/*
 * Runs as a bound service that polls a server with the logged-in user's token and reports the
 * result through OnAntiAddictionCallback. onBind reads the identity flag, builds a main-looper
 * handler and queues the first poll. handleMessage sends the request, and each reply, failure or
 * cancel queues the next poll after 0 or 1 minute. Polling stops when a reply carries a nonzero
 * data code while a callback is set, when no token is present, or on destroy. restart forces an
 * immediate poll, and the destroyed flag stops any scheduling after onDestroy.
 */
package com.ixtalor.paysdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 防沉迷轮询任务
 */
public class AntiAddictionWorker extends Service implements Handler.Callback, NetWorkCallback {

    /**
     * Intent extra read in onBind as the identity flag later passed to onAntiAddiction; a missing
     * extra gives false.
     */
    public static final String EXTRA_ACCOUNT_IDENTITY = "account_identity";
    /**
     * The only message code the handler acts on; each schedule first removes queued ones, so the
     * handler holds at most one pending poll.
     */
    private static final int POLLING_WORKER_WHAT = 1000;

    private WeakReference<Handler> handlerRef;
    private OnAntiAddictionCallback callback;
    private boolean identity;
    private boolean destroyed;

    @Override
    public IBinder onBind(Intent intent) {
        // The identity comes from the binding intent here and can later be replaced through
        // restart.
        identity = intent.getBooleanExtra(EXTRA_ACCOUNT_IDENTITY, false);
        Handler handler = new Handler(getMainLooper(), this);
        handler.removeMessages(POLLING_WORKER_WHAT);
        handlerRef = new WeakReference<>(handler);
        Log.e("防沉迷服务", "服务启动完成");
        // The first poll waits 0 or 60 seconds, like every rescheduled one.
        sendPollingTask(true);
        return new AntiAddictionBinder();
    }

    @Override
    public void onDestroy() {
        Log.e("防沉迷服务", "服务关闭");
        // Pending polls are cleared, and an answer still on its way queues none, so none fires
        // after the service is gone.
        destroyed = true;
        getHandler().removeMessages(POLLING_WORKER_WHAT);
        super.onDestroy();
    }

    private Handler getHandler() {
        // The handler is held only weakly and may be collected while no poll is queued; a new one
        // is built then and returned from a local, so callers can use the result directly.
        Handler handler = handlerRef == null ? null : handlerRef.get();
        if (handler == null) {
            handler = new Handler(getMainLooper(), this);
            handlerRef = new WeakReference<>(handler);
        }
        return handler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Other codes are ignored; returning false lets the plain Handler's own handleMessage run,
        // which does nothing.
        if (msg.what == POLLING_WORKER_WHAT) {
            LoginUserModel loginUserModel = LoginUserModel.getInstance();
            Log.e("防沉迷服务", "请求在线时长API");
            // Without a token the service stops itself and queues nothing, so polling ends until a
            // new bind or restart.
            if (!TextUtils.isEmpty(loginUserModel.getToken())) {
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("token", loginUserModel.getToken());
                // The reply comes back to this service's onSuccess, onFailure or onCancelled, with
                // the URL as tag.
                HttpCom.POST(NetRequestURL.getUserIndulgeNew, this, paramsMap, NetRequestURL.getUserIndulgeNew);
            } else {
                stopSelf();
            }
        }
        return false;
    }

    @Override
    public void onSuccess(String result, String tag) {
        JSONObject object, data;
        try {
            object = new JSONObject(result);
            // optInt and optJSONObject give 0 and null for missing keys, so a reply without code
            // falls into the retry branch.
            int code = object.optInt("code");
            String msg = object.optString("msg");
            data = object.optJSONObject("data");
            // Only code 1 with a data object reads it; any other reply is logged and polled again.
            if (code == 1 && data != null) {
                int dataCode = data.optInt("code");
                // Every data code, including 0, is reported before deciding whether to keep
                // polling.
                if (callback != null) callback.onlineTimeStatus(dataCode);
                // Polling ends only when a callback is set; for example, data code 2 with a
                // callback calls onAntiAddiction and queues nothing, while the same code with no
                // callback polls again.
                if (dataCode != 0 && callback != null) { //已沉迷
                    callback.onAntiAddiction(identity);
                } else {
                    sendPollingTask(true);
                }
            } else {
                LogUtils.e("防沉迷轮询任务", msg);
                sendPollingTask(true);
            }
        } catch (JSONException e) {
            // An unparsable reply is treated like a failure and polled again.
            sendPollingTask(true);
        }
    }

    @Override
    public void onFailure(String error, String tag) {
        // Network failures never end the polling; the next try comes after 0 or 1 minute.
        sendPollingTask(true);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {
        sendPollingTask(true);
    }

    /**
     * 设置防沉迷回调做出反应
     */
    public void setOnAntiAddictionCallback(OnAntiAddictionCallback onAntiAddictionCallback) {
        // Replies that arrive before this is set see a null callback and just keep polling.
        this.callback = onAntiAddictionCallback;
    }

    /**
     * 重启任务
     */
    public void restart(boolean identity) {
        this.identity = identity;
        Log.e("防沉迷服务", "重启防沉迷任务");
        // Sends the poll now and drops any queued delayed one.
        sendPollingTask(false);
    }

    /**
     * 发送任务
     */
    private void sendPollingTask(boolean delay) {
        if (destroyed) return;
        int random = (int) Math.floor(Math.random() * 2); //随机间隔时间，单位为分钟，取0或1
        // The delay is either 0 or 60000 ms, so two polls can run back to back.
        long delayMillis = 1000L * 60L * random;
        try {
            getHandler().removeMessages(POLLING_WORKER_WHAT);
            if (!delay) getHandler().sendEmptyMessage(POLLING_WORKER_WHAT);
            else getHandler().sendEmptyMessageDelayed(POLLING_WORKER_WHAT, delayMillis);
        } catch (Exception e) {
            Log.e("轮询Handler", getHandler() + "");
            // The fallback builds a fresh handler and always uses the delayed send, even when an
            // immediate poll was asked for.
            handlerRef = new WeakReference<>(new Handler(getMainLooper(), this));
            handlerRef.get().sendEmptyMessageDelayed(POLLING_WORKER_WHAT, delayMillis);
        }
    }

    /**
     * Returns the service object itself, so a client bound in the same process calls its methods
     * directly.
     */
    public class AntiAddictionBinder extends Binder {
        public AntiAddictionWorker getService() {
            return AntiAddictionWorker.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start request queues no poll; only binding, replies and restart do.
        return START_STICKY; //服务被终止，在内存中重启
    }
}
