package com.belvilor.smartpark;

import static com.belvilor.smartpark.ui.module.record.VideoHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ImageView;

import com.belvilor.newsteel.R;

import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.smartpark.preference.PreferenceStore;
import com.belvilor.smartpark.ui.module.record.VideoHost;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import platform.server.PlatformServer;

/** Job 23: a PTZ camera is steered by its direction buttons at the speed set in settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PtzJobTest {

    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = VideoHost.login("admin", "Admin@123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonArray commands() {
        synchronized (server.state()) {
            return server.state().array("ptzCommands").deepCopy();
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
