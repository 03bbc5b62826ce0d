/*
 * Seeds three alarms in the session server's state, then opens the report records list from the
 * report form and checks which alarms it shows by their names in the window's text. a-1 is created
 * by user id "1" now and a-2 by the same user three months ago. a-3 only gets a current create
 * time, so only a-1 fits the default one-month range. Picking the year range in the time dialog
 * then brings a-2 in. All seeding is done before the screens that query it are opened.
 */
package com.belvilor.smartpark.ui.module.report;

import static com.belvilor.smartpark.AppHost.await;
import static com.belvilor.smartpark.AppHost.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.ui.main.ParkMainActivity;
import com.belvilor.smartpark.ui.module.alarm.Pick;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import platform.server.State;

/** My reported alarms, opened from the report form's "records" (default filters: the last month, completed). */
@RunWith(RobolectricTestRunner.class)
public class ReportListJobsTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session();

    /** An alarm of the seed as reported by a user at a time, in a workflow state. */
    private void reported(String alarmId, String by, String createTime, int state) {
        // Overwrites createBy, createTime and status on the seeded alarm with this id; the test
        // relies on these edits showing in later list replies.
        JsonObject a = session.server.state().find("alarms", "alarmId", alarmId);
        a.addProperty("createBy", by);
        a.addProperty("createTime", createTime);
        a.addProperty("status", state);
    }

    /** At first the list holds my completed reports of the last month; a year's range brings in an older one. */
    @Test
    public void myCompletedReportsOfTheLastMonthAreListed() {
        reported("a-1", "1", State.now(), 3);
        // Formatted as yyyy-MM-dd HH:mm:ss. Three months back is outside a one-month range but
        // inside a year.
        reported("a-2", "1", LocalDateTime.now().minusMonths(3).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), 3);
        // a-3 is recent but keeps its seeded creator, so only its creator keeps it out of the
        // list.
        session.server.state().find("alarms", "alarmId", "a-3").addProperty("createTime", State.now());
        ParkMainActivity main = AppHost.loginToMain(session.server);
        Activity form = AppHost.launch(AppHost.tapTile(main, R.string.home_work_bench_alarm_report));
        // On the report form, tv_sure starts the records list, and the started intent is then
        // launched by hand.
        form.findViewById(R.id.tv_sure).performClick();
        Activity list = AppHost.launch(shadowOf(form).getNextStartedActivity());

        // Alarms are matched by their names in the whole window's text, so finding a-1's name
        // shows that it was listed.
        assertTrue("my report listed", await(() -> texts(list.getWindow().getDecorView()).contains("东门入口")));
        String shown = texts(list.getWindow().getDecorView());
        // Read once a-1 has appeared: a-2 is too old and a-3 belongs to another user.
        assertFalse("an older report left out", shown.contains("西门球机"));
        assertFalse("another user's report left out", shown.contains("东区停车场"));

        list.findViewById(R.id.tv_select_time).performClick();
        android.app.Dialog range = ShadowDialog.getLatestDialog();
        // The year button widens the range, so once it is confirmed the three-month-old a-2
        // qualifies.
        range.findViewById(R.id.rl_btn_year).performClick();
        range.findViewById(R.id.tv_confirm).performClick();
        assertTrue("the older report listed", await(() -> texts(list.getWindow().getDecorView()).contains("西门球机")));
    }
}
