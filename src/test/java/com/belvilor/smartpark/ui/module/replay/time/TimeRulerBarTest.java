/*
 * Drives a TimeRulerBar with synthetic touches and direct calls, recording each of the three
 * cursor callbacks in order in a list. The drag test traces pixels to milliseconds, and the tap
 * test checks that only a release fires. The range test checks clamping on set and on drag, and
 * the last test checks that the colour adapter reads its list live.
 */
package com.belvilor.smartpark.ui.module.replay.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The playback ruler: dragging the cursor and letting go is what seeks the video. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeRulerBarTest {

    /**
     * JUnit makes a fresh test instance for each test method, so this list starts empty in every
     * test.
     */
    private final List<String> events = new ArrayList<>();

    private TimeRulerBar ruler() {
        TimeRulerBar bar = new TimeRulerBar(RuntimeEnvironment.getApplication());
        bar.setMode("unit 1 minute");
        bar.setOnCursorListener(new TimeRulerListener.CursorListener() {
            @Override
            public void onCursorMoved(long t) {
                events.add("moved " + t);
            }

            @Override
            public void onCursorReleased(long t, boolean isSnap) {
                events.add("released " + t);
            }

            @Override
            public void onCursorStopped(long t) {
                events.add("stopped " + t);
            }
        });
        return bar;
    }

    private static void touch(TimeRulerBar bar, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, y is fixed at 10 and meta state is 0; only x and
        // the action vary.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, 10, 0);
        bar.onTouchEvent(e);
        e.recycle();
    }

    @Test
    public void dragToTheLeftSeeksLaterThenStops() {
        TimeRulerBar bar = ruler();
        bar.setRange(0, 3600_000L);
        bar.setCursorValue(600_000L);
        touch(bar, MotionEvent.ACTION_DOWN, 200);
        touch(bar, MotionEvent.ACTION_MOVE, 140);
        touch(bar, MotionEvent.ACTION_UP, 140);
        // one minute per 60 px: 60 px to the left is one minute later
        assertEquals(660_000L, bar.getCursorValue());
        // Release fires first, before moved and stopped, and all three carry the final value.
        assertEquals("[released 660000, moved 660000, stopped 660000]", events.toString());
    }

    @Test
    public void aTapDoesNotSeek() {
        TimeRulerBar bar = ruler();
        bar.setRange(0, 3600_000L);
        touch(bar, MotionEvent.ACTION_DOWN, 200);
        // Up comes at the same x as down, with no move between, so neither moved nor stopped
        // fires.
        touch(bar, MotionEvent.ACTION_UP, 200);
        assertEquals(1, events.size());
        assertTrue(events.get(0).startsWith("released"));
    }

    @Test
    public void theCursorStaysInsideTheRange() {
        TimeRulerBar bar = ruler();
        bar.setRange(1_000_000L, 2_000_000L);
        // A value past the end is clamped to 2 000 000. dragBy with a positive amount takes the
        // cursor earlier, and release leaves it at the range start of 1 000 000.
        bar.setCursorValue(5_000_000L);
        assertEquals(2_000_000L, bar.getCursorValue());
        bar.dragBy(100_000);
        bar.release();
        assertEquals(1_000_000L, bar.getCursorValue());
    }

    @Test
    public void colourBlocksComeFromTheSegmentsListAsItGrows() {
        TimeRulerBar bar = ruler();
        List<ColorSegment> segments = new ArrayList<>();
        bar.setColorScale(new ColorSegmentAdapter(segments));
        // The segment is added after setColorScale and is still counted, so the adapter reads the
        // list it was given rather than a snapshot.
        segments.add(new ColorSegment(10, 20, 0xFF00FF00));
        assertEquals(1, bar.getColorScale().getSize());
        assertEquals(20, bar.getColorScale().getEndTime(0));
    }
}
