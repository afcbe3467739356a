/*
 * Checks that the account centre's forms refuse bad input: a nickname the server rejects, password
 * changes failing local checks or a wrong old password, and a real name that does not match the ID
 * number. Each refusal is seen as a toast, and the server's Account is checked to be unchanged.
 */
package com.ixtalor.ucenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixtalor.open.XTApi;
import com.ixtalor.open.XTExitResult;
import com.ixtalor.open.XTLogoutCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** What the account centre's forms refuse: nickname, password change, real name. */
@RunWith(RobolectricTestRunner.class)
public class AccountFormsErrorsTest extends UcenterTestBase {

    @Test
    public void refusedNicknameShowsTheServersMsg() throws Exception {
        openMenu();
        click(centre, "xt_tv_nick_name");
        View dialog = dialogView(centre, "ChangeNickNameDialog");
        ((TextView) dialog.findViewById(id("xt_et_nickname"))).setText("一二三四五六七八九十一二三");
        dialog.findViewById(id("xt_tv_submit")).performClick();
        awaitToast("昵称修改失败:昵称为1-12个字符");
        // The nickname on the server stays as before.
        assertEquals("老玩家", account.nickname);
    }

    @Test
    public void passwordChangeChecksAndWrongOldPassword() throws Exception {
        // Collects logout callback codes; staying empty shows no refused change logged the player
        // out.
        final List<Integer> results = new ArrayList<>();
        XTApi.getInstance().setLogoutCallback(new XTLogoutCallback() {
            @Override
            public void onCallback(XTExitResult result) {
                results.add(result.mResultCode);
            }
        });
        openMenu();
        Activity page = openRow("xt_rl_update_password", "ChangePwdActivity");
        // Each submit breaks a different rule: empty old password, mismatched repeat, malformed
        // new password, then a wrong old password.
        submitPassword(page, "", "new12345", "new12345");
        awaitToast("请输入原密码");
        submitPassword(page, "abc12345", "new12345", "new54321");
        awaitToast("两次输入的新密码不一致");
        submitPassword(page, "abc12345", "ab", "ab");
        awaitToast("新密码格式不正确");
        submitPassword(page, "wrong123", "new12345", "new12345");
        awaitToast("修改密码失败:原密码错误");
        // The stored password stays the one loggedIn set.
        assertEquals("abc12345", account.password);
        assertTrue(results.isEmpty());
    }

    @Test
    public void realNameFormChecks() throws Exception {
        openMenu();
        final Activity page = openRow("xt_rl_verified", "VerifiedActivity");
        // Waits until the real-name form exists before using it.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return view(page, "xt_et_real_name") != null;
            }
        });
        click(page, "xt_tv_next");
        awaitToast("请填写身份信息");
        setText(page, "xt_et_real_name", "张三");
        setText(page, "xt_et_id_card", "110105194912310021");
        click(page, "xt_tv_next");
        awaitToast("姓名和身份证号码不匹配");
        // A refused check leaves the account's idcard empty.
        assertEquals("", account.idcard);
    }

    /**
     * Fills old, new and repeated password, then taps commit.
     */
    private void submitPassword(Activity page, String old, String password, String again) {
        setText(page, "xt_old_pwd", old);
        setText(page, "xt_new_pwd", password);
        setText(page, "xt_re_new_pwd", again);
        click(page, "xt_commit_change");
    }
}
