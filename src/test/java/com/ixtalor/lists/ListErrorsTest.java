/*
 * Exercises the list screens' failure cases: a game centre opened without a login, a claim the
 * server refuses, and requests made after the PlatformServer is closed. The load-more tests first
 * let a page of ten rows load, then close the server. failedLoadMoreKeeps then checks that a
 * failed pull-up leaves those rows and the pull view in place, with no empty state. The order test
 * also checks that a failed pull-down refresh shows the network error and keeps the pull view
 * visible.
 */
package com.ixtalor.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.ixtalor.paysdk.activity.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The list screens' error paths: no login, a claim the server refuses, the network gone. */
@RunWith(RobolectricTestRunner.class)
public class ListErrorsTest extends ListsTestBase {

    @Test
    public void withoutLoginTheGameCentreAsksToLogIn() {
        // Built directly, without openMenu, so no user has logged in.
        Robolectric.buildActivity(GameActivity.class).setup();
        assertTrue(ShadowToast.showedToast("请先登录"));
    }

    @Test
    public void refusedClaimShowsTheServersMessageAndNetworkLossHidesTheList() throws Exception {
        // This gift is added with no code, and a claim on it is answered with the server's refusal
        // toast.
        lists().addGift("限量礼包", "测试游戏", "钻石x1");
        openMenu();
        Activity game = openTab("xt_rb_game", "GameActivity");
        click(game, "xt_layout_gift");
        idle();
        ListView rows = list(child(game, "GiftActivity"), "xt_gift_list_view");
        awaitRows(rows, 1);
        rows.getAdapter().getView(0, null, rows).findViewById(id("xt_gift_receive")).performClick();
        awaitToast("礼包已领完");

        // Every request after this fails, so the trade page opened next gets no list.
        server.close();
        click(game, "xt_layout_transaction");
        idle();
        Activity trading = child(game, "TransactionActivity");
        awaitText(trading, "xt_tv_no_data", "网络异常");
        // The list is hidden, and the no-data text shows the network error in its place.
        assertEquals(View.GONE, view(trading, "xt_transaction_list_view").getVisibility());
    }

    @Test
    public void failedLoadMoreKeepsTheTicketLists() throws Exception {
        // Eleven of each kind (unused and used coupons, unused and used vouchers), so each tab
        // shows ten rows and has more left to load.
        for (int i = 0; i < 11; i++) {
            pay().giveCoupon(account, "满100减10", 10, 100);
            // giveCoupon returns the new coupon, and its used flag is set right away.
            pay().giveCoupon(account, "满100减10", 10, 100).used = true;
            pay().giveVoucher(account, "新手代金券", 50);
            pay().giveVoucher(account, "新手代金券", 50).used = true;
        }
        openMenu();
        Activity tickets = openRow("xt_ll_ticket_over", "TicketListActivity");
        // The two tab fragments are read from TicketListActivity's private fields.
        Fragment coupons = ReflectionHelpers.getField(tickets, "couponListFragment");
        Fragment vouchers = ReflectionHelpers.getField(tickets, "voucherListFragment");
        // pages[3], the unused coupons, is the page shown first, so it is tested first below; then
        // come the used tab and the voucher tab's unused and used pages.
        View[] pages = {page(coupons, "couponUsedFragment"), page(vouchers, "voucherUnusedFragment"),
                page(vouchers, "voucherUsedFragment"), page(coupons, "couponUnusedFragment")};
        for (View page : pages) {
            awaitRows((ListView) page.findViewById(id("xt_voucher_list")), 10);
        }

        // From here on, every load-more request fails.
        server.close();
        failedLoadMoreKeeps(pages[3], "xt_voucher_spring", "xt_voucher_list");
        // Switches to the used coupons tab before its page is tested.
        coupons.getView().findViewById(id("xt_tv_used")).performClick();
        failedLoadMoreKeeps(pages[0], "xt_voucher_spring", "xt_voucher_list");
        click(tickets, "xt_tv_voucher");
        failedLoadMoreKeeps(pages[1], "xt_voucher_spring", "xt_voucher_list");
        vouchers.getView().findViewById(id("xt_tv_used")).performClick();
        failedLoadMoreKeeps(pages[2], "xt_voucher_spring", "xt_voucher_list");
    }

    @Test
    public void failedOrderPagesKeepThePullView() throws Exception {
        openMenu();
        for (int i = 0; i < 11; i++) {
            // post() reads LoginUserModel's token at call time, so these orders are created only
            // after openMenu.
            post("createSpendOrderNews", "cpnumber", "cp" + i, "orderamount", "6.0", "goods_name", "60钻石",
                    "goods_desc", "钻石", "uid", "uid01");
        }
        Activity orders = openRow("xt_ll_order_over", "MyOrderListdActivity");
        // Ten of the eleven orders load on the first page.
        awaitRows(list(orders, "xt_recharge_list_view"), 10);

        server.close();
        failedLoadMoreKeeps(orders.getWindow().getDecorView(), "xt_recharge_spinner", "xt_recharge_list_view");
        // true pulls down at the top to refresh, and the refresh fails as well.
        pull(view(orders, "xt_recharge_spinner"), true);
        awaitText(orders, "xt_tv_no_data", "网络异常");
        // After the failed refresh, the pull view stays visible along with the error text.
        assertEquals(View.VISIBLE, view(orders, "xt_recharge_spinner").getVisibility());
    }

    /** A pull-up whose answer fails: the loaded rows stay shown under the pull view. */
    private void failedLoadMoreKeeps(View page, String spring, String list) throws Exception {
        // false pulls up at the list's end to load more.
        pull(page.findViewById(id(spring)), false);
        // The footer returning to its idle text shows that the failed load has finished.
        awaitText(page, "xt_default_footer_title", "上拉加载更多");
        assertEquals(View.GONE, page.findViewById(id("xt_layout_no_data_root")).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(id(spring)).getVisibility());
        // The list still holds exactly the ten rows of the first page.
        assertEquals(10, ((ListView) page.findViewById(id(list))).getAdapter().getCount());
    }
}
