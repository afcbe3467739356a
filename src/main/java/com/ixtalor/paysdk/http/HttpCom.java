/*
 * Wraps the xUtils POST call. Each map entry becomes a form body field, and the xUtils result,
 * error and cancel events are forwarded to a NetWorkCallback together with the caller's tag, which
 * lets one callback object tell its requests apart.
 */
package com.ixtalor.paysdk.http;

import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

/**
 * 网络请求，结果在主线程回调
 */
public class HttpCom {
    private static final String TAG = "HttpCom";

    /**
     * POST请求，参数以表单提交
     *
     * @param url      请求地址
     * @param callback 回调
     * @param params   参数
     * @param tag      原样回传给回调
     */
    public static void POST(String url, final NetWorkCallback callback, Map<String, String> params, final String tag) {
        RequestParams requestParams = new RequestParams(url);
        // A null map sends the request with no body fields.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                requestParams.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        LogUtils.d(TAG, "POST " + url + " " + params);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d(TAG, tag + " onSuccess " + result);
                callback.onSuccess(result, tag);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e(TAG, tag + " onError " + ex);
                // ex.getMessage() can be null; String.valueOf turns that into the text "null"
                // rather than passing null on.
                callback.onFailure(String.valueOf(ex.getMessage()), tag);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                callback.onCancelled(cex, tag);
            }

            // Nothing is forwarded when the request finishes.
            @Override
            public void onFinished() {
            }
        });
    }
}
