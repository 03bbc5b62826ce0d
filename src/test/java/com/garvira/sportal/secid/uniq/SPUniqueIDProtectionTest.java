/*
 * Tests the business-password flow: SPUniqueIDProtection.start launches SPUniqueIDPassActvity from
 * a host activity with the requested flags and a callback. The activity reports a type and a
 * result code through that callback. open() captures the launch intent and builds the activity
 * from it. gestureView() sizes the latest dialog's root so that draw() can touch real cell
 * centres. Each report is appended to results as "type:code", so the list's string form shows both
 * how many reports came and what they were.
 */
package com.garvira.sportal.secid.uniq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvira.sportal.sdk.gesture.SPGestureData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The business-password screen asks for the saved gesture and reports the result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SPUniqueIDProtectionTest {
    /**
     * Holds one "type:code" entry per callback; an empty list means nothing has been reported yet.
     */
    private final List<String> results = new ArrayList<>();

    private SPUniqueIDPassActvity open(int flags) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Under Robolectric, startActivity only records the intent, so the intent is read back and
        // used to build the activity.
        SPUniqueIDProtection.start(host, flags, (type, code) -> results.add(type + ":" + code));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(SPUniqueIDPassActvity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SPUniqueIDPassActvity.class, intent).setup().get();
    }

    private static void draw(View grid, String cells) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length(); i++) {
            // Each character is a cell index from 0 to 8; '3', for example, is column 0, row 1.
            int c = cells.charAt(i) - '0';
            float x = grid.getWidth() * (c % 3 * 2 + 1) / 6f, y = grid.getHeight() * (c / 3 * 2 + 1) / 6f;
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The UP event is sent at (0,0), not on the last cell.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static ViewGroup gestureView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // Lays the root out at 480x800 so the grid has a real size for draw's coordinates.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return root;
    }

    @Test
    public void theSavedGestureUnlocksAndIsReported() {
        // The second setPassword replaces the first, and getConfigFlags then reports gesture
        // protection alone.
        SPGestureData.setPassword(RuntimeEnvironment.getApplication(), "048");
        SPGestureData.setPassword(RuntimeEnvironment.getApplication(), "03678");
        assertEquals(SPUniqueIDProtection.FLAG_GESTURE, SPUniqueIDProtection.getConfigFlags(RuntimeEnvironment.getApplication()));
        SPUniqueIDPassActvity activity = open(SPUniqueIDProtection.FLAG_GESTURE);
        ViewGroup root = gestureView();
        // The saved pattern gives exactly one success report, and the screen finishes.
        draw(root.getChildAt(1), "03678");
        assertEquals("[" + SPUniqueIDProtection.FLAG_GESTURE + ":" + SPUniqueIDProtection.RESULT_SUCC + "]", results.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fiveWrongGesturesFail() {
        SPGestureData.setPassword(RuntimeEnvironment.getApplication(), "03678");
        open(SPUniqueIDProtection.FLAG_GESTURE);
        ViewGroup root = gestureView();
        // Four misses leave one attempt, shown in the hint, and nothing is reported yet. The fifth
        // miss reports failure, so five attempts are allowed in all.
        for (int i = 0; i < 4; i++) {
            draw(root.getChildAt(1), "01234");
        }
        assertEquals("手势密码错误，还可以再试1次", ((TextView) root.getChildAt(0)).getText().toString());
        assertTrue(results.isEmpty());
        draw(root.getChildAt(1), "01234");
        assertEquals("[" + SPUniqueIDProtection.FLAG_GESTURE + ":" + SPUniqueIDProtection.RESULT_FAIL + "]", results.toString());
    }

    @Test
    public void resumingAgainKeepsTheOneGesturePrompt() {
        SPGestureData.setPassword(RuntimeEnvironment.getApplication(), "03678");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SPUniqueIDProtection.start(host, SPUniqueIDProtection.FLAG_GESTURE, (type, code) -> results.add(type + ":" + code));
        // resumed again, as when the permission dialog asked for in onCreate closes
        Robolectric.buildActivity(SPUniqueIDPassActvity.class, shadowOf(host).getNextStartedActivity())
                .setup().pause().resume();
        // A single shown dialog proves that the second resume did not add another gesture prompt.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void withoutAnyProtectionTheCheckFailsAtOnce() {
        // With no protection configured, a failure with type 0 is reported as soon as the screen
        // opens, and the screen finishes.
        SPUniqueIDPassActvity activity = open(SPUniqueIDProtection.FLAG_NONE);
        assertEquals("[0:" + SPUniqueIDProtection.RESULT_FAIL + "]", results.toString());
        assertTrue(activity.isFinishing());
    }
}
