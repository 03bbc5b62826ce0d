package com.belvilor.smartpark.ui.module.alarms;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.towerlibrary.BelvilorSdk;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import platform.server.PlatformServer;

import java.util.function.BooleanSupplier;

/** Waiting for replies on the main looper and reading a screen's text, for the alarm tests. */
public final class Screens {

    private Screens() {
    }

    /** LoginActivity's order through the SDK: captcha, OA login, then the Digest login with the captcha. */
    public static void login(PlatformServer server, String user, String password) {
        BelvilorSdk sdk = BelvilorSdk.getInstance();
        sdk.init(RuntimeEnvironment.getApplication(), server.host(), server.port());
        sdk.updateUserAuth(user, password);
        boolean[] done = new boolean[1];
        sdk.captcha("/api/user/login", "alarms-test", (ok, code, r) -> done[0] = true);
        assertTrue(await(() -> done[0]));
        done[0] = false;
        sdk.LoginByOA("alarms-test", user, password, (ok, code, r) -> done[0] = true);
        assertTrue(await(() -> done[0]));
        boolean[] logged = new boolean[2];
        sdk.userLogin("cid-1", "alarms-test", server.state().captchas.get("alarms-test"), (ok, code, r) -> {
            logged[0] = true;
            logged[1] = ok;
        });
        assertTrue(await(() -> logged[0]));
        assertTrue("logged in", logged[1]);
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            sleep(50);
        }
        ShadowLooper.idleMainLooper();
        return condition.getAsBoolean();
    }

    public static void idle(long millis) {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            sleep(50);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The visible text of a laid-out screen of 480 x 800, one string. */
    public static String texts(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
