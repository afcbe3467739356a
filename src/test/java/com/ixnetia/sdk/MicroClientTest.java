/*
 * Robolectric tests that run the web micro-client from SplashActivity into BaseWebActivity and
 * check how it uses the channel API object returned by current(): the game URL follows the channel
 * login, the slifeJsAgent bridge forwards payments and player reports, Back must be pressed twice
 * before the exit choice applies, the splash image follows orientation, and a config without
 * APP_KEY stops setup. Results are read from the WebView shadow, toasts and log lines under
 * BaseWebActivity.TAG.
 */
package com.ixnetia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Surface;
import android.webkit.WebView;
import android.widget.ImageView;

import com.flamingo.sdk.access.GPApiStandIn;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.ixnetia.initmanager.AndroidInterfaceWeb;
import com.ixnetia.initmanager.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The web micro-client, started from its launcher SplashActivity. */
@RunWith(RobolectricTestRunner.class)
public class MicroClientTest {

    /**
     * Kept by startApp so a test can inspect the splash image after the web activity is up.
     */
    private SplashActivity splash;

    /** Runs the splash to its end and opens what its HJYFX.MAIN intent resolves to. */
    private BaseWebActivity startApp() {
        splash = Robolectric.setupActivity(SplashActivity.class);
        // Advances the paused main looper by 3 seconds so the splash's posted work runs and it
        // starts the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        // Resolving through the package manager checks that the manifest routes this intent to
        // BaseWebActivity, not just that some intent was sent.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
        assertEquals(BaseWebActivity.class.getName(), target.activityInfo.name);
        return Robolectric.buildActivity(BaseWebActivity.class, next).setup().get();
    }

    private static WebView webView(BaseWebActivity web) {
        return web.mAgentWeb.getWebCreator().getWebView();
    }

    private static Bitmap splashImage(SplashActivity splash) {
        ImageView image = splash.findViewById(com.ixnetia.initmanager.R.id.image_splash);
        // Assumes the splash image holds a BitmapDrawable; any other drawable fails with a
        // ClassCastException.
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private static boolean logged(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(BaseWebActivity.TAG)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    private static void back(BaseWebActivity web) {
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void splashThenWebGameLoggedInThroughChannel() {
        BaseWebActivity web = startApp();
        Bitmap bmp = splashImage(splash);
        assertTrue("portrait image", bmp.getHeight() > bmp.getWidth());

        GPApiStandIn api = GPApiStandIn.current();
        String url = shadowOf(webView(web)).getLastLoadedUrl();
        // The value after t= is only required to be present, not compared.
        assertTrue(url, url.startsWith("https://issue.portal.example/sdk/game/aid/791/gid/1/?game_uin="
                + api.getLoginUin() + "&appid=100001&token=" + api.getLoginToken() + "&t="));
        assertTrue(shadowOf(webView(web)).getJavascriptInterface("slifeJsAgent") instanceof AndroidInterfaceWeb);

        String token = api.getLoginToken();
        // After a logout the activity is expected to reload with a fresh token, so the last loaded
        // URL must change.
        api.logout();
        String again = shadowOf(webView(web)).getLastLoadedUrl();
        assertNotEquals(token, api.getLoginToken());
        assertTrue(again, again.contains("&token=" + api.getLoginToken() + "&t="));
    }

    @Test
    public void jsBridgePaysAndReportsPlayer() {
        BaseWebActivity web = startApp();
        GPApiStandIn api = GPApiStandIn.current();
        AndroidInterfaceWeb js = (AndroidInterfaceWeb) shadowOf(webView(web)).getJavascriptInterface("slifeJsAgent");

        // Eleven comma-separated fields: positions 1, 3, 5, 6, 7, 8, 9 and 10, counting from 0,
        // feed item name, price, count, serial, player id, nickname, server id and server name, as
        // the assertion below reads them.
        js.invoke_native("order_pay", "o1,元宝,x,600,x,2,SN123,P9,小明,S1,一服", "cb");
        GPSDKGamePayment pay = api.getPayment();
        assertEquals("元宝 600 2 SN123 P9 小明 S1 一服", pay.mItemName + " " + pay.mItemPrice + " " + pay.mItemCount
                + " " + pay.mSerialNumber + " " + pay.mPlayerId + " " + pay.mPlayerNickName + " " + pay.mServerId
                + " " + pay.mServerName);
        // The payment is not yet marked paid, so this order is expected to log failure;
        // setPaid(true) turns the next one into success.
        assertTrue(logged("onPayFinish: 支付失败"));
        api.setPaid(true);
        js.invoke_native("order_pay", "o2,元宝,x,600,x,1,SN124,P9,小明,S1,一服", "cb");
        assertTrue(logged("onPayFinish: 支付成功"));

        js.invoke_native("login", "P9,小明,30,S1,一服", "cb");
        // The role report is expected to finish on the main looper, so it is drained before
        // reading.
        shadowOf(Looper.getMainLooper()).idle();
        GPSDKPlayerInfo info = api.getPlayerInfo();
        // The type 100 is not among the arguments, so the app supplies it for a login report.
        assertEquals("P9 小明 30 S1 一服 100", info.mPlayerId + " " + info.mPlayerNickName + " " + info.mGameLevel
                + " " + info.mServerId + " " + info.mServerName + " " + info.mType);
        assertTrue(logged("角色上报成功"));

        js.invoke_native("share", "P1,x,1,S2,二服", "cb");
        // assertSame proves share leaves the stored player info object untouched.
        assertSame(info, api.getPlayerInfo());
    }

    @Test
    public void doubleBackExits() {
        BaseWebActivity web = startApp();
        back(web);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        GPApiStandIn.current().setExitChoice(1);
        // Exit choice 1 makes the second Back call System.exit(0) and finish the activity.
        assertEquals(0, backCatchingExit(web));
        assertTrue(web.isFinishing());
    }

    @Test
    public void backTimingAndDeclinedExit() throws InterruptedException {
        BaseWebActivity web = startApp();
        GPApiStandIn api = GPApiStandIn.current();
        back(web);
        Thread.sleep(2100); // the app reads the real System.currentTimeMillis
        back(web);
        // A second press 2.1 s after the first counts as a first press again and shows a second
        // toast.
        assertEquals("a late second Back only warns again", 2, ShadowToast.shownToastCount());
        assertFalse(logged("退出回调:调用关闭退出弹框"));

        // A third press, right after the second, reaches the exit dialog path instead of toasting.
        back(web);
        assertTrue(logged("退出回调:调用关闭退出弹框"));
        // With exit choice 6 the Back is expected to log a dialog failure, show no toast and leave
        // the activity running.
        api.setExitChoice(6);
        back(web);
        assertTrue(logged("onExitFinish: 退出弹窗弹出失败"));
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(web.isFinishing());
    }

    @Test
    public void landscapeSplashImage() {
        // Rotation is set before startApp so the splash already reads a landscape display.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        startApp();
        Bitmap bmp = splashImage(splash);
        assertTrue("landscape image", bmp.getWidth() > bmp.getHeight());
    }

    @Test
    public void missingAppKeyIsAConfigurationError() throws Exception {
        // The temp zip acts as an APK whose assets folder holds a Parameter_config.json with
        // APP_ID and config_gid but no APP_KEY.
        File apk = File.createTempFile("config", ".zip");
        apk.deleteOnExit();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("assets/Parameter_config.json"));
        zip.write("{\"APP_ID\": \"100001\", \"config_gid\": \"1\"}".getBytes("UTF-8"));
        zip.close();
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        // Static because Robolectric constructs the activity, so the asset manager cannot be
        // passed in.
        MisconfiguredWebActivity.sAssets = assets;

        BaseWebActivity web = Robolectric.buildActivity(MisconfiguredWebActivity.class).setup().get();
        assertTrue(logged("初始化回调:初始化配置错误"));
        // A null mAgentWeb shows the web view was never set up.
        assertNull(web.mAgentWeb);
    }

    /** The app as shipped with a Parameter_config.json that has no APP_KEY. */
    public static class MisconfiguredWebActivity extends BaseWebActivity {
        static AssetManager sAssets;

        @Override
        public AssetManager getAssets() {
            return sAssets;
        }
    }

    /** Presses Back and returns the status the app passed to System.exit. */
    private static int backCatchingExit(BaseWebActivity web) {
        SecurityManager before = System.getSecurityManager();
        // This manager allows every other permission check and throws only in checkExit, so
        // System.exit unwinds to the catch below instead of ending the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCaught(status);
            }
        });
        try {
            back(web);
            fail("no System.exit");
            return -1;
        } catch (ExitCaught e) {
            return e.status;
        } finally {
            // Restored even when the test fails, so later tests run without this manager.
            System.setSecurityManager(before);
        }
    }

    /**
     * A SecurityException subclass because that is what checkExit throws; it carries the exit
     * status out to the caller.
     */
    private static class ExitCaught extends SecurityException {
        final int status;

        ExitCaught(int status) {
            this.status = status;
        }
    }
}
