/*
 * Static logging facade over android.util.Log that prints only while the public DEBUG flag is
 * true. The flag defaults to false, so all output is off until the host sets it. String.valueOf
 * turns a null message into the text null. logerI and logerE do exactly what i and e do.
 */
package com.ixtalor.paysdk.utils;

import android.util.Log;

/**
 * 日志工具，debug开启了才会打印日志信息
 */
public class LogUtils {
    public static boolean DEBUG = false;

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (DEBUG) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void logerI(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void logerE(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
