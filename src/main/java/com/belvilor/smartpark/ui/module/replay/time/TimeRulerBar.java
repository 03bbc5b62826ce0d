/*
 * Draws a horizontal time ruler whose centre line marks cursorValue, with coloured blocks from a
 * ColorScaleProvider and ticks spaced by unitMillis. onTouchEvent passes each move's pixel delta
 * to dragBy, which scales it by millisPerPixel, clamps it into the range and reports progress. On
 * finger up, release reports the final time to whichever of the three listener types are set, with
 * the full set of callbacks only after a real drag. setMode sets the scale, and setRange sets the
 * bounds and moves the cursor back to the start.
 */
package com.belvilor.smartpark.ui.module.replay.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Horizontal time ruler of the playback screens: it shows the range [start, end], colour blocks
 * from a {@link ColorScaleProvider} and a cursor in the middle; dragging moves the time under the
 * cursor and reports it to the cursor listener.
 */
public class TimeRulerBar extends View {

    public interface ColorScaleProvider {
        int getSize();

        long getStartTime(int index);

        long getEndTime(int index);

        int getColor(int index);
    }

    private long rangeStart;
    private long rangeEnd;
    /**
     * The time under the centre line, kept inside [rangeStart, rangeEnd] by clamp whenever that
     * range is non-empty.
     */
    private long cursorValue;
    /** Milliseconds between two ticks, from the mode ("unit 1 minute"). */
    private long unitMillis = 60 * 1000;
    /** Milliseconds shown per pixel. */
    private float millisPerPixel = 1000f;
    private ColorScaleProvider colorScale;
    /**
     * There are three separate listener slots, one per callback interface; each
     * setOnCursorListener overload fills only its own slot, and any or all of them may be null.
     */
    private TimeRulerListener.CursorListener cursorListener;
    private TimeCursor.CursorListener timeCursorListener;
    private TimeRulerView.CursorListener rulerViewListener;
    private float lastX;
    /**
     * Set by dragBy and cleared on ACTION_DOWN and in release, so release can tell a tap from a
     * drag.
     */
    private boolean moved;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Tick labels show hour and minute in the default time zone and locale; the formatter is kept
     * as a field and reused on every draw.
     */
    private final SimpleDateFormat labelFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public TimeRulerBar(Context context) {
        this(context, null);
    }

    public TimeRulerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text size is given in pixels, so it is not scaled by screen density.
        paint.setTextSize(24);
    }

    /** Sets the tick unit, as "unit N second|minute|hour". */
    public void setMode(String mode) {
        // Expects at least three whitespace-separated words, for example "unit 5 minute"; the
        // first word is not checked, and a shorter or non-numeric mode leaves the scale unchanged.
        String[] parts = mode == null ? new String[0] : mode.trim().split("\\s+");
        if (parts.length < 3) {
            return;
        }
        long n;
        try {
            n = Long.parseLong(parts[1]);
        } catch (NumberFormatException e) {
            return;
        }
        // The unit is matched by prefix, so "hours" and "seconds" also work, and any other word
        // falls back to minutes.
        long unit = parts[2].startsWith("hour") ? 3600 * 1000L : parts[2].startsWith("second") ? 1000L : 60 * 1000L;
        unitMillis = n * unit;
        // Puts one tick every 60 pixels; with "unit 1 minute", unitMillis is 60000 and
        // millisPerPixel is 1000.
        millisPerPixel = unitMillis / 60f;
        invalidate();
    }

    public void setRange(long start, long end) {
        // Swapped arguments are accepted; the cursor jumps to the new start without any listener
        // call.
        rangeStart = Math.min(start, end);
        rangeEnd = Math.max(start, end);
        cursorValue = rangeStart;
        invalidate();
    }

    public void setTimeRange(long start, long end) {
        setRange(start, end);
    }

    public void setCursorValue(long value) {
        cursorValue = clamp(value);
        invalidate();
    }

    public long getCursorValue() {
        return cursorValue;
    }

    public void setColorScale(ColorScaleProvider provider) {
        colorScale = provider;
        invalidate();
    }

    public ColorScaleProvider getColorScale() {
        return colorScale;
    }

    public void setOnCursorListener(TimeRulerListener.CursorListener listener) {
        cursorListener = listener;
    }

    public void setOnCursorListener(TimeCursor.CursorListener listener) {
        timeCursorListener = listener;
    }

    public void setOnCursorListener(TimeRulerView.CursorListener listener) {
        rulerViewListener = listener;
    }

    private long clamp(long value) {
        // When the range is empty or unset (end not above start), values pass through unclamped.
        return rangeEnd > rangeStart ? Math.max(rangeStart, Math.min(rangeEnd, value)) : value;
    }

    /** Moves the cursor by a drag of dx pixels (to the left is later) and reports the move. */
    public void dragBy(float dx) {
        // A drag to the right (positive dx) moves the cursor earlier because the ruler scrolls
        // under a fixed centre line; for example, dx = 30 at 1000 ms per pixel moves it 30000 ms
        // back.
        cursorValue = clamp(cursorValue - (long) (dx * millisPerPixel));
        moved = true;
        if (timeCursorListener != null) {
            // Fires on every move step with needsUpdateTicker set to true, while cursorListener
            // hears nothing until release.
            timeCursorListener.onCursorMoved(cursorValue, true);
        }
        if (rulerViewListener != null) {
            rulerViewListener.onMediaProgress(cursorValue);
        }
        invalidate();
    }

    /** Ends a drag: reports where the cursor was let go. */
    public void release() {
        // moved is cleared before any callback runs, so a listener that calls back into the bar
        // sees the gesture as finished.
        boolean wasMoved = moved;
        moved = false;
        if (cursorListener != null) {
            // Fires on every release, taps included, and isSnap is always passed as false.
            cursorListener.onCursorReleased(cursorValue, false);
        }
        if (!wasMoved) {
            return;
        }
        // The remaining callbacks fire only after a real drag, cursorListener's first, then
        // timeCursorListener's, then rulerViewListener's.
        if (cursorListener != null) {
            cursorListener.onCursorMoved(cursorValue);
            cursorListener.onCursorStopped(cursorValue);
        }
        if (timeCursorListener != null) {
            timeCursorListener.onCursorSelected(cursorValue);
            timeCursorListener.onCursorStopped(cursorValue);
        }
        if (rulerViewListener != null) {
            rulerViewListener.onCursorChanged(cursorValue);
            rulerViewListener.onSeekDone(cursorValue, true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                // Each gesture starts fresh, so a tap after a drag is not reported as a move.
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // The delta is measured from the previous event, not from the touch-down point, so
                // the cursor moves step by step.
                dragBy(event.getX() - lastX);
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture is finished like a lift, so an interrupted drag still reports
            // its last position.
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        float center = w / 2f;
        // left is the time at the view's left edge, the cursor minus half the width in
        // milliseconds; a time t maps to x as (t - left) / millisPerPixel.
        long left = cursorValue - (long) (center * millisPerPixel);
        if (colorScale != null) {
            for (int i = 0; i < colorScale.getSize(); i++) {
                paint.setColor(colorScale.getColor(i));
                float x1 = (colorScale.getStartTime(i) - left) / millisPerPixel;
                float x2 = (colorScale.getEndTime(i) - left) / millisPerPixel;
                // Blocks fill the lower half of the view and may reach past its edges, where the
                // canvas clips them.
                canvas.drawRect(x1, h / 2f, x2, h, paint);
            }
        }
        paint.setColor(Color.DKGRAY);
        // Aligns the first tick to a multiple of unitMillis at or before left (for non-negative
        // times), so ticks stay on whole units while the ruler scrolls.
        long first = left - left % unitMillis;
        for (long t = first; t <= left + (long) (w * millisPerPixel); t += unitMillis) {
            float x = (t - left) / millisPerPixel;
            // Every tenth unit counted from the epoch is a major tick with a longer line and a
            // label; with 1-minute units that is every 10 minutes.
            boolean major = t % (unitMillis * 10) == 0;
            canvas.drawLine(x, 0, x, major ? h / 3f : h / 6f, paint);
            if (major) {
                canvas.drawText(labelFormat.format(new Date(t)), x + 4, h / 3f, paint);
            }
        }
        paint.setColor(Color.BLUE);
        // Drawn last so the cursor line stays on top of the blocks and ticks.
        canvas.drawLine(center, 0, center, h, paint);
    }
}
