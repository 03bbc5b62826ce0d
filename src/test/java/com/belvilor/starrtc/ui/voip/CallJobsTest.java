package com.belvilor.starrtc.ui.voip;

import static com.belvilor.smartpark.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.Rows;
import com.belvilor.smartpark.ui.main.ParkMainActivity;
import com.starrtc.starrtcsdk.api.XHClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Calling a colleague and staying reachable for calls, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session();

    private ParkMainActivity main;

    @Before
    public void setUp() {
        // the host's media player knows the ringtone's length
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        main = AppHost.loginToMain(session.server);
        assertTrue("the main screen's RTC login", await(() -> XHClient.getInstance().getIsOnline()));
    }

    /** The system closes the main screen, which ends the app's call service and its RTC session. */
    @After
    public void tearDown() {
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        await(() -> !XHClient.getInstance().getIsOnline());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** From a call tile, taps the colleague 保安一 in the address book and returns the call screen. */
    private VoipActivity call(int tile) {
        Activity book = AppHost.launch(AppHost.tapTile(main, tile));
        RecyclerView list = book.findViewById(R.id.rv_smart_refresh_recycler);
        assertTrue(await(() -> list.getAdapter().getItemCount() == 4));
        Rows.tap(list, 1);
        VoipActivity screen = AppHost.launch(AppHost.nextScreen());
        AppHost.idle(100);
        assertEquals("保安一", text(screen, R.id.voip_tv_name));
        return screen;
    }

    /** A video call to a colleague rings there and waits; hanging up closes the screen. */
    @Test
    public void videoCallWaitsForTheColleague() {
        VoipActivity screen = call(R.string.home_work_bench_video_talk);
        assertEquals(screen.getString(R.string.voip_calling), text(screen, R.id.voip_tv_status));
        assertTrue(XHClient.getInstance().getPeers().received().contains("video guard"));
        assertTrue(AppHost.visible(screen.findViewById(R.id.voip_btn_hangup)));
        screen.findViewById(R.id.voip_btn_hangup).performClick();
        assertTrue(screen.isFinishing());
    }

    /** The voice call tile places a voice-only call. */
    @Test
    public void voiceCallWaitsForTheColleague() {
        VoipActivity screen = call(R.string.home_work_bench_single_voice);
        assertTrue(screen instanceof VoipAudioActivity);
        assertEquals(screen.getString(R.string.voip_calling), text(screen, R.id.voip_tv_status));
        assertTrue(XHClient.getInstance().getPeers().received().contains("voice guard"));
    }

    /** Error path: when the link to the call servers is down the call fails and says so. */
    @Test
    public void callFailsWhenTheLinkIsDown() {
        XHClient.getInstance().getPeers().disconnect();
        int reached = XHClient.getInstance().getPeers().received().size();
        VoipActivity screen = call(R.string.home_work_bench_video_talk);
        assertEquals(screen.getString(R.string.voip_call_failed), text(screen, R.id.voip_tv_status));
        assertEquals(reached, XHClient.getInstance().getPeers().received().size());
    }

    /** A colleague's video call to the user's login name rings under their name; answering opens the call, connected. */
    @Test
    public void incomingCallRingsAndIsAnswered() {
        XHClient.getInstance().getPeers().call("guard", "admin", false);
        VoipRingingActivity ringing = AppHost.launch(AppHost.nextScreen());
        assertEquals("保安一", text(ringing, R.id.ringing_tv_name));
        assertTrue(AppHost.visible(ringing.findViewById(R.id.ringing_btn_accept)));
        ringing.findViewById(R.id.ringing_btn_accept).performClick();
        assertTrue(ringing.isFinishing());

        Intent call = AppHost.nextScreen();
        assertEquals(VoipActivity.class.getName(), call.getComponent().getClassName());
        VoipActivity screen = AppHost.launch(call);
        AppHost.idle(100);
        assertEquals(screen.getString(R.string.voip_connected), text(screen, R.id.voip_tv_status));
    }

    /** A voice call rings on the voice screen; refusing closes it and opens no call. */
    @Test
    public void incomingVoiceCallIsRefused() {
        XHClient.getInstance().getPeers().call("guard", "admin", true);
        Activity ringing = AppHost.launch(AppHost.nextScreen());
        assertTrue(ringing instanceof VoipAudioRingingActivity);
        assertTrue(AppHost.visible(ringing.findViewById(R.id.ringing_btn_refuse)));
        ringing.findViewById(R.id.ringing_btn_refuse).performClick();
        assertTrue(ringing.isFinishing());
        AppHost.idle(100);
        assertNull(AppHost.startedScreen());
    }
}
