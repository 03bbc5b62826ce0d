package com.belvilor.smartpark.ui.module.replay.time;

/**
 * Cursor callbacks of {@link TimeRulerBar} in the form the browse screen takes them.
 */
public interface TimeCursor {

    interface CursorListener {
        /** The cursor was let go at this time. */
        void onCursorSelected(long time);

        /** The cursor is being dragged. */
        void onCursorMoved(long time, boolean needsUpdateTicker);

        /** The cursor came to rest. */
        void onCursorStopped(long time);
    }
}
