/*
 * Logs in, opens the alarm list from its workbench tile and checks it against the alarm records in
 * the session's server. The group filter is picked in a dialog and the camera filter by answering
 * the camera search request, and each must narrow the rows. A tap on the first row must open
 * AlarmCenterActivity with that alarm's server id.
 */
package com.belvilor.smartpark.ui.module.alarm;

import static com.belvilor.smartpark.AppHost.await;
import static com.belvilor.smartpark.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Browsing alarm messages from its workbench tile, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AlarmCentreJobsTest {

    /**
     * Time moves on its own, so await can poll while the list reloads after each filter change.
     */
    @Rule
    public final AppHost.MovingClock clock = new AppHost.MovingClock();

    @Rule
    public final AppHost.Session session = new AppHost.Session();

    /**
     * The list opens on the last month's completed alarms, traffic ones left out; the group filter and the camera
     * filter each narrow it; a tap loads the alarm's snapshot and opens its handling page with the alarm's number.
     */
    @Test
    public void alarmsAreFilteredByGroupAndCameraAndOneIsOpened() {
        // Both alarms are set to status 3 before login, so they appear in the list's default view
        // of completed alarms.
        session.server.state().find("alarms", "alarmId", "a-1").addProperty("status", 3);
        session.server.state().find("alarms", "alarmId", "a-2").addProperty("status", 3);
        PlaceHolderActivity screen = AppHost.launch(AppHost.tapTile(AppHost.loginToMain(session.server),
                R.string.main_bottom_tab_message_new));
        View root = screen.getWindow().getDecorView();
        // Two device names from the alarm data must both be listed, and the third, from the
        // traffic alarm, must not.
        assertTrue("alarms listed", await(() -> texts(root).contains("西门球机") && texts(root).contains("东门入口")));
        assertFalse("traffic alarm left out", texts(root).contains("东区停车场"));

        screen.findViewById(R.id.tv_alarm_type_choose).performClick();
        Pick.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "消防隐患");
        assertTrue("only the group's alarm", await(() -> !texts(root).contains("东门入口")));
        assertTrue(texts(root).contains("西门球机"));

        screen.findViewById(R.id.tv_alarm_type_choose).performClick();
        // Choosing the "all" entry clears the group filter, so the first group's alarm comes back.
        Pick.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.module_add_all));
        assertTrue("every group again", await(() -> texts(root).contains("东门入口")));
        screen.findViewById(R.id.tv_camera_select).performClick();
        // Picking a camera starts a search screen for a result; the test answers that request
        // itself with a chosen camera's id and name.
        ShadowActivity.IntentForResult search = AppHost.startedForResult(screen);
        // the camera search screen (another part's) answers with the camera the user picked there
        shadowOf(screen).receiveResult(search.intent, Activity.RESULT_OK,
                new Intent().putExtra("NODE_BEAN_ID", "cam-2011").putExtra("NODE_BEAN_NAME", "东门入口"));
        assertTrue("only the camera's alarm", await(() -> !texts(root).contains("西门球机")));

        ListView list = screen.findViewById(R.id.list_view);
        // After the camera filter, only one row (a-1) is listed, and it is tapped.
        list.getChildAt(0).findViewById(R.id.item_alarm_rl).performClick();
        Intent next = AppHost.nextScreen();
        assertNotNull("handling page opened", next);
        assertEquals(AlarmCenterActivity.class.getName(), next.getStringExtra(PlaceHolderActivity.FRAGMENT_CLASS_NAME_KEY));
        // The handling page gets the record's id field, not its alarmId.
        assertEquals(session.server.state().find("alarms", "alarmId", "a-1").get("id").getAsString(),
                next.getStringExtra("alarm_id"));
    }
}
