package com.belvilor.smartpark;

import static com.belvilor.smartpark.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.belvilor.newsteel.R;

import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.smartpark.preference.PreferenceStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 23: a PTZ camera is steered by its direction buttons at the speed set in settings. */
@RunWith(RobolectricTestRunner.class)
public class PtzJobTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session("admin", "Admin@123");

    private JsonArray commands() {
        synchronized (session.server.state()) {
            return session.server.state().array("ptzCommands").deepCopy();
        }
    }

    @Test
    public void pressAndReleaseSteerTheCameraAtTheSetSpeed() {
        PreferenceStore.getInstance().init(RuntimeEnvironment.getApplication());
        AppSettings2.clearInstance();
        AppSettings2.getInstance().setPtzContParam2(7);
        PayloadBean camera = new PayloadBean();
        camera.setDeviceId("cam-2011");
        PtzController ptz = new PtzController(RuntimeEnvironment.getApplication(), camera);
        ImageView up = new ImageView(RuntimeEnvironment.getApplication());
        up.setId(R.id.btn_ptz_up);

        assertTrue(ptz.handleMoveButton(up, 0));
        assertTrue(await(() -> commands().size() == 1));
        assertTrue(ptz.handleMoveButton(up, 1));
        assertTrue(await(() -> commands().size() == 2));
        JsonObject press = commands().get(0).getAsJsonObject();
        assertEquals("cam-2011", press.get("cameraId").getAsString());
        assertEquals(PtzCommands.ptzUp, press.get("opCode").getAsString());
        assertEquals("7", press.get("param2").getAsString());
        assertEquals(PtzCommands.ptzStop, commands().get(1).getAsJsonObject().get("opCode").getAsString());
    }
}
