/*
 * Receives the outcome of an HttpCom POST, with the caller's tag passed back unchanged.
 */
package com.ixtalor.paysdk.interfaces;

import org.xutils.common.Callback;

/**
 * 网络请求回调，第二个参数为请求时传入的tag
 */
public interface NetWorkCallback {

    void onSuccess(String result, String tag);

    void onFailure(String error, String tag);

    void onCancelled(Callback.CancelledException cex, String tag);
}
