package com.belvilor.smartpark.ui.module.replay.time;

/**
 * Cursor callbacks of {@link TimeRulerBar} in the form the record browse screen takes them.
 */
public interface TimeRulerView {

    interface CursorListener {
        /** The cursor was let go at this time. */
        void onCursorChanged(long millis);

        /** The ruler has moved its cursor to millis after a drag. */
        void onSeekDone(long millis, boolean success);

        /** The cursor is being dragged to this time. */
        void onMediaProgress(long millis);
    }
}
