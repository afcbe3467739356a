/*
 * Runs each pay test as a fresh SDK process pointed at a local PlatformServer, with a game
 * Activity handed to XTApi.onCreate. Before each test, startPlatform resets the SDK singletons,
 * starts the server, configures XTApi with the server's URL, grants phone and storage permissions
 * and creates the game Activity; stopPlatform closes the server afterwards. Subclasses call
 * loggedIn to register an account on the server and fill the login singletons, then startPay to
 * run XTApi.startPay and build the screen it launched. Codes reaching the shared callback pile up
 * in results, and view, id, dialog, shows and waitFor find views and let main-looper work run.
 */
package com.ixtalor.pay;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtalor.open.OrderInfo;
import com.ixtalor.open.PayCallback;
import com.ixtalor.open.XTApi;
import com.ixtalor.open.XTOption;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import com.ixtalor.testing.SdkProcess;
import com.ixtalor.testing.TestGame;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.PayRoutes;
import standin.PlatformServer;

/** A logged-in player of a game set up against the platform stand-in, about to pay. */
public abstract class PayTestBase {

    protected PlatformServer server;
    protected PayRoutes pay;
    protected Application app;
    protected Activity game;
    /**
     * Null until loggedIn sets it; tests read and change this object to see what the server holds.
     */
    protected PlatformServer.Account account;
    /** What the game's PayCallback received, in order. */
    protected final List<String> results = new ArrayList<>();
    /**
     * The same callback goes to every startPay call, so results keeps each code in arrival order
     * across all payments of one test.
     */
    protected final PayCallback callback = new PayCallback() {
        @Override
        public void callback(String code) {
            results.add(code);
        }
    };

    @Before
    public void startPlatform() throws Exception {
        // Must run before setOption and onCreate: otherwise singletons left by an earlier test
        // would keep its option and login.
        SdkProcess.reset();
        server = new PlatformServer();
        pay = PayRoutes.of(server);
        app = RuntimeEnvironment.getApplication();
        // The IP address is the server's URL, so the SDK's requests reach the server this test
        // just started.
        XTApi.getInstance().setOption(app, XTOption.newBuilder().setPromoteId("1").setPromoteAccount("channel")
                .setGameId("7").setGameName("测试游戏").setAccessKey("key").setIpAddress(server.url()).build());
        // Granted before the game Activity exists and onCreate runs.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        XTApi.getInstance().onCreate(game);
    }

    @After
    public void stopPlatform() {
        server.close();
    }

    /** The end of a login: the account's token and the chosen sub-account, as the login leaves them. */
    protected void loggedIn(double money, String mobile, String safePassword) {
        // Each call makes a new Account and puts it under the same username, so a second call
        // replaces the first on the server.
        account = new PlatformServer.Account();
        account.username = "payer01";
        account.password = "abc12345";
        account.money = money;
        account.mobile = mobile;
        account.safePassword = safePassword;
        server.accounts.put(account.username, account);
        LoginUserModel.getInstance().setUsername(account.username);
        // The token is issued by the server for this account, so it matches what the server
        // expects; the sub-account uid and token are fixed values.
        LoginUserModel.getInstance().setToken(server.issueToken(account));
        LoginSubUserModel.getInstance().setUid("10001");
        LoginSubUserModel.getInstance().setToken("play-token-10001");
    }

    protected OrderInfo order(double price) {
        OrderInfo order = new OrderInfo();
        // nanoTime makes each order's cpNumber differ within a run, so two payments in one test
        // never share a number.
        order.setCpNumber("cp-" + System.nanoTime());
        order.setProductName("60钻石");
        order.setProductDesc("钻石");
        order.setProductPrice(price);
        return order;
    }

    /** XTApi.startPay, then the screen it started, created as Android would. */
    protected <T extends Activity> T startPay(double price, Class<T> screen) throws Exception {
        XTApi.getInstance().startPay(game, order(price), callback);
        // getNextStartedActivity removes the intent it returns; it is null when startPay started
        // no Activity, and then startPay returns null.
        Intent started = shadowOf(game).getNextStartedActivity();
        if (started == null) {
            return null;
        }
        // setClass points the captured intent at the given screen class so Robolectric builds that
        // class; setup takes it through create, start and resume.
        started.setClass(app, screen);
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    protected <T extends View> T view(Activity activity, String name) {
        // Unchecked cast to whatever the caller expects; the result is null when the activity has
        // no view with that id.
        return (T) activity.findViewById(id(name));
    }

    protected int id(String name) {
        // getIdentifier returns 0 when no id resource has that name.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** The dialog fragment shown under that tag, with its views. */
    protected DialogFragment dialog(Activity activity, String tag) {
        // Idling first lets pending fragment transactions on the main looper commit; without it a
        // dialog just shown may not be found yet. Returns null if nothing is under the tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** Whether a TextView under the root shows exactly that text. */
    protected static boolean shows(View root, String text) {
        // Depth-first search using equals, so the text must match exactly, not just be contained.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lets the main looper run until the condition holds (network answers arrive there). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        TestGame.waitFor(condition);
        // One more idle after the condition holds, so work posted in the same turn also runs.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
