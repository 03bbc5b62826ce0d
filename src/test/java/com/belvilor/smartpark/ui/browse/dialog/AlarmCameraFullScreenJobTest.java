package com.belvilor.smartpark.ui.browse.dialog;

import static com.belvilor.smartpark.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.belvilor.allplayer.AllPlayerJni;
import com.belvilor.allplayer.AllVideoView;
import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.base.PlaceHolderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An alarm's camera opens full screen, turns the phone to landscape and plays live. */
@RunWith(RobolectricTestRunner.class)
public class AlarmCameraFullScreenJobTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session("admin", "Admin@123");

    @Test
    public void alarmsCameraPlaysLiveInLandscape() {
        // the player SDK, set up as the main screen's workbench does
        AllPlayerJni.init(RuntimeEnvironment.getApplication().getCacheDir().getPath(), 7);
        // the camera as the alarm's detail page hands it on
        PayloadBean camera = new PayloadBean();
        camera.setDeviceId("cam-2011");
        camera.setDeviceName("东门入口");
        camera.setStatus(1);
        PlaceHolderActivity.startFragment(FullBrowseFragment.class, new Intent().putExtra(FullBrowseFragment.EXTRA_CAMERA, camera));
        Intent page = AppHost.startedScreen();
        assertEquals(FullBrowseFragment.class.getName(), page.getStringExtra(PlaceHolderActivity.FRAGMENT_CLASS_NAME_KEY));
        PlaceHolderActivity screen = Robolectric.buildActivity(PlaceHolderActivity.class, page).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());

        // the system turns the screen, which the page handles itself
        RuntimeEnvironment.setQualifiers("+land");
        screen.onConfigurationChanged(screen.getResources().getConfiguration());

        AllVideoView video = screen.findViewById(R.id.view_camera_play).findViewById(R.id.video_view);
        String live = "rtsp://" + session.server.host() + ":" + session.server.port() + "/live/cam-2011/";
        assertTrue(await(() -> video.getUrl() != null && video.getUrl().startsWith(live)));
    }
}
