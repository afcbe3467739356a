/*
 * Exercises the sub-account page, with sub-accounts added to the server account before the menu
 * opens. The first test takes one list through default on and off, add, rename, delete and a tap
 * made after logout, and checks the server's records after each answer. The second test picks the
 * second row and switches to it. It then runs the activity that the switch starts and checks that
 * the login callback reports that sub-account's uid.
 */
package com.ixtalor.ucenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalor.open.XTApi;
import com.ixtalor.open.XTLoginCallback;
import com.ixtalor.open.XTUserResult;
import com.ixtalor.paysdk.activity.TransparencyActivity;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.dialog.DeleteTrumpetVerificationDialog;
import com.ixtalor.paysdk.utils.ConfigUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.PlatformServer;

/** Sub-account management: list, set and clear the default, add, rename, delete behind the image code, switch. */
@RunWith(RobolectricTestRunner.class)
public class SubAccountsTest extends UcenterTestBase {

    @Test
    public void managesSubAccounts() throws Exception {
        final PlatformServer.SubAccount first = sub(101, "小号一");
        sub(102, "小号二");
        openMenu();
        final Activity page = openRow("xt_rl_trumpet_manage", "TrumpetManageActivity");
        final ListView list = (ListView) view(page, "pcenter_sublist");
        awaitRows(list, 2);

        // Each tap toggles the flag, so tapping the same icon twice takes isDefault from 0 to 1
        // and back to 0.
        row(list, 0).findViewById(id("xt_iv_default")).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return first.isDefault == 1;
            }
        });
        row(list, 0).findViewById(id("xt_iv_default")).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return first.isDefault == 0;
            }
        });

        click(page, "xt_tv_add_sub_account");
        View add = dialogView(page, "AddSubAccountDialog");
        ((TextView) add.findViewById(id("xt_et_nickname"))).setText("新小号");
        add.findViewById(id("xt_tv_submit")).performClick();
        awaitToast("添加成功");
        // Two seeded rows plus the one just added give three.
        awaitRows(list, 3);

        // Row 0 is still the first seeded sub-account, whose record is checked after the rename.
        row(list, 0).findViewById(id("xt_iv_update")).performClick();
        View rename = dialogView(page, "ChangeNickNameDialog");
        ((TextView) rename.findViewById(id("xt_et_nickname"))).setText("改名小号");
        rename.findViewById(id("xt_tv_submit")).performClick();
        awaitToast("修改成功");
        assertEquals("改名小号", first.nickname);

        row(list, 0).findViewById(id("xt_iv_delete")).performClick();
        idle();
        DeleteTrumpetVerificationDialog delete = (DeleteTrumpetVerificationDialog) page.getFragmentManager().findFragmentByTag("ConfirmDialog");
        View deleteView = delete.getDialog().getWindow().getDecorView();
        ((TextView) deleteView.findViewById(id("xt_edit_code"))).setText(delete.getmCode());
        deleteView.findViewById(id("xt_tv_confirm_submit")).performClick();
        awaitToast("删除成功");
        awaitRows(list, 2);
        // After the delete, the server list no longer starts with the first record, which shows
        // that the removed row was the first seeded one.
        assertNotEquals(first, account.subs.get(0));

        // logged out meanwhile: a tap on the default icon sends nothing and leaves no progress dialog up
        LoginUserModel.getInstance().clearUserLoginInfo(app);
        row(list, 0).findViewById(id("xt_iv_default")).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void switchLogsTheChosenSubAccountIn() throws Exception {
        sub(101, "小号一");
        PlatformServer.SubAccount second = sub(102, "小号二");
        final List<XTUserResult> logins = new ArrayList<>();
        XTApi.getInstance().setLoginCallback(new XTLoginCallback() {
            @Override
            public void onFinish(XTUserResult result) {
                logins.add(result);
            }
        });
        openMenu();
        // what the player's login left for auto-login
        new ConfigUtils(app).put("auto_login_account", account.username);
        new ConfigUtils(app).put("auto_login_token", LoginUserModel.getInstance().getToken());
        Activity page = openRow("xt_rl_trumpet_manage", "TrumpetManageActivity");
        ListView list = (ListView) view(page, "pcenter_sublist");
        awaitRows(list, 2);

        click(page, "xt_tv_cutover_sub_account");
        // The toast is read at once, with no wait, so tapping switch without a selection must show
        // it synchronously.
        assertEquals("请选择要切换的小号", ShadowToast.getTextOfLatestToast());
        row(list, 1).findViewById(id("xt_root_layout")).performClick();
        click(page, "xt_tv_cutover_sub_account");
        assertTrue(page.isFinishing());

        // The switch finishes the page and starts an activity that Robolectric only records.
        // Building that activity from the recorded intent runs the next step of the login.
        Robolectric.buildActivity(TransparencyActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // Three seconds of main-looper time pass, so delayed steps posted by that activity run
        // before the callback is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !logins.isEmpty();
            }
        });
        assertEquals(second.uid, logins.get(0).getUid());
    }

    /**
     * Adds a sub-account to the server account, with uid "1000" + id (101 gives "1000101"). It
     * returns the live record so tests can read later changes made by the server.
     */
    private PlatformServer.SubAccount sub(int id, String nickname) {
        PlatformServer.SubAccount sub = new PlatformServer.SubAccount();
        sub.id = id;
        sub.uid = "1000" + id;
        sub.nickname = nickname;
        sub.token = "play-token-" + id;
        sub.createtime = "2026-01-01 00:00:00";
        account.subs.add(sub);
        return sub;
    }

    /**
     * Builds a fresh row view from the adapter on each call, so the row shows the data at that
     * moment and not a recycled view.
     */
    private View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Because getAdapter is read inside each poll, the count still works if the page replaces its
     * adapter.
     */
    private void awaitRows(final ListView list, final int count) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                ListAdapter adapter = list.getAdapter();
                return adapter.getCount() == count;
            }
        });
    }
}
