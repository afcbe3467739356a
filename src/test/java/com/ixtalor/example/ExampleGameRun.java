/*
 * Drives one scripted session through the example game by building the game activity and then
 * advancing step by step. Each step clicks views found by resource name inside SDK dialogs and
 * screens, then waits on a condition instead of a fixed delay. Every wait polls through report(),
 * which prints each new toast, and each newly shown dialog's visible texts, once. The screen field
 * decides where dialogs are searched, and open() moves it to each activity the SDK starts.
 * Platform-side checks read the PlatformServer's account and route objects directly.
 */
package com.ixtalor.example;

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
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtalor.paysdk.activity.TransparencyActivity;
import com.ixtalor.paysdk.activity.XTOrderPayActivity;
import com.ixtalor.paysdk.fragment.OneKeyRegisterFragment;
import com.ixtalor.paysdk.service.AntiAddictionWorker;
import com.ixtalor.testing.SdkProcess;
import com.ixtalor.testing.TestGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.PayRoutes;
import standin.PlatformServer;
import standin.RealNameRoutes;

/**
 * Starts the example game under Robolectric against the platform stand-in and plays a short session as a player
 * would, printing what the SDK shows and returns. Not in the suite; the README's "Start" runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {

    /**
     * The Robolectric application, used to shadow permissions and services and to resolve view ids
     * by name.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Dialog fragments already printed by report(), so that each one is printed only once.
     */
    private final List<Fragment> seen = new ArrayList<>();
    private PlatformServer server;
    private ExampleGameActivity game;
    /**
     * The activity whose fragment manager report() and dialog() search; it starts as the game and
     * is replaced by open().
     */
    private Activity screen;
    /**
     * How many toasts have been printed so far; a rise in Robolectric's shown-toast count means a
     * new one.
     */
    private int toasts;

    @Test
    public void playASession() throws Exception {
        server = new PlatformServer(8090);
        // Called before the game activity is built below, so the game's onCreate reaches the SDK
        // only after this reset.
        SdkProcess.reset();
        // as on a device: the player granted the permissions, Android runs the service the SDK binds
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The service is really created, and its onBind binder is registered for its component, so
        // a bindService to AntiAddictionWorker connects to that binder.
        Intent worker = new Intent(app, AntiAddictionWorker.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AntiAddictionWorker.class),
                Robolectric.buildService(AntiAddictionWorker.class, worker).create().get().onBind(worker));
        // setup() takes the activity through create, start and resume, so the game's onCreate
        // calls and its forwarding to XTApi happen here.
        ActivityController<ExampleGameActivity> controller =
                Robolectric.buildActivity(ExampleGameActivity.class).setup();
        game = controller.get();
        screen = game;
        say("game started, its option file pointing at the platform stand-in on " + server.url());

        say("player taps start: game calls XTApi.login");
        game.login();
        // login() makes the SDK start TransparencyActivity from the game; open() builds that
        // activity, and dialog lookups search it from then on.
        open(game, TransparencyActivity.class);
        click(dialog("LoginDialog").getView(), "xt_one_key_register");
        View register = null;
        // Keeps the last OneKeyRegisterFragment among the dialog's child pages; other pages leave
        // the earlier value, and if there is none, register stays null.
        for (Fragment page : dialog("LoginDialog").getChildFragmentManager().getFragments()) {
            register = page instanceof OneKeyRegisterFragment ? page.getView() : register;
        }
        // The suggested name arrives later, so the field is read only once it is non-empty.
        untilText(register, "xt_edit_account");
        // The same name is later the key for looking the account up in server.accounts.
        final String username = text(register, "xt_edit_account");
        say("player keeps the suggested name " + username + ", sets a password and registers");
        ((TextView) view(register, "xt_edit_password")).setText("pass1234");
        click(register, "xt_tv_register");
        View subAccounts = dialog("SubAccountDialog").getView();
        say("player enters the game with the sub-account the SDK picked");
        click(subAccounts, "xt_tv_submit");
        // The login callback is the first line the game records; this waits for it and prints it.
        results(1);

        say("player enters server 1 with a role: game calls XTApi.setUserPlayerCharacters");
        // reportRole turns server "1" into the server name "1区" before it hands the role to the
        // SDK.
        game.reportRole("1", "r1001", "剑客", "12");
        final PlatformServer.Account account = server.accounts.get(username);
        // The role report is sent asynchronously, so the platform's role table is polled until it
        // has an entry for this account.
        until(new Callable<Boolean>() {
            public Boolean call() { return RealNameRoutes.of(server).roles.containsKey(account); }
        });
        Map<String, String> role = RealNameRoutes.of(server).roles.get(account);
        say("platform received: role " + role.get("rolename") + ", level " + role.get("rolelevel") + ", "
                + role.get("servername"));

        say("operator tops the account up: balance 100, a safe password, a bound phone");
        // These fields are set directly on the server's account object; the safe password set here
        // is the one typed into the password dialog below.
        account.money = 100;
        account.safePassword = "123456";
        account.mobile = "13800000000";
        say("player buys 60钻石 for 6.0: game calls XTApi.startPay");
        game.buy("order-1", "60钻石", 6.0);
        // The pay screen is an activity the SDK starts from the game, so screen switches to it and
        // later dialog lookups search its fragments.
        View pay = open(game, XTOrderPayActivity.class).getWindow().getDecorView();
        // The coupon count is filled only once the pay screen's data has arrived, so the balance
        // fields are read after it.
        untilText(pay, "xt_tv_coupon_num");
        say("pay screen: balance " + text(pay, "xt_tv_over") + ", from balance " + text(pay, "xt_tv_over_pay_price")
                + ", still to pay " + text(pay, "xt_tv_pay_amount") + "; player taps pay");
        click(pay, "xt_tv_pay");
        View password = dialog("InputPasswordDialog").getView();
        say("player enters the safe password");
        ((TextView) view(password, "xt_et_password")).setText("123456");
        click(password, "xt_tv_submit");
        // The pay callback is the game's second recorded line.
        results(2);
        say("platform order paid: " + PayRoutes.of(server).lastOrder().paid + ", balance now " + account.money);

        say("player switches to another app and back");
        // Drives the game through each lifecycle step it forwards to XTApi, as leaving the app and
        // coming back would.
        controller.pause().stop().restart().start().resume();
        say("player logs out: game calls XTApi.logout");
        game.logout();
        // The logout callback registered in the game's onCreate yields the third line.
        results(3);
        controller.pause().stop().destroy();
        server.close();
    }

    private static void say(String line) {
        System.out.println(line);
    }

    private Activity open(Activity from, Class<? extends Activity> type) {
        // Takes, in order, the next intent the given activity asked to start; each call consumes
        // one.
        Intent started = shadowOf(from).getNextStartedActivity();
        say("  SDK starts screen " + started.getComponent().getShortClassName());
        // Builds and sets up the activity from that intent, then makes it the screen that report()
        // and dialog() search.
        screen = Robolectric.buildActivity(type, started).setup().get();
        return screen;
    }

    private void untilText(final View root, final String name) {
        until(new Callable<Boolean>() {
            public Boolean call() { return text(root, name).length() > 0; }
        });
    }

    private void results(final int n) {
        until(new Callable<Boolean>() {
            // The check is "at least n", so extra lines that arrive meanwhile still end the wait;
            // the line printed is the n-th one, at index n - 1.
            public Boolean call() { return game.results.size() >= n; }
        });
        say("game's " + game.results.get(n - 1));
    }

    /** Waits (network replies arrive on the main looper), telling what the SDK shows meanwhile. */
    private void until(final Callable<Boolean> condition) {
        TestGame.waitFor(new Callable<Boolean>() {
            // report() runs before each check, so what the SDK shows during the wait is printed as
            // it appears.
            public Boolean call() throws Exception { report(); return condition.call(); }
        });
        // One more report after the condition holds catches anything that became visible on the
        // last poll.
        report();
    }

    private void report() {
        // Only the latest toast's text is printed, so if several toasts appear between two checks,
        // only the last one shows.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            say("  SDK toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Only the screen's own fragment manager is searched, not the child fragment managers.
        for (Fragment f : screen.getFragmentManager().getFragments()) {
            // seen.add runs only when seen.contains is false and then returns true, so one
            // condition both records the fragment and lets the print through.
            if (f instanceof DialogFragment && f.getView() != null && !seen.contains(f) && seen.add(f)) {
                say("  SDK dialog " + f.getTag() + ": " + texts(f.getView(), new ArrayList<String>()));
            }
        }
    }

    private static List<String> texts(View view, List<String> out) {
        // Collects texts depth first in child order and skips views that are hidden or empty;
        // buttons and edit fields count too, since they are TextViews.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        // The loop condition also checks the type, so for a plain View the loop runs zero times.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    private DialogFragment dialog(final String tag) {
        // Waits until a fragment with that tag is in the current screen's manager, then returns
        // it.
        until(new Callable<Boolean>() {
            public Boolean call() { return screen.getFragmentManager().findFragmentByTag(tag) != null; }
        });
        return (DialogFragment) screen.getFragmentManager().findFragmentByTag(tag);
    }

    private View view(View root, String name) {
        // Resolves the id from its resource name in the app's package at run time.
        return root.findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName()));
    }

    private String text(View root, String name) {
        return ((TextView) view(root, name)).getText().toString();
    }

    private void click(View root, String name) {
        // performClick runs the listener at once; idling the main looper then runs whatever it
        // posted, before report() looks at the result.
        view(root, name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        report();
    }
}
