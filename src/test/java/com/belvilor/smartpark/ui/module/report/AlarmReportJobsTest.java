package com.belvilor.smartpark.ui.module.report;

import static com.belvilor.smartpark.ui.module.alarms.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.ui.module.alarms.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import platform.server.PlatformServer;
import sdk.common.service.http.SerialGenerator;

/** Job 36: the report form refuses a report without a place, and its "records" button opens my reports (job 37). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlarmReportJobsTest {

    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start();
        SerialGenerator.getInstance().setTokens(null, null);
        Screens.login(server, "admin", "Admin@123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void reportWithoutAPlaceIsRefusedAndRecordsOpenMyReports() {
        AlarmReportActivity screen = Robolectric.buildActivity(AlarmReportActivity.class).setup().get();
        Screens.idle(500);
        screen.findViewById(R.id.tv_alarm_report_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue("the missing place is pointed out", await(() -> {
            Toast toast = ShadowToast.getLatestToast();
            return toast != null && texts(toast.getView()).contains(screen.getString(R.string.home_mine_center_alarm_things_happened_address_hint));
        }));
        assertEquals(0, server.state().array("reports").size());

        screen.findViewById(R.id.tv_sure).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReportListActivity.class.getName(), next.getComponent().getClassName());
    }

    private static String texts(View view) {
        return view instanceof TextView ? ((TextView) view).getText().toString() : Screens.texts(view);
    }
}
