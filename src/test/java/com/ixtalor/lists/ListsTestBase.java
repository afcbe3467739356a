package com.ixtalor.lists;

import android.app.Activity;
import android.app.Fragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.ucenter.UcenterTestBase;

import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.ListRoutes;
import standin.PayRoutes;
import standin.PlatformServer;

/** The user centre after a login (UcenterTestBase), with the list stand-ins and the gestures of the list screens. */
public abstract class ListsTestBase extends UcenterTestBase {

    protected ListRoutes lists() {
        return ListRoutes.of(server);
    }

    protected PayRoutes pay() {
        return PayRoutes.of(server);
    }

    @Override
    protected void openMenu() throws Exception {
        // Set before the menu opens. The list screens send this uid as "user_play", and the
        // message tests expect "uid01" there.
        LoginSubUserModel.getInstance().setUid("uid01");
        super.openMenu();
    }

    /** Taps a tab of the user-centre menu and returns the page it embeds. */
    protected Activity openTab(String radio, String page) {
        // The tap only queues the tab change. Idling lets the tab's page be made before it is
        // looked up.
        view(menu, radio).performClick();
        idle();
        return child(menu, page);
    }

    /** The view of a tab page that a tab fragment keeps in a field. */
    protected static View page(Fragment tabs, String field) {
        // Null until the page's fragment has made its view, so call this only after that tab has
        // been shown.
        return ((Fragment) ReflectionHelpers.getField(tabs, field)).getView();
    }

    protected ListView list(Activity activity, String name) {
        return (ListView) view(activity, name);
    }

    protected void awaitRows(final ListView list, final int rows) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for this exact count, not at least this count. A list that overshoots
                // never satisfies the wait.
                return list.getAdapter().getCount() == rows;
            }
        });
    }

    /** Scrolls the list to its top or end, then drags a finger on the SpringView: down at the top refreshes, up at the end loads more. */
    protected static void pull(View spring, boolean down) {
        ViewGroup group = (ViewGroup) spring;
        // Only a ListView directly under the SpringView is scrolled. A deeper one stays where it
        // is, and the drag may not count as a pull.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ListView) {
                ListView list = (ListView) group.getChildAt(i);
                list.setSelection(down ? 0 : list.getCount() - 1);
            }
        }
        // Lets the selection settle before the drag, so the SpringView sees the list already at
        // its edge.
        idle();
        long t = SystemClock.uptimeMillis();
        // Ten moves of 40 px each make a 400 px drag. Starting at y=500, it ends at 900 going down
        // or 100 going up.
        int step = down ? 40 : -40;
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        for (int i = 1; i <= 10; i++) {
            spring.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100, 500 + step * i, 0));
        }
        // Released where the last move ended, so the drag has no extra jump.
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 100, 500 + step * 10, 0));
    }

    /** Waits until a view under root shows the given text. */
    protected void awaitText(final View root, final String name, final String value) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return value.equals(((TextView) root.findViewById(id(name))).getText().toString());
            }
        });
    }

    /** A request another screen of the SDK would send with the user's token (a claim, an order). */
    protected JSONObject post(String endpoint, String... params) throws Exception {
        // The params come in name/value pairs. An odd count fails at params[i + 1]. Only the
        // values are URL-encoded, not the names.
        StringBuilder body = new StringBuilder("token=" + LoginUserModel.getInstance().getToken());
        for (int i = 0; i < params.length; i += 2) {
            body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + endpoint).openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // "\\A" makes the whole answer one token. An empty answer makes next() throw.
        Scanner in = new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A");
        return new JSONObject(in.next());
    }

    /** The requests an endpoint of the stand-in gets; while failing is set, it answers them with a server error (HTTP 500). */
    protected static class Watched {
        public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
        public volatile boolean failing;
    }

    protected Watched watch(String endpoint) {
        // Swaps the route in the live map and wraps the handler that was there before. Watching
        // the same endpoint twice wraps the wrapper.
        Map<String, PlatformServer.Endpoint> routes = ReflectionHelpers.getField(server, "routes");
        final PlatformServer.Endpoint working = routes.get(endpoint);
        final Watched watched = new Watched();
        routes.put(endpoint, new PlatformServer.Endpoint() {
            public JSONObject handle(Map<String, String> params) throws Exception {
                // Recorded before the failure check, so failed requests count too.
                watched.requests.add(params);
                if (watched.failing) {
                    throw new IllegalStateException("server error");
                }
                return working.handle(params);
            }
        });
        return watched;
    }

    /** Waits until the watched endpoint has had at least the given number of requests, and a little longer, for their answers. */
    protected static void awaitRequests(final Watched watched, final int count) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return watched.requests.size() >= count;
            }
        });
        // Gives the app 300 ms after the last counted request to handle its answer.
        final long until = System.currentTimeMillis() + 300;
        await(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() >= until;
            }
        });
    }
}
