package com.belvilor.smartpark.ui.module.report;

import static com.belvilor.smartpark.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belvilor.newsteel.R;

import com.belvilor.smartpark.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** Job 36: the report form refuses a report without a place, and its "records" button opens my reports (job 37). */
@RunWith(RobolectricTestRunner.class)
public class AlarmReportJobsTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session("admin", "Admin@123");

    @Test
    public void reportWithoutAPlaceIsRefusedAndRecordsOpenMyReports() {
        AlarmReportActivity screen = Robolectric.buildActivity(AlarmReportActivity.class).setup().get();
        AppHost.idle(500);
        screen.findViewById(R.id.tv_alarm_report_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        String hint = screen.getString(R.string.home_mine_center_alarm_things_happened_address_hint);
        assertTrue("the missing place is pointed out", await(() -> AppHost.toast().contains(hint)));
        assertEquals(0, session.server.state().array("reports").size());

        screen.findViewById(R.id.tv_sure).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReportListActivity.class.getName(), next.getComponent().getClassName());
    }
}
