package com.ixtalor.afterlogin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.ixtalor.open.XTApi;
import com.ixtalor.open.XTOption;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.service.AntiAddictionWorker;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import com.ixtalor.testing.SdkProcess;
import com.ixtalor.testing.TestGame;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.PlatformServer;
import standin.RealNameRoutes;

/**
 * A game that has set the SDK up against the platform stand-in. The SDK keeps its state in singletons, which live
 * as long as the test JVM; each test starts from a fresh set, as a freshly started game would.
 */
public abstract class AfterLoginTestBase {

    protected PlatformServer server;
    protected RealNameRoutes routes;
    protected Application app;
    protected Activity game;
    protected PlatformServer.Account account;
    /** The class of the game's Activity that startGame creates. */
    protected Class<? extends Activity> gameActivity = Activity.class;

    @Before
    public void startPlatform() throws Exception {
        // Reset before anything else, so setOption and every later call go to a fresh set of SDK
        // singletons and no state carries over from the previous test.
        SdkProcess.reset();
        server = new PlatformServer();
        routes = RealNameRoutes.of(server);
        app = RuntimeEnvironment.getApplication();
        // Points the SDK's requests at this test's server, so it must come after the server is
        // created.
        XTApi.getInstance().setOption(app, XTOption.newBuilder().setPromoteId("1").setPromoteAccount("channel")
                .setGameId("7").setGameName("测试游戏").setAccessKey("key").setIpAddress(server.url()).build());
    }

    @After
    public void stopPlatform() {
        // Each test gets its own server from startPlatform, so the one this test started is closed
        // here.
        server.close();
    }

    /** The game's Activity, attached to the SDK; with the permissions granted, as most games run. */
    protected Activity startGame(boolean permissionsGranted) {
        // The grant has to come before XTApi.onCreate. Without it, onCreate shows the permissions
        // prompt instead of starting the SDK (see PermissionPromptTest).
        if (permissionsGranted) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // A subclass sets gameActivity before calling this. setup() takes the Activity through
        // create, start and resume.
        game = Robolectric.buildActivity(gameActivity).setup().get();
        XTApi.getInstance().onCreate(game);
        return game;
    }

    /**
     * Stands for the end of a login: the platform account with its token in LoginUserModel and the chosen
     * sub-account in LoginSubUserModel, as TransparencyActivity leaves them.
     */
    protected void loggedIn() {
        account = new PlatformServer.Account();
        account.username = "player01";
        account.password = "abc12345";
        // The account is registered with the server before a token is issued for it and before any
        // request uses it.
        server.accounts.put(account.username, account);
        PlatformServer.SubAccount sub = new PlatformServer.SubAccount();
        sub.id = 1;
        sub.uid = "10001";
        sub.nickname = "xh小号";
        sub.token = "play-token-10001";
        account.subs.add(sub);
        LoginUserModel.getInstance().setUsername(account.username);
        // The platform token comes from the server. Reports are checked against LoginUserModel's
        // token, so the two must match.
        LoginUserModel.getInstance().setToken(server.issueToken(account));
        LoginSubUserModel.getInstance().setUid(sub.uid);
        LoginSubUserModel.getInstance().setNickname(sub.nickname);
        LoginSubUserModel.getInstance().setToken(sub.token);
    }

    /**
     * Robolectric does not run a bound service by itself: as Android would, create the worker and hand its binder
     * to whoever binds it.
     */
    protected ServiceController<AntiAddictionWorker> antiAddictionWorker(boolean identity) {
        Intent intent = new Intent(app, AntiAddictionWorker.class).putExtra(AntiAddictionWorker.EXTRA_ACCOUNT_IDENTITY, identity);
        // The binder comes from onBind with the same intent that carries EXTRA_ACCOUNT_IDENTITY.
        // Call this before the SDK binds, i.e. before obtainConfiguration.
        ServiceController<AntiAddictionWorker> worker = Robolectric.buildService(AntiAddictionWorker.class, intent).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AntiAddictionWorker.class),
                worker.get().onBind(intent));
        return worker;
    }

    /** A view id by name, as the SDK looks its views up. */
    protected int id(String name) {
        // Returns 0 when the layout has no id of that name.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** Lets the main looper run until the condition holds (network answers arrive there). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        TestGame.waitFor(condition);
        // The answer is posted to the main looper, so idling runs what it posted before the test
        // looks at the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main looper, a minute at a time, until the condition holds (the timed polls). */
    protected void waitMinutesFor(Callable<Boolean> condition) throws Exception {
        // At most 40 rounds, about 40 minutes of looper time. Each round is 61 seconds, so a task
        // posted a minute ahead is due. The sleep gives the network thread real time to answer,
        // and idle() runs what it posted.
        for (int i = 0; i < 40 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a condition met in the last round still passes.
        if (!condition.call()) {
            throw new AssertionError("timed out");
        }
    }
}
