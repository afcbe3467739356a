/*
 * With a balance of 100 and an order of 6.0, the wallet covers everything. The test waits for the
 * coupon count text as the sign that the screen has loaded, then checks the shown balance,
 * deduction and remainder. It pays through the safe-password dialog and expects code "1", the
 * screen finishing, a balance of 94 and the server's order marked paid.
 */
package com.ixtalor.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtalor.paysdk.activity.XTOrderPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** XTApi.startPay, the wallet balance pays the whole order after the safe password. */
@RunWith(RobolectricTestRunner.class)
public class PayOrderTest extends PayTestBase {

    @Test
    public void balanceWithSafePasswordPaysTheOrder() throws Exception {
        // Balance 100, mobile, and safe password 123456, which is entered below.
        loggedIn(100, "13800000000", "123456");
        final XTOrderPayActivity screen = startPay(6.0, XTOrderPayActivity.class);
        final TextView coupons = view(screen, "xt_tv_coupon_num");
        // The amounts are read only after the coupon count shows, so they are not read mid-load.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return coupons.getText().toString().equals("共0张可用");
            }
        });
        assertEquals("100.00", ((TextView) view(screen, "xt_tv_over")).getText().toString());
        // The balance takes the whole 6.0, so 0.0 is left to pay elsewhere.
        assertEquals("-￥6.0", ((TextView) view(screen, "xt_tv_over_pay_price")).getText().toString());
        assertEquals("￥0.0", ((TextView) view(screen, "xt_tv_pay_amount")).getText().toString());

        view(screen, "xt_tv_pay").performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dialog(screen, "InputPasswordDialog") != null;
            }
        });
        DialogFragment password = dialog(screen, "InputPasswordDialog");
        ((EditText) password.getView().findViewById(id("xt_et_password"))).setText("123456");
        password.getView().findViewById(id("xt_tv_submit")).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !results.isEmpty();
            }
        });

        assertEquals("1", results.get(0));
        assertTrue(screen.isFinishing());
        // 100 - 6.0 = 94.0, deducted on the server's account.
        assertEquals(94.0, account.money, 0.001);
        assertTrue(pay.lastOrder().paid);
    }
}
