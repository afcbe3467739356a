/*
 * Runs as a started service that reports the logged-in user's data and the current line status to
 * the real_report endpoint on a timer. Each POST_PI tick sends a report and queues the next tick
 * 60 to 99 seconds later, whether or not a report was sent. Network failures, cancels and a server
 * data_code of -1 trigger an immediate POST_PI_AGAIN round, and setLineStatus sends a report at
 * once when the status changes. The line status and the current instance are static, and
 * onStartCommand and onDestroy hand the instance over and stop the timer of the one replaced.
 */
package com.ixtalor.paysdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.ixtalor.open.XTApi;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.DeviceInfoUtils;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ResponseCodeUtil;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PostPiService extends Service {
    /**
     * POST_PI is the regular tick; POST_PI_AGAIN is a resend that first drops the queued tick so
     * its own schedule replaces it.
     */
    private final static int POST_PI = 1;
    private final static int POST_PI_AGAIN = 2;
    private static final String TAG = "PostPiService";
    /**
     * An instance made here is not the one the system runs; its handler is separate from the
     * running service's, so setLineStatus only affects this instance's handler. A started service
     * takes this place until it is destroyed, and the timer of the instance it replaces stops.
     */
    private static PostPiService instance;
    public static final String LINE_DOWN = "1";
    public static final String LINE_ON = "0";
    /**
     * Static, so every instance sends the same status; it starts as LINE_DOWN.
     */
    private static String lineStatus = LINE_DOWN;
    private static final long DELAY_MILLIS = 1000 * 100;
    /**
     * Set when the service is destroyed or its instance replaced: no timer and no resend after that.
     */
    private boolean destroyed;

    public static PostPiService getInstance() {
        if (instance == null) {
            instance = new PostPiService();
        }
        return instance;
    }

    public PostPiService() {

    }

    /**
     * These only go through the given context, so they work the same when called on the object
     * from getInstance.
     */
    public void start(Context context) {
        context.startService(new Intent(context, PostPiService.class));
    }

    public void close(Context context) {
        context.stopService(new Intent(context, PostPiService.class));
    }

    public void setLineStatus(String lineStatus) {
        // An unchanged status sends nothing; for example, LINE_ON while already LINE_ON returns,
        // while LINE_DOWN to LINE_ON reports at once.
        if (PostPiService.lineStatus.equals(lineStatus)) {
            return;
        }
        PostPiService.lineStatus = lineStatus;
        // The queued tick is dropped and replaced by one sent now; the handler then schedules the
        // next tick itself.
        handler.removeMessages(POST_PI);
        handler.sendEmptyMessage(POST_PI);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (instance != null && instance != this) {
            instance.destroyed = true;
            instance.handler.removeMessages(POST_PI);
        }
        instance = this;
        // Each start command restarts the timer with an immediate report.
        handler.removeMessages(POST_PI);
        handler.sendEmptyMessage(POST_PI);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        // The static slot is only cleared if this is the instance it holds, so a newer service is
        // kept.
        if (instance == this) instance = null;
        handler.removeMessages(POST_PI);
        super.onDestroy();
    }

    /**
     * A Handler built without a looper binds to the looper of the thread that creates this object.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case POST_PI:
                    // The next tick is scheduled even when postTaskPi skipped the report, so the
                    // timer keeps running while logged out.
                    postTaskPi();
                    postRandomHttp();
                    break;
                case POST_PI_AGAIN:
                    handler.removeMessages(POST_PI);
                    postTaskPi();
                    postRandomHttp();
                    break;
            }

        }
    };

    private void postTaskPi() {
        final LoginUserModel loginUserModel = LoginUserModel.getInstance();
        // No report without a token or when the user's report flag is 1; the timer is unaffected.
        if (loginUserModel == null || TextUtils.isEmpty(loginUserModel.getToken()) || loginUserModel.getIsReport()==1) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pi", loginUserModel.getPi());
        //设备唯一标识
        params.put("di", DeviceInfoUtils.getIMEI(XTApi.getInstance().getContext()));
        params.put("bt", lineStatus);
        params.put("token", loginUserModel.getToken());
        // replace changes every "api." in the URL to "wapi."; the tag "real_report" is what
        // onSuccess checks.
        HttpCom.POST(NetRequestURL.real_report.replace("api.", "wapi."), mNetWorkCallback, params, "real_report");

    }

    private void postRandomHttp() {
        if (destroyed) return;
        // nextInt(40) gives 0 to 39, so the next tick comes 60 to 99 seconds later; for example 25
        // gives 85000 ms.
        int randomSeconds = (new Random()).nextInt(40);
        handler.sendEmptyMessageDelayed(POST_PI, (60 + randomSeconds) * 1000L);
    }

    private void postFailure() {
        if (destroyed) return;
        // Removing first keeps at most one pending resend.
        handler.removeMessages(POST_PI_AGAIN);
        handler.sendEmptyMessage(POST_PI_AGAIN);
    }

    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String tag) {
            LogUtils.i(TAG, tag + ":请求成功:" + result);
            if (tag.equals("real_report")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.optJSONObject("data");
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        // A data_code of -1 asks for an immediate resend; a reply without a data
                        // object asks for none.
                        if (data != null && -1 == data.optInt("data_code")) {
                            // The resend is sent right away and removes the queued regular tick
                            // when handled.
                            handler.sendEmptyMessage(POST_PI_AGAIN);
                        }

                    } else {
                        String msg = jsonObject.optString("msg");
                        // Code 1001 goes to the shared response handler; other codes are only
                        // logged, and neither those nor parse errors cause a resend.
                        if (code == 1001) {
                            ResponseCodeUtil.getInstance().responseDealWith(XTApi.getInstance().getContext(), code, msg);
                        } else {
                            LogUtils.e(TAG, "上报PI失败:" + msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, "上报PI解析失败:");
                }

            }
        }

        @Override
        public void onFailure(String error, String tag) {
            LogUtils.i(TAG, tag + "--->onFailure:  " + error);
            // Failures and cancels both resend immediately through postFailure.
            postFailure();

        }

        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException cex, String tag) {
            LogUtils.i(TAG, "onCancelled:");
            postFailure();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound, only started.
        return null;
    }
}
