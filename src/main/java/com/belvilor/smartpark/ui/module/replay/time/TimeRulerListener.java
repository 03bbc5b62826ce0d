package com.belvilor.smartpark.ui.module.replay.time;

/**
 * Callbacks of {@link TimeRulerBar} for a dragged cursor.
 */
public interface TimeRulerListener {

    interface CursorListener {
        /** The cursor was dragged to a new time and let go: the place to seek. */
        void onCursorMoved(long cursorTimeMillis);

        /** The finger left the ruler; isSnap tells whether the cursor snapped to a tick. */
        void onCursorReleased(long cursorTimeMillis, boolean isSnap);

        /** The cursor came to rest after a move. */
        void onCursorStopped(long cursorTimeMillis);
    }
}
