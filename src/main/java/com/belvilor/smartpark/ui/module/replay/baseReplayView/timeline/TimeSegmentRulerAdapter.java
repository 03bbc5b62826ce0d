/*
 * Exposes a list of ColorSegment values to TimeRulerBar through its ColorScaleProvider interface,
 * reading start, end and color by index. The list is held by reference, so changes made to it
 * later show up on the next read.
 */
package com.belvilor.smartpark.ui.module.replay.baseReplayView.timeline;

import com.belvilor.smartpark.ui.module.replay.time.ColorSegment;
import com.belvilor.smartpark.ui.module.replay.time.TimeRulerBar;

import java.util.List;

public class TimeSegmentRulerAdapter implements TimeRulerBar.ColorScaleProvider {

    List<ColorSegment> segments;

    public TimeSegmentRulerAdapter(List<ColorSegment> segments) {
        this.segments = segments;
    }

    @Override
    public long getStartTime(int index) {
        // Valid indexes run from 0 to getSize() - 1; others throw from List.get.
        return segments.get(index).startTime;
    }

    @Override
    public int getColor(int index) {
        return segments.get(index).color;
    }

    @Override
    public long getEndTime(int index) {
        return segments.get(index).endTime;
    }

    @Override
    public int getSize() {
        return segments.size();
    }
}
