package com.belvilor.smartpark.ui.module.realtime;

import static com.belvilor.smartpark.ui.module.record.VideoHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belvilor.allplayer.AllVideoView;
import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppSettings2;
import com.belvilor.smartpark.preference.PreferenceStore;
import com.belvilor.smartpark.ui.module.record.VideoHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import platform.server.PlatformServer;

/** Job 22: a camera is played live on the stream chosen in settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveVideoJobTest {

    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = VideoHost.login("admin", "Admin@123");
        PreferenceStore.getInstance().init(RuntimeEnvironment.getApplication());
        AppSettings2.clearInstance();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cameraPlaysTheSubStreamChosenInSettings() {
        AppSettings2.getInstance().setStreamType(PlayView.STREAM_SUB);
        PlayView view = new PlayView(RuntimeEnvironment.getApplication());
        PayloadBean camera = new PayloadBean();
        camera.setDeviceId("cam-2011");
        view.playDevice(camera);

        assertTrue(await(view::isPlaying));
        String url = ((AllVideoView) view.findViewById(R.id.video_view)).getUrl();
        assertEquals("rtsp://" + server.host() + ":" + server.port() + "/live/cam-2011/sub", url);
    }
}
