/*
 * Sets up each test with a fresh PlatformServer, a game Activity and an XTApi configured with the
 * server's url. It also grants phone and storage permissions and makes bindService to
 * AntiAddictionWorker return a binder from a real created service. Helpers add accounts and
 * sub-accounts to the server's data, and login() builds the TransparencyActivity from the intent
 * the game started. The rest find dialogs, login pages and views by tag or resource name, then
 * type, click and idle. login() must run before dialog, showing or page, because they read screen.
 * logins and logouts record each callback so tests can wait on them and check them.
 */
package com.ixtalor.login;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixtalor.open.XTApi;
import com.ixtalor.open.XTExitResult;
import com.ixtalor.open.XTLoginCallback;
import com.ixtalor.open.XTLogoutCallback;
import com.ixtalor.open.XTOption;
import com.ixtalor.open.XTUserResult;
import com.ixtalor.paysdk.activity.TransparencyActivity;
import com.ixtalor.paysdk.service.AntiAddictionWorker;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import com.ixtalor.testing.SdkProcess;
import com.ixtalor.testing.TestGame;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.PlatformServer;

/**
 * The game's side of the login: an option pointing at the platform stand-in, a game Activity with the SDK
 * attached, and the calls a player makes on the screens the SDK shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LoginTestBase {

    /**
     * Created anew in startGame and closed in stopServer; account() and sub() write straight into
     * its data, which the SDK reaches through server.url().
     */
    protected PlatformServer server;
    protected Application app;
    protected Activity game;
    /**
     * Set only by login(); dialog, showing and page dereference it, so calling them first throws
     * NullPointerException.
     */
    protected TransparencyActivity screen;
    /**
     * Each onFinish appends its result in call order; waitForLogin only checks that one arrived,
     * not that it succeeded.
     */
    protected final List<XTUserResult> logins = new ArrayList<>();
    /**
     * The mResultCode of each logout callback, appended in call order.
     */
    protected final List<Integer> logouts = new ArrayList<>();

    @Before
    public void startGame() throws Exception {
        server = new PlatformServer();
        app = RuntimeEnvironment.getApplication();
        // Granted up front so the SDK's permission checks find them already held and no request
        // screen is involved.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Runs before setOption and onCreate, so the reset comes before the SDK is configured for
        // this test.
        SdkProcess.reset();
        // as Android would, run the anti-addiction worker the SDK binds after a login
        Intent worker = new Intent(app, AntiAddictionWorker.class);
        // The worker service is created once here, and the same Intent is used to build it and to
        // call onBind. Robolectric then hands that binder to any bindService for this
        // ComponentName.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AntiAddictionWorker.class),
                Robolectric.buildService(AntiAddictionWorker.class, worker).create().get().onBind(worker));
        // The option's IP address is the server's url, so the SDK's requests in these tests go to
        // this test's server.
        XTApi.getInstance().setOption(app, XTOption.newBuilder().setPromoteId("1").setPromoteAccount("promote")
                .setGameId("1").setGameName("测试游戏").setAccessKey("key").setIpAddress(server.url()).build());
        // setup() takes the Activity through create, start and resume before the SDK's onCreate
        // sees it.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        XTApi.getInstance().onCreate(game);
        XTApi.getInstance().setLogoutCallback(new XTLogoutCallback() {
            @Override
            public void onCallback(XTExitResult result) {
                logouts.add(result.mResultCode);
            }
        });
        // Drains what onCreate and setOption posted to the main looper, so each test starts from a
        // settled state.
        idle();
    }

    @After
    public void stopServer() {
        // @After runs even when the test fails, so the server is closed every time.
        server.close();
    }

    /** An account the player already has (made on the platform before this game). */
    protected PlatformServer.Account account(String username, String password, String mobile) {
        // Stored under the username, so a second account with the same username replaces the first
        // one in the map.
        PlatformServer.Account account = new PlatformServer.Account();
        account.username = username;
        account.password = password;
        account.mobile = mobile;
        server.accounts.put(username, account);
        return account;
    }

    /** A sub-account the player made in an earlier session. */
    protected PlatformServer.SubAccount sub(PlatformServer.Account account, int id, String nickname, int isDefault) {
        PlatformServer.SubAccount sub = new PlatformServer.SubAccount();
        sub.id = id;
        // The uid is "9" joined with the id as text, e.g. id 3 gives uid "93".
        sub.uid = "9" + id;
        sub.nickname = nickname;
        sub.createtime = "2026-01-01 00:00:00";
        sub.isDefault = isDefault;
        account.subs.add(sub);
        return sub;
    }

    /** XTApi.login() and the screen it starts. */
    protected TransparencyActivity login() {
        XTApi.getInstance().login(new XTLoginCallback() {
            @Override
            public void onFinish(XTUserResult result) {
                logins.add(result);
            }
        });
        // Robolectric does not launch started Activities itself. So this takes the intent login()
        // asked the game to start and builds the screen from that same intent.
        Intent intent = shadowOf(game).getNextStartedActivity();
        screen = Robolectric.buildActivity(TransparencyActivity.class, intent).setup().get();
        // Runs what the screen posted while it was set up, such as showing its first dialog.
        idle();
        return screen;
    }

    protected void idle() {
        // Runs only what is queued on the main looper now and returns; replies that land later
        // need waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run (network replies arrive on it) until the condition holds. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        TestGame.waitFor(condition);
    }

    protected void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // showedToast matches any toast shown so far with this text, not only the latest
                // one.
                return ShadowToast.showedToast(text);
            }
        });
    }

    protected void waitForLogin() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !logins.isEmpty();
            }
        });
    }

    /** Lets the 1 s double-tap guards of the login buttons pass. */
    protected void pause() throws Exception {
        // 1100 ms is 100 ms past the one-second guard, so the next tap is not ignored; idle then
        // runs what came due.
        Thread.sleep(1100);
        idle();
    }

    /** The dialog the screen shows under that tag, once it is shown. */
    protected DialogFragment dialog(final String tag) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment f = screen.getFragmentManager().findFragmentByTag(tag);
                // A fragment that has no view yet, or is being removed, does not count as shown.
                return f != null && f.getView() != null && !f.isRemoving();
            }
        });
        // Looked up again after the wait. A tag that belongs to a Fragment that is not a
        // DialogFragment fails here with ClassCastException.
        return (DialogFragment) screen.getFragmentManager().findFragmentByTag(tag);
    }

    protected boolean showing(String tag) {
        Fragment f = screen.getFragmentManager().findFragmentByTag(tag);
        // Does not wait, and checks isAdded rather than the view, so it gives the state right now,
        // e.g. to assert that a dialog has closed.
        return f != null && f.isAdded() && !f.isRemoving();
    }

    /** A page of LoginDialog (phone, password, one-key register). */
    protected Fragment page(Class<? extends Fragment> type) throws Exception {
        // Pages are child fragments of the LoginDialog; the first one of the requested type, in
        // getFragments order, is returned.
        for (Fragment f : dialog("LoginDialog").getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        // Thrown as AssertionError so a missing page fails the test the same way an assert does.
        throw new AssertionError("no page " + type);
    }

    protected int id(String name) {
        // Resolved by name at run time in the app's package; an unknown name gives 0.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(Fragment fragment, String name) {
        // Unchecked: the caller's T decides the cast, and a wrong type fails with
        // ClassCastException where the result is assigned.
        return (T) fragment.getView().findViewById(id(name));
    }

    /**
     * Sets the text directly and does not idle afterwards.
     */
    protected void type(Fragment fragment, String name, String text) {
        ((TextView) view(fragment, name)).setText(text);
    }

    protected void click(Fragment fragment, String name) {
        // Idles after the click so the work the click posted runs before the next step.
        view(fragment, name).performClick();
        idle();
    }
}
