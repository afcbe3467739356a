/*
 * Connects the permission flow in SupperPermissions to a framework Fragment. The fragment's
 * activity is the base context, and its child fragment manager hosts the rationale dialog. Below
 * API 23, requests do nothing and no rationale is reported.
 */
package com.ixtalor.paysdk.permissions;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Build;

public class FragmentPermissions extends SupperPermissions {
    private final Fragment fragment;

    public FragmentPermissions(Fragment fragment) {
        // The fragment should already be attached, because its activity becomes the context used
        // for string lookups and for opening settings.
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    @Override
    protected FragmentManager getSupportFragmentManager() {
        return this.fragment.getChildFragmentManager();
    }

    @Override
    protected void directRequestPermissions(int requestCode, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        this.fragment.requestPermissions(permissions, requestCode);
    }

    @Override
    protected boolean shouldShowRequestPermissionRationale(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        return this.fragment.shouldShowRequestPermissionRationale(permission);
    }
}
