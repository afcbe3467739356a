package com.ixtalor.ucenter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.LocalActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixtalor.open.XTApi;
import com.ixtalor.open.XTOption;
import com.ixtalor.paysdk.activity.AccountActivity;
import com.ixtalor.paysdk.activity.MenuActivity;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.service.AntiAddictionWorker;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import com.ixtalor.testing.SdkProcess;
import com.ixtalor.testing.TestGame;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import standin.PlatformServer;

/**
 * A logged-in player who taps the floating ball: the SDK set up against the platform stand-in, the login's result
 * in LoginUserModel, and MenuActivity (the ball's target) open on its account tab.
 */
public abstract class UcenterTestBase {

    protected PlatformServer server;
    protected Application app;
    protected PlatformServer.Account account;
    protected ActivityController<MenuActivity> menuController;
    protected MenuActivity menu;
    protected AccountActivity centre;

    @Before
    public void startPlatform() throws Exception {
        // Done before the server and options of this test exist, so the reset cannot undo them.
        SdkProcess.reset();
        server = new PlatformServer();
        app = RuntimeEnvironment.getApplication();
        // setIpAddress points the SDK at the local server.
        XTApi.getInstance().setOption(app, XTOption.newBuilder().setPromoteId("1").setPromoteAccount("channel")
                .setGameId("7").setGameName("测试游戏").setAccessKey("key").setIpAddress(server.url()).build());
        // Only these are granted here; tests that need a refusal or a missing permission arrange
        // it themselves.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // as Android would, run the anti-addiction worker the SDK binds after a login (a sub-account switch logs in)
        Intent worker = new Intent(app, AntiAddictionWorker.class);
        // Binding to the worker's component returns this binder from a service actually created.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AntiAddictionWorker.class),
                Robolectric.buildService(AntiAddictionWorker.class, worker).create().get().onBind(worker));
        // onCreate needs a started activity; a bare Activity serves as the game's.
        XTApi.getInstance().onCreate(Robolectric.buildActivity(Activity.class).setup().get());
        account = new PlatformServer.Account();
        account.username = "player01";
        account.password = "abc12345";
        account.nickname = "老玩家";
        // The server finds accounts by username.
        server.accounts.put(account.username, account);
    }

    @After
    public void stopPlatform() {
        server.close();
    }

    /** The state a login leaves: the account's token in LoginUserModel; then the ball's tap opens the menu. */
    protected void openMenu() throws Exception {
        LoginUserModel.getInstance().setUsername(account.username);
        // The server issues a token for the account, stored as a login would.
        LoginUserModel.getInstance().setToken(server.issueToken(account));
        LoginSubUserModel.getInstance().setNickname("xh小号");
        menuController = Robolectric.buildActivity(MenuActivity.class).setup();
        menu = menuController.get();
        // The menu embeds the account tab under the id "AccountActivity".
        centre = (AccountActivity) child(menu, "AccountActivity");
        // The username appears once the centre's answer has been applied; until then its views are
        // not filled.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return account.username.equals(text(centre, "xt_tv_username"));
            }
        });
    }

    /** An embedded page of a host, by the id the host started it under. */
    protected static Activity child(Activity host, String id) {
        // localActivityManager is a private field of the host.
        LocalActivityManager manager = ReflectionHelpers.getField(host, "localActivityManager");
        // Null when no page was started under that id.
        return manager.getActivity(id);
    }

    /** Opens a row of the account centre and returns the page it embeds. */
    protected Activity openRow(String row, String page) {
        click(centre, row);
        idle();
        return child(centre, page);
    }

    protected int id(String name) {
        // getIdentifier returns 0 for an unknown name, so a misspelled id ends in a null view.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    protected View view(Activity activity, String name) {
        return activity.findViewById(id(name));
    }

    protected String text(Activity activity, String name) {
        return ((TextView) view(activity, name)).getText().toString();
    }

    protected void setText(Activity activity, String name, String value) {
        ((TextView) view(activity, name)).setText(value);
    }

    protected void click(Activity activity, String name) {
        // performClick returns false when no listener is set; the message names the view that had
        // none.
        assertTrue(name, view(activity, name).performClick());
    }

    protected View dialogView(Activity activity, String tag) {
        // Showing a DialogFragment is committed on the main looper, so drain it before the lookup.
        idle();
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets network answers arrive on the main looper until the condition holds. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        TestGame.waitFor(condition);
    }

    /** Waits until a view shows the given text. */
    protected void awaitText(final Activity activity, final String name, final String value) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return value.equals(text(activity, name));
            }
        });
    }

    /** Waits until the given toast is the latest one. */
    protected static void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest toast counts; an earlier toast with the same text satisfies it
                // if nothing followed.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
