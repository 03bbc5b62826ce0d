package com.belvilor.smartpark.schedule;

import static com.belvilor.smartpark.AppHost.await;
import static com.belvilor.smartpark.AppHost.awaitLong;
import static com.belvilor.smartpark.AppHost.openPage;
import static com.belvilor.smartpark.AppHost.texts;
import static org.junit.Assert.assertEquals;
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

import java.text.SimpleDateFormat;
import java.util.Date;

/** Job 54: my duty schedule of the day, punching it, and asking to swap it. */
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

    /** Rule: a day with no duty for the caller shows the empty view and no punch area. */
    @Test
    public void noDutyShowsEmpty() {
        session.server.state().find("dutyRules", "ruleId", "r-1").getAsJsonArray("personIds").remove(0);
        PlaceHolderActivity screen = openPage(ScheduleManagerFragment.class);
        assertTrue(awaitLong(() -> !screen.findViewById(R.id.rl_schedule_punch_time_layout).isShown()
                && screen.findViewById(R.id.view_empty).isShown()));
    }

    /** Job 54 to 55: the title's swap button asks to confirm and opens the swap screen for the selected rule and day. */
    @Test
    public void swapButtonOpensSwapScreen() {
        PlaceHolderActivity screen = openPage(ScheduleManagerFragment.class);
        assertTrue(await(() -> texts(screen.getWindow().getDecorView()).contains("白班")));
        ViewGroup buttons = screen.findViewById(R.id.oper_btn_layout);
        View swap = null;
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (screen.getString(R.string.shift).contentEquals(((TextView) buttons.getChildAt(i)).getText())) {
                swap = buttons.getChildAt(i);
            }
        }
        assertNotNull(swap);
        swap.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Intent next = AppHost.startedScreen();
        assertNotNull(next);
        assertEquals(ShiftManagerFragment.class.getName(), next.getStringExtra(PlaceHolderActivity.FRAGMENT_CLASS_NAME_KEY));
        assertEquals("r-1", next.getStringExtra(ShiftManagerFragment.EXTRA_PERSONAL_RULE_ID));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                next.getStringExtra(ShiftManagerFragment.EXTRA_PERSONAL_DATE));
    }
}
