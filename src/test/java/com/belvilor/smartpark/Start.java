package com.belvilor.smartpark;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.ui.startup.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import platform.server.PlatformServer;

/**
 * The start: runs the platform server stand-in and the app as a device would, following each screen
 * that a screen opens, printing its visible text and saving a PNG of it under target/screens/.
 * <pre>
 * mvn test -Dtest=Start                          launcher (SplashActivity) onwards
 * mvn test -Dtest=Start -Dscreen=LoginActivity    a named activity, or a BaseFragment2 through PlaceHolderActivity
 * mvn test -Dtest=Start -Duser=admin -Dpassword=Admin@123   also accepts the terms and logs in
 *                                                (with -Dscreen: logs in, then opens that screen)
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private static final int MAX_SCREENS = 10;

    private static final String[] PACKAGES = {"com.belvilor.smartpark.ui.startup.", "com.belvilor.smartpark.ui.main.",
            "com.belvilor.smartpark.", "com.belvilor.smartpark.mine.", "com.belvilor.smartpark.workbench.",
            "com.belvilor.smartpark.homepage.", "com.belvilor.smartpark.image.", "com.belvilor.smartpark.base."};

    private PlatformServer server;

    /** Time passes on its own, as on a device (pull-to-refresh headers wait on it). */
    @Rule
    public final AppHost.MovingClock clock = new AppHost.MovingClock();

    @Test
    public void start() throws Exception {
        AppHost.deviceStorage();
        server = PlatformServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The user's saved server settings; the app then starts again with them.
        AppSettings2.getInstance().setClientRequestIp(server.host());
        AppSettings2.getInstance().setClientNewRequestPort(String.valueOf(server.port()));
        app.onCreate();
        if (System.getProperty("user") != null) {
            // the user's network mode: through the agent, without the gateway VPN
            AppConfig.setUseVpn(false);
        }
        try {
            String screen = System.getProperty("screen", "");
            if (System.getProperty("user") != null && !screen.isEmpty()) {
                // a named screen with a user: logged in through the login screen first
                AppHost.login(server, System.getProperty("user"), System.getProperty("password", ""));
            }
            Intent intent = firstIntent(app, screen);
            for (int n = 1; intent != null && n <= MAX_SCREENS; n++) {
                Class<?> type = Class.forName(intent.getComponent().getClassName());
                @SuppressWarnings("unchecked")
                Activity activity = Robolectric.buildActivity((Class<? extends Activity>) type, intent).setup().get();
                settle();
                act(activity);
                show(n, activity);
                intent = AppHost.startedScreen();
            }
        } finally {
            server.stop();
        }
    }

    private static Intent firstIntent(Application app, String screen) throws ClassNotFoundException {
        if (screen.isEmpty()) {
            return new Intent(app, SplashActivity.class);
        }
        Class<?> type = find(screen);
        if (BaseFragment2.class.isAssignableFrom(type)) {
            return new Intent(app, PlaceHolderActivity.class)
                    .putExtra(PlaceHolderActivity.FRAGMENT_CLASS_NAME_KEY, type.getName());
        }
        return new Intent(app, type);
    }

    private static Class<?> find(String name) throws ClassNotFoundException {
        if (name.contains(".")) {
            return Class.forName(name);
        }
        for (String p : PACKAGES) {
            try {
                return Class.forName(p + name);
            } catch (ClassNotFoundException ignored) {
                // try the next package
            }
        }
        // else any class of the app's of that simple name
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(java.nio.file.Paths.get("target/classes"))) {
            java.nio.file.Path hit = files.filter(f -> f.getFileName().toString().equals(name + ".class")).findFirst()
                    .orElseThrow(() -> new ClassNotFoundException(name));
            String path = java.nio.file.Paths.get("target/classes").relativize(hit).toString();
            return Class.forName(path.substring(0, path.length() - 6).replace(java.io.File.separatorChar, '.'));
        } catch (java.io.IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }

    /** Lets the screen's timers, requests and animations run. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 6; i++) {
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(150);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The user's part: past the first-run guide, accepts the terms and, given -Duser, logs in. */
    private void act(Activity activity) throws InterruptedException {
        String user = System.getProperty("user");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (user != null && dialog != null && dialog.isShowing() && dialog.findViewById(R.id.privacy_confirm) != null) {
            print("dialog", dialog.getWindow().getDecorView());
            dialog.findViewById(R.id.privacy_confirm).performClick();
            settle();
        }
        View pager = activity.findViewById(R.id.guide_view_pager);
        if (pager instanceof androidx.viewpager.widget.ViewPager && pager.isShown()) {
            // the user swipes to the last guide page and taps its button
            androidx.viewpager.widget.ViewPager guidePages = (androidx.viewpager.widget.ViewPager) pager;
            guidePages.setCurrentItem(guidePages.getAdapter().getCount() - 1);
            settle();
            View guide = activity.findViewById(R.id.btn_guide_confirm);
            if (guide != null && guide.getVisibility() == View.VISIBLE) {
                guide.performClick();
            }
        }
        if (user != null && activity instanceof com.belvilor.smartpark.ui.startup.LoginSettingsActivity) {
            // first run: the user leaves the settings for the login screen
            activity.onBackPressed();
        }
        View login = activity.findViewById(R.id.tv_login);
        if (user != null && login != null && activity.findViewById(R.id.et_user_name) != null) {
            ((TextView) activity.findViewById(R.id.et_user_name)).setText(user);
            ((TextView) activity.findViewById(R.id.et_user_password)).setText(System.getProperty("password", ""));
            // The user reads the captcha picture; here it is read where the server keeps it.
            String code = server.state().captchas.values().stream().findFirst().orElse("");
            ((TextView) activity.findViewById(R.id.et_verification_code)).setText(code);
            login.performClick();
            settle();
        }
    }

    private static void show(int n, Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        if (activity instanceof PlaceHolderActivity) {
            name = activity.getIntent().getStringExtra(PlaceHolderActivity.FRAGMENT_CLASS_NAME_KEY);
            name = name.substring(name.lastIndexOf('.') + 1);
        }
        View root = activity.getWindow().getDecorView();
        print(n + " " + name, root);
        shoot(root, new File("target/screens", String.format("%02d-%s.png", n, name)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            print(n + " " + name + " dialog", dialog.getWindow().getDecorView());
            shoot(dialog.getWindow().getDecorView(), new File("target/screens", String.format("%02d-%s-dialog.png", n, name)));
        }
    }

    private static void print(String title, View root) {
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("== " + title + " ==" + text);
    }

    private static void collect(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Saves the view laid out at 480 x 800 as a PNG. */
    public static void shoot(View view, File file) throws Exception {
        file.getParentFile().mkdirs();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
