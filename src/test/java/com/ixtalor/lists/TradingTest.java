/*
 * Seeds one trade item, opens the game tab's trading list, clicks its row and confirms the dialog.
 * It then checks that the intent started carries an order number beginning with TR in its data.
 */
package com.ixtalor.lists;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The trading list; a row asks to open the platform app at that item. */
@RunWith(RobolectricTestRunner.class)
public class TradingTest extends ListsTestBase {

    @Test
    public void rowOpensThePlatformAppAtTheItem() throws Exception {
        lists().addTrade("测试游戏", "满级账号", 88);
        openMenu();
        Activity game = openTab("xt_rb_game", "GameActivity");
        click(game, "xt_layout_transaction");
        idle();
        ListView rows = list(child(game, "TransactionActivity"), "xt_transaction_list_view");
        awaitRows(rows, 1);
        rows.performItemClick(null, 0, 0);
        // The row click shows a ConfirmDialog in the game activity, and the started intent is read
        // only after its submit is clicked.
        dialogView(game, "ConfirmDialog").findViewById(id("xt_tv_confirm_submit")).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        // The data string doubles as the assertion message, so a failure prints the whole URI.
        assertTrue(open.getDataString(), open.getDataString().contains("ordernumber=TR"));
    }
}
