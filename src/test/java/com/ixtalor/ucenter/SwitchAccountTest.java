/*
 * Opens the switch-account confirm dialog from the account centre twice. Cancel must remove the
 * dialog and keep the menu open, while confirm must log out. The logout is checked four ways: the
 * toast, a single logout callback with -5, the centre finishing, and the server no longer holding
 * the token captured before the taps.
 */
package com.ixtalor.ucenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixtalor.open.XTApi;
import com.ixtalor.open.XTExitResult;
import com.ixtalor.open.XTLogoutCallback;
import com.ixtalor.paysdk.bean.model.LoginUserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Switch account from the account centre: cancel stays, confirm logs out with -5. */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountTest extends UcenterTestBase {

    @Test
    public void cancelStaysConfirmLogsOut() throws Exception {
        final List<Integer> results = new ArrayList<>();
        XTApi.getInstance().setLogoutCallback(new XTLogoutCallback() {
            @Override
            public void onCallback(XTExitResult result) {
                results.add(result.mResultCode);
            }
        });
        openMenu();
        String token = LoginUserModel.getInstance().getToken();

        click(centre, "xt_iv_change_sub_account");
        dialogView(centre, "ConfirmDialog").findViewById(id("xt_tv_confirm_cancel")).performClick();
        idle();
        // idle lets the dismissal finish, after which no fragment has that tag.
        assertNull(centre.getFragmentManager().findFragmentByTag("ConfirmDialog"));
        assertFalse(menu.isFinishing());

        click(centre, "xt_iv_change_sub_account");
        View dialog = dialogView(centre, "ConfirmDialog");
        dialog.findViewById(id("xt_tv_confirm_submit")).performClick();
        awaitToast("退出成功，请重新登录");
        assertEquals(1, results.size());
        assertEquals(-5, (int) results.get(0));
        assertTrue(centre.isFinishing());
        // The token was captured before the taps so that the server's map can be checked for it
        // after logout.
        assertNull(server.tokens.get(token));
    }
}
