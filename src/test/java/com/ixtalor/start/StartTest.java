/*
 * Tests SDK start-up against a local PlatformServer: options read from an asset file or built in
 * code, the exceptions bad options throw, the update dialog with its APK download, and the upload
 * of a crash log left in the cache. Each test gets a new server in setUp that tearDown closes.
 * expect runs a call and checks the exact exception class and, when given, its message.
 */
package com.ixtalor.start;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.widget.TextView;

import com.ixtalor.open.XTApi;
import com.ixtalor.open.XTOption;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;
import com.ixtalor.testing.TestGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.AccountRoutes;
import standin.PlatformServer;
import standin.StartRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = new PlatformServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void optionFromAssetFileAndFromCode() {
        XTApi api = XTApi.getInstance();
        // Reads the asset named xt_option.json; the assertions below pin its address, game name
        // and debug flag.
        api.setOption(RuntimeEnvironment.getApplication(), "xt_option.json");
        assertEquals("http://127.0.0.1:8090/", api.getOption().getIpAddress());
        assertEquals("XTGame", api.getOption().getGameName());
        assertTrue(LogUtils.DEBUG);

        // A later setOption replaces the values taken from the file.
        api.setOption(RuntimeEnvironment.getApplication(), TestGame.option(server));
        assertEquals(server.url(), api.getOption().getIpAddress());
        assertEquals("2.0.5.1", api.getVersion());
    }

    @Test
    public void optionErrorsAreThrown() {
        expect(NullPointerException.class, "缺少配置文件", () -> setOption("  "));
        expect(IllegalArgumentException.class, "配置文件格式不正确", () -> setOption("xt_option.txt"));
        expect(NullPointerException.class, "缺少配置参数，请完善配置文件。", () -> setOption("missing.json"));
        expect(NullPointerException.class, "配置文件缺少gameId值",
                () -> XTOption.fromJson("{\"promoteId\":\"1\",\"promoteAccount\":\"a\",\"gameId\":\"  \"}"));
        // Malformed JSON yields null instead of an exception.
        assertNull(XTOption.fromJson("{not json"));
        XTOption noIp = XTOption.newBuilder().setPromoteId("1").setPromoteAccount("a").setGameId("1")
                .setGameName("g").setAccessKey("k").build();
        // A null message checks only the type; this option lacks setIpAddress.
        expect(NullPointerException.class, null,
                () -> XTApi.getInstance().setOption(RuntimeEnvironment.getApplication(), noIp));
    }

    @Test
    public void startUpShowsPublishedUpdateAndDownloadsIt() {
        // Published version "2.1" is not the app's own version, so start-up should offer it.
        StartRoutes.publishUpdate(server, "2.1", "0", "XTGame.apk", new byte[]{'P', 'K', 3, 4});
        Activity game = TestGame.start(server);
        // The update URL is the server URL with "getUpdateInfo" appended once start-up has run.
        assertEquals(server.url() + "getUpdateInfo", NetRequestURL.getUpdateInfo);
        // The reply is handled on the main looper, so the dialog appears only after idling.
        TestGame.waitFor(() -> game.getFragmentManager().findFragmentByTag("UpdateDialog") != null);

        DialogFragment dialog = (DialogFragment) game.getFragmentManager().findFragmentByTag("UpdateDialog");
        TextView confirm = dialog.getDialog().findViewById(XTInflaterUtils.getId(game, "xt_tv_confirm_submit"));
        // Confirming starts the download; the test then waits for the install intent that follows
        // it.
        confirm.performClick();
        TestGame.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("XTGame.apk"));
        // The button's text changes once the download is done.
        assertEquals("立即安装", confirm.getText().toString());
    }

    @Test
    public void noDialogForTheGamesOwnVersionAndTheCrashLogIsUploadedOnce() throws Exception {
        String version = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName;
        // Publishing the app's own versionName must not raise a dialog.
        StartRoutes.publishUpdate(server, version, "0", "XTGame.apk", new byte[]{'P', 'K', 3, 4});
        // The crash file is written before start so start-up finds it under the cache dir.
        File crash = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Crash/xtsdkcrash/crash_log.txt");
        crash.getParentFile().mkdirs();
        Files.write(crash.toPath(), "java.lang.IllegalStateException".getBytes());
        Activity game = TestGame.start(server);
        TestGame.waitFor(() -> AccountRoutes.objects.keySet().removeIf(k -> k.endsWith("/crash_log.txt")));
        TestGame.waitFor(() -> !crash.exists());
        // Waits 1.5 s so a dialog that would come late still has time to show.
        long until = System.currentTimeMillis() + 1500;
        TestGame.waitFor(() -> System.currentTimeMillis() > until);
        assertNull(game.getFragmentManager().findFragmentByTag("UpdateDialog"));

        // Second start after the file is gone; no new crash_log upload may appear.
        TestGame.start(server);
        long again = System.currentTimeMillis() + 1500;
        TestGame.waitFor(() -> System.currentTimeMillis() > again);
        assertTrue(AccountRoutes.objects.keySet().stream().noneMatch(k -> k.endsWith("/crash_log.txt")));
    }

    private static void setOption(String name) {
        XTApi.getInstance().setOption(RuntimeEnvironment.getApplication(), name);
    }

    /**
     * fail throws AssertionError, an Error rather than an Exception, so the catch does not swallow
     * it and a call that throws nothing fails the test.
     */
    private static void expect(Class<? extends Exception> type, String message, Runnable call) {
        try {
            call.run();
            fail("no " + type.getSimpleName());
        } catch (Exception e) {
            assertEquals(type, e.getClass());
            if (message != null) {
                assertEquals(message, e.getMessage());
            }
        }
    }
}
