/*
 * Covers the auditor's side of shift-swap requests. Before each test, one under-review request is
 * added to the session server's "dutyReplaces" array, and the test keeps the same JsonObject. The
 * tests then log in, open the request list or the details screen, and read the decision the server
 * writes back onto that object. guardsRequest is public and static, so ShiftSwapJobsTest builds
 * its requests with it too.
 */
package com.belvilor.smartpark.shift.audit;

import static com.belvilor.smartpark.AppHost.awaitLong;
import static com.belvilor.smartpark.AppHost.openPage;
import static com.belvilor.smartpark.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.Rows;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** An auditor reviews the shift-change requests and approves one with a remark. */
@RunWith(RobolectricTestRunner.class)
public class ShiftJobsTest {

    /**
     * No credentials are given here; each test logs in explicitly so that it can choose between
     * the auditor and the guard.
     */
    @Rule
    public final AppHost.Session session = new AppHost.Session();

    /**
     * The same object that is stored in the server state, so status and remark changes made by the
     * server are visible here.
     */
    private JsonObject request;

    /**
     * Runs before each test, so every test starts with exactly one request of the guard's, id s-1,
     * under review.
     */
    @Before
    public void guardAskedToSwap() {
        request = guardsRequest("2026-12-20", "2026-12-21", "2026-12-15 10:00:00");
        session.server.state().array("dutyReplaces").add(request);
    }

    /** A request of the guard's under review: to swap his day shift of day for the night shift of replaceDay. */
    public static JsonObject guardsRequest(String day, String replaceDay, String applied) {
        // The fields are fixed except for the three dates: guard "2" (保安一) swaps rule r-1 (白班) on
        // day for rule r-2 (夜班) on replaceDay, with status 1, which is under review.
        JsonObject request = new JsonObject();
        // This id is what applicantCannotCheck passes as EXTRA_APPLY_ID to open this request
        // directly.
        request.addProperty("id", "s-1");
        request.addProperty("userId", "2");
        request.addProperty("userName", "保安一");
        request.addProperty("ruleId", "r-1");
        request.addProperty("ruleName", "白班");
        request.addProperty("schedule", day);
        request.addProperty("replaceRuleId", "r-2");
        request.addProperty("replaceRuleName", "夜班");
        request.addProperty("replaceSchedule", replaceDay);
        request.addProperty("applicantTime", applied);
        request.addProperty("status", 1);
        return request;
    }

    /** The auditor sees the request, opens it and approves it with a remark. */
    @Test
    public void approveRequest() {
        // The administrator is the auditor in this test.
        AppHost.login(session.server, "admin", "Admin@123");
        PlaceHolderActivity screen = openPage(ShiftRecordListFragment.class);
        assertTrue(awaitLong(() -> texts(screen.getWindow().getDecorView()).contains("保安一")));
        RecyclerView list = screen.findViewById(R.id.rv_smart_refresh_recycler);
        Rows.tap(list, 0);
        // The list row tap only records the start, so the test takes that intent and checks that
        // it names the audit details fragment.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShiftAuditDetailFragment.class.getName(), next.getStringExtra(PlaceHolderActivity.FRAGMENT_CLASS_NAME_KEY));

        PlaceHolderActivity detail = Robolectric.buildActivity(PlaceHolderActivity.class, next).setup().get();
        assertTrue(awaitLong(() -> texts(detail.getWindow().getDecorView()).contains("夜班")));
        // On the details screen, btn_2 approves: it opens a dialog for the remark, and nothing is
        // sent before that dialog is confirmed.
        detail.findViewById(R.id.btn_2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_content)).setText("同意");
        dialog.findViewById(R.id.tv_confirm).performClick();
        // Approval sets status to 2, and the remark is stored as "auditMind".
        assertTrue(awaitLong(() -> request.get("status").getAsInt() == 2));
        assertEquals("同意", request.get("auditMind").getAsString());
    }

    /** Rule: someone who is not an auditor sees only their own requests and cannot check them; a past day's cannot be changed. */
    @Test
    public void applicantCannotCheck() {
        // The request is moved to yesterday so that the change action meets the past-day rule.
        request.addProperty("schedule", LocalDate.now().minusDays(1).toString());
        // The guard owns the request but is not an auditor.
        AppHost.login(session.server, "guard", "Guard@123");
        PlaceHolderActivity screen = openPage(ShiftRecordListFragment.class);
        assertTrue(awaitLong(() -> texts(screen.getWindow().getDecorView()).contains("保安一")));
        // The details screen is opened directly with the administrator flag false, the way a
        // non-auditor's tap would.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceHolderActivity.class)
                .putExtra(PlaceHolderActivity.FRAGMENT_CLASS_NAME_KEY, ShiftAuditDetailFragment.class.getName())
                .putExtra(ShiftAuditDetailFragment.EXTRA_ADMINISTRATOR, false)
                .putExtra(ShiftAuditDetailFragment.EXTRA_APPLY_ID, "s-1");
        PlaceHolderActivity detail = Robolectric.buildActivity(PlaceHolderActivity.class, intent).setup().get();
        assertTrue(awaitLong(() -> texts(detail.getWindow().getDecorView()).contains("夜班")));
        // For a non-auditor, btn_2 must not approve, and after half a second the status is still
        // 1.
        detail.findViewById(R.id.btn_2).performClick();
        AppHost.idle(500);
        assertEquals(1, request.get("status").getAsInt());
        // btn_1 (change) on a past day's request shows the "yesterday" toast and opens no screen.
        detail.findViewById(R.id.btn_1).performClick();
        assertEquals(detail.getString(R.string.sift_yesterday_error), AppHost.toast().trim());
        assertEquals(null, AppHost.startedScreen());
    }
}
