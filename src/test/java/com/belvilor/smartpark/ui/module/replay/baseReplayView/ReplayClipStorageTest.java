/*
 * Opens the playback screen for one camera on a mounted card with ample free space, and checks
 * that tapping the record button starts a clip at once. The card state, both storage permissions
 * and the card size are all set before the activity is built. The player must report playing
 * before the record button is tapped.
 */
package com.belvilor.smartpark.ui.module.replay.baseReplayView;

import static com.belvilor.smartpark.AppHost.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.ui.module.replay.ReplayFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Clip recording during playback rests on the storage check: it asks first only when free space is short. */
@RunWith(RobolectricTestRunner.class)
public class ReplayClipStorageTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session("admin", "Admin@123");

    @Test
    public void aClipIsRecordedWithoutAskingWhileSpaceIsFree() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a small card, hardly used: 390 MB, 351 MB of them free
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The three counts are total, free and available blocks; with nine tenths of the card
        // available, this is the state the record tap must find to be enough.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 90_000, 90_000);
        // ReplayFragment is hosted by PlaceHolderActivity, named by class in the extras, together
        // with the camera id, its name and the flag asking it to play at once.
        Intent intent = new Intent(app, PlaceHolderActivity.class)
                .putExtra(PlaceHolderActivity.FRAGMENT_CLASS_NAME_KEY, ReplayFragment.class.getName())
                .putExtra(ReplayFragment.CAM_ID_KEY, "cam-2011")
                .putExtra(ReplayFragment.CAM_NAME_KEY, "东门入口")
                .putExtra(ReplayFragment.NEED_PLAY_KEY, true);
        PlaceHolderActivity screen = Robolectric.buildActivity(PlaceHolderActivity.class, intent).setup().get();
        ReplayBaseView player = screen.findViewById(R.id.replay_base_view);
        assertTrue(await(player::isPlaying));

        // recording starts at once, with no question about space
        screen.findViewById(R.id.iv_video).performClick();
        // Read right after the click with no wait, so the recording has to begin synchronously,
        // with no dialog or prompt in between.
        assertTrue(player.isRecording());
    }
}
