/*
 * Static helpers used across the SDK. They cover input checks by regular expression, masking and
 * random strings, date formatting, and decimal arithmetic through BigDecimal. They also bind
 * images and views, open a companion app by URI, download and install an APK, and keep recent
 * logins as JSON strings in ConfigUtils. The login-record helpers come as read, write and record
 * methods. The record method reads the stored list, moves the given entry to its place and writes
 * the whole list back.
 */
package com.ixtalor.paysdk.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 通用工具
 */
public class Utils {
    private static final String TAG = "Utils";
    /**
     * Both keys hold a JSON array string in ConfigUtils; a missing key reads as an empty array.
     */
    private static final String KEY_LOGIN_RECORD = "xt_login_record";
    private static final String KEY_PHONE_LOGIN_RECORD = "xt_phone_login_record";

    /**
     * 打开APP的地址，%s为页面
     */
    public static String mUri = "xt3011://gameapp/open?page=%s";
    /**
     * APP首页
     */
    public static final String HOME_PAGE = "home";
    /**
     * 商品详情
     */
    public static final String COMMODITY_DETAILS = "commodity_details";
    /**
     * APP授权登录
     */
    public static final String AUTHORIZATION = "authorization";

    /**
     * 手机号码格式
     */
    public static boolean isMobileNO(String mobile) {
        // Exactly eleven digits, starting with 1 and a second digit from 3 to 9, so a number
        // starting 12 fails.
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 密码格式：6-15位数字、字母组合
     */
    public static boolean verifyPassword(String password) {
        return password != null && password.matches("^[A-Za-z0-9]{6,15}$");
    }

    /**
     * 用户名格式：字母开头的6-15位数字、字母组合
     */
    public static boolean verifyAccount(String account) {
        // A leading letter plus 5 to 14 more letters or digits gives 6 to 15 characters in total.
        return account != null && account.matches("^[A-Za-z][A-Za-z0-9]{5,14}$");
    }

    /**
     * 真实姓名：2-15位汉字，可含间隔号
     */
    public static boolean isLegalName(String name) {
        // Only ideographs in U+4E00 to U+9FA5 and the middle dot match, so Latin letters and
        // spaces fail.
        return name != null && name.matches("^[\\u4e00-\\u9fa5·]{2,15}$");
    }

    /**
     * 18位身份证号码，含校验位
     */
    public static boolean isLegalId(String id) {
        // Format first: a non-zero digit, 16 more digits, then a digit or X in either case.
        if (id == null || !id.matches("^[1-9]\\d{16}[0-9Xx]$")) {
            return false;
        }
        // Each of the first 17 digits is multiplied by its weight, and the sum is taken mod 11.
        // The remainder indexes check to give the expected last character. A remainder of 2
        // requires X, and lower-case x also passes after toUpperCase. A remainder of 0 requires 1.
        int[] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        char[] check = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weight[i];
        }
        return Character.toUpperCase(id.charAt(17)) == check[sum % 11];
    }

    /**
     * 隐藏中间部分，保留前start位和后end位
     */
    public static String getEncryptCode(String code, int start, int end) {
        // For abcdefghij with start 2 and end 3 the result is ab*****hij. If start plus end
        // exceeds the length, no stars are added and the kept parts overlap. A start or end above
        // the length throws StringIndexOutOfBoundsException.
        StringBuilder sb = new StringBuilder(code.substring(0, start));
        for (int i = start; i < code.length() - end; i++) {
            sb.append('*');
        }
        sb.append(code.substring(code.length() - end));
        return sb.toString();
    }

    /**
     * 随机字母数字组合
     */
    public static String getRandomCode(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        // A fresh Random on each call draws from 36 lower-case letters and digits; a length of 0
        // or less gives an empty string.
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    public static String getDataYMD(long time) {
        // A new SimpleDateFormat per call, in the default locale and time zone, keeps that
        // non-thread-safe class unshared.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    public static String getCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /**
     * 保留两位小数，四舍五入
     */
    public static double getFormat(double value) {
        // Going through Double.toString starts BigDecimal from the shortest decimal text, so 2.675
        // rounds to 2.68; a BigDecimal built straight from the double would see 2.67499… and give
        // 2.67.
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double addDouble(double v1, double v2) {
        // Same Double.toString route, so 0.1 plus 0.2 returns 0.3 rather than 0.30000000000000004;
        // these sums and products are not rounded.
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double subDouble(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double mulDouble(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    /**
     * 加载网络图片
     */
    public static void fillImage(ImageView imageView, String url) {
        x.image().bind(imageView, url);
    }

    /**
     * 设置TextView右侧图标
     */
    public static void setTextDrawableRight(Drawable drawable, TextView textView) {
        // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
        // minimum width and height first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    public static int dipToPx(Context context, int dip) {
        // Adding 0.5 before the int cast rounds to nearest: 3 dip at density 1.5 is 4.5, plus 0.5
        // gives 5 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 打开APP
     */
    public static void openApp(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.putExtra("app_pkg", context.getPackageName());
        // NEW_TASK lets the start work from a non-activity context; app_pkg passes this app's
        // package name to the opened app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e(TAG, "openApp:" + e);
            ToastUtil.show(context, "请先安装APP");
        }
    }

    /**
     * 下载安装包，进度显示在view上，完成后打开安装
     */
    public static void downLoadApk(final Context context, String url, String fileName, final View view) {
        // getExternalFilesDir returns null when shared storage is unavailable, so the private
        // cache directory is the fallback.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(new File(dir, fileName).getAbsolutePath());
        params.setAutoRename(false);
        // The view must be a TextView, since the callbacks cast it. It is disabled here and
        // enabled again on success, error or cancel, so repeated taps cannot start parallel
        // downloads meanwhile.
        view.setEnabled(false);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                ((TextView) view).setText("下载中...");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Integer percent: 3,500,000 of 10,000,000 bytes shows 35%; with an unknown total
                // of 0 or less the text stays as it was.
                if (total > 0) {
                    ((TextView) view).setText("下载中" + (current * 100 / total) + "%");
                }
            }

            @Override
            public void onSuccess(File result) {
                ((TextView) view).setText("立即安装");
                view.setEnabled(true);
                installApk(context, result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e(TAG, "downLoadApk:" + ex);
                ((TextView) view).setText("重新下载");
                view.setEnabled(true);
                ToastUtil.show(context, "下载失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                view.setEnabled(true);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private static void installApk(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 允许把file://地址交给安装器
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e(TAG, "installApk:" + e);
        }
    }

    /**
     * 账号登录记录，账号-密码，最近登录的在前
     */
    public static Map<String, String> getLoginRecord(ConfigUtils config) {
        Map<String, String> records = new LinkedHashMap<>();
        try {
            // Stored as an array of account and password objects, most recent first. The
            // LinkedHashMap keeps that order, and a repeated account keeps its first position with
            // the later password. Malformed JSON stops the read and returns whatever was parsed so
            // far.
            JSONArray array = new JSONArray(config.getString(KEY_LOGIN_RECORD, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                records.put(item.optString("account"), item.optString("password"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return records;
    }

    public static void saveLoginRecord(ConfigUtils config, Map<String, String> records) {
        JSONArray array = new JSONArray();
        try {
            // Written in the map's iteration order, so an ordered map such as LinkedHashMap is
            // needed to keep most-recent-first.
            for (Map.Entry<String, String> entry : records.entrySet()) {
                JSONObject item = new JSONObject();
                item.put("account", entry.getKey());
                item.put("password", entry.getValue());
                array.put(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        config.put(KEY_LOGIN_RECORD, array.toString());
    }

    public static void saveLoginRecord(ConfigUtils config, String account, String password) {
        // A null or empty account is not recorded.
        if (TextUtils.isEmpty(account)) {
            return;
        }
        // Putting the new account first and appending only the other stored accounts moves it to
        // the front: stored b, a, c plus a gives a, b, c, with a's new password.
        Map<String, String> records = new LinkedHashMap<>();
        records.put(account, password);
        for (Map.Entry<String, String> entry : getLoginRecord(config).entrySet()) {
            if (!records.containsKey(entry.getKey())) {
                records.put(entry.getKey(), entry.getValue());
            }
        }
        saveLoginRecord(config, records);
    }

    /**
     * 手机号登录记录，最近登录的在后
     */
    public static List<String> getPhoneLoginRecord(ConfigUtils config) {
        List<String> phones = new ArrayList<>();
        try {
            // A missing key reads as an empty array; malformed JSON returns whatever was parsed
            // before the error.
            JSONArray array = new JSONArray(config.getString(KEY_PHONE_LOGIN_RECORD, "[]"));
            for (int i = 0; i < array.length(); i++) {
                phones.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return phones;
    }

    public static void savePhoneLoginRecord(ConfigUtils config, List<String> phones) {
        // Each phone becomes one string element in the stored array, in list order; an empty list
        // stores [].
        config.put(KEY_PHONE_LOGIN_RECORD, new JSONArray(phones).toString());
    }

    public static void savePhoneLoginRecord(ConfigUtils config, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        List<String> phones = getPhoneLoginRecord(config);
        // remove drops the first matching entry and add appends it, so stored a, b, c plus a
        // becomes b, c, a.
        phones.remove(phone);
        phones.add(phone);
        savePhoneLoginRecord(config, phones);
    }
}
