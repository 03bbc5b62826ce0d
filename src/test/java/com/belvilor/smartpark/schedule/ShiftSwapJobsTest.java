/*
 * Exercises the shift-swap screen, both when making a new request and when changing an existing
 * one. Requests are read straight from the session server's "dutyReplaces" array. openSwap builds
 * the swap screen with the same extras the duty screen passes, and tapMember finds a colleague's
 * row by name. changeRequest reuses ShiftJobsTest.guardsRequest and keeps the JsonObject reference
 * it put into the server state. Its later assertions read the fields that the app's calls change
 * on that same object.
 */
package com.belvilor.smartpark.schedule;

import static com.belvilor.smartpark.AppHost.awaitLong;
import static com.belvilor.smartpark.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.Rows;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.shift.audit.ShiftJobsTest;
import com.belvilor.smartpark.shift.audit.ShiftRecordListFragment;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** Ask for a shift swap with a colleague on duty, and change one's own request under review. */
@RunWith(RobolectricTestRunner.class)
public class ShiftSwapJobsTest {

    /**
     * The session is logged in as the administrator, whose own name appears as a member;
     * needsAnotherPerson picks that member to trigger the "not self" rule.
     */
    @Rule
    public final AppHost.Session session = new AppHost.Session("admin", "Admin@123");

    /**
     * Tomorrow as an ISO date such as "2026-12-16", the same form that is sent as the request's
     * "schedule" and compared against it.
     */
    private final String tomorrow = LocalDate.now().plusDays(1).toString();

    /**
     * Opens the swap screen for rule r-1 on tomorrow and returns only once 保安一 is listed, so
     * callers can tap members right away.
     */
    private PlaceHolderActivity openSwap() {
        // as the duty screen opens it for my rule of tomorrow
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceHolderActivity.class)
                .putExtra(PlaceHolderActivity.FRAGMENT_CLASS_NAME_KEY, ShiftManagerFragment.class.getName())
                .putExtra(ShiftManagerFragment.EXTRA_PERSONAL_RULE_ID, "r-1")
                .putExtra(ShiftManagerFragment.EXTRA_PERSONAL_DATE, tomorrow);
        // setup() runs the activity through create, start and resume, which adds the fragment
        // named in the extra.
        PlaceHolderActivity screen = Robolectric.buildActivity(PlaceHolderActivity.class, intent).setup().get();
        assertTrue(awaitLong(() -> texts(screen.getWindow().getDecorView()).contains("保安一")));
        return screen;
    }

    /**
     * Clicks the first member row whose name text matches exactly, and fails with the missing name
     * if no row matches.
     */
    private static void tapMember(PlaceHolderActivity screen, String name) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The list is laid out first, because findViewHolderForAdapterPosition has no holder for
        // rows that were never laid out.
        Rows.layout(list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (name.contentEquals(((TextView) row.findViewById(R.id.tv_userName)).getText())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Choosing a colleague and confirming sends the request, under review, for my rule and day. */
    @Test
    public void requestSwap() {
        // The request must carry the rule and date that openSwap passed in, not values chosen on
        // the screen.
        PlaceHolderActivity screen = openSwap();
        tapMember(screen, "保安一");
        screen.findViewById(R.id.btn_confirm).performClick();
        // Exactly one request is expected; a duplicate send would make the size 2 and the wait
        // would fail.
        assertTrue(awaitLong(() -> session.server.state().array("dutyReplaces").size() == 1));
        JsonObject request = session.server.state().array("dutyReplaces").get(0).getAsJsonObject();
        assertEquals("r-1", request.get("ruleId").getAsString());
        assertEquals(tomorrow, request.get("schedule").getAsString());
        // "2" is 保安一's user id, the same id guardsRequest gives that guard.
        assertEquals("2", request.get("replaceUserId").getAsString());
        // Status 1 is the under-review state; approval in ShiftJobsTest moves it to 2.
        assertEquals(1, request.get("status").getAsInt());
    }

    /** The administrator changes his own upcoming request to a swap with 保安一's shift of today, its details show that, and OK leaves it under review. */
    @Test
    public void changeRequest() {
        // asked for tomorrow's day shift, with 保安二's night shift the day after
        JsonObject request = ShiftJobsTest.guardsRequest(tomorrow, LocalDate.now().plusDays(2).toString(), LocalDate.now() + " 08:00:00");
        // Turns the guard's request into the administrator's own, swapping with 保安二 (user "3"), so
        // the logged-in user may change it.
        request.addProperty("userId", "1");
        request.addProperty("userName", "管理员");
        request.addProperty("replaceUserId", "3");
        request.addProperty("replaceUserName", "保安二");
        // The test keeps this reference, and the server's edits are then read back from it instead
        // of searching the array again.
        session.server.state().array("dutyReplaces").add(request);
        PlaceHolderActivity records = AppHost.openPage(ShiftRecordListFragment.class);
        assertTrue(awaitLong(() -> texts(records.getWindow().getDecorView()).contains("管理员")));
        // The seeded request is the only one, so it sits in row 0.
        Rows.tap(records.findViewById(R.id.rv_smart_refresh_recycler), 0);
        // nextScreen gives the intent the row tap started, and launch builds that screen.
        PlaceHolderActivity detail = AppHost.launch(AppHost.nextScreen());
        assertTrue(awaitLong(() -> texts(detail.getWindow().getDecorView()).contains("保安二")));

        // On the details screen, btn_1 is the change action and opens the swap screen for the
        // existing request.
        detail.findViewById(R.id.btn_1).performClick();
        PlaceHolderActivity change = AppHost.launch(AppHost.nextScreen());
        assertTrue(awaitLong(() -> texts(change.getWindow().getDecorView()).contains("保安一")));
        tapMember(change, "保安一");
        change.findViewById(R.id.btn_confirm).performClick();
        // The partner changes from "3" (保安二) to "2" (保安一), and the wait ends once the server has
        // written that change into the request.
        assertTrue(awaitLong(() -> "2".equals(request.get("replaceUserId").getAsString())));
        assertEquals("r-1", request.get("replaceRuleId").getAsString());
        // The replacement day becomes today, the day of 保安一's shift picked on the change screen.
        assertEquals(LocalDate.now().toString(), request.get("replaceSchedule").getAsString());
        // The change screen closes itself after a successful change.
        assertTrue(change.isFinishing());
        // The details screen shows the new partner, rule and day without being reopened.
        assertTrue(awaitLong(() -> ((TextView) detail.findViewById(R.id.tv_applicant_replace)).getText().toString().equals("保安一")));
        assertEquals("白班", ((TextView) detail.findViewById(R.id.tv_applicant_rule_replace)).getText().toString());
        assertEquals(LocalDate.now().toString(), ((TextView) detail.findViewById(R.id.tv_applicant_rule_data_replace)).getText().toString());

        // On the details screen, btn_2 is OK: it closes the screen without sending a decision.
        detail.findViewById(R.id.btn_2).performClick();
        assertTrue(detail.isFinishing());
        // Gives any stray call half a second to arrive before checking that the request is still
        // under review.
        AppHost.idle(500);
        assertEquals(1, request.get("status").getAsInt());
    }

    /** Rule: nobody chosen, myself, or a past day picked in the replacement search sends nothing, each with its message. */
    @Test
    public void needsAnotherPerson() {
        PlaceHolderActivity screen = openSwap();
        // Confirming before any member is picked is refused with the "select a member" toast.
        screen.findViewById(R.id.btn_confirm).performClick();
        assertEquals(screen.getString(R.string.shift_please_select_member), AppHost.toast().trim());
        // 管理员 is the logged-in user, so choosing them is refused as swapping with oneself.
        tapMember(screen, "管理员");
        screen.findViewById(R.id.btn_confirm).performClick();
        assertEquals(screen.getString(R.string.shift_not_self), AppHost.toast().trim());

        // Finds the shown filter button by its text and opens the replacement search.
        AppHost.shown(screen.findViewById(R.id.oper_btn_layout),
                v -> v instanceof TextView && screen.getString(R.string.shift_filter).contentEquals(((TextView) v).getText())).performClick();
        PlaceHolderActivity search = AppHost.launch(AppHost.nextScreen());
        assertTrue(awaitLong(() -> texts(search.getWindow().getDecorView()).contains("保安一")));
        search.findViewById(R.id.tv_select).performClick();
        DatePickerDialog dates = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // DatePickerDialog months start at zero, so a date in March (month value 3) is set as 2.
        dates.updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
        dates.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the search reload for the picked date before a member is tapped.
        AppHost.idle(500);
        tapMember(search, "保安一");
        search.findViewById(R.id.btn_confirm).performClick();
        // A past day is refused on confirm with the "yesterday" message.
        assertEquals(search.getString(R.string.sift_yesterday_error), AppHost.toast().trim());
        AppHost.idle(500);
        // Nothing reached the server across all three refusals.
        assertEquals(0, session.server.state().array("dutyReplaces").size());
    }
}
