package com.belvilor.smartpark.ui.module.record;

import static com.belvilor.smartpark.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.utils.DateUtils2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 28: a camera's records of a window fill the playback timeline (the stand-in records 50 minutes an hour). */
@RunWith(RobolectricTestRunner.class)
public class RecordTimelineJobTest {

    private static final String BEGIN = "2026-12-15 08:00:00";
    private static final String END = "2026-12-15 11:00:00";

    @Rule
    public final AppHost.Session session = new AppHost.Session("admin", "Admin@123");

    /** The camera's records of the window, once the server has answered the query. */
    private static RecordSegmentList records(String cameraId) {
        Object[] reply = new Object[1];
        RecordSegmentList records = new RecordSegmentList(cameraId, (what, data) -> reply[0] = data);
        records.queryRecords(BEGIN, END, "");
        assertTrue(await(() -> reply[0] != null));
        return records;
    }

    @Test
    public void recordsOfTheWindowFillTheTimeline() {
        RecordSegmentList records = records("cam-2011");

        long t0 = DateUtils2.parseMillis(BEGIN) / 1000;
        TimeSegment playing = records.findSegmentAt(t0 + 60);
        assertNotNull(playing);
        assertEquals(t0 + 60, playing.rBeginSec);
        assertEquals(t0 + 50 * 60, playing.rEndSec);
        // the gap at the end of each hour has no record; playback goes on at the next one
        assertNull(records.findSegmentAt(t0 + 55 * 60));
        assertEquals(t0 + 3600, records.findNextSegment(t0 + 55 * 60).rBeginSec);
        assertNull(records.findNextSegment(t0 + 2 * 3600));
    }

    /** An offline camera records nothing: the reply still comes and the timeline stays empty. */
    @Test
    public void offlineCameraLeavesTheTimelineEmpty() {
        RecordSegmentList records = records("cam-2012");
        assertNull(records.findNextSegment(0));
    }

    /** The camera's alarms mark the timeline a minute wide around each alarm. */
    @Test
    public void alarmsOfTheWindowMarkTheTimeline() {
        int[] replies = new int[1];
        AlarmRecordLoader alarms = new AlarmRecordLoader("cam-2011", (what, data) -> replies[0]++);
        alarms.load(BEGIN, END);
        // one reply for the other alarms, one for motion detection
        assertTrue(await(() -> replies[0] == 2));

        long alarm = DateUtils2.parseMillis("2026-12-15 08:30:00") / 1000;
        assertEquals("intrusion", alarms.alarmTypeAt(alarm + 20));
        assertNull(alarms.alarmTypeAt(alarm + 40));
    }
}
