package com.belvilor.smartpark.ui.module.record;

import static org.junit.Assert.assertTrue;

import com.belvilor.smartpark.AppConfig;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.protocol.user2.LoginResponse;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import platform.server.PlatformServer;

/**
 * The video part's tests' host: the server stand-in, the SDK pointed at it and a user logged in as
 * LoginActivity does it (captcha, OA login, login).
 */
public final class VideoHost {

    private static final String NONCE = "video-test";

    private VideoHost() {
    }

    /** Starts the server and logs in; the caller stops the server. */
    public static PlatformServer login(String user, String password) throws Exception {
        PlatformServer server = PlatformServer.start();
        BelvilorSdk sdk = BelvilorSdk.getInstance();
        sdk.init(RuntimeEnvironment.getApplication(), server.host(), server.port());
        sdk.updateUserAuth(user, password);
        final Object[] done = new Object[1];
        sdk.captcha("/api/user/login", NONCE, (s, c, r) -> done[0] = s);
        assertTrue(await(() -> done[0] != null));
        done[0] = null;
        sdk.LoginByOA(NONCE, user, password, (s, c, r) -> done[0] = s);
        assertTrue(await(() -> done[0] != null));
        final LoginResponse[] login = new LoginResponse[1];
        sdk.userLogin("cid-1", NONCE, server.state().captchas.get(NONCE), (s, c, r) -> login[0] = s ? r : null);
        assertTrue("login failed", await(() -> login[0] != null));
        AppConfig.getSharedInstance().setUserId(login[0].getUserInfo().getUserId());
        return server;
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
