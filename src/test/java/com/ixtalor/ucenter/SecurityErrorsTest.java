/*
 * Checks what the account-security pages refuse, with each test starting from a fresh logged-in
 * menu. Phone binding checks, in order, for an empty number, a bad format, a missing code and then
 * a code the server rejects, after which the account still has no phone. A safe password needs a
 * bound phone, and a phone change needs a safe password. A send made while the server is closed
 * must fail with a network toast yet allow a second try. A wrong image code must leave the
 * sub-account in place.
 */
package com.ixtalor.ucenter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalor.paysdk.dialog.DeleteTrumpetVerificationDialog;
import com.ixtalor.paysdk.fragment.BindPhoneFourFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.PlatformServer;

/** What the account-security screens refuse: phone binding, changing without a safe password, safe password without a phone, a wrong image code. */
@RunWith(RobolectricTestRunner.class)
public class SecurityErrorsTest extends UcenterTestBase {

    @Test
    public void bindPhoneChecksAndWrongCode() throws Exception {
        openMenu();
        Activity page = openRow("xt_rl_binding_phone", "BindPhoneActivity");
        click(page, "xt_tv_next");
        awaitToast("请输入手机号");
        setText(page, "xt_et_account", "12345");
        click(page, "xt_tv_next");
        awaitToast("手机号码格式不正确");
        setText(page, "xt_et_account", "13800138000");
        click(page, "xt_tv_next");
        awaitToast("请输入验证码");
        setText(page, "xt_et_code", "000000");
        click(page, "xt_tv_next");
        awaitToast("验证码错误");
        assertEquals("", account.mobile);
    }

    @Test
    public void safePasswordNeedsAPhone() throws Exception {
        openMenu();
        click(centre, "xt_rl_set_level2_password");
        awaitToast("请先绑定手机号");
    }

    @Test
    public void changingThePhoneNeedsASafePassword() throws Exception {
        account.mobile = "13800138000";
        openMenu();
        Activity page = openRow("xt_rl_binding_phone", "BindPhoneActivity");
        click(page, "xt_tv_update_bind_phone");
        awaitToast("请先设置安全密码");
    }

    @Test
    public void newPhonesCodeWithoutTheNetworkCanBeAskedAgain() throws Exception {
        account.mobile = "13800138000";
        openMenu();
        Activity page = openRow("xt_rl_binding_phone", "BindPhoneActivity");
        // the step a passed check of the old number shows
        page.getFragmentManager().beginTransaction().replace(id("frameLayout_bind_phone"), new BindPhoneFourFragment()).commitNow();
        server.close();
        setText(page, "xt_et_phone", "13900139000");
        click(page, "xt_tv_send");
        awaitToast("网络异常");
        // Resetting the toasts means the second await needs a new toast. This proves the second
        // tap sent again, rather than the await matching the first failure.
        ShadowToast.reset();
        click(page, "xt_tv_send");
        awaitToast("网络异常");
    }

    @Test
    public void wrongImageCodeKeepsTheSubAccount() throws Exception {
        PlatformServer.SubAccount sub = new PlatformServer.SubAccount();
        sub.id = 101;
        sub.uid = "10101";
        sub.nickname = "小号一";
        account.subs.add(sub);
        openMenu();
        final Activity page = openRow("xt_rl_trumpet_manage", "TrumpetManageActivity");
        final ListView list = (ListView) view(page, "pcenter_sublist");
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The list fills only after the server answers, so the test polls its row count.
                return list.getAdapter().getCount() == 1;
            }
        });
        list.getAdapter().getView(0, null, list).findViewById(id("xt_iv_delete")).performClick();
        idle();
        DeleteTrumpetVerificationDialog delete = (DeleteTrumpetVerificationDialog) page.getFragmentManager().findFragmentByTag("ConfirmDialog");
        View deleteView = delete.getDialog().getWindow().getDecorView();
        String shown = delete.getmCode();
        ((TextView) deleteView.findViewById(id("xt_edit_code"))).setText("0" + shown);
        deleteView.findViewById(id("xt_tv_confirm_submit")).performClick();
        awaitToast("验证码错误");
        assertEquals(1, account.subs.size());
    }
}
