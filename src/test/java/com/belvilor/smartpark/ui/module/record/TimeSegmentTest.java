/*
 * Checks TimeSegment.clipSegments, which takes a window's begin and end seconds, a list of record
 * segments and a colour, and returns the parts inside the window with overlapping ones joined.
 */
package com.belvilor.smartpark.ui.module.record;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** Record segments drawn on the playback timeline are clipped to the shown window and merged. */
public class TimeSegmentTest {

    private static TimeSegment seg(long begin, long end) {
        TimeSegment s = new TimeSegment();
        s.rBeginSec = begin;
        s.rEndSec = end;
        return s;
    }

    @Test
    public void clipsToTheWindowAndMergesOverlaps() {
        // 90–120 is cut to 100–120 and joined with 110–150 into 100–150, while 160–250 is cut to
        // 160–200 and carries the passed colour 7.
        List<TimeSegment> out = TimeSegment.clipSegments(100, 200,
                Arrays.asList(seg(90, 120), seg(110, 150), seg(160, 250)), 7);
        assertEquals(2, out.size());
        assertEquals(100, out.get(0).rBeginSec);
        assertEquals(150, out.get(0).rEndSec);
        assertEquals(160, out.get(1).rBeginSec);
        assertEquals(200, out.get(1).rEndSec);
        assertEquals(7, out.get(1).color);
    }

    @Test
    public void segmentsOnlyTouchingTheWindowAreDropped() {
        // 50–100 ends where the window starts and 200–300 starts where it ends, so neither has any
        // length inside it.
        List<TimeSegment> out = TimeSegment.clipSegments(100, 200, Arrays.asList(seg(50, 100), seg(200, 300)), 1);
        assertEquals(0, out.size());
    }

    @Test
    public void aCoveredSegmentAddsNothing() {
        List<TimeSegment> out = TimeSegment.clipSegments(0, 1000, Arrays.asList(seg(10, 500), seg(20, 30)), 1);
        assertEquals(1, out.size());
        assertEquals(500, out.get(0).rEndSec);
        assertEquals(true, out.get(0).containsTime(500));
    }
}
