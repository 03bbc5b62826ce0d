package com.belvilor.smartpark.ui.module.alarm;

import static com.belvilor.smartpark.AppHost.await;
import static com.belvilor.smartpark.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.towerlibrary.protocol.alarm.query.AlarmRecord;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * Confirming or disposing of an alarm through the alarm detail page, after logging in to the main screen (which loads
 * the user's permissions), opened with the alarm's record and group as the home page's alarm link opens it (a pushed alarm
 * carries no group and offers no action).
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmDisposalJobsTest {

    @Rule
    public final AppHost.MovingClock clock = new AppHost.MovingClock();

    @Rule
    public final AppHost.Session session = new AppHost.Session();

    private JsonObject alarm() {
        return session.server.state().find("alarms", "alarmId", "a-1");
    }

    /** The detail page as a page of the app hands an alarm record to it (record text, icon and group type). */
    private PlaceHolderActivity openAlarm(String group) {
        AppHost.loginToMain(session.server);
        AlarmRecord record = new AlarmRecord();
        record.parseFrom("{\"alarmId\":\"" + alarm().get("id").getAsString() + "\",\"alarmGroup\":\"" + group
                + "\",\"alarmDevName\":\"东门入口\",\"alarmTime\":\"2026-12-15 08:30:00\",\"alarmPic\":\"/file/alarm/a-1.png\"}");
        Intent page = new Intent(RuntimeEnvironment.getApplication(), PlaceHolderActivity.class)
                .putExtra(PlaceHolderActivity.FRAGMENT_CLASS_NAME_KEY, AlarmDetailFragment.class.getName())
                .putExtra(AlarmDetailFragment.ALARM_INFO_KEY, record.toString())
                .putExtra(AlarmDetailFragment.ALARM_GROUP_TYPE_KEY, record.getAlarmGroup());
        return Robolectric.buildActivity(PlaceHolderActivity.class, page).setup().get();
    }

    /** An unconfirmed alarm is confirmed with a remark, on the server and on the page. */
    @Test
    public void alarmIsConfirmedWithARemark() {
        PlaceHolderActivity screen = openAlarm("1");
        screen.findViewById(R.id.tv_alarm_pic_deal).performClick();
        ((TextView) screen.findViewById(R.id.et_alarm_pic_tip)).setText("已到场");
        screen.findViewById(R.id.tv_alarm_pic_confirm).performClick();
        assertTrue("confirmed on the server", await(() -> alarm().has("confirmState")));
        assertEquals(1, alarm().get("confirmState").getAsInt());
        assertEquals("已到场", alarm().get("confirmDesc").getAsString());
        String confirmed = screen.getString(R.string.module_alarm_confirmed);
        assertTrue(await(() -> texts(screen.getWindow().getDecorView()).contains(confirmed)));
    }

    /** An alarm of the checked group is disposed of by hand to a department picked in the second department dialog. */
    @Test
    public void alarmIsDisposedToADepartment() {
        PlaceHolderActivity screen = openAlarm("2");
        assertTrue("disposal form offered", await(() -> AppHost.visible(screen.findViewById(R.id.tv_confirm))));
        Pick.firstDepartment(screen.findViewById(R.id.tv_select_department));
        ((TextView) screen.findViewById(R.id.ed_deal_suggestion)).setText("已派人");
        screen.findViewById(R.id.tv_confirm).performClick();

        assertTrue("disposed of on the server", await(() -> alarm().has("dispose")));
        JsonObject dispose = alarm().getAsJsonObject("dispose");
        assertEquals(2, dispose.get("checkState").getAsInt());
        assertEquals("2", dispose.get("organizationId").getAsString());
        assertEquals("已派人", dispose.get("remake").getAsString());
    }

    /** An alarm of the checked group is marked as a false alarm, which asks for no department. */
    @Test
    public void alarmIsMarkedFalse() {
        PlaceHolderActivity screen = openAlarm("2");
        assertTrue("disposal form offered", await(() -> AppHost.visible(screen.findViewById(R.id.tv_confirm))));
        screen.findViewById(R.id.radio_error).performClick();
        assertFalse("no department for a false alarm", AppHost.visible(screen.findViewById(R.id.tv_select_department)));
        ((TextView) screen.findViewById(R.id.ed_deal_suggestion)).setText("树影晃动");
        screen.findViewById(R.id.tv_confirm).performClick();

        assertTrue("disposed of on the server", await(() -> alarm().has("dispose")));
        assertEquals(1, alarm().getAsJsonObject("dispose").get("checkState").getAsInt());
        assertEquals("树影晃动", alarm().getAsJsonObject("dispose").get("remake").getAsString());
    }
}
