/*
 * Starts a pay, then registers a patchOrder callback and leaves XTOrderPayActivity by its back
 * icon. It then registers a balanceRecharge callback and leaves a plain-built
 * XTChoosePayActivityOrder the same way. Each back reports "0" to the callback registered most
 * recently, and nothing goes to the callback given to startPay.
 */
package com.ixtalor.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixtalor.open.PayCallback;
import com.ixtalor.open.XTApi;
import com.ixtalor.paysdk.activity.XTChoosePayActivityOrder;
import com.ixtalor.paysdk.activity.XTOrderPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** patchOrder and balanceRecharge replace the callback the pay screens report to. */
@RunWith(RobolectricTestRunner.class)
public class PatchOrderTest extends PayTestBase {

    @Test
    public void payScreensReportToTheLastRegisteredCallback() throws Exception {
        loggedIn(0, "13800000000", "123456");
        // The startPay callback feeds results, which must stay empty at the end.
        XTOrderPayActivity screen = startPay(6.0, XTOrderPayActivity.class);
        final List<String> patched = new ArrayList<>();
        XTApi.getInstance().patchOrder(new PayCallback() {
            @Override
            public void callback(String code) {
                patched.add("patch:" + code);
            }
        });
        // Back on the order screen after patchOrder gives "patch:0".
        view(screen, "xt_iv_back").performClick();

        XTApi.getInstance().balanceRecharge(new PayCallback() {
            @Override
            public void callback(String code) {
                patched.add("recharge:" + code);
            }
        });
        XTChoosePayActivityOrder choose = Robolectric.buildActivity(XTChoosePayActivityOrder.class,
                new Intent(app, XTChoosePayActivityOrder.class)).setup().get();
        view(choose, "xt_order_tv_back").performClick();

        // The order of entries shows which callback was current at each back tap.
        assertEquals("[patch:0, recharge:0]", patched.toString());
        assertTrue(results.isEmpty());
    }
}
