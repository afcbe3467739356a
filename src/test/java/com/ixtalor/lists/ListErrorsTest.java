package com.ixtalor.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.ixtalor.paysdk.activity.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The list screens' error paths: no login, a claim the server refuses, the network gone. */
@RunWith(RobolectricTestRunner.class)
public class ListErrorsTest extends ListsTestBase {

    @Test
    public void withoutLoginTheGameCentreAsksToLogIn() {
        Robolectric.buildActivity(GameActivity.class).setup();
        assertTrue(ShadowToast.showedToast("请先登录"));
    }

    @Test
    public void refusedClaimShowsTheServersMessageAndNetworkLossHidesTheList() throws Exception {
        lists().addGift("限量礼包", "测试游戏", "钻石x1");
        openMenu();
        Activity game = openTab("xt_rb_game", "GameActivity");
        click(game, "xt_layout_gift");
        idle();
        ListView rows = list(child(game, "GiftActivity"), "xt_gift_list_view");
        awaitRows(rows, 1);
        rows.getAdapter().getView(0, null, rows).findViewById(id("xt_gift_receive")).performClick();
        awaitToast("礼包已领完");

        server.close();
        click(game, "xt_layout_transaction");
        idle();
        Activity trading = child(game, "TransactionActivity");
        awaitText(trading, "xt_tv_no_data", "网络异常");
        assertEquals(View.GONE, view(trading, "xt_transaction_list_view").getVisibility());
    }
}
