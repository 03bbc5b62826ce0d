/*
 * addSeconds adds seconds to a "yyyy-MM-dd HH:mm:ss" text and carries over into the date: 23:59:30
 * plus 45 seconds becomes 00:00:15 of the next day, and adding 0 returns the input unchanged.
 */
package app.date;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateUtilsTest {

    @Test
    public void addSecondsCountsSecondsAcrossMidnight() {
        assertEquals("2026-12-17 00:00:15", DateUtils.addSeconds("2026-12-16 23:59:30", 45));
        assertEquals("2026-12-16 23:59:30", DateUtils.addSeconds("2026-12-16 23:59:30", 0));
    }
}
