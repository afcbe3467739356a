/*
 * Checks claiming a gift: the code dialog, copying the code to the clipboard, and the claimed
 * state on both the list row and the detail page. It also checks that a pull-up still fills the
 * gift list after the first page fails. The second test wraps the server's getGiftList endpoint so
 * its requests are counted and its answers can be made to fail.
 */
package com.ixtalor.lists;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/** The game centre's gifts: list, claim into the code dialog, copy, claimed already on the detail page. */
@RunWith(RobolectricTestRunner.class)
public class GiftsTest extends ListsTestBase {

    @Test
    public void claimsCopiesAndShowsClaimed() throws Exception {
        // One gift with two codes; the first claim is expected to hand out the first code.
        lists().addGift("新手礼包", "测试游戏", "钻石x100", "NEW-001", "NEW-002");
        openMenu();
        Activity game = openTab("xt_rb_game", "GameActivity");
        click(game, "xt_layout_gift");
        idle();
        Activity gifts = child(game, "GiftActivity");
        ListView rows = list(gifts, "xt_gift_list_view");
        awaitRows(rows, 1);
        // Clicks the receive button on an adapter-built row for the first gift.
        rows.getAdapter().getView(0, null, rows).findViewById(id("xt_gift_receive")).performClick();
        // The code dialog is an AlertDialog, so Robolectric's latest one is polled until it
        // exists.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("NEW-001", ((TextView) dialog.findViewById(id("xt_gift_code"))).getText().toString());
        // The dialog reuses the xt_gift_receive id for its copy button.
        dialog.findViewById(id("xt_gift_receive")).performClick();
        awaitToast("成功复制礼包码");
        assertEquals("NEW-001", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        final ListView reloaded = list(gifts, "xt_gift_list_view");
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll builds a fresh row, so it reflects the adapter's data after the claim,
                // where the copy view becomes visible.
                View row = reloaded.getAdapter().getView(0, null, reloaded);
                return row.findViewById(id("xt_gift_copy")).getVisibility() == View.VISIBLE;
            }
        });
        reloaded.performItemClick(null, 0, 0);
        idle();
        final Activity info = child(game, "GiftInfoActivity");
        assertEquals("新手礼包", text(info, "xt_gift_name"));
        assertEquals(View.VISIBLE, view(info, "xt_gift_copy").getVisibility());
    }

    @Test
    public void pageTwoAfterAFailedFirstPage() throws Exception {
        // Eleven gifts are seeded; the final check expects exactly one row after the first page
        // failed and the pull-up loaded again.
        for (int i = 1; i <= 11; i++) {
            lists().addGift("礼包" + i, "测试游戏", "钻石x" + i, "G-" + i);
        }
        Watched gifts = watch("getGiftList");
        gifts.failing = true;
        openMenu();
        Activity game = openTab("xt_rb_game", "GameActivity");
        click(game, "xt_layout_gift");
        idle();
        Activity page = child(game, "GiftActivity");
        // Waits for the first request and then 300 ms more, so its failed answer is handled before
        // failing is turned off.
        awaitRequests(gifts, 1);
        gifts.failing = false;
        // false pulls up at the list's end, which asks for more rows.
        pull(view(page, "xt_gift_spring_view"), false);
        // awaitRows compares with ==, so the wait ends only when the list holds exactly one row.
        awaitRows(list(page, "xt_gift_list_view"), 1);
    }
}
