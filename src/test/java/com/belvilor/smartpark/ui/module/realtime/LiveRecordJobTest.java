/*
 * Records a live camera in a Robolectric run and checks that the clip shows up on the my videos
 * page. External storage is first set to mounted with free space registered, then the camera is
 * picked through the device tree using the shared VideoScreens helpers. Recording is toggled by
 * two taps on the same button, with the main looper moved forward between them.
 */
package com.belvilor.smartpark.ui.module.realtime;

import static com.belvilor.smartpark.AppHost.await;
import static com.belvilor.smartpark.AppHost.texts;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.videomanage.VideoManageFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.TimeUnit;

/** A live camera is recorded on the phone and the clip is listed under my videos. */
@RunWith(RobolectricTestRunner.class)
public class LiveRecordJobTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session();

    @Test
    public void recordedClipIsListedUnderMyVideos() {
        // the phone: a mounted card with 2 GB free
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The arguments are total, free and available blocks; at the shadow's 4096-byte block
        // size, 500,000 available blocks come to about 2 GB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        PlaceHolderActivity live = VideoScreens.open(session.server, R.string.home_work_bench_browse1);
        VideoScreens.pick(live.getWindow().getDecorView(), "园区总部", "东区", "东门入口");
        PlayView window = live.findViewById(R.id.cam_video_1);
        assertTrue(await(window::isPlaying));

        VideoScreens.tap(live.findViewById(R.id.btn_video));
        // Recording starts as soon as the tap is handled, so no waiting is needed here.
        assertTrue(window.isRecording());
        // Moves the main looper eight seconds ahead so the clip has a length before the second tap
        // stops it.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        VideoScreens.tap(live.findViewById(R.id.btn_video));
        assertTrue(await(() -> !window.isRecording()));

        PlaceHolderActivity videos = AppHost.openPage(VideoManageFragment.class);
        // The clip is found on the my videos page by its camera's name.
        assertTrue(await(() -> texts(videos.getWindow().getDecorView()).contains("东门入口")));
    }
}
