/*
 * Connects JavaScript in a web page to native login and payment. The page calls invoke_native with
 * a method name, a parameter string and a callback name. The method name picks which
 * WebJsInterfaceCallback method receives the parameter string, passed on unchanged. Only
 * "order_pay" and "login" are routed. An empty name, any other name or a null callback results in
 * logging only, and callbackfunction is only logged.
 */
package com.ixnetia.initmanager;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.just.agentweb.AgentWeb;

public class AndroidInterfaceWeb {
    //微端交互接口类

    private String TAG = "AndroidInterfaceWeb";
    private AgentWeb agent;
    private Activity activity;
    /**
     * Receives the forwarded params and may be null, in which case each routed call is only
     * logged.
     */
    private WebJsInterfaceCallback interfaceCallback;

    public AndroidInterfaceWeb(AgentWeb agent, Activity activity, WebJsInterfaceCallback callback) {
        this.agent = agent;
        this.activity = activity;
        this.interfaceCallback = callback;
    }

    //H5游戏中唤起登录和支付的方法
    @JavascriptInterface
    public void invoke_native(String method, String params, String callbackfunction) {
        Log.e(TAG, "method=" + method + ";params=" + params + ";callbackfunction=" + callbackfunction);
        // This check keeps a null method name out of the switch, since switching on a null String
        // throws a NullPointerException.
        if (!TextUtils.isEmpty(method)) {
            switch (method) {//根据接口返回的方法名来进行处理
                case "order_pay"://支付
                    if (interfaceCallback != null) {
                        interfaceCallback.goPay(params);
                        Log.d(TAG, "调用支付order_pay");
                    } else {
                        Log.d(TAG, "没有调用支付order_pay");
                    }
                    break;
                case "login"://登录
                    if (interfaceCallback != null) {
                        interfaceCallback.goLogin(params);
                        Log.d(TAG, "调用登录login");
                    } else {
                        Log.d(TAG, "没有调用登录login");
                    }
                    break;
            }
        }
    }

    /**
     * Implemented by the hosting activity; each method gets the page's params string exactly as it
     * was passed to invoke_native.
     */
    public interface WebJsInterfaceCallback {
        //js提供的接口
        void goPay(String params);

        void goLogin(String params);
    }
}
