package com.ixtalor.example;

import android.app.Activity;
import android.os.Bundle;

import com.ixtalor.open.OrderInfo;
import com.ixtalor.open.PayCallback;
import com.ixtalor.open.UpdateRoleInfo;
import com.ixtalor.open.XTApi;
import com.ixtalor.open.XTExitCallback;
import com.ixtalor.open.XTExitResult;
import com.ixtalor.open.XTLoginCallback;
import com.ixtalor.open.XTLogoutCallback;
import com.ixtalor.open.XTUserResult;

import java.util.ArrayList;
import java.util.List;

/**
 * An example game: its main Activity does with the SDK what a game does. It sets the SDK up from the option file in
 * its assets, passes its lifecycle on, and calls login, the role report, pay, logout and the exit dialog; it writes
 * down what the SDK's callbacks hand back.
 */
public class ExampleGameActivity extends Activity {

    /**
     * Callback lines in arrival order. ExampleGameRun waits on the size of this list and reads
     * entry n - 1, so each step must add exactly one line.
     */
    public final List<String> results = new ArrayList<>();

    private void result(String line) {
        results.add(line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The option file name must match a file in the app's assets. Debug and the logout
        // callback are set before the Activity is handed to the SDK in onCreate.
        XTApi.getInstance().setOption(getApplication(), "xt_option.json");
        XTApi.getInstance().setDebug(true);
        // Registered once for the whole session, not per logout() call. Every logout result
        // arrives here.
        XTApi.getInstance().setLogoutCallback(new XTLogoutCallback() {
            @Override
            public void onCallback(XTExitResult result) {
                result("logout callback: " + result.mResultCode);
            }
        });
        XTApi.getInstance().onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle method calls super first and then forwards to the SDK. ExampleGameRun
        // drives pause, stop, restart, start and resume through these.
        XTApi.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        XTApi.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        XTApi.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        XTApi.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        XTApi.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XTApi.getInstance().onDestroy();
    }

    /** The player taps "start game". */
    public void login() {
        XTApi.getInstance().login(new XTLoginCallback() {
            @Override
            public void onFinish(XTUserResult result) {
                // One line per login, including the token. ExampleGameRun prints it as the first
                // result.
                result("login callback: code " + result.getCode() + ", uid " + result.getUid() + ", nickname "
                        + result.getNickname() + ", token " + result.getToken());
            }
        });
    }

    /** The player has entered a server with a role. */
    public void reportRole(String server, String roleId, String roleName, String level) {
        UpdateRoleInfo role = new UpdateRoleInfo();
        role.setServerid(server);
        // The server name is derived from the id: server "1" gives "1区".
        role.setServername(server + "区");
        role.setRoleid(roleId);
        role.setRolename(roleName);
        role.setRolelevel(level);
        XTApi.getInstance().setUserPlayerCharacters(role);
    }

    /** The player buys an item in the game's shop. */
    public void buy(String cpNumber, String product, double price) {
        OrderInfo order = new OrderInfo();
        order.setCpNumber(cpNumber);
        order.setProductName(product);
        order.setProductDesc(product);
        // The price is a plain double, e.g. 6.0 for the 60钻石 item.
        order.setProductPrice(price);
        XTApi.getInstance().startPay(this, order, new PayCallback() {
            @Override
            public void callback(String code) {
                result("pay callback: " + code);
            }
        });
    }

    public void logout() {
        // No result is written here; it comes through the logout callback set in onCreate.
        XTApi.getInstance().logout();
    }

    /** The player presses back on the game's main screen. */
    @Override
    public void onBackPressed() {
        XTApi.getInstance().exitDialog(this, new XTExitCallback() {
            @Override
            public void onCallback(int state) {
                result("exit callback: " + state);
                // Only a successful exit closes the game. Any other state leaves the Activity
                // running.
                if (state == XTExitResult.GPSDKExitGameSucc) {
                    finish();
                }
            }
        });
    }
}
