/*
 * Gives TimeRulerBar read access, through its ColorScaleProvider interface, to a list of
 * ColorSegment entries, returning each index's start time, end time and color. The list is kept by
 * reference, so later changes to it show through this adapter.
 */
package com.belvilor.smartpark.ui.module.replay.time;

import java.util.List;

public class ColorSegmentAdapter implements TimeRulerBar.ColorScaleProvider {

    List<ColorSegment> segments;

    public ColorSegmentAdapter(List<ColorSegment> segments){
        this.segments = segments;
    }

    @Override
    public long getStartTime(int index) {
        return this.segments.get(index).startTime;
    }

    @Override
    public int getColor(int index) {
        return this.segments.get(index).color;
    }

    @Override
    public long getEndTime(int index) {
        return this.segments.get(index).endTime;
    }

    @Override
    public int getSize() {
        return this.segments.size();
    }
}
