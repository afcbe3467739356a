/*
 * Seeds one offer, one gift, one trade and one event, then checks the game centre page. It checks
 * the counts, the coupon red dot before and after the offer is claimed, and that the events tab
 * opens the event's URL in a WebView. A second test checks that destroying the menu also destroys
 * a page opened inside it.
 */
package com.ixtalor.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game centre's counts and red dots, claiming an offer, the events tab and an event's page. */
@RunWith(RobolectricTestRunner.class)
public class GameCentreTest extends ListsTestBase {

    @Test
    public void countsClaimsAnOfferAndOpensAnEvent() throws Exception {
        lists().addOffer("满50减5", 5, 50);
        lists().addGift("新手礼包", "测试游戏", "钻石x100", "NEW-001");
        lists().addTrade("测试游戏", "满级账号", 88);
        lists().addActivity("周末双倍", "http://127.0.0.1:9/weekend");
        openMenu();
        Activity game = openTab("xt_rb_game", "GameActivity");
        // The trade count is awaited first; once it shows, the gift count is asserted directly.
        awaitText(game, "xt_tv_transaction_count", "(1)");
        assertEquals("(1)", text(game, "xt_tv_gift_count"));
        // The dot is visible while an offer is still unclaimed.
        assertEquals(View.VISIBLE, view(game, "xt_iv_coupon_dot").getVisibility());

        Activity offers = child(game, "DiscountActivity");
        ListView rows = list(offers, "xt_discount_list_view");
        awaitRows(rows, 1);
        // Builds a row from the adapter and clicks its status view, instead of using a row laid
        // out on screen.
        rows.getAdapter().getView(0, null, rows).findViewById(id("xt_tv_status")).performClick();
        awaitToast("领取成功");
        await(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                // GameActivity is fetched from the menu again on each poll; its dot must turn GONE
                // after the claim.
                return view(child(menu, "GameActivity"), "xt_iv_coupon_dot").getVisibility() == View.GONE;
            }
        });
        // Asks the server directly, with the user's token, for the coupon numbers; one is counted
        // after the claim.
        assertEquals(1, post("getMyCouponNumber").getJSONObject("data").getInt("not_total"));

        click(game, "xt_layout_active");
        idle();
        ListView events = list(child(game, "MovableActivity"), "xt_movable_list_view");
        awaitRows(events, 1);
        events.performItemClick(null, 0, 0);
        idle();
        final WebView page = (WebView) view(child(game, "MovableInfoActivity"), "xt_movable_web_view");
        await(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                // Passes once the WebView's last loaded URL is the one given to addActivity.
                return "http://127.0.0.1:9/weekend".equals(shadowOf(page).getLastLoadedUrl());
            }
        });
        assertEquals(View.VISIBLE, view(game, "xt_fl_activity_game_full").getVisibility());
    }

    @Test
    public void closingTheMenuDestroysItsPages() throws Exception {
        openMenu();
        Activity game = openTab("xt_rb_game", "GameActivity");
        click(game, "xt_layout_gift");
        idle();
        Activity gifts = child(game, "GiftActivity");
        menu.finish();
        menuController.pause().stop().destroy();
        // The gift page opened from the game tab is destroyed along with the menu.
        assertTrue(gifts.isDestroyed());
    }
}
