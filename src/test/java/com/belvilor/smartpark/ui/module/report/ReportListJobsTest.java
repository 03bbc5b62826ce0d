package com.belvilor.smartpark.ui.module.report;

import static com.belvilor.smartpark.AppHost.await;
import static com.belvilor.smartpark.AppHost.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.google.gson.JsonObject;

import com.belvilor.smartpark.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import platform.server.State;

/** Job 37: my reported alarms, as the report list screen shows them from the server stand-in (default filters: one day, passed). */
@RunWith(RobolectricTestRunner.class)
public class ReportListJobsTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session("admin", "Admin@123");

    private void report(String by, String place, String createTime, int auditState) {
        JsonObject r = new JsonObject();
        r.addProperty("alarmId", "r-" + place);
        r.addProperty("alarmCode", "ALARM_OTHER");
        r.addProperty("typeGroup", "1");
        r.addProperty("alarmLocate", place);
        r.addProperty("alarmTime", createTime);
        r.addProperty("description", "消防通道堵塞");
        r.addProperty("createBy", by);
        r.addProperty("createTime", createTime);
        r.addProperty("status", auditState);
        session.server.state().array("reports").add(r);
    }

    /** At first the list holds my passed reports of the last day: not pending ones, older ones or another user's. */
    @Test
    public void myPassedReportsOfTheLastDayAreListed() {
        report("1", "北门岗亭", State.now(), 3);
        report("1", "南门", State.now(), 1);
        report("1", "旧仓库", "2020-01-01 08:00:00", 3);
        report("2", "西区食堂", State.now(), 3);

        ReportListActivity screen = Robolectric.buildActivity(ReportListActivity.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rv_smart_refresh_recycler);
        assertTrue("my report listed", await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1));
        String shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.contains("北门岗亭"));
        assertTrue(shown.contains("视频告警"));
        assertFalse(shown.contains("南门"));
        assertFalse(shown.contains("旧仓库"));
        assertFalse(shown.contains("西区食堂"));
    }
}
