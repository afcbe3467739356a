/*
 * Exercises the menu's wallet: the empty balance and history, the welfare description page, two
 * recharges through the pay screen, and the history filter popup. recharge plays the pay round
 * trip by hand. It takes the pay intent the menu started for a result, stops the menu, runs
 * XTPayActivity on that intent and backs out. It then hands the pay screen's result to the menu
 * before resuming it. Each top-up reports one code to the balanceRecharge callback.
 */
package com.ixtalor.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixtalor.open.PayCallback;
import com.ixtalor.open.XTApi;
import com.ixtalor.paysdk.activity.WalletActivity;
import com.ixtalor.paysdk.activity.XTPayActivity;
import com.ixtalor.paysdk.bean.pay.PayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;


/** The wallet's balance, the welfare description, a recharge left unpaid and one paid outside, the filtered and paged history. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends ListsTestBase {

    @Test
    public void rechargeShowsInBalanceAndHistory() throws Exception {
        openMenu();
        Activity wallet = openRow("xt_ll_wallet_over", "WalletActivity");
        awaitText(wallet, "xt_tv_no_data", "暂无数据");
        assertEquals("0.00", text(wallet, "xt_tv_over"));

        click(wallet, "xt_tv_welfare_coin");
        assertNotNull(child(wallet, "WelfareDescriptionActivity"));
        assertEquals(View.VISIBLE, view(wallet, "xt_frame_layout_wallet_group").getVisibility());

        // The callback collects one code per finished recharge: the unpaid 300 adds 0 and the paid
        // 200 adds 1, which gives "[0, 1]".
        final List<String> results = new ArrayList<>();
        XTApi.getInstance().balanceRecharge(new PayCallback() {
            public void callback(String code) {
                results.add(code);
            }
        });
        recharge(wallet, "xt_text_pay_300", false);
        awaitToast("充值失败");
        assertEquals("[0]", results.toString());
        // The failed top-up leaves the balance at 0.00; only after the paid 200 does it read
        // 200.00.
        assertEquals("0.00", text(wallet, "xt_tv_over"));

        recharge(wallet, "xt_text_pay_200", true);
        awaitToast("充值成功");
        assertEquals("[0, 1]", results.toString());
        awaitText(wallet, "xt_tv_over", "200.00");
        ListView history = list(wallet, "xt_wallet_list");
        awaitRows(history, 1);
        // The popup rows follow 全部/收入/支出, so row 2 finds nothing, since the only entry is a
        // top-up, and row 1 shows that entry again.
        chooseFilter(wallet, 2);
        awaitText(wallet, "xt_tv_no_data", "暂无数据");
        chooseFilter(wallet, 1);
        // The pull view's visibility is polled through a fresh lookup of the wallet until the
        // filtered reload shows it.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return view(wallet(), "xt_wallet_spring").getVisibility() == View.VISIBLE;
            }
        });
        pull(view(wallet, "xt_wallet_spring"), false);
        // One entry does not fill a page, so a pull for more gives the no-more toast and the count
        // stays at one.
        awaitToast("没有更多了~");
        assertEquals(1, history.getAdapter().getCount());
    }

    /**
     * Tops up by 支付宝 as on a device: the pay page is asked for by the menu screen, which pauses and stops while it shows;
     * its result reaches the menu screen only, before the menu resumes.
     */
    private void recharge(Activity wallet, String amount, boolean paid) throws Exception {
        click(wallet, "xt_tv_pay");
        Activity recharge = child(wallet, "BalanceRechargeActivity");
        click(recharge, amount);
        click(recharge, "xt_tv_to_pay");
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The pay page is started for a result by the menu activity, not by the wallet, so
                // the menu's shadow is the one polled.
                return shadowOf(menu).peekNextStartedActivityForResult() != null;
            }
        });
        Intent page = shadowOf(menu).getNextStartedActivityForResult().intent;
        // The first pay channel in the list must be alipay.
        assertEquals("alipay", ((List<PayInfo>) page.getSerializableExtra("payUrlList")).get(0).getName());
        // The menu is paused and stopped before the pay screen runs, matching a device, where the
        // caller is covered while the pay screen shows.
        menuController.pause().stop();
        if (paid) {
            // Marking the order paid before the pay screen is built decides whether backing out
            // reports success or failure.
            pay().markPaid(page.getStringExtra("ordernumber"));
        }
        final XTPayActivity payScreen = Robolectric.buildActivity(XTPayActivity.class, page).setup().get();
        click(payScreen, "xt_pay_rl_back");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return payScreen.isFinishing();
            }
        });
        // The result is delivered after restart and before resume, the order in which a device
        // calls onActivityResult.
        menuController.restart();
        shadowOf(menu).receiveResult(page, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
        menuController.resume();
    }

    private Activity wallet() {
        // Looks the wallet activity up again as a child of centre on every call.
        return child(centre, "WalletActivity");
    }

    /** Opens the 全部/收入/支出 popup and picks a row. */
    private void chooseFilter(Activity wallet, int row) {
        click(wallet, "xt_tv_condition");
        // popWnd is a static field of WalletActivity, so the popup is read from the class, not
        // from an instance.
        PopupWindow popup = ReflectionHelpers.getStaticField(WalletActivity.class, "popWnd");
        ListView rows = (ListView) popup.getContentView().findViewById(id("list"));
        // Position and id are both the row index, so the item listener sees the same number
        // whichever one it reads.
        rows.performItemClick(null, row, row);
    }

    @Test
    public void welfarePageFollowsTheMenu() throws Exception {
        openMenu();
        Activity wallet = openRow("xt_ll_wallet_over", "WalletActivity");
        click(wallet, "xt_tv_welfare_coin");
        Activity welfare = child(wallet, "WelfareDescriptionActivity");
        menuController.pause();
        // mResumed is the platform Activity's private flag, and reading it shows the welfare page
        // pauses and resumes along with the menu.
        assertFalse((Boolean) ReflectionHelpers.getField(welfare, "mResumed"));
        menuController.resume();
        assertTrue((Boolean) ReflectionHelpers.getField(welfare, "mResumed"));
        menu.finish();
        menuController.pause().stop().destroy();
        // Destroying the menu must destroy the nested welfare page too.
        assertTrue(welfare.isDestroyed());
    }
}
