package com.belvilor.smartpark.ui.module.alarm;

import static com.belvilor.smartpark.AppHost.await;
import static com.belvilor.smartpark.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.base.PlaceHolderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 31 (browse alarm messages) through the alarm centre list against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AlarmCentreJobsTest {

    @Rule
    public final AppHost.MovingClock clock = new AppHost.MovingClock();

    @Rule
    public final AppHost.Session session = new AppHost.Session("admin", "Admin@123");

    /**
     * Job 31: the list opens on the last month's alarms in the default workflow state (3), traffic ones
     * left out; a tap loads the alarm's snapshot and opens its handling page with the alarm's number.
     */
    @Test
    public void alarmCentreListsAlarmsAndOpensOne() {
        session.server.state().find("alarms", "alarmId", "a-2").addProperty("status", 3);
        PlaceHolderActivity screen = AppHost.openPage(AlarmListFragment.class);
        View root = screen.getWindow().getDecorView();
        assertTrue("alarms listed", await(() -> texts(root).contains("西门球机")));
        String shown = texts(root);
        assertFalse("alarm in another state left out", shown.contains("东门入口"));
        assertFalse("traffic alarm left out", shown.contains("东区停车场"));

        ListView list = screen.findViewById(R.id.list_view);
        list.getChildAt(0).findViewById(R.id.item_alarm_rl).performClick();
        Intent next = AppHost.nextScreen();
        assertNotNull("handling page opened", next);
        assertEquals(AlarmCenterActivity.class.getName(),
                next.getStringExtra(PlaceHolderActivity.FRAGMENT_CLASS_NAME_KEY));
        assertEquals(session.server.state().find("alarms", "alarmId", "a-2").get("id").getAsString(),
                next.getStringExtra("alarm_id"));
    }
}
