/*
 * Static helpers that measure the screen and the system bars for the floating ball. Whether a
 * navigation bar exists comes from a framework bool resource, which a system property read through
 * reflection can override. Whether it is currently shown comes from brand-specific global
 * settings. Bar heights come from framework dimension resources, and screen size from display
 * metrics. Landscape is detected from the display rotation through XTApi's context. A vendor notch
 * API is also queried through reflection, and any failure falls back to "no notch".
 */
package com.ixtalor.paysdk.pop;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.ixtalor.open.XTApi;

import java.lang.reflect.Method;

public class PopFloatingGetScreenWidthAndHeight {

    private static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // getIdentifier returns 0 when the resource is absent, which leaves the default of false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The static method is reached by reflection, so the receiver passed to invoke is
            // ignored.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            // A property value of "1" forces no bar and "0" forces a bar. Any other value, or a
            // reflection failure, keeps the resource value.
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)){
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;

    }


    public static boolean isNavigationBarShowing(Context context) {
        if (checkDeviceHasNavigationBar(context)) {
            // Below API 17 the bar is reported as not showing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
                return false;
            }else{
                //虚拟键的view,为了判断隐藏
                int navigationBarHidden = 0;
                String brand = android.os.Build.BRAND;

                //现在主流的手机有这种：比如华为的，小米的，OPPO The Find的，极面屏的,这些手机
                //的虚拟键有一个设置可以自由隐藏显示的
                String navigationBarIsMin = "navigationbar_is_min";

                //这个是OPPO的,这些手机如OPPO Find X
                String navigationBarIsMinOppo = "navigation_gesture_on";
                //这个是vivo的 ,这些手机如vivo nex
                String navigationBarIsMinVivo = "navigation_gesture_on";
                //这个是小米的
                String navigationBarIsMinXiaoMi = "force_fsg_nav_bar";

                // Each brand reads its own global setting, defaulting to 0. Two of the brands
                // share the key "navigation_gesture_on".
                if (brand.equalsIgnoreCase("HUAWEI")) {
                    navigationBarHidden = Settings.Global.getInt(context.getContentResolver(), navigationBarIsMin, 0);
                } else if (brand.equalsIgnoreCase("XIAOMI")) {
                    navigationBarHidden = Settings.Global.getInt(context.getContentResolver(),navigationBarIsMinXiaoMi, 0);
                } else if (brand.equalsIgnoreCase("VIVO")) {
                    navigationBarHidden = Settings.Global.getInt(context.getContentResolver(),navigationBarIsMinVivo, 0);
                } else if (brand.equalsIgnoreCase("OPPO")) {
                    navigationBarHidden = Settings.Global.getInt(context.getContentResolver(),navigationBarIsMinOppo, 0);
                } else {
                    navigationBarHidden = Settings.Global.getInt(context.getContentResolver(), navigationBarIsMin, 0);
                }

                // A setting of 0 means the bar is visible. Any nonzero value, such as 1 for
                // gesture navigation, reports it hidden.
                return navigationBarHidden == 0;
            }
        } else {
            return false;
        }
    }



    /**
     * 返回虚拟导航栏的高度
     * @param context
     * @return
     */
    public static int getNavHeight( Context context){
        int result = 0;

        Resources res = context.getResources();

        int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // Returns 0 when the dimension is missing or the bar is not currently showing.
        if (resourceId > 0) {
            boolean navigationBarShowing = isNavigationBarShowing(context);
            if(navigationBarShowing){
                result = res.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    public static int getNavHeightNoShow( Context context){
        int result = 0;

        Resources res = context.getResources();
        // Unlike getNavHeight, returns the framework bar height whether or not the bar is visible.
        int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static boolean isStatusBarShown(Context context){
        // The context must be an Activity, or the cast throws.
        WindowManager.LayoutParams attributes = ((Activity) context).getWindow().getAttributes();
        // Clearing the FULLSCREEN bit leaves the flags unchanged only when the bit was not set, so
        // this is true exactly when the window is not fullscreen.
        return (attributes.flags & ~WindowManager.LayoutParams.FLAG_FULLSCREEN) == attributes.flags;
    }


    // 判断当前手机是否是横屏模式
    public static boolean isHorizontalScreen(){
        // 返回手机当前屏幕 屏幕旋转角度
        int angle = ((WindowManager) XTApi.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getRotation();
        //经测试 手机在竖屏停放时  angle 数值为0  反向竖屏停放时  angle 数值为2  左屏横屏停放时 angle 数值为1 右屏横屏停放时  angle 数值为3
        Log.e("lwp","手机屏幕的 angle 是多少 "+angle);
        // Rotations of 90 and 270 degrees from the natural orientation count as landscape, and 0
        // and 180 do not.
        if(angle == Surface.ROTATION_90||angle == Surface.ROTATION_270){
            return true;
        }

        return false;
    }

    public static int[] getScreenWidthAndHeight(Context context){
        int windowWidth = 0,windowHeight = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getMetrics gives the area available to the app, which can exclude system decorations.
        // The result is {width, height} in pixels.
        display.getMetrics(displayMetrics);
        int heightPixels = displayMetrics.heightPixels;
        int widthPixels = displayMetrics.widthPixels;
        windowWidth = widthPixels;
        windowHeight = heightPixels;
        return new int[]{windowWidth,windowHeight};
    }

    public static int getStatusBarHeight2(FloatingBall floatingBall) {
        Resources resources = floatingBall.getResources();
        // If the dimension is missing, the id is 0 and getDimensionPixelSize throws
        // Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }


    private static boolean hasNotchHw(Activity activity) {
        boolean ret = false;
        try {
            ClassLoader cl = activity.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // Any reflection failure, including a missing class, yields false.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
        }
        return ret;
    }
    public static int[] getNotchSizeInHuaWei(Activity activity) {
        int[] ret = new int[]{0, 0};
        // Returns {0, 0} when there is no notch. The same value is kept when the reflective call
        // fails, and each failure kind gets its own log line.
        if (!hasNotchHw(activity)) {
            return ret;
        }
        try {
            ClassLoader cl = activity.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "getNotchSize Exception");
        }
        return ret;
    }

}
