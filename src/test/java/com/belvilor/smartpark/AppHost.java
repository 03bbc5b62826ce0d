package com.belvilor.smartpark;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.preference.PreferenceStore;
import com.belvilor.smartpark.ui.main.ParkMainActivity;
import com.belvilor.smartpark.ui.startup.LoginActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import platform.server.PlatformServer;

/**
 * The host's part in the tests: the platform server stand-in, the user's saved server settings
 * with the app started again on them, waiting for replies, and logging in through the login screen.
 */
public final class AppHost {

    private AppHost() {
    }

    /** A test's server, started (and logged in to as the given user, if any) before each test, stopped after it. */
    public static final class Session extends ExternalResource {
        private final String user;
        private final String password;
        public PlatformServer server;

        public Session() {
            this(null, null);
        }

        public Session(String user, String password) {
            this.user = user;
            this.password = password;
        }

        @Override
        protected void before() throws IOException {
            deviceStorage();
            server = startServer();
            if (user != null) {
                login(server, user, password);
            }
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /** Opens a page of the app in the activity that hosts pages by class name. */
    public static PlaceHolderActivity openPage(Class<?> page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceHolderActivity.class)
                .putExtra(PlaceHolderActivity.FRAGMENT_CLASS_NAME_KEY, page.getName());
        return Robolectric.buildActivity(PlaceHolderActivity.class, intent).setup().get();
    }

    /** Lays the host's shared storage out as a device has it (storage/emulated/0, the public folders in it). */
    public static void deviceStorage() throws IOException {
        java.nio.file.Path root = java.nio.file.Files.createDirectories(
                RuntimeEnvironment.getTempDirectory().create("device").resolve("storage/emulated/0"));
        ShadowEnvironment.setExternalStorageDirectory(root);
        ShadowEnvironment.setExternalStoragePublicDirectory(root);
    }

    /** Starts the server and points the app at it through the app's own settings. */
    public static PlatformServer startServer() throws IOException {
        PlatformServer server = PlatformServer.start();
        AppSettings2.getInstance().setClientRequestIp(server.host());
        AppSettings2.getInstance().setClientNewRequestPort(String.valueOf(server.port()));
        RuntimeEnvironment.getApplication().onCreate();
        return server;
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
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

    /** Waits three times as long, as a slow first screen needs (location start-up and the first requests). */
    public static boolean awaitLong(BooleanSupplier condition) {
        for (int i = 0; i < 3; i++) {
            if (await(condition)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper and lets network threads work for the given time. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The picture's code as the user reads it: the one the server issued last. */
    public static String captcha(PlatformServer server) {
        assertTrue("captcha requested", await(() -> !server.state().captchas.isEmpty()));
        return server.state().captchas.values().iterator().next();
    }

    /** Logs in through the login screen (terms already accepted) and returns the intent it starts. */
    public static Intent login(PlatformServer server, String user, String password) {
        PreferenceStore.getInstance().putBoolean("check_privacy", true);
        AppConfig.setUseVpn(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String code = captcha(server);
        type(login, R.id.et_user_name, user);
        type(login, R.id.et_user_password, password);
        type(login, R.id.et_verification_code, code);
        login.findViewById(R.id.tv_login).performClick();
        Intent next = nextScreen();
        assertNotNull("a screen after login", next);
        return next;
    }

    /** The next screen of the app started (system requests such as permissions are passed over). */
    public static Intent nextScreen() {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = startedScreen()) != null);
        return next[0];
    }

    /** A tiny JPEG (start and end markers around the given bytes) saved as dir/name, as a camera or album leaves it. */
    public static File photo(File dir, String name, byte... content) throws IOException {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8});
            out.write(content);
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD9});
        }
        return file;
    }

    /** The picker that the screen started for a result answers with the photo, and the screen takes it in. */
    public static void answerPick(Activity screen, ShadowActivity.IntentForResult pick, File photo) {
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle(200);
    }

    /** Screens already taken as started for a result: Robolectric keeps each in its list of started screens too. */
    private static final Set<Intent> TAKEN_FOR_RESULT = Collections.newSetFromMap(new IdentityHashMap<>());

    /** The screen that the activity started last for a result (null if none); startedScreen() does not hand it out again. */
    public static ShadowActivity.IntentForResult startedForResult(Activity screen) {
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        if (started != null) {
            TAKEN_FOR_RESULT.add(started.intent);
        }
        return started;
    }

    /** The screen of the app started so far from the application context, or null (no waiting). */
    public static Intent startedScreen() {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().startsWith("com.belvilor") && !TAKEN_FOR_RESULT.remove(i)) {
                return i;
            }
        }
        return null;
    }

    /** Logs in as the seed's administrator and opens the main screen it leads to. */
    public static ParkMainActivity loginToMain(PlatformServer server) {
        Intent intent = login(server, "admin", "Admin@123");
        assertTrue(intent.getComponent().getClassName().endsWith("ParkMainActivity"));
        ParkMainActivity main = Robolectric.buildActivity(ParkMainActivity.class, intent).setup().get();
        idle(1500);
        return main;
    }

    /**
     * On the main screen, scrolls the workbench as a user would until the tile that reads the given
     * string is whole on screen, taps it and returns the screen it starts (null when it starts none).
     */
    public static Intent tapTile(ParkMainActivity main, int label) {
        String name = main.getString(label);
        RecyclerView bench = main.findViewById(R.id.rv_home_page_recycler);
        for (int step = 0; step < 20; step++) {
            texts(main.getWindow().getDecorView());
            View tile = shown(bench, v -> v.getId() == R.id.iv_home_item_title && name.contentEquals(((TextView) v).getText()));
            int[] at = new int[2];
            int[] benchAt = new int[2];
            if (tile != null) {
                tile.getLocationInWindow(at);
                bench.getLocationInWindow(benchAt);
            }
            if (tile != null && at[1] >= benchAt[1] && at[1] + tile.getHeight() <= benchAt[1] + bench.getHeight()) {
                ((View) tile.getParent()).performClick();
                return nextScreen();
            }
            bench.scrollBy(0, 300);
        }
        throw new AssertionError("no workbench tile " + name);
    }

    /** Starts the screen that an intent names, as the system does, and returns it set up. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The first view under root (depth first) that is shown and matches, or null. */
    public static View shown(View root, Predicate<View> match) {
        if (!root.isShown()) {
            return null;
        }
        if (match.test(root)) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View hit = shown(((android.view.ViewGroup) root).getChildAt(i), match);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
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
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static boolean visible(View view) {
        return view != null && view.isShown();
    }

    /** The colour in the middle of the view as it draws itself (real pixels need @GraphicsMode NATIVE). */
    public static int middleColour(View view) {
        Bitmap shown = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    /**
     * Lets time pass on its own, as on a device, while a test runs. The alarm centre's pull-to-refresh
     * header (ultra-ptr's ScrollChecker) re-posts itself with no delay until its Scroller's time is up;
     * under Robolectric's paused clock only a scheduled frame moves that time, so a step that moves the
     * header by no pixel schedules no frame and the main looper spins for ever.
     */
    public static final class MovingClock extends ExternalResource {
        private Thread ticker;

        @Override
        protected void before() {
            ticker = new Thread(() -> {
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        return;
                    }
                    SystemClock.sleep(10);
                }
            }, "moving-clock");
            ticker.setDaemon(true);
            ticker.start();
        }

        @Override
        protected void after() {
            ticker.interrupt();
        }
    }

    /** The text of the latest toast (the app's ToastUtils shows its own message view, ToastManager a text toast), or "" when none. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? "" : t.getView() == null ? ShadowToast.getTextOfLatestToast()
                : t.getView() instanceof TextView ? ((TextView) t.getView()).getText().toString() : texts(t.getView());
    }
}
