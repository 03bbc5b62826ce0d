/*
 * Drives the traffic violation screens against the session's server. A login reaches the
 * workbench, its violation tile opens the list, and a tap on the first row starts
 * EventDetailActivity. openViolation does this walk for both tests and checks the list's contents
 * and the started intent, then hands back the launched detail screen. Each test acts on that
 * screen and then reads both the activity's result and the server's alarm records, which are
 * looked up by their alarmId.
 */
package com.belvilor.smartpark.ui.module.alarm;

import static com.belvilor.smartpark.AppHost.await;
import static com.belvilor.smartpark.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.base.PlaceHolderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Reviewing traffic violations: the violation list, then the violation's detail. */
@RunWith(RobolectricTestRunner.class)
public class TrafficViolationJobsTest {

    @Rule
    public final AppHost.MovingClock clock = new AppHost.MovingClock();

    @Rule
    public final AppHost.Session session = new AppHost.Session();

    /** The violation list from its workbench tile; a tap opens the violation's detail. */
    private EventDetailActivity openViolation() {
        PlaceHolderActivity list = AppHost.launch(AppHost.tapTile(AppHost.loginToMain(session.server),
                R.string.home_work_bench_traffic_violation));
        View root = list.getWindow().getDecorView();
        // AppHost.await reports whether the condition came true, so a list that never loads fails
        // here rather than on a later, less telling assertion.
        assertTrue("violations listed", await(() -> texts(root).contains("东区停车场")));
        // The list holds violations only, so "西门球机", another alarm on the server, must not appear
        // in it.
        assertFalse("other alarms left out", texts(root).contains("西门球机"));
        ((ListView) list.findViewById(R.id.list_view)).getChildAt(0).findViewById(R.id.item_alarm_rl).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The intent carries the alarm's server-side "id" rather than its "a-3" alarmId, and
        // number() maps the one to the other.
        assertEquals(number("a-3"), detail.getStringExtra(EventDetailActivity.EXTRA_ALARM_ID));
        EventDetailActivity screen = AppHost.launch(detail);
        assertTrue("detail shown", await(() -> texts(screen.getWindow().getDecorView()).contains("东区停车场")));
        return screen;
    }

    /**
     * Reads the "id" field of the alarms record whose alarmId matches. find can yield null, which
     * the delete test waits for once the record is gone.
     */
    private String number(String alarmId) {
        return session.server.state().find("alarms", "alarmId", alarmId).get("id").getAsString();
    }

    /** A pending violation is deleted from its detail after the user confirms. */
    @Test
    public void violationIsDeletedFromItsDetail() {
        EventDetailActivity screen = openViolation();
        screen.findViewById(R.id.tv_sure).performClick();
        // tv_sure opens a confirmation dialog, and the deletion goes through that dialog's confirm
        // button.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue("removed on the server", await(() -> session.server.state().find("alarms", "alarmId", "a-3") == null));
        assertTrue("detail closed", await(screen::isFinishing));
        // The detail tells its caller about the deletion through RESULT_OK and a "delete" extra
        // set to true.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("delete", false));
    }

    /** A pending violation is confirmed only with its one responsible department. */
    @Test
    public void confirmingWithoutDepartmentIsRefused() {
        EventDetailActivity screen = openViolation();
        screen.findViewById(R.id.tv_confirm).performClick();
        String refusal = screen.getString(R.string.alarm_select_responsible_department2);
        assertTrue("the missing department is pointed out", await(() -> AppHost.toast().contains(refusal)));
        // After the refusal the server record still has no "confirmState", and the screen stays
        // open.
        assertFalse(session.server.state().find("alarms", "alarmId", "a-3").has("confirmState"));
        assertFalse(screen.isFinishing());
    }
}
