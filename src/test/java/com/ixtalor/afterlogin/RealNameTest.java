/*
 * Covers the real-name check that obtainConfiguration runs for a logged-in player, with the routes
 * set to idcardStatus 1 and visitors 1. nextAlert waits for the game to start an
 * AntiAddictionAlertDialog, builds it, and keeps its controller and activity in fields; form idles
 * and returns the view of the AuthenticationDialog fragment inside an alert. The tests submit the
 * form with bad fields, take visitor mode, get the failure alert for a refused name, and let the
 * answer arrive while the alert is stopped; the login callback's results are gathered by
 * unverifiedPlayerLoggedIn.
 */
package com.ixtalor.afterlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixtalor.open.XTApi;
import com.ixtalor.open.XTLoginCallback;
import com.ixtalor.open.XTUserResult;
import com.ixtalor.paysdk.addiction.AntiAddictionAlertDialog;
import com.ixtalor.paysdk.dialog.NoticeDialog;
import com.ixtalor.paysdk.service.PostPiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** After login, XTApi.obtainConfiguration checks the real name, offers visitor mode and shows the notice. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest extends AfterLoginTestBase {

    /**
     * Passes the form's ID check; the number tried before it in the first test differs only in its
     * last character and is rejected.
     */
    static final String ID_CARD = "110101199003071233";

    /** The last screen nextAlert started. */
    private ActivityController<AntiAddictionAlertDialog> alertController;
    /**
     * Both fields are replaced on every nextAlert call; the background test drives the lifecycle
     * through alertController and reads the form from alert.
     */
    private Activity alert;

    /** The next screen the SDK starts from the game, once it has. */
    private Activity nextAlert(final Activity from) throws Exception {
        // Peeks so the wait does not consume the intent; getNextStartedActivity then takes it, so
        // each call moves on to the next started screen.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(AntiAddictionAlertDialog.class.getName(), intent.getComponent().getClassName());
        // setup takes the alert through creation and resume to visible, as if the system had
        // launched it.
        alertController = Robolectric.buildActivity(AntiAddictionAlertDialog.class, intent).setup();
        alert = alertController.get();
        return alert;
    }

    private List<String> startedServices() {
        List<String> started = new ArrayList<>();
        // Each getNextStartedService call removes an entry, so this drains the queue, and a second
        // call right after returns an empty list.
        for (Intent i = shadowOf(game).getNextStartedService(); i != null; i = shadowOf(game).getNextStartedService()) {
            started.add(i.getComponent().getClassName());
        }
        return started;
    }

    private String text(Activity a, String id) {
        return ((TextView) a.findViewById(id(id))).getText().toString();
    }

    private View form(Activity alert) {
        // The fragment transaction commits on the main looper; without the idle the lookup is null
        // and getView throws.
        shadowOf(Looper.getMainLooper()).idle();
        return alert.getFragmentManager().findFragmentByTag("AuthenticationDialog").getView();
    }

    @Test
    public void anUnverifiedUserVerifiesThenSeesTheNotice() throws Exception {
        final List<XTUserResult> results = unverifiedPlayerLoggedIn();
        routes.setNotice("开服公告", "欢迎来到测试游戏", server.url() + "notice");

        XTApi.getInstance().obtainConfiguration();
        Activity alert = nextAlert(game);
        assertEquals("游客", text(alert, "xt_tv_left"));
        assertEquals("实名认证", text(alert, "xt_tv_right"));
        alert.findViewById(id("xt_tv_right")).performClick();

        View form = form(alert);
        TextView name = form.findViewById(id("xt_tv_name"));
        TextView card = form.findViewById(id("xt_tv_card"));
        View submit = form.findViewById(id("xt_tv_confirm_submit"));
        // The checks run in order, one toast per submit: an empty name first, then an empty ID
        // number, then a number that fails validation, then a valid one.
        submit.performClick();
        assertEquals("姓名不能为空！", ShadowToast.getTextOfLatestToast());
        name.setText("张三");
        submit.performClick();
        assertEquals("身份证号不能为空！", ShadowToast.getTextOfLatestToast());
        card.setText("110101199003071234");
        submit.performClick();
        assertEquals("请输入正确的证件号码", ShadowToast.getTextOfLatestToast());
        card.setText(ID_CARD);
        submit.performClick();

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the login result and the notice fragment are awaited, so neither assertion
                // below depends on which arrives first.
                return !results.isEmpty() && game.getFragmentManager().findFragmentByTag("showNoticeDialog") != null;
            }
        });
        XTUserResult result = results.get(0);
        assertEquals(2, result.getCode());
        assertEquals("张三", result.getRealName());
        assertEquals(ID_CARD, result.getIdCard());
        assertEquals("play-token-10001", result.getToken());
        // The submitted number reached the account the routes keep.
        assertEquals(ID_CARD, account.idcard);
        assertTrue(alert.isFinishing());
        NoticeDialog notice = (NoticeDialog) game.getFragmentManager().findFragmentByTag("showNoticeDialog");
        assertEquals("开服公告", ((TextView) notice.getView().findViewById(id("xt_tv_title"))).getText().toString());
    }

    @Test
    public void visitorModeAndARefusedVerification() throws Exception {
        startGame(true);
        loggedIn();
        antiAddictionWorker(false);
        routes.idcardStatus = 1;
        routes.visitors = 1;
        routes.isReport = 0;

        // "游客" closes the alert and starts the online-status reports
        XTApi.getInstance().obtainConfiguration();
        Activity alert = nextAlert(game);
        alert.findViewById(id("xt_tv_left")).performClick();
        assertTrue(alert.isFinishing());
        assertTrue(startedServices().contains(PostPiService.class.getName()));

        // a name the platform refuses gives the failure alert, which leads back to the form
        XTApi.getInstance().obtainConfiguration();
        alert = nextAlert(game);
        alert.findViewById(id("xt_tv_right")).performClick();
        View form = form(alert);
        ((TextView) form.findViewById(id("xt_tv_name"))).setText("abc");
        ((TextView) form.findViewById(id("xt_tv_card"))).setText(ID_CARD);
        form.findViewById(id("xt_tv_confirm_submit")).performClick();
        Activity failure = nextAlert(game);
        assertEquals("返回实名认证", text(failure, "xt_tv_left"));
        assertEquals("进入游客模式", text(failure, "xt_tv_right"));
        // The refused submission leaves the account's ID number empty.
        assertEquals("", account.idcard);
        failure.findViewById(id("xt_tv_left")).performClick();
        // The failure alert's left button opens the form inside that alert.
        assertNotNull(form(failure));
    }

    @Test
    public void theVerificationAnswersAfterTheGameWentToTheBackground() throws Exception {
        final List<XTUserResult> results = unverifiedPlayerLoggedIn();
        XTApi.getInstance().obtainConfiguration();
        nextAlert(game).findViewById(id("xt_tv_right")).performClick();
        // Reads the alert field, which the nextAlert call above set.
        View form = form(alert);
        ((TextView) form.findViewById(id("xt_tv_name"))).setText("张三");
        ((TextView) form.findViewById(id("xt_tv_card"))).setText(ID_CARD);
        form.findViewById(id("xt_tv_confirm_submit")).performClick();
        // The alert is stopped and its state saved before the answer comes, which is the point
        // after which committing fragment transactions normally throws.
        alertController.pause().stop().saveInstanceState(new Bundle());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !results.isEmpty();
            }
        });
        // Back in the foreground, the form must be gone and the alert finishing.
        alertController.restart().resume();
        assertEquals(2, results.get(0).getCode());
        assertNull(alert.getFragmentManager().findFragmentByTag("AuthenticationDialog"));
        assertTrue(alert.isFinishing());
    }

    /** A logged-in player without real name in a game with visitors allowed; the results the login callback gets. */
    private List<XTUserResult> unverifiedPlayerLoggedIn() {
        startGame(true);
        loggedIn();
        antiAddictionWorker(false);
        routes.idcardStatus = 1;
        routes.visitors = 1;
        final List<XTUserResult> results = new ArrayList<>();
        // Registered before any obtainConfiguration so the first result is captured; the returned
        // list fills in later.
        XTApi.getInstance().setLoginCallback(new XTLoginCallback() {
            @Override
            public void onFinish(XTUserResult result) {
                results.add(result);
            }
        });
        return results;
    }
}
