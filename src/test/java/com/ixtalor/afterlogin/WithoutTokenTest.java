package com.ixtalor.afterlogin;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixtalor.open.UpdateRoleInfo;
import com.ixtalor.open.XTApi;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.service.PostPiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** What the SDK sends nothing for (no login, no sub-account, a game that does not report). */
@RunWith(RobolectricTestRunner.class)
public class WithoutTokenTest extends AfterLoginTestBase {

    /**
     * Advances the main looper by 100 seconds, three times, so timed reports would fall due. The
     * short real sleeps let network threads post their replies, and the final idle runs whatever
     * those replies queued.
     */
    private void letTimePass() throws Exception {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nothingIsSentWithoutTheTokens() throws Exception {
        startGame(true);
        // With reporting switched on (0), an empty report list in this first part can only come
        // from the missing login.
        routes.isReport = 0;
        routes.idcardStatus = 1;
        // not logged in: no real-name check, no online report
        XTApi.getInstance().obtainConfiguration();
        PostPiService.getInstance().setLineStatus("0");
        letTimePass();
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(routes.reports.isEmpty());

        // logged in to a game that does not report (is_report 1): no online report
        loggedIn();
        antiAddictionWorker(false);
        routes.isReport = 1;
        routes.idcardStatus = 0;
        XTApi.getInstance().obtainConfiguration();
        letTimePass();
        // The line status changes only after the is_report 1 configuration has been taken in, so
        // any report it triggers would meet that setting.
        PostPiService.getInstance().setLineStatus("1");
        letTimePass();
        assertTrue(routes.reports.isEmpty());

        // no sub-account chosen: no role report
        ReflectionHelpers.setStaticField(LoginSubUserModel.class, "instance", null);
        XTApi.getInstance().setUserPlayerCharacters(new UpdateRoleInfo());
        letTimePass();
        assertTrue(routes.roles.isEmpty());
    }
}
