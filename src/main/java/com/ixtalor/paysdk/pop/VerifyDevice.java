/*
 * Guesses from Build properties whether the app is running on an emulator.
 */
package com.ixtalor.paysdk.pop;

import android.os.Build;

/**
 * 模拟器检测
 */
public class VerifyDevice {

    /**
     * @return true：模拟器
     */
    public static boolean checkIsNotRealPhone() {
        // Returns true on the first matching check; only the vbox and test-keys tests lowercase
        // the fingerprint, and the other tests are case-sensitive.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }
}
