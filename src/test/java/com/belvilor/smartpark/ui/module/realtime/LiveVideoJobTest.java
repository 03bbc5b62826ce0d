/*
 * Tests live video opened from the workbench tile by way of the device tree, using VideoScreens
 * for on-screen checks and taps. One test sets the stream type in settings first and checks the
 * URL handed to the player; another takes a snapshot and finds it both in the local SnapFile store
 * and on the my snapshots page. The third picks an offline camera and checks that nothing plays.
 */
package com.belvilor.smartpark.ui.module.realtime;

import static com.belvilor.smartpark.AppHost.await;
import static com.belvilor.smartpark.ui.module.realtime.VideoScreens.onScreen;
import static com.belvilor.smartpark.ui.module.realtime.VideoScreens.pick;
import static com.belvilor.smartpark.ui.module.realtime.VideoScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belvilor.allplayer.AllVideoView;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.AppSettings2;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.cache.SnapFile;
import com.belvilor.smartpark.ui.module.me.SnapListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * From the workbench's live video tile the user opens the tree down to a camera,
 * which plays above it on the stream chosen in settings; a snapshot of it is kept and listed under
 * my snapshots; an offline camera is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoJobTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session();

    @Test
    public void aPickedCameraPlaysTheChosenStreamAboveTheTree() {
        // Set before the page opens, so the player builds its URL with the sub stream.
        AppSettings2.getInstance().setStreamType(PlayView.STREAM_SUB);
        PlaceHolderActivity live = VideoScreens.open(session.server, R.string.home_work_bench_browse1);
        PlayView window = live.findViewById(R.id.cam_video_1);
        assertTrue(onScreen(window));
        assertTrue(onScreen(live.findViewById(R.id.layout_control)));

        pick(live.getWindow().getDecorView(), "园区总部", "东区", "东门入口");

        assertTrue(await(window::isPlaying));
        String url = ((AllVideoView) window.findViewById(R.id.video_view)).getUrl();
        // The expected URL is built from the running server's host and port, the camera id
        // cam-2011 and the sub stream suffix.
        assertEquals("rtsp://" + session.server.host() + ":" + session.server.port() + "/live/cam-2011/sub", url);
    }

    @Test
    public void aSnapshotOfThePlayingCameraIsKept() {
        PlaceHolderActivity live = VideoScreens.open(session.server, R.string.home_work_bench_browse1);
        pick(live.getWindow().getDecorView(), "园区总部", "东区", "东门入口");
        PlayView window = live.findViewById(R.id.cam_video_1);
        assertTrue(await(window::isPlaying));

        tap(live.findViewById(R.id.btn_snap));

        // Queries the snapshots stored for the logged-in user's id, with an empty string as the
        // second argument; exactly one must exist, named after the camera.
        List<SnapFile> snaps = SnapFile.queryByUser(AppConfig.getSharedInstance().getId(), "");
        assertEquals(1, snaps.size());
        assertEquals("东门入口", snaps.get(0).getImageName());
        // listed under my snapshots
        PlaceHolderActivity mine = AppHost.openPage(SnapListFragment.class);
        assertTrue(await(() -> onScreen(VideoScreens.text(mine.getWindow().getDecorView(), "东门入口"))));
    }

    @Test
    public void anOfflineCameraIsRefused() {
        PlaceHolderActivity live = VideoScreens.open(session.server, R.string.home_work_bench_browse1);
        pick(live.getWindow().getDecorView(), "园区总部", "东区", "东区停车场");

        // Idles two seconds so that any playback attempt would have started before the checks
        // below.
        AppHost.idle(2000);
        PlayView window = live.findViewById(R.id.cam_video_1);
        assertFalse(window.isPlaying());
        // A null URL shows the player was never handed a stream for the offline camera.
        assertNull(((AllVideoView) window.findViewById(R.id.video_view)).getUrl());
    }
}
