/*
 * Drives Getui transmit messages into AcPushReceiveService and checks which screen the app starts
 * next. Each test builds a JSON envelope: its type field picks the handling, and its content field
 * holds the alarm JSON in Base64. The envelope goes into a GTTransmitMessage payload as UTF-8
 * bytes, and the test calls onReceiveMessageData directly instead of going through the push SDK.
 * AppHost.startedScreen then gives the intent the service started, and the last test expects it to
 * be null when nothing was opened.
 */
package com.belvilor.smartpark.getui;

import static com.belvilor.smartpark.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.ui.module.alarm.AlarmDetailFragment;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** An alarm pushed through Getui, while the app is open on its main screen, opens the alarm's detail. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /**
     * A fresh session for each test; its server's host and port build the snapshot address, and
     * loginToMain logs in against it.
     */
    @Rule
    public final AppHost.Session session = new AppHost.Session();

    /**
     * Puts the envelope into the message the way a push carries it: as the payload bytes, encoded
     * in UTF-8.
     */
    private static GTTransmitMessage message(String json) {
        GTTransmitMessage message = new GTTransmitMessage();
        message.setPayload(json.getBytes(StandardCharsets.UTF_8));
        return message;
    }

    /** The push carries the alarm as the service sends it: its camera, time, level, states and the address of its snapshot. */
    @Test
    public void alarmPushOpensTheAlarmDetail() {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.loginToMain(session.server);
        // The service is created through Robolectric so it has a context, and then its callback is
        // called by hand.
        AcPushReceiveService service = Robolectric.buildService(AcPushReceiveService.class).create().get();
        // The snapshot is a file on the session's own server, so the detail can load it and show
        // the image view rather than the no-picture block checked at the end.
        String snapshot = "http://" + session.server.host() + ":" + session.server.port() + "/file/alarm/a-1.png";
        String alarm = "{\"alarmId\":\"a-1\",\"alarmDevId\":\"cam-2011\",\"alarmType\":\"intrusion\",\"alarmTime\":\"2026-12-15 08:30:00\","
                + "\"alarmLevel\":\"1\",\"confirmState\":\"0\",\"checkState\":\"0\",\"alarmSnapUrl\":\"" + snapshot + "\"}";
        // The alarm goes Base64-encoded into the envelope's content, so the quotes inside the
        // alarm JSON need no escaping when it is set between the envelope's quotes.
        String content = Base64.getEncoder().encodeToString(alarm.getBytes(StandardCharsets.UTF_8));
        service.onReceiveMessageData(app, message("{\"type\":\"alarm\",\"content\":\"" + content + "\"}"));

        // PlaceHolderActivity hosts the detail and names the fragment to show in an extra, so both
        // the component and that extra are checked.
        Intent next = AppHost.startedScreen();
        assertEquals(PlaceHolderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AlarmDetailFragment.class.getName(), next.getStringExtra(PlaceHolderActivity.FRAGMENT_CLASS_NAME_KEY));
        PlaceHolderActivity detail = AppHost.launch(next);
        String shown = texts(detail.getWindow().getDecorView());
        // The whole shown text is the assertion message, so a failure prints what the screen held.
        assertTrue(shown, shown.contains("2026-12-15 08:30:00"));
        // The picture view showing and the no-picture block hidden shows that the snapshot address
        // was used.
        assertTrue("the snapshot is shown", AppHost.visible(detail.findViewById(R.id.image_view))
                && !AppHost.visible(detail.findViewById(R.id.ll_image_no_pic)));
    }

    /** An alarm pushed before it is graded carries no level or states; its detail still opens. */
    @Test
    public void ungradedAlarmPushOpensTheAlarmDetail() {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.loginToMain(session.server);
        AcPushReceiveService service = Robolectric.buildService(AcPushReceiveService.class).create().get();
        // Only id, device, type and time are sent, with no level, states or snapshot, and the push
        // must still lead to the detail.
        String alarm = "{\"alarmId\":\"a-2\",\"alarmDevId\":\"cam-2011\",\"alarmType\":\"intrusion\",\"alarmTime\":\"2026-12-15 09:10:00\"}";
        String content = Base64.getEncoder().encodeToString(alarm.getBytes(StandardCharsets.UTF_8));
        service.onReceiveMessageData(app, message("{\"type\":\"alarm\",\"content\":\"" + content + "\"}"));

        Intent next = AppHost.startedScreen();
        assertEquals(AlarmDetailFragment.class.getName(), next.getStringExtra(PlaceHolderActivity.FRAGMENT_CLASS_NAME_KEY));
    }

    /** Branch: a push of another type opens nothing. */
    @Test
    public void otherPushOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // Opens a screen without logging in; the test depends only on a notice push starting
        // nothing new.
        Robolectric.buildActivity(com.belvilor.smartpark.ui.startup.AdvancedSettingsActivity.class).setup();
        AcPushReceiveService service = Robolectric.buildService(AcPushReceiveService.class).create().get();
        // A push of type notice with empty content; the null check below proves the service
        // started no screen for it.
        service.onReceiveMessageData(app, message("{\"type\":\"notice\",\"content\":\"\"}"));
        assertNull(AppHost.startedScreen());
    }
}
