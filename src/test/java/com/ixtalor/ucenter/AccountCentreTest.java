/*
 * Opens the account centre for an account given a balance of 12.5 and one coupon, checks the
 * profile fields shown, then copies the username by long click, turns off the auto-login switch
 * and renames through ChangeNickNameDialog. The rename is checked both on the server's Account and
 * on screen.
 */
package com.ixtalor.ucenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.ixtalor.paysdk.utils.ConfigUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PayRoutes;

/** The account centre shows the profile and balances, copies the account, keeps the auto-login switch, renames. */
@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest extends UcenterTestBase {

    @Test
    public void showsProfileCopiesAccountTogglesAutoLoginAndRenames() throws Exception {
        // 12.5 must be shown with two decimals, as "12.50".
        account.money = 12.5;
        // One coupon given, so the ticket count reads "1".
        PayRoutes.of(server).giveCoupon(account, "满减券", 5, 50);
        openMenu();
        assertEquals("老玩家", text(centre, "xt_tv_nick_name"));
        assertEquals("未绑定", text(centre, "tv_bind_flag"));
        assertEquals("未设置", text(centre, "tv_set_level2_password_flag"));
        assertEquals("去填写", text(centre, "tv_verified_flag"));
        assertEquals("xh小号", text(centre, "xt_tv_sub_account"));
        // The balance arrives over the network, so the test waits for the text instead of reading
        // it at once.
        awaitText(centre, "xt_tv_overage", "12.50");
        assertEquals("1", text(centre, "xt_tv_ticket_count"));

        view(centre, "xt_tv_username").performLongClick();
        assertEquals("player01", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        awaitToast("成功复制账号");

        ((Switch) view(centre, "xt_sw_auto_login")).setChecked(false);
        // The switch is stored in ConfigUtils under the username; passing true as default means
        // false proves a stored false.
        assertFalse(new ConfigUtils(app).getBoolean("player01", true));

        click(centre, "xt_tv_nick_name");
        View dialog = dialogView(centre, "ChangeNickNameDialog");
        ((TextView) dialog.findViewById(id("xt_et_nickname"))).setText("新昵称");
        dialog.findViewById(id("xt_tv_submit")).performClick();
        awaitToast("昵称修改成功");
        // The server's Account must hold the new nickname, not just the screen.
        assertEquals("新昵称", account.nickname);
        assertEquals("新昵称", text(centre, "xt_tv_nick_name"));
    }
}
