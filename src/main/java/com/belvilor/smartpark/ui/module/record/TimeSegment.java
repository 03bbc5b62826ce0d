/*
 * Represents a time span in seconds with an inclusive containment check, and clipSegments cuts a
 * begin-sorted list to a window and merges overlaps into drawable spans.
 */
package com.belvilor.smartpark.ui.module.record;

import java.util.ArrayList;
import java.util.List;

public class TimeSegment {
    int color;
    long rBeginSec;
    long rEndSec;
    Object data;

    public boolean containsTime(long second) {
        // 包含区间左闭右闭，为了保证起始和结束时间点都能命中
        return rBeginSec <= second && rEndSec >= second;
    }

    @Override
    public String toString() {
        return "TimeLineHolder{"
                + "color="
                + color
                + ", rBeginSec="
                + rBeginSec
                + ", rEndSec="
                + rEndSec
                + '}';
    }

    /**
     * old must be sorted by begin; spans that only touch the window edge are dropped, and the
     * results keep color but not data. For example, 0–10, 5–20 and 25–30 clipped to 3–28 give 3–20
     * and 25–28.
     */
    public static List<TimeSegment> clipSegments(
            long startTime, long endTime, List<TimeSegment> old, int color) {
        List<TimeSegment> result = new ArrayList<>();
        TimeSegment last = null;
        for (int i = 0; i < old.size(); i++) {
            TimeSegment segment = old.get(i);
            if (segment.rBeginSec >= endTime) {
                break;
            }

            if (segment.rEndSec <= startTime) {
                continue;
            }

            TimeSegment newSegment = new TimeSegment();
            newSegment.rBeginSec = Math.max(startTime, segment.rBeginSec);
            newSegment.rEndSec = Math.min(endTime, segment.rEndSec);
            newSegment.color = color;

            if (last == null) {
                result.add(newSegment);
            } else if (newSegment.rEndSec <= last.rEndSec) {
                // 当前segment已被上一段完全覆盖
                continue;
            } else if (newSegment.rBeginSec <= last.rEndSec) {
                last.rEndSec = newSegment.rEndSec;
                continue;
            } else {
                result.add(newSegment);
            }

            last = newSegment;
        }

        return result;
    }
}
