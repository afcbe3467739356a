/*
 * Drives XTChoosePayActivityOrder: it waits for its three pay-type rows, checks the toast when
 * paying with none chosen, and chooses vouchers. Vouchers are chosen either on a real
 * XTChooseVoucherActivity or by handing the screen a hand-built result. Each test builds the
 * screen from a plain intent after startPay, because Robolectric only queues the Activity that
 * startPay starts. The first test pays through the safe-password dialog and checks the callback,
 * the screen and the voucher. The others follow alipay's share as vouchers change, and check that
 * a reused row view shows its own check state.
 */
package com.ixtalor.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalor.open.XTApi;
import com.ixtalor.paysdk.activity.XTChoosePayActivityOrder;
import com.ixtalor.paysdk.activity.XTChooseVoucherActivity;
import com.ixtalor.paysdk.bean.PayTypeBean;
import com.ixtalor.paysdk.bean.VoucherBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import standin.PayRoutes;

/** The choose-pay screen, its checks, a voucher through XTChooseVoucherActivity and the safe password. */
@RunWith(RobolectricTestRunner.class)
public class ChoosePayTest extends PayTestBase {

    @Test
    public void voucherChosenOnItsOwnScreenPaysAfterTheSafePassword() throws Exception {
        // The first argument sets the wallet balance, as PayOrderTest's 100 becoming 94 shows;
        // with 0 here, only the voucher can pay.
        loggedIn(0, "13800000000", "123456");
        // A voucher worth 10 on a 6.0 order covers all of it, which is why the pay button later
        // reads 0.0.
        PayRoutes.Voucher voucher = pay.giveVoucher(account, "10元代金券", 10);
        XTApi.getInstance().startPay(game, order(6.0), callback);
        // Drops the intent startPay queued; the screen is built below from a plain intent instead.
        shadowOf(game).getNextStartedActivity();
        final XTChoosePayActivityOrder screen = Robolectric.buildActivity(XTChoosePayActivityOrder.class,
                new Intent(app, XTChoosePayActivityOrder.class)).setup().get();
        final ListView types = view(screen, "xt_order_list_view");
        // The count reaches 3 only once the pay types have loaded. Row 0 is the voucher row, row 1
        // alipay and row 2 wxpay.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return types.getAdapter() != null && types.getAdapter().getCount() == 3;
            }
        });

        view(screen, "xt_order_tv_pay").performClick();
        assertEquals("请选择至少一种支付方式", ShadowToast.getTextOfLatestToast());

        // Tapping row 0 starts XTChooseVoucherActivity for a result. Its intent is kept so that
        // receiveResult below matches that request.
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        Intent chooseIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        final XTChooseVoucherActivity chooser = Robolectric.buildActivity(XTChooseVoucherActivity.class,
                chooseIntent).setup().get();
        final ListView vouchers = view(chooser, "xt_voucher_list_view");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return vouchers.getAdapter().getCount() == 1;
            }
        });
        vouchers.performItemClick(vouchers.getAdapter().getView(0, null, vouchers), 0, 0);
        view(chooser, "xt_voucher_tv_submit").performClick();
        // The chooser finishes with result code 1 on submit, and the same code and result intent
        // are fed back to the pay screen.
        assertEquals(1, shadowOf(chooser).getResultCode());
        shadowOf(screen).receiveResult(chooseIntent, 1, shadowOf(chooser).getResultIntent());
        // 6.0 minus the 10 voucher shows as 0.0 rather than a negative amount.
        assertEquals("￥0.0去支付", ((TextView) view(screen, "xt_order_tv_pay")).getText().toString());

        Thread.sleep(1100); // the pay button ignores a second tap within a second
        view(screen, "xt_order_tv_pay").performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Returns null until the password dialog is shown, so this waits for the pay tap's
                // work to finish.
                return dialog(screen, "InputPasswordDialog") != null;
            }
        });
        DialogFragment password = dialog(screen, "InputPasswordDialog");
        EditText input = password.getView().findViewById(id("xt_et_password"));
        input.setText("12345");
        password.getView().findViewById(id("xt_tv_submit")).performClick();
        // A five-digit password gets the format toast, and the dialog stays so the next input can
        // be submitted.
        assertEquals("安全密码格式错误", ShadowToast.getTextOfLatestToast());
        input.setText("123456");
        password.getView().findViewById(id("xt_tv_submit")).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !results.isEmpty();
            }
        });

        // "1" is the code the pay callback gets on success; PayRulesTest reports "0" for a wrong
        // password.
        assertEquals("1", results.get(0));
        assertTrue(screen.isFinishing());
        // used is set on the server's voucher record once the order is paid with it.
        assertTrue(voucher.used);
    }

    @Test
    public void thirdPartyPartFollowsTheVouchersChosenAfterIt() throws Exception {
        loggedIn(0, "13800000000", "123456");
        XTApi.getInstance().startPay(game, order(6.0), callback);
        shadowOf(game).getNextStartedActivity();
        XTChoosePayActivityOrder screen = Robolectric.buildActivity(XTChoosePayActivityOrder.class,
                new Intent(app, XTChoosePayActivityOrder.class)).setup().get();
        final ListView types = view(screen, "xt_order_list_view");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return types.getAdapter() != null && types.getAdapter().getCount() == 3;
            }
        });
        // The same PayTypeBean is kept and read after each voucher change, so its pay amount shows
        // the screen's current split.
        PayTypeBean alipay = (PayTypeBean) types.getAdapter().getItem(1);
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 0);
        // Alipay alone takes the whole 6.0.
        assertEquals("6.0", alipay.getPay_amount());

        // Vouchers worth 2 leave 6.0 - 2 = 4.0 for alipay.
        vouchersChosen(screen, types, 2);
        assertEquals("4.0", alipay.getPay_amount());
        vouchersChosen(screen, types, 10); // the vouchers pay it all: alipay is no longer chosen
        // No amounts means an empty voucher list. Alipay stays unchosen, so the pay tap gives the
        // no-method toast again.
        vouchersChosen(screen, types);
        view(screen, "xt_order_tv_pay").performClick();
        assertEquals("请选择至少一种支付方式", ShadowToast.getTextOfLatestToast());
    }

    /** The voucher row tapped and the vouchers of that amount picked on XTChooseVoucherActivity. */
    private void vouchersChosen(XTChoosePayActivityOrder screen, ListView types, double... amounts) {
        // Taps the voucher row, then answers the chooser's request with a hand-built result. The
        // result has code 1, position 0 and voucher_info with one bean per amount, e.g. (2) gives
        // a single 2.0 voucher.
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        Intent choose = shadowOf(screen).getNextStartedActivityForResult().intent;
        ArrayList<VoucherBean> picked = new ArrayList<>();
        for (double amount : amounts) {
            VoucherBean voucher = new VoucherBean();
            voucher.setMoney(amount);
            picked.add(voucher);
        }
        shadowOf(screen).receiveResult(choose, 1, new Intent().putExtra("position", 0).putExtra("voucher_info", picked));
    }

    @Test
    public void aRecycledRowShowsItsOwnPayTypesCheck() throws Exception {
        loggedIn(0, "13800000000", "123456");
        XTChoosePayActivityOrder screen = startPay(6.0, XTChoosePayActivityOrder.class);
        final ListView types = view(screen, "xt_order_list_view");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return types.getAdapter() != null && types.getAdapter().getCount() == 3;
            }
        });
        // With a null convertView, getView inflates a fresh row, and that row is the one clicked.
        View row = types.getAdapter().getView(1, null, types);
        types.performItemClick(row, 1, 1);
        CheckBox check = row.findViewById(id("xt_order_iv_voucher_checkbox"));
        assertTrue(check.isChecked());

        // scrolled: alipay's row is reused for wxpay, never chosen, and later for alipay again
        types.getAdapter().getView(2, row, types);
        assertFalse(check.isChecked());
        types.getAdapter().getView(1, row, types);
        assertTrue(check.isChecked());
    }
}
