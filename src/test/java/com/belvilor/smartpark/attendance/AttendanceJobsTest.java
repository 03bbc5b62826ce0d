package com.belvilor.smartpark.attendance;

import static com.belvilor.smartpark.AppHost.awaitLong;
import static com.belvilor.smartpark.AppHost.texts;
import static com.belvilor.smartpark.AppHost.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.ui.module.realtime.VideoScreens;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Clocking in and out (with fixes given to the location stand-in) and attendance statistics, from the workbench's tiles. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAMapLocationClient.class)
public class AttendanceJobsTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session();

    @Before
    public void noClientStartedYet() {
        ShadowAMapLocationClient.reset();
    }

    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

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

    /** The attendance tile's page, once the day's working hours are shown, with location granted to the app. */
    private PlaceHolderActivity openAttendance() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        PlaceHolderActivity screen = AppHost.launch(AppHost.tapTile(AppHost.loginToMain(session.server),
                R.string.home_work_bench_my_attendance));
        assertTrue(awaitLong(() -> texts(screen.getWindow().getDecorView()).contains("09:00")));
        return screen;
    }

    /** Taps the clock, on screen at 480 x 800, as a user does (taps closer than 1.5 s are dropped as rapid). */
    private static void tapClock(PlaceHolderActivity screen) {
        AppHost.idle(1600);
        VideoScreens.tap(screen.findViewById(R.id.ll_time_clock));
    }

    /** A tap on the clock with a fix at the punch point clocks in and shows the time; the next tap clocks out. */
    @Test
    public void clockInAndOutAtThePunchPoint() {
        PlaceHolderActivity screen = openAttendance();
        assertTrue(texts(screen.getWindow().getDecorView()).contains("18:00"));
        tapClock(screen);
        assertEquals(1, ShadowAMapLocationClient.fix(121.4751, 31.2301));
        assertTrue(awaitLong(() -> todayRecord() != null && todayRecord().has("clockInTime")));
        String time = todayRecord().get("clockInTime").getAsString();
        assertTrue(awaitLong(() -> time.contentEquals(((TextView) screen.findViewById(R.id.staff_attendance_tv_punch_time_morning)).getText())));

        tapClock(screen);
        assertEquals(1, ShadowAMapLocationClient.fix(121.4751, 31.2301));
        assertTrue(awaitLong(() -> todayRecord().has("clockOutTime")));
    }

    /** Rule: a fix outside the attendance area is refused by the server and nothing is recorded. */
    @Test
    public void clockInFarAwayIsRefused() {
        PlaceHolderActivity screen = openAttendance();
        tapClock(screen);
        assertEquals(1, ShadowAMapLocationClient.fix(121.5200, 31.2600));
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

    /** The week's statistics count the days, the late arrivals and the early leaves of the server's records. */
    @Test
    public void statistics() {
        while (session.server.state().array("attendance").size() > 0) {
            session.server.state().array("attendance").remove(0);
        }
        lateAndEarlyToday();

        PlaceHolderActivity screen = AppHost.launch(AppHost.tapTile(AppHost.loginToMain(session.server),
                R.string.home_work_bench_attendance_statistics));
        screen.findViewById(R.id.attendance_statistics_tv_date_week).performClick();
        TextView days = screen.findViewById(R.id.attendance_statistics_tv_one_sum);
        assertTrue(awaitLong(() -> screen.getString(R.string.attendance_statistics_day_number, "1").contentEquals(days.getText())));
        assertEquals(screen.getString(R.string.attendance_statistics_attendance_number, "1"),
                ((TextView) screen.findViewById(R.id.attendance_statistics_tv_three_count)).getText().toString());
        assertEquals(screen.getString(R.string.attendance_statistics_attendance_number, "1"),
                ((TextView) screen.findViewById(R.id.attendance_statistics_tv_four_count)).getText().toString());
    }

    /** Branch: a clock-in after 09:00 shows as late by the server's minutes, a clock-out before 18:00 as early. */
    @Test
    public void lateAndEarlyAreShown() {
        lateAndEarlyToday();
        PlaceHolderActivity screen = openAttendance();
        assertTrue(awaitLong(() -> texts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.my_attendance_late_start_work, "20"))));
        assertTrue(texts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.my_attendance_early_end_work, "30")));
    }

    /** A date picked after the attendance page has gone (its picker still open) is dropped, and the app goes on. */
    @Test
    public void aDatePickedAfterThePageHasGoneIsDropped() {
        PlaceHolderActivity screen = openAttendance();
        screen.findViewById(R.id.staff_attendance_ll_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        Fragment page = screen.getSupportFragmentManager().findFragmentByTag(AttendanceFragment.class.getName());
        screen.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picker.isShowing());
    }
}
