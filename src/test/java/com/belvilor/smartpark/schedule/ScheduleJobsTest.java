package com.belvilor.smartpark.schedule;

import static com.belvilor.smartpark.AppHost.await;
import static com.belvilor.smartpark.AppHost.awaitLong;
import static com.belvilor.smartpark.AppHost.openPage;
import static com.belvilor.smartpark.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.google.gson.JsonElement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** My duty schedule of the day, punching it, and asking to swap it. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobsTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session("admin", "Admin@123");

    private boolean clockedIn() {
        synchronized (session.server.state()) {
            for (JsonElement e : session.server.state().array("dutyClocks")) {
                if (e.getAsJsonObject().get("userId").getAsString().equals("1") && e.getAsJsonObject().has("clockInTime")) {
                    return true;
                }
            }
            return false;
        }
    }

    /** The day's rules of the caller are listed; the punch area clocks in on the selected rule. */
    @Test
    public void showRulesAndPunch() {
        PlaceHolderActivity screen = openPage(ScheduleManagerFragment.class);
        assertTrue(awaitLong(() -> texts(screen.getWindow().getDecorView()).contains("白班")));
        String startLabel = screen.getString(R.string.my_attendance_start_work_clock_in);
        assertTrue(texts(screen.getWindow().getDecorView()).contains(startLabel));
        screen.findViewById(R.id.rl_schedule_punch_time_layout).performClick();
        assertTrue(awaitLong(this::clockedIn));
        String endLabel = screen.getString(R.string.my_attendance_end_work_clock_in);
        assertTrue(awaitLong(() -> texts(screen.getWindow().getDecorView()).contains(endLabel)));
    }

    /** A punch the server refuses (the caller was taken off the rule meanwhile) says so and records nothing. */
    @Test
    public void refusedPunchSaysSo() {
        PlaceHolderActivity screen = openPage(ScheduleManagerFragment.class);
        assertTrue(awaitLong(() -> texts(screen.getWindow().getDecorView()).contains("白班")));
        session.server.state().find("dutyRules", "ruleId", "r-1").getAsJsonArray("personIds").remove(0);
        screen.findViewById(R.id.rl_schedule_punch_time_layout).performClick();
        assertTrue(awaitLong(() -> AppHost.toast().contains("not on this duty rule")));
        assertFalse(clockedIn());
    }

    /** Rule: a day with no duty for the caller shows the empty view and no punch area. */
    @Test
    public void noDutyShowsEmpty() {
        session.server.state().find("dutyRules", "ruleId", "r-1").getAsJsonArray("personIds").remove(0);
        PlaceHolderActivity screen = openPage(ScheduleManagerFragment.class);
        assertTrue(awaitLong(() -> !screen.findViewById(R.id.rl_schedule_punch_time_layout).isShown()
                && screen.findViewById(R.id.view_empty).isShown()));
    }

    /** The shown text views under a view, in order. */
    private static List<TextView> cells(View view, List<TextView> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            cells(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** Pages the calendar ("<", its month, ">") to the day's month and taps the day there. */
    private static void tapDay(View calendar, LocalDate day) {
        List<TextView> cells = cells(calendar, new ArrayList<>());
        int page = day.toString().substring(0, 7).compareTo(cells.get(1).getText().toString());
        if (page != 0) {
            cells.get(page < 0 ? 0 : 2).performClick();
            cells = cells(calendar, new ArrayList<>());
        }
        String number = String.valueOf(day.getDayOfMonth());
        List<TextView> hits = cells.stream().filter(c -> number.contentEquals(c.getText())).collect(Collectors.toList());
        hits.get(day.getDayOfMonth() > 15 ? hits.size() - 1 : 0).performClick(); // a neighbouring month's days edge the grid
    }

    /** From the workbench: swapping yesterday's duty is refused; tomorrow's asks to confirm and opens the swap screen for that rule and day. */
    @Test
    public void swapButtonOpensSwapScreen() {
        PlaceHolderActivity screen = AppHost.launch(AppHost.tapTile(AppHost.loginToMain(session.server), R.string.home_work_bench_management));
        assertTrue(awaitLong(() -> texts(screen.getWindow().getDecorView()).contains("白班")));
        View swap = AppHost.shown(screen.findViewById(R.id.oper_btn_layout),
                v -> v instanceof TextView && screen.getString(R.string.shift).contentEquals(((TextView) v).getText()));
        assertNotNull(swap);
        View calendar = screen.findViewById(R.id.calendar_miui10);
        tapDay(calendar, LocalDate.now().minusDays(1));
        swap.performClick();
        assertTrue(await(() -> screen.getString(R.string.sift_yesterday_error).equals(AppHost.toast().trim())));

        tapDay(calendar, LocalDate.now().plusDays(1));
        swap.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Intent next = AppHost.startedScreen();
        assertNotNull(next);
        assertEquals(ShiftManagerFragment.class.getName(), next.getStringExtra(PlaceHolderActivity.FRAGMENT_CLASS_NAME_KEY));
        assertEquals("r-1", next.getStringExtra(ShiftManagerFragment.EXTRA_PERSONAL_RULE_ID));
        assertEquals(LocalDate.now().plusDays(1).toString(), next.getStringExtra(ShiftManagerFragment.EXTRA_PERSONAL_DATE));
    }
}
