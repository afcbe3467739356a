package com.ixtalor.ucenter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Job 27: bind a phone by SMS code, then change it (old number's code, then the new one's). */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest extends UcenterTestBase {

    @Test
    public void bindsThenChangesThePhone() throws Exception {
        openMenu();
        final Activity page = openRow("xt_rl_binding_phone", "BindPhoneActivity");
        setText(page, "xt_et_account", "13800138000");
        click(page, "xt_tv_send");
        awaitToast("发送验证成功");
        setText(page, "xt_et_code", server.smsCode("13800138000"));
        click(page, "xt_tv_next");
        awaitToast("绑定成功");
        assertEquals("13800138000", account.mobile);
        awaitText(centre, "tv_bind_flag", "已绑定");

        // the change needs a safe password (job 29 sets it through the account centre)
        account.safePassword = "123456";
        idle();
        assertEquals("已绑定手机号:138******00", text(page, "xt_tv_bind_mobile"));
        click(page, "xt_tv_update_bind_phone");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return view(page, "xt_et_phone") != null;
            }
        });
        setText(page, "xt_et_phone", "13800138000");
        click(page, "xt_tv_send");
        awaitToast("发送验证成功");
        setText(page, "xt_et_code", server.smsCode("13800138000"));
        click(page, "xt_tv_submit");
        awaitToast("验证成功");
        idle();
        setText(page, "xt_et_phone", "13900139000");
        click(page, "xt_tv_send");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return server.smsCode("13900139000") != null;
            }
        });
        setText(page, "xt_et_code", server.smsCode("13900139000"));
        click(page, "xt_tv_submit");
        awaitToast("换绑成功");
        assertEquals("13900139000", account.mobile);
    }
}
