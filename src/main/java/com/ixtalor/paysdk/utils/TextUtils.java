/*
 * Null-or-empty checks, plus masking of phone numbers and names for display.
 */
package com.ixtalor.paysdk.utils;

/**
 * TextUtil
 */
public class TextUtils {

    /**
     * 文本是否为空
     *
     * @param str
     * @return
     */
    public static boolean isEmpty(String str) {
        if (str == null || str.length() == 0)
            return true;
        // Besides null and "", the literal text "null" also counts as empty, so callers treat it
        // as a missing value.
        if ("null".equals(str))
            return true;
        else
            return false;
    }

    // 格式化手机号：
    public static String formatPhoneNumber(String phone) {
        // Expects non-null input, and only spaces are removed. Up to 5 characters are returned
        // unmasked; longer ones keep the first 3 and last 2, e.g. "138 1234 5678" becomes
        // "138******78".
        phone = phone.replaceAll(" +", "");
        if (phone.isEmpty()) {
            return "";
        }
        if (phone.length() <= 5) {
            return phone;
        }
        StringBuilder builder = new StringBuilder(phone.length());
        int length = phone.length();
        String before = phone.substring(0, 3);
        String after = phone.substring(length - 2, length);
        builder.append(before);

        int appendLength = length - before.length() - after.length();
        for (int i = 0; i < appendLength; i++) {
            builder.append("*");
        }
        builder.append(after);
        return builder.toString();
    }

    // 姓名的*隐藏：
    public static String formatName(String name) {
        name = name.replaceAll(" +", "");
        if (name.isEmpty()) {
            return "";
        }
        // Keeps the first character and stars the rest, e.g. "ab cd" becomes "a***".
        String before = name.substring(0, 1);
        StringBuilder builder = new StringBuilder(name.length());
        builder.append(before);

        for (int i = 1; i < name.length(); i++) {
            builder.append("*");
        }
        return builder.toString();
    }
}
