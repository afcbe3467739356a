/*
 * Shared request logic for Activity and Fragment hosts, wrapping the host's context to read
 * resources and start settings. requestPermissions checks each permission for a due rationale. If
 * any has one, it shows RationaleDialogFragment, whose confirm button opens the app settings page;
 * otherwise it asks the system directly through the subclass. Subclasses supply the fragment
 * manager, the direct request and the rationale check.
 */
package com.ixtalor.paysdk.permissions;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;

import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.List;

public abstract class SupperPermissions extends ContextWrapper {
    protected abstract void directRequestPermissions(int requestCode, String... permissions);

    protected abstract FragmentManager getSupportFragmentManager();

    protected abstract boolean shouldShowRequestPermissionRationale(String permission);

    public SupperPermissions(Context context) {
        super(context);
    }

    /**
     * Example: requesting CAMERA after the user denied it once makes a rationale due, so the
     * dialog appears and this call issues no system prompt.
     */
    public void requestPermissions(int requestCode, String... permissions) {
        if (shouldShowRationale(permissions)) {
            showRequestPermissionRationale(requestCode, permissions);
        } else {
            directRequestPermissions(requestCode, permissions);
        }
    }

    private void showRequestPermissionRationale(int requestCode, String... permissions) {
        String simpleName = RationaleDialogFragment.class.getSimpleName();
        Fragment existingFragment = getSupportFragmentManager().findFragmentByTag(simpleName);
        Bundle bundle = RationaleDialogFragment.toBundle(getResString("xt_permissions_setting_tips"), getResString("xt_permissions_to_setting"));
        // A visible dialog with the same tag is removed first, so only one rationale shows.
        // commitAllowingStateLoss lets the removal go through even after the host state is saved.
        if (existingFragment != null && existingFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(existingFragment).commitAllowingStateLoss();
        }
        RationaleDialogFragment rationaleDialogFragment = new RationaleDialogFragment();
        rationaleDialogFragment.setArguments(bundle);
        rationaleDialogFragment.show(getSupportFragmentManager(), simpleName);
        rationaleDialogFragment.setOnConfirmClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                PermissionHelper.startCurrentApplicationSettingActivity(SupperPermissions.this);
            }
        });
    }

    /**
     * Gets a string resource id for name through XTInflaterUtils against this context, then loads
     * the text; the named resource must exist.
     */
    private String getResString(String name) {
        return getString(XTInflaterUtils.getString(this, name));
    }

    protected boolean shouldShowRationale(String... permissions) {
        for (String permission : permissions) {
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true as soon as one listed permission has no rationale due; an empty list gives
     * false.
     */
    public boolean somePermissionPermanentlyDenied(List<String> list) {
        for (String permission : list) {
            if (getPermissionPermanentlyDenied(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Simply the inverse of the rationale check, so any permission with no rationale due counts as
     * permanently denied.
     */
    public boolean getPermissionPermanentlyDenied(String permission) {
        return !shouldShowRequestPermissionRationale(permission);
    }
}
