/*
 * Drives the live video page through the session's server, whose state records under "ptzCommands"
 * each PTZ command the app sends. Each test opens the page with playing(), which picks a device
 * from the tree and waits until the first video window plays. It then works the PTZ controls and
 * checks either the recorded commands or what is on screen. commands() reads that record under a
 * lock on the server state, so a check never races the server as it appends.
 */
package com.belvilor.smartpark;

import static com.belvilor.smartpark.AppHost.await;
import static com.belvilor.smartpark.ui.module.realtime.VideoScreens.hold;
import static com.belvilor.smartpark.ui.module.realtime.VideoScreens.onScreen;
import static com.belvilor.smartpark.ui.module.realtime.VideoScreens.pick;
import static com.belvilor.smartpark.ui.module.realtime.VideoScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.ui.module.realtime.PlayView;
import com.belvilor.smartpark.ui.module.realtime.VideoScreens;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The PTZ panel under a playing PTZ camera steers it in each direction and zooms it, each
 * press at the speed set in settings and each release a stop; a fixed camera gets no panel.
 */
@RunWith(RobolectricTestRunner.class)
public class PtzJobTest {

    /**
     * The rule gives each test its own session, and the helpers below read that session's server.
     */
    @Rule
    public final AppHost.Session session = new AppHost.Session();

    private JsonArray commands() {
        // Locks the state object and returns a deep copy, so later appends by the server cannot
        // change the array a check is reading.
        synchronized (session.server.state()) {
            return session.server.state().array("ptzCommands").deepCopy();
        }
    }

    /**
     * path names tree nodes from the root down to the camera; the wait at the end means a test
     * starts only once video is playing.
     */
    private PlaceHolderActivity playing(String... path) {
        PlaceHolderActivity live = VideoScreens.open(session.server, R.string.home_work_bench_browse1);
        pick(live.getWindow().getDecorView(), path);
        assertTrue(await(((PlayView) live.findViewById(R.id.cam_video_1))::isPlaying));
        return live;
    }

    @Test
    public void eachDirectionAndZoomReachTheCameraAtTheSetSpeed() {
        // The press for every button below must carry this speed back as param2 "7".
        AppSettings2.getInstance().setPtzContParam2(7);
        PlaceHolderActivity live = playing("园区总部", "东区", "东门入口");
        tap(live.findViewById(R.id.btn_ptz));

        int[] buttons = {R.id.btn_ptz_up, R.id.btn_ptz_down, R.id.btn_ptz_left, R.id.btn_ptz_right,
                R.id.btn_ptz_left_up, R.id.btn_ptz_right_up, R.id.btn_ptz_left_down, R.id.btn_ptz_right_down,
                R.id.image_zoom_in, R.id.image_zoom_out};
        // Lined up with buttons by index: pressing buttons[i] must send codes[i].
        String[] codes = {PtzCommands.ptzUp, PtzCommands.ptzDown, PtzCommands.ptzLeft, PtzCommands.ptzRight,
                PtzCommands.ptzUpLeft, PtzCommands.ptzUpRight, PtzCommands.ptzDownLeft, PtzCommands.ptzDownRight,
                PtzCommands.ptzLensZoomIn, PtzCommands.ptzLensZoomOut};
        for (int i = 0; i < buttons.length; i++) {
            hold(live.findViewById(buttons[i]));
            // Each hold adds a press and a release, so after button i the record holds 2*(i+1)
            // commands: 2 after the first button, 20 after the tenth.
            int sent = 2 * (i + 1);
            assertTrue(codes[i], await(() -> commands().size() == sent));
            // press and release go out at once, so the server may take them in either order
            JsonObject first = commands().get(sent - 2).getAsJsonObject();
            JsonObject second = commands().get(sent - 1).getAsJsonObject();
            // The stop code marks the release, so whichever of the pair is not a stop is the
            // press.
            JsonObject press = PtzCommands.ptzStop.equals(first.get("opCode").getAsString()) ? second : first;
            JsonObject release = press == first ? second : first;
            assertEquals("cam-2011", press.get("cameraId").getAsString());
            assertEquals(codes[i], press.get("opCode").getAsString());
            assertEquals("7", press.get("param2").getAsString());
            assertEquals(PtzCommands.ptzStop, release.get("opCode").getAsString());
        }
    }

    /** Full screen, a drag on the PTZ pad steers the camera; brought back and let go, it stops it. */
    @Test
    public void aDragBroughtBackToItsStartStillStopsTheCamera() {
        PlaceHolderActivity live = playing("园区总部", "东区", "东门入口");
        PlayView play = live.findViewById(R.id.cam_video_1);
        tap(play.findViewById(R.id.btn_fullscreen));
        // the system turns the screen, which the page handles itself
        RuntimeEnvironment.setQualifiers("+land");
        // Passes the landscape configuration to the page directly, then lets it settle before the
        // pad is looked up and measured.
        live.onConfigurationChanged(live.getResources().getConfiguration());
        AppHost.idle(300);
        play.findViewById(R.id.btn_ptz).performClick();
        View pad = play.findViewById(R.id.layout_ptz);
        assertTrue(pad.isShown());

        // The drag starts at the pad's centre, moves 200 px right, and comes back to the centre
        // before lifting.
        float x = pad.getWidth() / 2f;
        float y = pad.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + 200, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y, 0));

        // Exactly two commands are expected, one steer and one stop, in either order.
        assertTrue(await(() -> commands().size() == 2));
        String first = commands().get(0).getAsJsonObject().get("opCode").getAsString();
        String second = commands().get(1).getAsJsonObject().get("opCode").getAsString();
        // The two equals checks differ only when exactly one of the commands is a stop.
        assertTrue(first + " " + second, PtzCommands.ptzStop.equals(first) != PtzCommands.ptzStop.equals(second));
    }

    /** Once the camera is stopped, a tap on PTZ still puts the panel away. */
    @Test
    public void thePanelClosesAfterTheCameraStops() {
        PlaceHolderActivity live = playing("园区总部", "东区", "东门入口");
        tap(live.findViewById(R.id.btn_ptz));
        assertTrue(onScreen(live.findViewById(R.id.btn_ptz_up)));

        PlayView window = live.findViewById(R.id.cam_video_1);
        // Stops the video with the window's own play button.
        tap(window.findViewById(R.id.btn_play));
        assertTrue(await(() -> !window.isPlaying()));
        tap(live.findViewById(R.id.btn_ptz));
        assertFalse(onScreen(live.findViewById(R.id.btn_ptz_up)));
    }

    @Test
    public void aFixedCameraGetsNoPanel() {
        // This path ends at a camera without PTZ.
        PlaceHolderActivity live = playing("园区总部", "大厅");
        tap(live.findViewById(R.id.btn_ptz));

        View panel = live.findViewById(R.id.btn_ptz_up);
        assertFalse(onScreen(panel));
        // The device list stays on screen where the panel would have been.
        assertTrue(onScreen(live.findViewById(R.id.list_device)));
    }
}
