/*
 * Checks the ticket screen's coupon and voucher tabs, each a fragment holding unused and used
 * pages. countsListsAndPages seeds eleven coupons and one voucher through pay(). It reads the
 * counts, pages through the unused coupons, and marks the voucher used to see it appear after a
 * refresh. restoredTabsKeepTheirThreePages recreates the screen and counts the fragments brought
 * back.
 */
package com.ixtalor.lists;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.ixtalor.paysdk.activity.TicketListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import standin.PayRoutes;

/** Coupon and voucher counts on the tabs, the unused and used lists, paging. */
@RunWith(RobolectricTestRunner.class)
public class TicketsTest extends ListsTestBase {

    @Test
    public void countsListsAndPages() throws Exception {
        // Eleven coupons are ten on the first page and one on the next, as the pulls below trace:
        // ten rows, then eleven, then the no-more toast.
        for (int i = 0; i < 11; i++) {
            pay().giveCoupon(account, "满100减10", 10, 100);
        }
        PayRoutes.Voucher voucher = pay().giveVoucher(account, "新手代金券", 50);
        openMenu();
        Activity tickets = openRow("xt_ll_ticket_over", "TicketListActivity");
        Fragment coupons = ReflectionHelpers.getField(tickets, "couponListFragment");
        // The count is read from the coupon fragment's own view, because the voucher fragment uses
        // the same id xt_tv_unused_count.
        awaitText(coupons.getView(), "xt_tv_unused_count", "(11)");
        View unused = page(coupons, "couponUnusedFragment");
        ListView rows = (ListView) unused.findViewById(id("xt_voucher_list"));
        awaitRows(rows, 10);
        pull(unused.findViewById(id("xt_voucher_spring")), false);
        awaitRows(rows, 11);
        pull(unused.findViewById(id("xt_voucher_spring")), false);
        awaitToast("没有更多了~");

        coupons.getView().findViewById(id("xt_tv_used")).performClick();
        awaitText(page(coupons, "couponUsedFragment"), "xt_tv_no_data", "暂无已使用优惠券");

        click(tickets, "xt_tv_voucher");
        Fragment vouchers = ReflectionHelpers.getField(tickets, "voucherListFragment");
        awaitText(vouchers.getView(), "xt_tv_unused_count", "(1)");
        awaitRows((ListView) page(vouchers, "voucherUnusedFragment").findViewById(id("xt_voucher_list")), 1);
        assertEquals(View.VISIBLE, vouchers.getView().getVisibility());

        // none used yet: the pull view stays, and a pull-down shows the one used since
        vouchers.getView().findViewById(id("xt_tv_used")).performClick();
        View used = page(vouchers, "voucherUsedFragment");
        awaitText(used, "xt_tv_no_data", "暂无已使用代金券");
        // With nothing used the page shows its empty text, but the pull view stays visible, so a
        // refresh can still be pulled.
        assertEquals(View.VISIBLE, used.findViewById(id("xt_voucher_spring")).getVisibility());
        // The voucher is marked used only after the empty page shows, so the row that follows can
        // come only from the refresh pull.
        voucher.used = true;
        pull(used.findViewById(id("xt_voucher_spring")), true);
        awaitRows((ListView) used.findViewById(id("xt_voucher_list")), 1);
        assertEquals(View.VISIBLE, used.findViewById(id("xt_voucher_list")).getVisibility());
    }

    @Test
    public void restoredTabsKeepTheirThreePages() throws Exception {
        // setup brings the activity to resumed, and recreate destroys it and builds a new one from
        // its saved state, as a rotation does.
        ActivityController<TicketListActivity> host = Robolectric.buildActivity(TicketListActivity.class).setup();
        host.recreate();
        idle();
        // Two tab fragments at the top and three under each tab's tag: a fragment added again on
        // top of a restored one, or one that is lost, changes these counts.
        assertEquals(2, host.get().getFragmentManager().getFragments().size());
        assertEquals(3, host.get().getFragmentManager().findFragmentByTag("coupons").getChildFragmentManager().getFragments().size());
        assertEquals(3, host.get().getFragmentManager().findFragmentByTag("vouchers").getChildFragmentManager().getFragments().size());
    }
}
