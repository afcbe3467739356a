/*
 * Connects the permission flow in SupperPermissions to an Activity. The activity is the base
 * context, its fragment manager hosts the rationale dialog, and permission requests and rationale
 * checks go through ActivityCompat.
 */
package com.ixtalor.paysdk.permissions;

import android.app.Activity;
import android.app.FragmentManager;

import androidx.core.app.ActivityCompat;

public class ActivityPermissions extends SupperPermissions {
    private final Activity activity;

    public ActivityPermissions(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected FragmentManager getSupportFragmentManager() {
        // Returns the framework fragment manager, which matches the android.app DialogFragment
        // used for the rationale.
        return this.activity.getFragmentManager();
    }

    @Override
    protected void directRequestPermissions(int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(this.activity, permissions, requestCode);
    }

    @Override
    protected boolean shouldShowRequestPermissionRationale(String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(this.activity, permission);
    }
}
