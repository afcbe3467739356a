/*
 * Submits a real name and an ID number on the verification page and checks that the server stored
 * both. It then checks that the page switches to the masked view and that the centre's flag
 * changes.
 */
package com.ixtalor.ucenter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Real-name verification in the account centre, then the masked view. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest extends UcenterTestBase {

    @Test
    public void verifiesAndShowsMaskedIdentity() throws Exception {
        openMenu();
        final Activity page = openRow("xt_rl_verified", "VerifiedActivity");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return view(page, "xt_et_real_name") != null;
            }
        });
        setText(page, "xt_et_real_name", "张三");
        setText(page, "xt_et_id_card", "11010519491231002X");
        click(page, "xt_tv_next");
        awaitToast("认证成功");
        assertEquals("张三", account.realname);
        assertEquals("11010519491231002X", account.idcard);
        idle();
        // The name keeps its first character. The ID keeps the first five and the last two of its
        // 18 characters: 5 + 11 stars + 2 = 18.
        assertEquals("张*", text(page, "xt_tv_verified_real_name"));
        assertEquals("11010***********2X", text(page, "xt_tv_verified_id_card"));
        awaitText(centre, "tv_verified_flag", "已填写");
    }
}
