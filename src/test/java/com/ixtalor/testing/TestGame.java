package com.ixtalor.testing;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.ixtalor.open.XTApi;
import com.ixtalor.open.XTOption;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.PlatformServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Plays the game's part in tests: the option, a game Activity attached to the SDK, waiting for replies. */
public final class TestGame {

    private TestGame() {
    }

    public static XTOption option(PlatformServer server) {
        return XTOption.newBuilder().setPromoteId("1").setPromoteAccount("official").setGameId("1")
                .setGameName("XTGame").setAccessKey("game-access-key").setIpAddress(server.url()).setDebug(true).build();
    }

    /** setOption pointing at the stand-in, the permissions granted, and a game Activity passed to onCreate. */
    public static Activity start(PlatformServer server) {
        SdkProcess.reset();
        XTApi.getInstance().setOption(RuntimeEnvironment.getApplication(), option(server));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity game = Robolectric.setupActivity(Activity.class);
        XTApi.getInstance().onCreate(game);
        return game;
    }

    /** Idles the main looper, where network replies arrive, until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            shadowOf(Looper.getMainLooper()).idle();
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
