/*
 * Builds a ReplayVideoView by hand on a host page, plays a recording from the session's server,
 * starts a clip, lets ten seconds pass and then releases the player. The test then waits for
 * exactly one .mp4 file in the app's video folder on the emulated card. A clip cut short by
 * release must therefore still be written out.
 */
package com.belvilor.smartpark.ui.module.replay.baseReplayView.playback;

import static com.belvilor.smartpark.AppHost.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.view.ViewGroup;

import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.ui.module.me.SafeFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** A clip recorded while a recording plays back is kept in the user's video folder. */
@RunWith(RobolectricTestRunner.class)
public class ReplayVideoViewTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session("admin", "Admin@123");

    /** The player is let go while it records, as when its screen closes: the clip is still kept. */
    @Test
    public void aClipRecordingWhenThePlayerIsReleasedIsKept() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 90_000, 90_000);
        // The test uses SafeFragment's page only as a host activity: the player is added to it as
        // extra content and is given the activity to work with.
        PlaceHolderActivity screen = AppHost.openPage(SafeFragment.class);
        ReplayVideoView player = new ReplayVideoView(screen);
        screen.addContentView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        player.setActivity(screen);
        player.replayVideo("rtsp://" + session.server.host() + "/vod/cam-2011/1765000000");
        assertTrue(await(player::isPlaying));

        player.toggleRecord("cam-2011", "东门入口");
        assertTrue(player.isRecording());
        // ten seconds of clip
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        player.release();

        // The folder sits under DCIM, then the package name, then the value of AppConfig's
        // recordUsageAgreement(), so the path follows whatever that call returns.
        File videos = new File(Environment.getExternalStorageDirectory() + "/DCIM/com.belvilor.newsteel/"
                + AppConfig.getSharedInstance().recordUsageAgreement() + "/video/");
        assertTrue(await(() -> {
            // listFiles returns null while the folder does not exist yet, so in that case the wait
            // goes on instead of failing.
            File[] clips = videos.listFiles();
            return clips != null && clips.length == 1 && clips[0].getName().endsWith(".mp4");
        }));
    }
}
