/*
 * Changes the password from the account centre and checks three effects of success. The server
 * holds the new password. The logout callback fired exactly once, with result code -5. The SDK's
 * stored token is empty.
 */
package com.ixtalor.ucenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixtalor.open.XTApi;
import com.ixtalor.open.XTExitResult;
import com.ixtalor.open.XTLogoutCallback;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.utils.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Change the password; success logs out and asks to log in again. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest extends UcenterTestBase {

    @Test
    public void changesPasswordAndLogsOut() throws Exception {
        final List<Integer> results = new ArrayList<>();
        // The callback is registered before the menu opens so that the logout caused by the change
        // is recorded. If the callback never runs, results stays empty and the size check fails.
        XTApi.getInstance().setLogoutCallback(new XTLogoutCallback() {
            @Override
            public void onCallback(XTExitResult result) {
                results.add(result.mResultCode);
            }
        });
        openMenu();
        Activity page = openRow("xt_rl_update_password", "ChangePwdActivity");
        setText(page, "xt_old_pwd", "abc12345");
        setText(page, "xt_new_pwd", "new12345");
        setText(page, "xt_re_new_pwd", "new12345");
        click(page, "xt_commit_change");
        awaitToast("修改密码成功请重新登录");
        assertEquals("new12345", account.password);
        assertEquals(1, results.size());
        assertEquals(-5, (int) results.get(0));
        assertTrue(TextUtils.isEmpty(LoginUserModel.getInstance().getToken()));
    }
}
