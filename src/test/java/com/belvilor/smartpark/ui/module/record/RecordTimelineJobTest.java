package com.belvilor.smartpark.ui.module.record;

import static com.belvilor.smartpark.AppHost.await;
import static com.belvilor.smartpark.ui.module.realtime.VideoScreens.onScreen;
import static com.belvilor.smartpark.ui.module.realtime.VideoScreens.pick;
import static com.belvilor.smartpark.ui.module.realtime.VideoScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.belvilor.allplayer.AllVideoView;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.cache.SnapFile;
import com.belvilor.smartpark.ui.module.realtime.VideoScreens;
import com.belvilor.smartpark.ui.module.replay.time.TimeRulerBar;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * From the workbench's playback tile the user picks a camera; the ruler under the player
 * shows its records of the last day as the server has them (50 minutes from each hour), a record
 * with an alarm in red and one mark at the alarm, and the first record plays; a snapshot of it is kept
 * once storage is allowed at the prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordTimelineJobTest {

    private static final long MINUTE = 60_000L;
    private static final long HOUR = 60 * MINUTE;

    @Rule
    public final AppHost.Session session = new AppHost.Session();

    private static TimeRulerBar ruler(PlaceHolderActivity playback) {
        TimeRulerBar ruler = (TimeRulerBar) ((ViewGroup) playback.findViewById(R.id.rl_time_bar)).getChildAt(0);
        assertTrue(onScreen(ruler));
        return ruler;
    }

    /** The ruler's marks of alarms: blocks of a minute. */
    private static int marks(TimeRulerBar ruler) {
        TimeRulerBar.ColorScaleProvider blocks = ruler.getColorScale();
        int marks = 0;
        for (int i = 0; blocks != null && i < blocks.getSize(); i++) {
            marks += blocks.getEndTime(i) - blocks.getStartTime(i) == MINUTE ? 1 : 0;
        }
        return marks;
    }

    @Test
    public void theRulerShowsTheCamerasRecordsAndTheFirstPlays() {
        long alarm = (System.currentTimeMillis() - 2 * HOUR) / HOUR * HOUR + 10 * MINUTE;
        JsonObject a = new JsonObject();
        a.addProperty("alarmId", "a-ruler");
        a.addProperty("alarmType", "intrusion");
        a.addProperty("alarmDevId", "cam-2011");
        a.addProperty("alarmTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(alarm)));
        synchronized (session.server.state()) {
            session.server.state().array("alarms").add(a);
        }
        PlaceHolderActivity playback = VideoScreens.open(session.server, R.string.home_work_bench_record);
        pick(playback.getWindow().getDecorView(), "园区总部", "东区", "东门入口");

        TimeRulerBar ruler = ruler(playback);
        // the records come first, the alarms' marks after them, once both kinds of alarm are asked for
        assertTrue(await(() -> marks(ruler) > 0));
        AppHost.idle(1000);
        TimeRulerBar.ColorScaleProvider blocks = ruler.getColorScale();
        int red = playback.getResources().getColor(R.color.holo_red);
        int records = 0;
        int alarmMarks = 0;
        for (int i = 0; i < blocks.getSize(); i++) {
            long start = blocks.getStartTime(i);
            long end = blocks.getEndTime(i);
            if (end - start == MINUTE) {
                // an alarm's mark, a minute round its time
                alarmMarks += start + MINUTE / 2 == alarm ? 1 : 0;
                continue;
            }
            records++;
            assertTrue(end - start <= 50 * MINUTE);
            if (i > 0) {
                assertEquals(0, start % HOUR);
            }
            if (start <= alarm && alarm <= end) {
                assertEquals(red, blocks.getColor(i));
            }
        }
        assertTrue(records >= 23);
        assertEquals(1, alarmMarks);

        AllVideoView video = playback.findViewById(R.id.replay_view).findViewById(R.id.video_view);
        String first = "/vod/cam-2011/" + blocks.getStartTime(0) / 1000;
        assertTrue(await(() -> video.getUrl() != null && video.getUrl().endsWith(first)));

        // a snapshot of it, kept once storage is allowed at the system's prompt
        tap(playback.findViewById(R.id.iv_snap));
        ShadowActivity.PermissionsRequest prompt = shadowOf(playback).getLastRequestedPermission();
        shadowOf(playback.getApplication()).grantPermissions(prompt.requestedPermissions);
        // all PERMISSION_GRANTED (0)
        playback.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, new int[prompt.requestedPermissions.length]);
        assertEquals("东门入口", SnapFile.queryByUser(AppConfig.getSharedInstance().getId(), "").get(0).getImageName());
    }

    /** An offline camera records nothing: the ruler stays empty and nothing plays. */
    @Test
    public void anOfflineCameraLeavesTheRulerEmpty() {
        PlaceHolderActivity playback = VideoScreens.open(session.server, R.string.home_work_bench_record);
        pick(playback.getWindow().getDecorView(), "园区总部", "东区", "东区停车场");
        AppHost.idle(2000);
        TimeRulerBar ruler = ruler(playback);
        assertTrue(ruler.getColorScale() == null || ruler.getColorScale().getSize() == 0);
        assertNull(((AllVideoView) playback.findViewById(R.id.replay_view).findViewById(R.id.video_view)).getUrl());
    }
}
