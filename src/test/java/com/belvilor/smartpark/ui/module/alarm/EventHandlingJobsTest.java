package com.belvilor.smartpark.ui.module.alarm;

import static com.belvilor.smartpark.AppHost.await;
import static com.belvilor.smartpark.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 33 (handle an event) through the alarm centre's handling page as the alarm list opens it. */
@RunWith(RobolectricTestRunner.class)
public class EventHandlingJobsTest {

    @Rule
    public final AppHost.MovingClock clock = new AppHost.MovingClock();

    @Rule
    public final AppHost.Session session = new AppHost.Session("admin", "Admin@123");

    private JsonObject alarm() {
        return session.server.state().find("alarms", "alarmId", "a-1");
    }

    private PlaceHolderActivity openEvent() {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), PlaceHolderActivity.class)
                .putExtra(PlaceHolderActivity.FRAGMENT_CLASS_NAME_KEY, AlarmCenterActivity.class.getName())
                .putExtra(AlarmCenterActivity.ALARM_ID_EXTRA, alarm().get("id").getAsString())
                .putExtra(AlarmCenterActivity.FROM_ALARM_CENTER_EXTRA, true);
        PlaceHolderActivity screen = Robolectric.buildActivity(PlaceHolderActivity.class, page).setup().get();
        assertTrue("details shown", await(() -> texts(screen.getWindow().getDecorView()).contains("东门入口")));
        return screen;
    }

    /** Job 33: a new event is handed to a department picked in the department dialog, with an opinion. */
    @Test
    public void eventIsAssignedToADepartment() {
        PlaceHolderActivity screen = openEvent();
        Pick.firstDepartment(screen.findViewById(R.id.tv_select_department));
        assertEquals("已选择1个部门", ((TextView) screen.findViewById(R.id.tv_select_department)).getText().toString());

        ((TextView) screen.findViewById(R.id.ed_input_deal_result)).setText("请东区处理");
        screen.findViewById(R.id.tv_review_result).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue("handed over on the server", await(() -> alarm().get("status").getAsInt() == 1));
        assertEquals("[\"1\"]", alarm().get("organs").toString());
        assertEquals("请东区处理", alarm().get("remark").getAsString());
    }

    /** Job 33: a rectified event waiting for review is published from the alarm centre. */
    @Test
    public void reviewedEventIsPublished() {
        alarm().addProperty("status", 2);
        PlaceHolderActivity screen = openEvent();
        assertTrue(AppHost.visible(screen.findViewById(R.id.tv_confirm)));
        screen.findViewById(R.id.tv_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue("published on the server", await(() -> alarm().get("status").getAsInt() == 3));
    }

    /** A new event is not handed over without a responsible department. */
    @Test
    public void eventWithoutDepartmentIsRefused() {
        PlaceHolderActivity screen = openEvent();
        screen.findViewById(R.id.tv_review_result).performClick();
        String refusal = screen.getString(R.string.alarm_select_responsible_department);
        assertTrue("the missing department is pointed out", await(() -> AppHost.toast().contains(refusal)));
        assertEquals(0, alarm().get("status").getAsInt());
    }
}
