/*
 * Covers the pay rules and error paths of XTOrderPayActivity, one case per test. The cases are:
 * not logged in, a voucher plus coupon plus discount plus balance split with a wrong then right
 * password, missing phone or password prompts, real-name and play-time blocks, and a remainder
 * sent to alipay. Helpers chain: openPayPage waits for loading through loaded, then picks the pay
 * method from the popup and returns the XTPayActivity intent. leavePayPage builds that Activity
 * and backs out of it with result code 666, which the tests feed back to the order screen. results
 * collects every code the pay callback gets, in order.
 */
package com.ixtalor.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtalor.paysdk.activity.XTOrderPayActivity;
import com.ixtalor.paysdk.activity.XTPayActivity;
import com.ixtalor.paysdk.bean.pay.PayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import standin.PayRoutes;

/** Pay rules and error paths: login check, price split, safe password, prompts, 301/302, an unpaid remainder. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest extends PayTestBase {

    @Test
    public void notLoggedInGivesTheToastAndNoCallback() throws Exception {
        // startPay gives no screen when nobody is logged in, and the callback is never called.
        assertNull(startPay(6.0, XTOrderPayActivity.class));
        assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
    }

    @Test
    public void voucherCouponDiscountAndBalanceSplitThePriceAndNeedTheRightSafePassword() throws Exception {
        loggedIn(100, "13800000000", "123456");
        // A discount of 8 takes 20% off what is left after the voucher and coupon: 7 × 0.2 = 1.4.
        pay.discount = 8;
        PayRoutes.Voucher voucher = pay.giveVoucher(account, "2元代金券", 2);
        // The trace below uses the coupon's 1 off the price.
        PayRoutes.Coupon coupon = pay.giveCoupon(account, "满5减1", 1, 5);
        final XTOrderPayActivity screen = startPay(10.0, XTOrderPayActivity.class);
        final TextView coupons = view(screen, "xt_tv_coupon_num");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return coupons.getText().toString().equals("共1张可用");
            }
        });
        // 10 - voucher 2 - coupon 1 = 7; 8折 takes 1.4; the balance pays the 5.6 left
        assertEquals("-￥1.4", ((TextView) view(screen, "xt_tv_discount_price")).getText().toString());
        assertEquals("-￥5.6", ((TextView) view(screen, "xt_tv_over_pay_price")).getText().toString());
        assertEquals("￥0.0", ((TextView) view(screen, "xt_tv_pay_amount")).getText().toString());

        // A wrong password reports "0" to the callback, shows the toast, leaves the balance at 100
        // and keeps the screen open for another try.
        enterSafePassword(screen, "654321");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !results.isEmpty();
            }
        });
        assertEquals("安全密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(100.0, account.money, 0.001);
        assertFalse(screen.isFinishing());

        enterSafePassword(screen, "123456");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return results.size() == 2;
            }
        });
        assertEquals("[0, 1]", results.toString());
        // 100 - 5.6 = 94.4, and both the voucher and the coupon are spent with this order.
        assertEquals(94.4, account.money, 0.001);
        assertTrue(voucher.used);
        assertTrue(coupon.used);
    }

    @Test
    public void noPhoneOrNoSafePasswordPrompts() throws Exception {
        // An empty mobile brings up the bind-phone prompt on the pay tap.
        loggedIn(100, "", "123456");
        XTOrderPayActivity screen = startPay(6.0, XTOrderPayActivity.class);
        assertTrue(shows(confirmAfterPay(screen), "还未绑定手机号，现在去绑定？"));

        account.mobile = "13800000000";
        // With a phone but an empty safe password, a fresh screen prompts for the password
        // instead; neither prompt calls back.
        account.safePassword = "";
        screen = startPay(6.0, XTOrderPayActivity.class);
        assertTrue(shows(confirmAfterPay(screen), "还未设置安全密码，现在去设置？"));
        assertTrue(results.isEmpty());
    }

    @Test
    public void notVerifiedThenPlayTimeLimited() throws Exception {
        loggedIn(100, "13800000000", "123456");
        // The real-name dialog appears while the screen loads, before any pay tap.
        pay.requireRealName = true;
        final XTOrderPayActivity screen = startPay(6.0, XTOrderPayActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dialog(screen, "AuthenticationOrderDialog") != null;
            }
        });

        pay.requireRealName = false;
        // The flags are switched, so the next pay tap is stopped by the play-time limit toast and
        // the screen stays open.
        pay.playTimeLimited = true;
        view(screen, "xt_tv_pay").performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "已超过可游戏时长，暂时无法充值".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(screen.isFinishing());
    }

    @Test
    public void externalRemainderLeftUnpaidReportsOneFailureWhenTheOrderScreenIsLeft() throws Exception {
        loggedIn(0, "13800000000", "123456");
        final XTOrderPayActivity screen = startPay(6.0, XTOrderPayActivity.class);
        // A balance of 0 sends the whole 6.0 to the external pay page.
        Intent payIntent = openPayPage(screen);
        // The first PayInfo's result is a URL on the server. With the \A delimiter, next() reads
        // the whole page, which must still show the order as unpaid.
        InputStream page = new URL(((List<PayInfo>) payIntent.getSerializableExtra("payUrlList")).get(0).getResult()).openStream();
        assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("待支付"));

        XTPayActivity payScreen = leavePayPage(payIntent);
        // pay_result "0" because the server still has the order unpaid.
        assertEquals("0", shadowOf(payScreen).getResultIntent().getStringExtra("pay_result"));
        // After the result and a volume-up key, the order stays unpaid, nothing is reported and
        // the screen is still open.
        shadowOf(screen).receiveResult(payIntent, 666, shadowOf(payScreen).getResultIntent());
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(pay.lastOrder().paid);
        assertTrue(results.isEmpty());
        assertFalse(screen.isFinishing());

        // Only leaving by the back icon reports, and it reports exactly one "0".
        view(screen, "xt_iv_back").performClick();
        assertEquals("[0]", results.toString());
    }

    @Test
    public void externalRemainderPaidWhileThePageIsOpenReportsOneSuccess() throws Exception {
        loggedIn(0, "13800000000", "123456");
        final XTOrderPayActivity screen = startPay(6.0, XTOrderPayActivity.class);
        Intent payIntent = openPayPage(screen);
        // Marked paid on the server before the page is left, so the status check answers paid.
        pay.markPaid(pay.lastOrder().ordernumber);

        XTPayActivity payScreen = leavePayPage(payIntent);
        assertEquals("1", shadowOf(payScreen).getResultIntent().getStringExtra("pay_result"));
        shadowOf(screen).receiveResult(payIntent, 666, shadowOf(payScreen).getResultIntent());
        assertTrue(screen.isFinishing());
        assertEquals("[1]", results.toString());
        // The server records the whole 6.0 under alipay.
        assertEquals(6.0, pay.lastOrder().paidWith.get("alipay"), 0.001);
    }

    /** Pays the whole price with alipay: the pay screen that the order screen asks for. */
    private Intent openPayPage(final XTOrderPayActivity screen) throws Exception {
        loaded(screen);
        view(screen, "xt_tv_pay").performClick();
        // The pay tap opens a PopupWindow of methods, and its confirm view starts the pay page.
        PopupWindow methods = shadowOf(app).getLatestPopupWindow();
        methods.getContentView().findViewById(id("xt_tv_to_pay")).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // the last Activity started: the order screen itself until the pay page opens
                return shadowOf(screen).peekNextStartedActivityForResult().intent.getComponent().getClassName()
                        .equals(XTPayActivity.class.getName());
            }
        });
        // getNext removes the intent that peek only looked at during the wait.
        Intent payIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("alipay", ((List<PayInfo>) payIntent.getSerializableExtra("payUrlList")).get(0).getName());
        return payIntent;
    }

    /** Opens the pay page and leaves it through its back icon; it answers once the platform says how the order stands. */
    private XTPayActivity leavePayPage(Intent payIntent) throws Exception {
        final XTPayActivity payScreen = Robolectric.buildActivity(XTPayActivity.class, payIntent).setup().get();
        // The pay screen finishes only after the server's answer arrives, hence the wait.
        view(payScreen, "xt_pay_rl_back").performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return payScreen.isFinishing();
            }
        });
        // 666 is the result code the pay screen returns, and the tests pass it on to the order
        // screen.
        assertEquals(666, shadowOf(payScreen).getResultCode());
        return payScreen;
    }

    private void enterSafePassword(final XTOrderPayActivity screen, String password) throws Exception {
        view(screen, "xt_tv_pay").performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                DialogFragment dialog = dialog(screen, "InputPasswordDialog");
                // Also requires isAdded and a view, so the password field exists before text is
                // typed into it.
                return dialog != null && dialog.isAdded() && dialog.getView() != null;
            }
        });
        DialogFragment dialog = dialog(screen, "InputPasswordDialog");
        ((EditText) dialog.getView().findViewById(id("xt_et_password"))).setText(password);
        dialog.getView().findViewById(id("xt_tv_submit")).performClick();
    }

    /** The order is created and the voucher and coupon lists have come back (the coupon list answers last). */
    private void loaded(XTOrderPayActivity screen) throws Exception {
        final TextView coupons = view(screen, "xt_tv_coupon_num");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Any count text, not a particular number, marks the end of loading.
                return coupons.getText().toString().startsWith("共");
            }
        });
    }

    private android.view.View confirmAfterPay(final XTOrderPayActivity screen) throws Exception {
        loaded(screen);
        view(screen, "xt_tv_pay").performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dialog(screen, "ConfirmDialog") != null;
            }
        });
        // Returns the confirm dialog's view so the caller can check which prompt text it shows.
        assertNotNull(dialog(screen, "ConfirmDialog").getView());
        return dialog(screen, "ConfirmDialog").getView();
    }
}
