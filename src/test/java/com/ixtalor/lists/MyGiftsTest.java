/*
 * Checks the menu's claimed-gift screen. Two codes are claimed through the getGiftCode route and
 * one of them is then marked expired. Each of the screen's two fragments must list the right code,
 * and the copy button must put the code on the system clipboard.
 */
package com.ixtalor.lists;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.ListRoutes;

/** The user's claimed gift codes, usable and expired, and copying a code. */
@RunWith(RobolectricTestRunner.class)
public class MyGiftsTest extends ListsTestBase {

    @Test
    public void listsClaimedCodesAndCopiesOne() throws Exception {
        ListRoutes.Gift usable = lists().addGift("新手礼包", "测试游戏", "钻石x100", "NEW-001");
        ListRoutes.Gift old = lists().addGift("开服礼包", "测试游戏", "金币x500", "OLD-001");
        openMenu();
        // Both codes are claimed before one is marked expired, so the expired flag, not the claim,
        // decides which tab lists OLD-001.
        post("getGiftCode", "gift_id", usable.id + "");
        post("getGiftCode", "gift_id", old.id + "");
        old.expired = true;

        Activity gifts = openRow("xt_ll_gift_over", "MyGiftListActivity");
        // The fragment is fetched by field name and its view searched, because both tabs use the
        // same list id, xt_my_gift_list.
        View page = ((Fragment) ReflectionHelpers.getField(gifts, "beUsedFragment")).getView();
        ListView rows = (ListView) page.findViewById(id("xt_my_gift_list"));
        awaitRows(rows, 1);
        // The adapter builds the first row directly, so its code text and copy button can be
        // reached without laying out the list.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("NEW-001", ((android.widget.TextView) row.findViewById(id("xt_tv_activation_code"))).getText().toString());
        row.findViewById(id("xt_tv_copy")).performClick();
        awaitToast("成功复制礼包码");
        assertEquals("NEW-001", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        click(gifts, "xt_tv_expired");
        View expired = ((Fragment) ReflectionHelpers.getField(gifts, "expiredFragment")).getView();
        awaitRows((ListView) expired.findViewById(id("xt_my_gift_list")), 1);
    }
}
