/*
 * Runs the SOS screen against the session's server and checks the server's sosAlarms array. The
 * screen's locationListener is called by hand with an AMapLocation, and sos() reads the first
 * entry of that array. The first test follows a good fix through to closing with a remark typed
 * into a popup. The second sends a failed fix, then cycles the activity from pause back to resume
 * and delivers a later fix through ShadowAMapLocationClient. It then checks that the array still
 * holds a single SOS.
 */
package com.belvilor.smartpark.ui.module.sos;

import static com.belvilor.smartpark.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;


import com.belvilor.newsteel.R;

import com.amap.api.location.AMapLocation;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.attendance.ShadowAMapLocationClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;


/** Raising an SOS through the app's screen against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SosJobsTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session();

    /**
     * Returns the first entry of sosAlarms, or null when the array is empty; the loop never gets
     * past one element. It holds the state object's lock while reading.
     */
    private JsonObject sos() {
        synchronized (session.server.state()) {
            for (JsonElement e : session.server.state().array("sosAlarms")) {
                return e.getAsJsonObject();
            }
            return null;
        }
    }

    /** Opening the screen from the workbench raises an SOS; the close button asks for a remark, which closes it. */
    @Test
    public void sosIsRaisedAndClosedWithARemark() {
        SosActivity screen = AppHost.launch(AppHost.tapTile(AppHost.loginToMain(session.server), R.string.home_work_bench_sos));
        // No fix has been delivered yet, so no SOS may exist.
        assertTrue("no SOS before a position", sos() == null);
        // the host's part: the location service reports a fix
        AMapLocation fix = new AMapLocation("gps");
        // Error code 0 makes this a good fix; its POI name is what the server is expected to
        // store.
        fix.setErrorCode(0);
        fix.setLongitude(121.4801);
        fix.setLatitude(31.2301);
        fix.setPoiName("东门");
        // The fix is handed straight to the screen's listener, as the location service would hand
        // it.
        screen.locationListener.onLocationChanged(fix);
        assertTrue("SOS raised", await(() -> sos() != null));
        // The stored location is the fix's POI name, not its coordinates.
        assertEquals("东门", sos().get("location").getAsString());
        // The SOS's userId leads back to the login name admin, so the SOS belongs to the signed-in
        // user.
        assertEquals("admin", session.server.state().find("users", "userId", sos().get("userId").getAsString()).get("loginName").getAsString());

        AppHost.texts(screen.getWindow().getDecorView());
        assertTrue(AppHost.visible(screen.findViewById(R.id.iv_sos_close)));
        // The close button shows a PopupWindow rather than a Dialog, which is why findRemarkDialog
        // reads the latest popup.
        screen.findViewById(R.id.iv_sos_close).performClick();
        AppHost.idle(200);
        android.view.View remark = findRemarkDialog();
        assertNotNull("remark dialog shown", remark);
        ((EditText) remark.findViewById(R.id.et_remark_message)).setText("误触");
        remark.findViewById(R.id.tv_confirm).performClick();

        // The SOS counts as closed once its state becomes 1, and the typed remark is stored
        // alongside it.
        assertTrue("SOS closed", await(() -> sos().get("state").getAsInt() == 1));
        assertEquals("误触", sos().get("remark").getAsString());
        assertTrue(await(screen::isFinishing));
    }

    /** A failed fix still raises the SOS, without a position; leaving the screen and coming back raises no second one. */
    @Test
    @Config(shadows = ShadowAMapLocationClient.class)
    public void aFailedFixRaisesOneSosThoughTheScreenIsLeftAndReturnedTo() {
        // Built through a controller instead of AppHost.launch, so that the test can step the
        // lifecycle later.
        ActivityController<SosActivity> screen = Robolectric.buildActivity(SosActivity.class,
                AppHost.tapTile(AppHost.loginToMain(session.server), R.string.home_work_bench_sos)).setup();
        AMapLocation failed = new AMapLocation("gps");
        // A non-zero error code (12) makes the fix a failed one. The SOS must still be raised, and
        // loading must have ended before the test goes on.
        failed.setErrorCode(12);
        screen.get().locationListener.onLocationChanged(failed);
        assertTrue("SOS raised", await(() -> sos() != null && !screen.get().isLoadingShowing()));

        // Leaving and returning runs pause, stop, restart, start and resume; this is where a
        // second raise would show up.
        screen.pause().stop().restart().start().resume();
        // A good fix now arrives through the shadowed client, yet the count must stay at 1.
        ShadowAMapLocationClient.fix(121.4801, 31.2301);
        AppHost.idle(500);
        assertEquals(1, session.server.state().array("sosAlarms").size());
    }

    /**
     * Returns the latest popup's content view, or null when no popup exists or it is no longer
     * showing.
     */
    private static android.view.View findRemarkDialog() {
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null || !popup.isShowing() ? null : popup.getContentView();
    }
}
