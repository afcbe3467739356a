/*
 * Gathers device identity for login and registration into one JSONObject: build properties plus
 * the telephony device ID and the wlan0 hardware address. The two identifier lookups catch every
 * exception and return an empty string instead. So a missing permission, a missing interface or a
 * refused call still yields an object with every key present, some blank.
 */
package com.ixtalor.paysdk.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.NetworkInterface;

/**
 * 设备信息
 */
public class DeviceInfoUtils {
    private static final String TAG = "DeviceInfoUtils";

    /**
     * 设备信息，登录、注册时上传
     */
    public static JSONObject getDeviceAllInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("brand", getDeviceBrand());
            info.put("model", Build.MODEL);
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("system_version", Build.VERSION.RELEASE);
            info.put("sdk_int", Build.VERSION.SDK_INT);
            info.put("imei", getIMEI(context));
            // The context argument is passed along but not read by getMacDefault.
            info.put("mac", getMacDefault(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 无线网卡MAC地址，获取不到时为空
     */
    public static String getMacDefault(Context context) {
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName("wlan0");
            // getByName gives null when no interface named wlan0 exists, and getHardwareAddress
            // may also give null; both cases end in an empty string.
            byte[] address = networkInterface == null ? null : networkInterface.getHardwareAddress();
            if (address == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : address) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // Each byte becomes two upper-case hex digits, joined by colons; negative bytes
                // print unsigned, so bytes 0x0A and -1 give 0A:FF.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtils.e(TAG, "getMacDefault:" + e);
            return "";
        }
    }

    /**
     * 设备IMEI，没有权限或获取不到时为空
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone-state permission getDeviceId throws SecurityException, which the
            // catch below turns into an empty string.
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            LogUtils.e(TAG, "getIMEI:" + e);
            return "";
        }
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
