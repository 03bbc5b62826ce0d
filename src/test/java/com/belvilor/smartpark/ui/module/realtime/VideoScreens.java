package com.belvilor.smartpark.ui.module.realtime;

import static com.belvilor.smartpark.AppHost.await;
import static com.belvilor.smartpark.AppHost.texts;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.ui.main.ParkMainActivity;

import org.robolectric.shadows.ShadowDialog;

import platform.server.PlatformServer;

/**
 * The video screens as a user reaches and taps them on a 480 x 800 screen: from the workbench's
 * tiles, then only views that show whole on the screen.
 */
public final class VideoScreens {

    private VideoScreens() {
    }

    /** Logs in as the administrator, taps the workbench tile that reads the label and opens its page. */
    public static PlaceHolderActivity open(PlatformServer server, int tile) {
        ParkMainActivity main = AppHost.loginToMain(server);
        PlaceHolderActivity page = AppHost.launch(AppHost.tapTile(main, tile));
        AppHost.idle(500);
        return page;
    }

    /** The dialog opened last, once it shows. */
    public static View dialog() {
        AppHost.idle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /** Whether the view shows whole, with a size, on its 480 x 800 window. */
    public static boolean onScreen(View view) {
        if (view == null) {
            return false;
        }
        texts(view.getRootView());
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= 480 && at[1] + view.getHeight() <= 800;
    }

    /** Taps the view as a user does; it must show whole on the screen. */
    public static void tap(View view) {
        assertTrue("on screen: " + view, onScreen(view));
        view.performClick();
    }

    /** Presses the button down and lets it go, as a finger does. */
    public static void hold(View button) {
        assertTrue("on screen: " + button, onScreen(button));
        long t = SystemClock.uptimeMillis();
        float x = button.getWidth() / 2f;
        float y = button.getHeight() / 2f;
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The row of the list that shows the text, once it is listed whole on the screen. */
    public static View row(View root, int list, String text) {
        View[] hit = new View[1];
        assertTrue("a row " + text, await(() -> {
            hit[0] = null;
            texts(root.getRootView());
            RecyclerView rows = root.findViewById(list);
            for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
                if (text(rows.getChildAt(i), text) != null && onScreen(rows.getChildAt(i))) {
                    hit[0] = rows.getChildAt(i);
                }
            }
            return hit[0] != null;
        }));
        return hit[0];
    }

    /** The shown text view under root whose text holds the given text, or null. */
    public static TextView text(View root, String text) {
        return (TextView) AppHost.shown(root, view -> view instanceof TextView && ((TextView) view).getText().toString().contains(text));
    }

    /** Taps the device tree's rows down to a camera, e.g. "园区总部", "东区", "东门入口". */
    public static void pick(View root, String... path) {
        for (String name : path) {
            tap(row(root, R.id.rv_status_list, name));
        }
    }
}
