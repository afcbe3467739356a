package com.ixtalor.afterlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixtalor.open.XTApi;
import com.ixtalor.paysdk.addiction.AntiAddictionAlertDialog;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.service.PostPiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

/** Online ("0") and offline ("1") reach real_report when the game reports; the role goes offline. */
@RunWith(RobolectricTestRunner.class)
public class OnlineStatusTest extends AfterLoginTestBase {

    @Test
    public void onlineThenOfflineAreReported() throws Exception {
        startGame(true);
        loggedIn();
        account.realname = "张三";
        account.idcard = RealNameTest.ID_CARD;
        account.pi = "pi-of-player01";
        antiAddictionWorker(true);
        // Set before obtainConfiguration, whose answer reads it.
        routes.isReport = 0;

        // what the sub-account login does
        PostPiService.getInstance().setLineStatus("0");
        XTApi.getInstance().obtainConfiguration();
        // Reports go out on timed polls, so looper time has to pass.
        waitMinutesFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !routes.reports.isEmpty();
            }
        });
        Map<String, String> online = routes.reports.get(0);
        assertEquals("0", online.get("bt"));
        assertEquals("pi-of-player01", online.get("pi"));
        assertEquals(LoginUserModel.getInstance().getToken(), online.get("token"));

        // the game closes while logged in
        final int before = routes.reports.size();
        XTApi.getInstance().onDestroy();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return routes.reports.size() > before && !routes.offlines.isEmpty();
            }
        });
        // The last report carries "1" (offline), and the offline call uses the same platform
        // token.
        assertEquals("1", routes.reports.get(routes.reports.size() - 1).get("bt"));
        assertEquals(LoginUserModel.getInstance().getToken(), routes.offlines.get(0).get("token"));
    }

    @Test
    public void aVisitorIsReportedOncePerPeriod() throws Exception {
        startGame(true);
        loggedIn();
        antiAddictionWorker(false);
        routes.idcardStatus = 1;
        routes.visitors = 1;
        routes.isReport = 0;

        // the sub-account login, then "游客" on the real-name alert starts the report service
        PostPiService.getInstance().setLineStatus("0");
        XTApi.getInstance().obtainConfiguration();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(game).peekNextStartedActivity() != null;
            }
        });
        Robolectric.buildActivity(AntiAddictionAlertDialog.class, shadowOf(game).getNextStartedActivity()).setup().get()
                .findViewById(id("xt_tv_left")).performClick();
        // Robolectric does not run a started service by itself: as Android would, run the one it started
        Robolectric.buildService(PostPiService.class).create().startCommand(0, 1);

        // one report at once, then one every 60 to 99 seconds: at most 11 in 10 minutes
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(routes.reports.size() <= 11);
    }
}
