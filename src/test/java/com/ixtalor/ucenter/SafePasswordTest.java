/*
 * Sets and then changes the safe password through the same page, each time with an SMS code sent
 * to the bound phone. The phone is set on the server account before the menu opens, because
 * without one the row refuses to open the page.
 */
package com.ixtalor.ucenter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Set the safe password by the bound phone's code, then change it. */
@RunWith(RobolectricTestRunner.class)
public class SafePasswordTest extends UcenterTestBase {

    @Test
    public void setsThenChangesTheSafePassword() throws Exception {
        account.mobile = "13800138000";
        openMenu();
        Activity page = openRow("xt_rl_set_level2_password", "SetLevel2PwdActivity");
        assertEquals("设置安全密码", text(page, "xt_tv_title"));
        enterSafePassword(page, "123456");
        assertEquals("123456", account.safePassword);
        awaitText(centre, "tv_set_level2_password_flag", "已设置");

        page = openRow("xt_rl_set_level2_password", "SetLevel2PwdActivity");
        // With a safe password in place, the same row opens the page in change mode. One tap on
        // next moves past its first step to the code step that enterSafePassword drives.
        assertEquals("修改安全密码", text(page, "xt_tv_title"));
        click(page, "xt_tv_next");
        idle();
        enterSafePassword(page, "654321");
        assertEquals("654321", account.safePassword);
    }

    private void enterSafePassword(Activity page, String password) throws Exception {
        click(page, "xt_tv_send");
        awaitToast("发送验证成功");
        setText(page, "xt_et_code", server.smsCode("13800138000"));
        click(page, "xt_tv_next");
        idle();
        setText(page, "xt_et_level2_pwd", password);
        setText(page, "xt_et_level2_repwd", password);
        click(page, "xt_tv_set_level2_pwd_confirm");
        awaitToast("安全密码设置成功");
    }
}
