/*
 * Starts the game with the permissions missing and drives the PermissionsPromptDialog fragment it
 * shows, found by tag through prompt(). Confirming, whether through the system request and its
 * result or with the permissions already granted, must remove the dialog and only then point
 * NetRequestURL.getUpdateInfo at the test server. The last test checks that the privacy checkbox
 * decides whether confirm is clickable and that cancel calls System.exit(0), which a temporary
 * SecurityManager turns into an exception.
 */
package com.ixtalor.afterlogin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalor.paysdk.common.Constant;
import com.ixtalor.paysdk.dialog.PermissionsPromptDialog;
import com.ixtalor.paysdk.http.NetRequestURL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

/** XTApi.onCreate with the permissions missing asks for them, then starts the SDK. */
@RunWith(RobolectricTestRunner.class)
public class PermissionPromptTest extends AfterLoginTestBase {

    private PermissionsPromptDialog prompt() {
        // Fragment transactions commit on the main looper, so it is idled first; the lookup gives
        // null if no dialog was added.
        shadowOf(Looper.getMainLooper()).idle();
        return (PermissionsPromptDialog) game.getFragmentManager().findFragmentByTag("PermissionsPromptDialog");
    }

    @Test
    public void confirmRequestsThePermissionsThenStartsTheSdk() {
        startGame(false);
        PermissionsPromptDialog prompt = prompt();
        View view = prompt.getView();
        assertEquals("XTGame", ((TextView) view.findViewById(id("xt_permissions_prompt_title"))).getText().toString());
        assertEquals(2, ((ListView) view.findViewById(id("xt_permissions_description_list"))).getAdapter().getCount());
        // The URL does not yet point at the test server, so the equality at the end shows that
        // confirming set it.
        assertNotEquals(server.url() + "getUpdateInfo", NetRequestURL.getUpdateInfo);

        view.findViewById(id("xt_permissions_prompt_confirm")).performClick();
        // Robolectric records the permission request as an activity started for result, with the
        // names in EXTRA_REQUEST_PERMISSIONS_NAMES.
        Intent request = shadowOf(game).getNextStartedActivityForResult().intent;
        assertArrayEquals(Constant.PERMISSION, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));

        // the user allows all three
        shadowOf(app).grantPermissions(Constant.PERMISSION);
        // The permissions are granted in the shadow first, then the result is delivered by hand
        // with request code 2000 and one GRANTED entry per name.
        prompt.onRequestPermissionsResult(2000, Constant.PERMISSION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isAdded());
        assertEquals(server.url() + "getUpdateInfo", NetRequestURL.getUpdateInfo);
    }

    @Test
    public void confirmWithThePermissionsAlreadyHeldStartsTheSdk() {
        startGame(false);
        PermissionsPromptDialog prompt = prompt();
        // the user allowed all three in the system settings meanwhile: no system request, the SDK starts
        shadowOf(app).grantPermissions(Constant.PERMISSION);
        prompt.getView().findViewById(id("xt_permissions_prompt_confirm")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isAdded());
        assertEquals(server.url() + "getUpdateInfo", NetRequestURL.getUpdateInfo);
    }

    @Test
    public void thePrivacyBoxGatesConfirmAndCancelExits() {
        startGame(false);
        View view = prompt().getView();
        View confirm = view.findViewById(id("xt_permissions_prompt_confirm"));
        View box = view.findViewById(id("xt_privacy_policy_check_icon"));
        // The box starts ticked.
        assertTrue(box.isSelected());

        // Unticking the box makes confirm unclickable.
        view.findViewById(id("xt_privacy_policy_check")).performClick();
        assertFalse(box.isSelected());
        assertFalse(confirm.isClickable());

        // reading the policy and confirming it ticks the box again
        view.findViewById(id("xt_privacy_policy")).performClick();
        // Opening the policy adds a child fragment tagged privacy_policy; idling commits it.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment policy = prompt().getChildFragmentManager().findFragmentByTag("privacy_policy");
        assertNotNull(policy);
        policy.getView().findViewById(id("xt_privacy_policy_confirm")).performClick();
        assertTrue(box.isSelected());
        assertTrue(confirm.isClickable());

        // Kept so finally can restore it; otherwise the exit-blocking manager would stay installed
        // for the rest of the JVM.
        SecurityManager before = System.getSecurityManager();
        // checkExit throws with the status in the message; the empty checkPermission overrides let
        // every other check pass, including restoring the old manager in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }
        });
        try {
            view.findViewById(id("xt_permissions_prompt_cancel")).performClick();
            fail("cancel should end the process");
        } catch (SecurityException e) {
            // The message shows that exit was called with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }
}
