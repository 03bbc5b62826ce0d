package com.belvilor.smartpark.ui.module.realtime;

import static com.belvilor.smartpark.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.belvilor.allplayer.AllVideoView;
import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.AppSettings2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 22: a camera is played live on the stream chosen in settings. */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoJobTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session("admin", "Admin@123");

    @Test
    public void cameraPlaysTheSubStreamChosenInSettings() {
        AppSettings2.getInstance().setStreamType(PlayView.STREAM_SUB);
        PlayView view = new PlayView(RuntimeEnvironment.getApplication());
        PayloadBean camera = new PayloadBean();
        camera.setDeviceId("cam-2011");
        view.playDevice(camera);

        assertTrue(await(view::isPlaying));
        String url = ((AllVideoView) view.findViewById(R.id.video_view)).getUrl();
        assertEquals("rtsp://" + session.server.host() + ":" + session.server.port() + "/live/cam-2011/sub", url);
    }
}
