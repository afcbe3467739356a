/*
 * Drives the bind-phone page end to end against the test server, typing each SMS code read back
 * from the server and waiting for each toast or view before the next step. The first half binds
 * 13800138000. Setting account.safePassword then opens the change path, which checks the old
 * number again before binding 13900139000.
 */
package com.ixtalor.ucenter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

/** Bind a phone by SMS code, then change it (old number's code, then the new one's). */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest extends UcenterTestBase {

    @Test
    public void bindsThenChangesThePhone() throws Exception {
        openMenu();
        final Activity page = openRow("xt_rl_binding_phone", "BindPhoneActivity");
        setText(page, "xt_et_account", "13800138000");
        click(page, "xt_tv_send");
        awaitToast("发送验证成功");
        setText(page, "xt_et_code", server.smsCode("13800138000"));
        click(page, "xt_tv_next");
        awaitToast("绑定成功");
        assertEquals("13800138000", account.mobile);
        awaitText(centre, "tv_bind_flag", "已绑定");

        // the change needs a safe password
        account.safePassword = "123456";
        // idle lets the page redraw. The mask keeps the first three and last two digits: 3 + 6
        // stars + 2 = 11 characters.
        idle();
        assertEquals("已绑定手机号:138******00", text(page, "xt_tv_bind_mobile"));
        click(page, "xt_tv_update_bind_phone");
        // The change form appears only after the tap, so the test polls for its phone field.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return view(page, "xt_et_phone") != null;
            }
        });
        setText(page, "xt_et_phone", "13800138000");
        // tapped twice before the first answer: one countdown runs, the other timer is stopped
        final Set<Thread> timersBefore = timers();
        final int toasts = ShadowToast.shownToastCount();
        click(page, "xt_tv_send");
        click(page, "xt_tv_send");
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Waiting for the toasts of both answers lets both taps be handled before the
                // timer threads are counted.
                return ShadowToast.shownToastCount() == toasts + 2;
            }
        });
        await(new Callable<Boolean>() {
            public Boolean call() {
                Set<Thread> started = timers();
                // Only threads missing from the earlier snapshot count, so timers that were
                // already running do not affect the result.
                started.removeAll(timersBefore);
                return started.size() == 1;
            }
        });
        setText(page, "xt_et_code", server.smsCode("13800138000"));
        click(page, "xt_tv_submit");
        awaitToast("验证成功");
        idle();
        setText(page, "xt_et_phone", "13900139000");
        click(page, "xt_tv_send");
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The code stays null until the send reaches the server, so it is polled for
                // before being typed.
                return server.smsCode("13900139000") != null;
            }
        });
        // the sent code starts the countdown on the button
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text(page, "xt_tv_send").matches("\\d+s");
            }
        });
        setText(page, "xt_et_code", server.smsCode("13900139000"));
        click(page, "xt_tv_submit");
        awaitToast("换绑成功");
        assertEquals("13900139000", account.mobile);
    }

    /** The live countdown timers of the process. */
    private static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<>();
        // java.util.Timer runs on a thread of the package-private class java.util.TimerThread, so
        // threads are matched by class name.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && thread.getClass().getName().equals("java.util.TimerThread")) {
                timers.add(thread);
            }
        }
        return timers;
    }
}
