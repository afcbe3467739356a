/*
 * Passes debug messages straight to Android's Log.d under the caller's tag.
 */
package com.ixnetia.initmanager.Utils;

import android.util.Log;

public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
