package com.belvilor.starrtc.ui.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.service.KeepLiveService;
import com.belvilor.starrtc.ui.superroom.SuperRoomActivity;
import com.starrtc.starrtcsdk.api.XHClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.kit.chat.util.EventBus;

/** Jobs 58 (the voice room screen), 59 (the call screens) and 60 (staying reachable for calls). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallJobsTest {

    private ServiceController<KeepLiveService> service;

    @Before
    public void setUp() {
        // the host's media player knows the ringtone's length
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.unbind().destroy();
        }
        if (XHClient.getInstance().getIsOnline()) {
            XHClient.getInstance().getLoginManager().logout();
        }
    }

    /** Binds the call service as the main screen does: the RTC login goes online. */
    private void stayReachable() {
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), KeepLiveService.class).putExtra("STAR_RTC_ID_KEY", "admin");
        service = Robolectric.buildService(KeepLiveService.class, bind).create();
        service.get().onBind(bind);
        assertTrue(XHClient.getInstance().getIsOnline());
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Job 60: an incoming video call rings; accepting opens the call screen, which takes the call. */
    @Test
    public void incomingCallRingsAndIsTaken() {
        stayReachable();
        EventBus.post("AEVENT_VOIP_REV_CALLING", "guard");
        ShadowLooper.idleMainLooper();
        Intent ring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the ringing screen opens", ring);
        assertEquals(VoipRingingActivity.class.getName(), ring.getComponent().getClassName());
        assertEquals("guard", ring.getStringExtra("targetId"));

        VoipRingingActivity ringing = Robolectric.buildActivity(VoipRingingActivity.class, ring).setup().get();
        assertEquals("guard", text(ringing, R.id.ringing_tv_name));
        ringing.findViewById(R.id.ringing_btn_accept).performClick();
        Intent call = shadowOf(ringing).getNextStartedActivity();
        assertEquals(VoipActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(VoipActivity.CALL_MODE_ANSWER, call.getStringExtra(VoipActivity.EXTRA_CALL_MODE));
        assertTrue(ringing.isFinishing());

        VoipActivity screen = Robolectric.buildActivity(VoipActivity.class, call).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(R.string.voip_connected), text(screen, R.id.voip_tv_status));
    }

    /** Job 60: an incoming voice call opens the voice ringing screen, which leads to the voice call; refusing closes it. */
    @Test
    public void incomingVoiceCallLeadsToTheVoiceScreen() {
        stayReachable();
        EventBus.post("AEVENT_VOIP_REV_CALLING_AUDIO", "guard");
        Intent ring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VoipAudioRingingActivity.class.getName(), ring.getComponent().getClassName());
        VoipAudioRingingActivity ringing = Robolectric.buildActivity(VoipAudioRingingActivity.class, ring).setup().get();
        ringing.findViewById(R.id.ringing_btn_accept).performClick();
        assertEquals(VoipAudioActivity.class.getName(), shadowOf(ringing).getNextStartedActivity().getComponent().getClassName());

        VoipAudioRingingActivity again = Robolectric.buildActivity(VoipAudioRingingActivity.class, ring).setup().get();
        again.findViewById(R.id.ringing_btn_refuse).performClick();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /** Job 59: a placed call shows the callee and waits; hanging up closes the screen. */
    @Test
    public void placedCallWaitsForTheCallee() {
        stayReachable();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoipAudioActivity.class)
                .putExtra("targetId", "guard").putExtra("showId", "保安一")
                .putExtra(VoipAudioActivity.EXTRA_CALL_MODE, VoipAudioActivity.CALL_MODE_SINGLE);
        VoipAudioActivity screen = Robolectric.buildActivity(VoipAudioActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("保安一", text(screen, R.id.voip_tv_name));
        assertEquals(screen.getString(R.string.voip_calling), text(screen, R.id.voip_tv_status));
        screen.findViewById(R.id.voip_btn_hangup).performClick();
        assertTrue(screen.isFinishing());
    }

    /** Job 59, error path: without the RTC login the call fails and says so. */
    @Test
    public void callWithoutRtcLoginFails() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoipActivity.class)
                .putExtra("targetId", "guard").putExtra(VoipActivity.EXTRA_CALL_MODE, VoipActivity.CALL_MODE_SINGLE);
        VoipActivity screen = Robolectric.buildActivity(VoipActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("guard", text(screen, R.id.voip_tv_name));
        assertEquals(screen.getString(R.string.voip_call_failed), text(screen, R.id.voip_tv_status));
    }

    /** Job 58: the voice room is joined on opening (or refused offline) and left on closing. */
    @Test
    public void voiceRoomIsJoinedAndLeft() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuperRoomActivity.class)
                .putExtra(SuperRoomActivity.EXTRA_ROOM_NAME, "园区值班群").putExtra(SuperRoomActivity.EXTRA_ROOM_ID, "room-1");
        SuperRoomActivity offline = Robolectric.buildActivity(SuperRoomActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(offline.getString(R.string.super_room_join_failed), text(offline, R.id.super_room_tv_status));
        assertNull(XHClient.getInstance().getSuperRoomManager().getRoomId());

        stayReachable();
        org.robolectric.android.controller.ActivityController<SuperRoomActivity> room =
                Robolectric.buildActivity(SuperRoomActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        assertEquals("园区值班群", text(room.get(), R.id.super_room_tv_name));
        assertEquals(room.get().getString(R.string.super_room_joined), text(room.get(), R.id.super_room_tv_status));
        assertEquals("room-1", XHClient.getInstance().getSuperRoomManager().getRoomId());
        room.get().findViewById(R.id.super_room_btn_leave).performClick();
        assertTrue(room.get().isFinishing());
        room.pause().stop().destroy();
        assertNull(XHClient.getInstance().getSuperRoomManager().getRoomId());
        assertFalse(room.get().isChangingConfigurations());
    }
}
