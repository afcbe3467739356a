/*
 * Checks the menu's order list against one spend order posted through createSpendOrderNews. It
 * covers the order's pending status, copying its number and the end-of-list toast. It then checks
 * that the copy hint stays closed when the screen opens again, and that the detail view opened
 * from a row can be left with its back button.
 */
package com.ixtalor.lists;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user's orders, copying an order number, the day's hint closed, one order's details, the list's end. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends ListsTestBase {

    @Test
    public void listsCopiesAndShowsAnOrder() throws Exception {
        openMenu();
        // orderamount 6.0 shows on the detail page as 6.00, with two decimals.
        post("createSpendOrderNews", "cpnumber", "cp1", "orderamount", "6.0", "goods_name", "60钻石",
                "goods_desc", "钻石", "uid", "uid01");

        Activity orders = openRow("xt_ll_order_over", "MyOrderListdActivity");
        ListView rows = list(orders, "xt_recharge_list_view");
        awaitRows(rows, 1);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("待支付", ((TextView) row.findViewById(id("xt_tv_spend_order_status"))).getText().toString());
        row.findViewById(id("xt_tv_spend_order_id")).performClick();
        awaitToast("复制成功");
        // With only one order there is nothing more to load, so a pull gives the bottom-of-list
        // toast.
        pull(view(orders, "xt_recharge_spinner"), false);
        awaitToast("已经到底部了");

        click(orders, "xt_iv_close_cop_hint");
        // Reopening the row gives a new screen, so the hint being GONE shows that closing it lasts
        // beyond the screen it was closed on.
        orders = openRow("xt_ll_order_over", "MyOrderListdActivity");
        assertEquals(View.GONE, view(orders, "xt_rl_cop_hint").getVisibility());

        rows = list(orders, "xt_recharge_list_view");
        awaitRows(rows, 1);
        rows.performItemClick(null, 0, 0);
        idle();
        // The detail fields are found in the same orders activity, so the detail shows inside that
        // screen, and back returns to its list.
        awaitText(orders, "xt_tv_order_info_states", "待支付");
        assertEquals("60钻石", text(orders, "xt_tv_order_name"));
        assertEquals("6.00", text(orders, "xt_tv_order_amount"));
        click(orders, "ll_back");
        idle();
        awaitRows(list(orders, "xt_recharge_list_view"), 1);
    }
}
