/*
 * Static entry points for runtime permissions on Activity and framework Fragment hosts. Each
 * request is wrapped in a PermissionRequest, and its helper either prompts the user or, when
 * everything is already granted, feeds all-granted results into onRequestPermissionsResult. That
 * method splits the results into granted and denied lists and reports both to a host that
 * implements PermissionCallbacks. When nothing was denied, it also invokes the PermissionGranted
 * methods that match the request code. Below API 23, requests return without any callback and
 * checks report granted.
 */
package com.ixtalor.paysdk.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    /**
     * Returns true only when every listed permission is granted, so an empty list yields true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * A permission counts as permanently denied when no rationale is due for it. Before any
     * request the platform reports no rationale, so this returns true in that case as well.
     */
    public static boolean somePermissionPermanentlyDenied(Activity activity, List<String> list) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        return new ActivityPermissions(activity).somePermissionPermanentlyDenied(list);
    }

    public static boolean somePermissionPermanentlyDenied(Fragment fragment, List<String> list) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        return new FragmentPermissions(fragment).somePermissionPermanentlyDenied(list);
    }

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        requestPermissions(activity, PermissionRequest.newInstance(activity, requestCode, permissions));
    }

    public static void requestPermissions(Fragment fragment, int requestCode, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        requestPermissions(fragment, PermissionRequest.newInstance(fragment, requestCode, permissions));
    }

    /**
     * host is the Activity or Fragment that receives the result callbacks.
     */
    private static void requestPermissions(Object host, PermissionRequest permissionRequest) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // When all are granted, no prompt appears and results are delivered to the host as if
        // granted just now.
        if (!hasPermissions(permissionRequest.getHelper().getBaseContext(), permissionRequest.getPermissions())) {
            permissionRequest.getHelper().requestPermissions(permissionRequest.getRequestCode(), permissionRequest.getPermissions());
        } else {
            notifyAlreadyHasPermissions(host, permissionRequest.getRequestCode(), permissionRequest.getPermissions());
        }
    }

    /**
     * Builds an array of the same length filled with PERMISSION_GRANTED; for example, two
     * permissions give {GRANTED, GRANTED}. The host then sees the same callback path as after a
     * real grant.
     */
    private static void notifyAlreadyHasPermissions(Object object, int requestCode, String[] permissions) {
        int[] grantResults = new int[permissions.length];
        for (int index = 0; index < permissions.length; index++) {
            grantResults[index] = PackageManager.PERMISSION_GRANTED;
        }
        onRequestPermissionsResult(object, requestCode, permissions, grantResults);
    }

    /**
     * Pairs permissions and grantResults by index, so grantResults must be at least as long as
     * permissions. Example: {CAMERA, LOCATION} with {GRANTED, DENIED} sends [CAMERA] to
     * onPermissionsGranted and [LOCATION] to onPermissionsDenied, and skips the annotated methods.
     */
    public static void onRequestPermissionsResult(Object object, int requestCode, String[] permissions, int[] grantResults) {
        ArrayList granted = new ArrayList();
        ArrayList denied = new ArrayList();
        for (int index = 0; index < permissions.length; index++) {
            String permission = permissions[index];
            if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        if (!granted.isEmpty() && (object instanceof PermissionCallbacks)) {
            ((PermissionCallbacks) object).onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty() && (object instanceof PermissionCallbacks)) {
            ((PermissionCallbacks) object).onPermissionsDenied(requestCode, denied);
        }
        // An empty permissions array leaves granted empty, so no annotated method runs.
        if (!granted.isEmpty() && denied.isEmpty()) {
            runAnnotatedMethods(object, requestCode);
        }
    }

    /**
     * Walks from the start class up through every superclass, including Object. It calls each
     * method whose PermissionGranted value equals the request code, with no arguments. A method
     * that throws or needs parameters is only logged, and the walk continues.
     */
    private static void runAnnotatedMethods(Object object, int requestCode) {
        Class<?> clazz = object.getClass();
        // For a generated subclass, the scan skips that class's own declared methods and starts at
        // its parent.
        if (isUsingAndroidAnnotations(object)) {
            clazz = clazz.getSuperclass();
        }
        while (clazz != null) {
            for (Method method : clazz.getDeclaredMethods()) {
                PermissionGranted permissionGranted = method.getAnnotation(PermissionGranted.class);
                if (permissionGranted != null && permissionGranted.value() == requestCode) {
                    try {
                        if (!method.isAccessible()) {
                            method.setAccessible(true);
                        }
                        method.invoke(object, new Object[0]);
                    } catch (RuntimeException | IllegalAccessException | InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }
    }

    // AndroidAnnotations generates subclasses whose names end with "_"
    private static boolean isUsingAndroidAnnotations(Object object) {
        if (!object.getClass().getSimpleName().endsWith("_")) {
            return false;
        }
        try {
            // Loads the marker interface by name, so the library is not needed at compile time;
            // when the class is absent, the check is false.
            return Class.forName("org.androidannotations.api.view.HasViews").isInstance(object);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens this app's details page in system settings; NEW_TASK lets a non-Activity context start
     * it. If nothing handles that intent, it falls back to the general settings screen.
     */
    public static void startCurrentApplicationSettingActivity(Context context) {
        try {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.fromParts("package", context.getApplicationInfo().packageName, null));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startSystemSettingActivity(context);
        }
    }

    /**
     * If this screen is missing too, the failure is only logged.
     */
    public static void startSystemSettingActivity(Context context) {
        try {
            Intent intent = new Intent("android.settings.SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
