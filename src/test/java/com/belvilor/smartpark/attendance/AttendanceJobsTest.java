package com.belvilor.smartpark.attendance;

import static com.belvilor.smartpark.AppHost.awaitLong;
import static com.belvilor.smartpark.AppHost.openPage;
import static com.belvilor.smartpark.AppHost.texts;
import static com.belvilor.smartpark.AppHost.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Jobs 52 (clock in and out) and 53 (attendance statistics). */
@RunWith(RobolectricTestRunner.class)
public class AttendanceJobsTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session("admin", "Admin@123");

    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    private static <T> T fragment(PlaceHolderActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private JsonObject todayRecord() {
        synchronized (session.server.state()) {
            for (com.google.gson.JsonElement e : session.server.state().array("attendance")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("userId").getAsString().equals("1") && a.get("day").getAsString().equals(today)) {
                    return a;
                }
            }
            return null;
        }
    }

    /** Job 52: the day's working hours come from the server; a fix at the punch point clocks in and the time is shown. */
    @Test
    public void clockInAtThePunchPoint() {
        PlaceHolderActivity screen = openPage(AttendanceFragment.class);
        AttendanceFragment page = fragment(screen, AttendanceFragment.class);
        assertNotNull(page);
        // the day chosen in the date picker is queried (today)
        page.presenter.queryAttendance(today);
        assertTrue(awaitLong(() -> texts(screen.getWindow().getDecorView()).contains("09:00")));
        assertTrue(texts(screen.getWindow().getDecorView()).contains("18:00"));
        // the location callback hands the fix to the presenter
        page.presenter.addAttendance(121.4751, 31.2301);
        assertTrue(awaitLong(() -> todayRecord() != null && todayRecord().has("clockInTime")));
        String time = todayRecord().get("clockInTime").getAsString();
        assertTrue(awaitLong(() -> time.contentEquals(((TextView) screen.findViewById(R.id.staff_attendance_tv_punch_time_morning)).getText())));

        // the second clock of the day is the clock-out
        page.presenter.addAttendance(121.4751, 31.2301);
        assertTrue(awaitLong(() -> todayRecord().has("clockOutTime")));
    }

    /** Job 52 rule: a fix outside the attendance area is refused by the server and nothing is recorded. */
    @Test
    public void clockInFarAwayIsRefused() {
        PlaceHolderActivity screen = openPage(AttendanceFragment.class);
        // the day chosen in the date picker is queried (today)
        fragment(screen, AttendanceFragment.class).presenter.queryAttendance(today);
        assertTrue(awaitLong(() -> texts(screen.getWindow().getDecorView()).contains("09:00")));
        fragment(screen, AttendanceFragment.class).presenter.addAttendance(121.5200, 31.2600);
        assertTrue(awaitLong(() -> toast().contains("outside the attendance area")));
        assertEquals(null, todayRecord());
    }

    /** The admin's record of today: in at 09:20 (late by 20 minutes), out at 17:30 (early by 30). */
    private void lateAndEarlyToday() {
        JsonObject day = new JsonObject();
        day.addProperty("userId", "1");
        day.addProperty("day", today);
        day.addProperty("clockInTime", "09:20");
        day.addProperty("clockOutTime", "17:30");
        session.server.state().array("attendance").add(day);
    }

    /** Job 53: the week's statistics count the days, the late arrivals and the early leaves of the server's records. */
    @Test
    public void statistics() {
        while (session.server.state().array("attendance").size() > 0) {
            session.server.state().array("attendance").remove(0);
        }
        lateAndEarlyToday();

        PlaceHolderActivity screen = openPage(AttendanceStatisticsFragment.class);
        screen.findViewById(R.id.attendance_statistics_tv_date_week).performClick();
        TextView days = screen.findViewById(R.id.attendance_statistics_tv_one_sum);
        assertTrue(awaitLong(() -> screen.getString(R.string.attendance_statistics_day_number, "1").contentEquals(days.getText())));
        assertEquals(screen.getString(R.string.attendance_statistics_attendance_number, "1"),
                ((TextView) screen.findViewById(R.id.attendance_statistics_tv_three_count)).getText().toString());
        assertEquals(screen.getString(R.string.attendance_statistics_attendance_number, "1"),
                ((TextView) screen.findViewById(R.id.attendance_statistics_tv_four_count)).getText().toString());
    }

    /** Job 52 branch: a clock-in after 09:00 shows as late by the server's minutes, a clock-out before 18:00 as early. */
    @Test
    public void lateAndEarlyAreShown() {
        lateAndEarlyToday();
        PlaceHolderActivity screen = openPage(AttendanceFragment.class);
        fragment(screen, AttendanceFragment.class).presenter.queryAttendance(today);
        assertTrue(awaitLong(() -> texts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.my_attendance_late_start_work, "20"))));
        assertTrue(texts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.my_attendance_early_end_work, "30")));
    }
}
