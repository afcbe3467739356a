/*
 * Drives the anti-addiction flow through XTApi under Robolectric: each test logs in a verified
 * player, creates the AntiAddictionWorker service and calls obtainConfiguration, while states
 * collects what the online-time callback receives. The tests follow a blocked state from the alert
 * to the logout callback, count states after the worker is destroyed mid-check, and check that
 * closing the worker unbinds while a later obtainConfiguration binds again.
 */
package com.ixtalor.afterlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.widget.TextView;

import com.ixtalor.open.XTApi;
import com.ixtalor.open.XTExitResult;
import com.ixtalor.open.XTLogoutCallback;
import com.ixtalor.open.XTOnlineTimeCallback;
import com.ixtalor.paysdk.addiction.AntiAddictionAlertDialog;
import com.ixtalor.paysdk.service.AntiAddictionWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The anti-addiction worker polls the play-time state; a blocked state shows the alert and logs out. */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest extends AfterLoginTestBase {

    /**
     * Values from the online-time callback in arrival order; JUnit makes a new instance per test,
     * so the list starts empty each time.
     */
    private final List<Integer> states = new ArrayList<>();

    private void verifiedUserLoggedIn() {
        startGame(true);
        loggedIn();
        account.realname = "张三";
        account.idcard = RealNameTest.ID_CARD;
        XTApi.getInstance().setOnlineTimeCallback(new XTOnlineTimeCallback() {
            @Override
            public void onlineTimeStatus(int time) {
                states.add(time);
            }
        });
    }

    /** A game's Activity as on a device: it bound no service itself, so unbinding on it fails. */
    public static class GameOnADevice extends Activity {
        @Override
        public void unbindService(ServiceConnection conn) {
            // Fails for every connection, so an unbind made through the game Activity raises
            // instead of being recorded.
            throw new IllegalArgumentException("Service not registered: " + conn);
        }
    }

    private Object connection() {
        // Read by reflection from the XTApi singleton; the field name must match exactly, and the
        // value is re-read on each call.
        return ReflectionHelpers.getField(XTApi.getInstance(), "aaServiceConnection");
    }

    private Callable<Boolean> stateSeen(final int state) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // True once the state appears anywhere in states; for example [0, 0, 1] satisfies
                // both stateSeen(1) and stateSeen(0).
                return states.contains(state);
            }
        };
    }

    @Test
    public void aBlockedStateShowsTheAlertAndLogsOut() throws Exception {
        verifiedUserLoggedIn();
        ServiceController<AntiAddictionWorker> worker = antiAddictionWorker(true);
        XTApi.getInstance().obtainConfiguration();
        // A first 0 is awaited before the indulge value changes, so the 1 seen next comes from
        // that change.
        waitMinutesFor(stateSeen(0));

        routes.setIndulge(account, 1);
        waitMinutesFor(stateSeen(1));
        // Consumes the intent; the alert is built from this same intent so it gets the extra
        // checked next.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(AntiAddictionAlertDialog.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra(AntiAddictionAlertDialog.EXTRA_MESSAGE_TYPE, false));
        Activity alert = Robolectric.buildActivity(AntiAddictionAlertDialog.class, intent).setup().get();
        TextView close = alert.findViewById(id("xt_tv_center"));
        assertEquals("关闭", close.getText().toString());

        final List<Integer> logout = new ArrayList<>();
        XTApi.getInstance().setLogoutCallback(new XTLogoutCallback() {
            @Override
            public void onCallback(XTExitResult state) {
                logout.add(state.mResultCode);
            }
        });
        close.performClick();
        assertTrue(alert.isFinishing());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !logout.isEmpty();
            }
        });
        assertEquals(-5, (int) logout.get(0));

        // no poll is queued after a blocked state; the game closes a while later
        System.gc();
        worker.destroy();
    }

    @Test
    public void aWorkerDestroyedWhilePollingPollsNoMore() throws Exception {
        verifiedUserLoggedIn();
        ServiceController<AntiAddictionWorker> worker = antiAddictionWorker(true);
        XTApi.getInstance().obtainConfiguration();
        waitMinutesFor(stateSeen(0));

        // a check is on its way when the game closes
        worker.get().restart(true);
        shadowOf(Looper.getMainLooper()).idle();
        worker.destroy();
        // Real time for work running off the main looper to answer; the idle after it delivers
        // whatever that work posted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Counted after the in-flight check had its chance to answer, so only polls made after
        // destruction would change it.
        int answered = states.size();
        for (int i = 0; i < 3; i++) {
            // Each round moves the main looper clock 61 seconds, 183 seconds over the three
            // rounds, and runs anything due in that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(answered, states.size());
    }

    @Test
    public void closingTheWorkerLetsTheNextCheckBindAgain() throws Exception {
        gameActivity = GameOnADevice.class;
        verifiedUserLoggedIn();
        antiAddictionWorker(true);
        Callable<Boolean> bound = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Looks up the current aaServiceConnection among the connections the application's
                // shadow has bound.
                return shadowOf(app).getBoundServiceConnections().contains(connection());
            }
        };
        XTApi.getInstance().obtainConfiguration();
        waitFor(bound);

        XTApi.getInstance().closeAntiAddictionWorker();
        assertFalse(bound.call());
        // Despite the throwing unbindService on the game Activity, the connection is recorded as
        // unbound on the application.
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(connection()));

        XTApi.getInstance().obtainConfiguration();
        waitFor(bound);
    }
}
