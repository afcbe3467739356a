/*
 * Holds one permission request: the host-specific SupperPermissions helper, the request code and
 * the permission names. The static factories go through Builder, which picks ActivityPermissions
 * or FragmentPermissions from the host type. PermissionHelper then reads the helper to prompt the
 * user, and reads the code and names to report results.
 */
package com.ixtalor.paysdk.permissions;

import android.app.Activity;
import android.app.Fragment;

public class PermissionRequest {
    private final SupperPermissions helper;
    private final int requestCode;
    private final String[] permissions;

    public static PermissionRequest newInstance(Activity activity, int requestCode, String... permissions) {
        return new Builder(activity, requestCode, permissions).build();
    }

    public static PermissionRequest newInstance(Fragment fragment, int requestCode, String... permissions) {
        return new Builder(fragment, requestCode, permissions).build();
    }

    /**
     * Stores the permissions array as passed rather than copying it, so later changes by the
     * caller show through getPermissions.
     */
    public PermissionRequest(SupperPermissions helper, int requestCode, String[] permissions) {
        this.helper = helper;
        this.requestCode = requestCode;
        this.permissions = permissions;
    }

    public SupperPermissions getHelper() {
        return this.helper;
    }

    public int getRequestCode() {
        return this.requestCode;
    }

    public String[] getPermissions() {
        return this.permissions;
    }

    /**
     * Each constructor wraps the given host in a new helper, so every request gets its own helper
     * instance.
     */
    public static final class Builder {
        private final SupperPermissions helper;
        private final int requestCode;
        private final String[] permissions;

        public Builder(Activity activity, int requestCode, String... permissions) {
            this.helper = new ActivityPermissions(activity);
            this.requestCode = requestCode;
            this.permissions = permissions;
        }

        public Builder(Fragment fragment, int requestCode, String... permissions) {
            this.helper = new FragmentPermissions(fragment);
            this.requestCode = requestCode;
            this.permissions = permissions;
        }

        public PermissionRequest build() {
            return new PermissionRequest(this.helper, this.requestCode, this.permissions);
        }
    }
}
