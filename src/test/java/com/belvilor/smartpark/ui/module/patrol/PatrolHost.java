package com.belvilor.smartpark.ui.module.patrol;

import com.belvilor.smartpark.AppHost;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import platform.server.PlatformServer;

/**
 * The patrol part's tests' host: the platform server stand-in with the app pointed at it and a user
 * logged in through the login screen (AppHost), and waiting for replies.
 */
public final class PatrolHost {

    private PatrolHost() {
    }

    /** Starts the server, points the app at it and logs in as {@code user} through the login screen; the caller stops the server. */
    public static PlatformServer login(String user, String password) throws Exception {
        PlatformServer server = AppHost.startServer();
        AppHost.login(server, user, password);
        return server;
    }

    /** Runs the main looper and lets network threads work for the given time. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            await(() -> true);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }
}
