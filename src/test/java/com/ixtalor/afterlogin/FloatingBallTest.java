/*
 * Walks the floating ball through a game's life in one test: an accelerometer registered before
 * onCreate, login and a notice so the red dot shows after onResume, a tap that starts
 * MenuActivity, a drag whose edge position is saved when onPause detaches the ball, shakes that
 * act only after resume, and logout detaching it. touch sends raw MotionEvents so the ball's own
 * handling tells taps from drags.
 */
package com.ixtalor.afterlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixtalor.open.XTApi;
import com.ixtalor.open.XTExitResult;
import com.ixtalor.open.XTLogoutCallback;
import com.ixtalor.paysdk.activity.MenuActivity;
import com.ixtalor.paysdk.common.Constant;
import com.ixtalor.paysdk.utils.ConfigUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.ListRoutes;

/** The floating ball follows the game's lifecycle, shows the red dot, snaps to an edge, opens the menu. */
@RunWith(RobolectricTestRunner.class)
public class FloatingBallTest extends AfterLoginTestBase {

    private void touch(View v, int action, float x, float y) {
        // Down time and event time are both now; a single pointer at (x, y) with meta state 0,
        // recycled after dispatch since nothing keeps it.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void theBallFollowsTheGameAndOpensTheMenu() throws Exception {
        shadowOf(app).grantPermissions(Constant.PERMISSION);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Added to the shadow SensorManager before onCreate so an accelerometer lookup made there
        // finds one.
        shadowOf(sensors).addSensor(accelerometer);
        XTApi.getInstance().onCreate(game);
        loggedIn();
        // The notice is added before onResume, so whatever is fetched after resuming includes it.
        ListRoutes.of(server).addNotice("维护公告", "今晚维护");
        XTApi.getInstance().onResume();
        final View ball = XTApi.getInstance().getFloatingBall().getView();
        final View dot = ball.findViewById(id("xt_floating_dot"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dot.getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(ball.isAttachedToWindow());

        // a quick tap opens the user centre
        View icon = ball.findViewById(id("xt_float_ball_icon"));
        // Down and up at the same point with no move between them: a tap.
        touch(icon, MotionEvent.ACTION_DOWN, 10, 300);
        touch(icon, MotionEvent.ACTION_UP, 10, 300);
        assertEquals(MenuActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        // a drag released on the right half snaps to the right edge; the spot is kept when the ball hides
        int width = game.getResources().getDisplayMetrics().widthPixels;
        touch(icon, MotionEvent.ACTION_DOWN, 10, 300);
        touch(icon, MotionEvent.ACTION_MOVE, width - 40, 320);
        // Lengthens the gesture so it is not taken as a quick tap.
        Thread.sleep(200);
        touch(icon, MotionEvent.ACTION_UP, width - 40, 320);
        assertNull(shadowOf(game).getNextStartedActivity());
        XTApi.getInstance().onPause();
        assertFalse(ball.isAttachedToWindow());
        // Example: a width of 1080 and a 120-pixel icon give a saved x of 960, the icon flush with
        // the right edge; 0f is the default if nothing was saved, and 0.5f absorbs float rounding.
        assertEquals(width - icon.getMeasuredWidth(), new ConfigUtils(game).getFloat("floatBallParamsX", 0f), 0.5f);

        // a shake is not heard while the game is paused; back in the game it toggles the ball again
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{25f, 0f, 9.8f}).build());
        // Runs anything the listener posted before the attachment is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ball.isAttachedToWindow());
        XTApi.getInstance().onResume();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{25f, 0f, 9.8f}).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ball.isSelected());
        assertTrue(ball.isAttachedToWindow());

        // logging out hides it
        final List<Integer> logout = new ArrayList<>();
        // The result is collected in a list because it arrives later, and the wait below polls
        // that list.
        XTApi.getInstance().logout(new XTLogoutCallback() {
            @Override
            public void onCallback(XTExitResult state) {
                logout.add(state.mResultCode);
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !logout.isEmpty();
            }
        });
        assertEquals(-5, (int) logout.get(0));
        assertFalse(ball.isAttachedToWindow());
    }
}
