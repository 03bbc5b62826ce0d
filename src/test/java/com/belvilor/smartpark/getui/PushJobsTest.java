package com.belvilor.smartpark.getui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.ui.module.alarm.AlarmDetailFragment;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Job 14: an alarm pushed through Getui opens the alarm detail. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    private static GTTransmitMessage message(String json) {
        GTTransmitMessage message = new GTTransmitMessage();
        message.setPayload(json.getBytes(StandardCharsets.UTF_8));
        return message;
    }

    @Test
    public void alarmPushOpensTheAlarmDetail() {
        Application app = RuntimeEnvironment.getApplication();
        // the app is open on a screen when the push arrives
        Robolectric.buildActivity(com.belvilor.smartpark.ui.startup.AdvancedSettingsActivity.class).setup();
        AcPushReceiveService service = Robolectric.buildService(AcPushReceiveService.class).create().get();
        String alarm = "{\"alarmId\":\"a-1\",\"alarmDevId\":\"cam-2011\",\"alarmTime\":\"2026-12-15 08:30:00\","
                + "\"alarmLevel\":\"1\",\"confirmState\":\"0\",\"checkState\":\"0\"}";
        String content = Base64.getEncoder().encodeToString(alarm.getBytes(StandardCharsets.UTF_8));
        service.onReceiveMessageData(app, message("{\"type\":\"alarm\",\"content\":\"" + content + "\"}"));
        Intent next = com.belvilor.smartpark.AppHost.startedScreen();
        assertEquals(PlaceHolderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AlarmDetailFragment.class.getName(), next.getStringExtra(PlaceHolderActivity.FRAGMENT_CLASS_NAME_KEY));
    }

    /** Branch: a push of another type opens nothing. */
    @Test
    public void otherPushOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(com.belvilor.smartpark.ui.startup.AdvancedSettingsActivity.class).setup();
        AcPushReceiveService service = Robolectric.buildService(AcPushReceiveService.class).create().get();
        service.onReceiveMessageData(app, message("{\"type\":\"notice\",\"content\":\"\"}"));
        assertNull(com.belvilor.smartpark.AppHost.startedScreen());
    }
}
