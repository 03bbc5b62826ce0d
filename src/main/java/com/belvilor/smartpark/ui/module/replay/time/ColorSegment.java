package com.belvilor.smartpark.ui.module.replay.time;

/**
 * A coloured span of the time ruler, from startTime to endTime in epoch milliseconds.
 */
public class ColorSegment {

    public long startTime;
    public long endTime;
    public int color;

    public ColorSegment(long startTime, long endTime, int color) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.color = color;
    }
}
