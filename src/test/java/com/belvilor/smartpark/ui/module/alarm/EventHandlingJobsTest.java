/*
 * Each test logs in, opens the alarm list from the workbench, filters it by one workflow state and
 * taps the first row to open its handling page. The test then fills in the form, confirms the
 * dialog and awaits the change in alarm a-1's server record, where status 0, 1, 2 and 3 follow the
 * handover, rectification and publishing steps. Status is set before the list opens, so the chosen
 * state filter lists the event.
 */
package com.belvilor.smartpark.ui.module.alarm;

import static com.belvilor.smartpark.AppHost.await;
import static com.belvilor.smartpark.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.Rows;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/** Handling an event from the workbench: the alarm messages, filtered by state, open the event's handling page. */
@RunWith(RobolectricTestRunner.class)
public class EventHandlingJobsTest {

    @Rule
    public final AppHost.MovingClock clock = new AppHost.MovingClock();

    @Rule
    public final AppHost.Session session = new AppHost.Session();

    /**
     * Looks the record up again on each call, so awaited checks see what the app's requests
     * changed on the server.
     */
    private JsonObject alarm() {
        return session.server.state().find("alarms", "alarmId", "a-1");
    }

    /** The alarm messages from the workbench, filtered to the event's workflow state; a tap opens its handling page. */
    private PlaceHolderActivity openEvent(String state) {
        PlaceHolderActivity list = AppHost.launch(AppHost.tapTile(AppHost.loginToMain(session.server),
                R.string.main_bottom_tab_message_new));
        View root = list.getWindow().getDecorView();
        assertTrue("the states loaded", await(() -> texts(root).contains("已完成")));
        list.findViewById(R.id.tv_confirm_choose).performClick();
        Pick.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), state);
        assertTrue("the event listed", await(() -> texts(root).contains("东门入口")));
        ((ListView) list.findViewById(R.id.list_view)).getChildAt(0).findViewById(R.id.item_alarm_rl).performClick();
        PlaceHolderActivity screen = AppHost.launch(AppHost.nextScreen());
        assertTrue("details shown", await(() -> texts(screen.getWindow().getDecorView()).contains("东门入口")));
        return screen;
    }

    /** A new event is handed to a department picked in the department dialog, with an opinion. */
    @Test
    public void eventIsAssignedToADepartment() {
        PlaceHolderActivity screen = openEvent("待处理");
        Pick.firstDepartment(screen.findViewById(R.id.tv_select_department));
        // The department field's label reports how many departments were picked, here one.
        assertEquals("已选择1个部门", ((TextView) screen.findViewById(R.id.tv_select_department)).getText().toString());

        ((TextView) screen.findViewById(R.id.ed_input_deal_result)).setText("请东区处理");
        screen.findViewById(R.id.tv_review_result).performClick();
        // Submitting asks for confirmation first, and the request is sent only after the dialog's
        // confirm button is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue("handed over on the server", await(() -> alarm().get("status").getAsInt() == 1));
        // The picked department reaches the server as a one-element id array.
        assertEquals("[\"2\"]", alarm().get("organs").toString());
        assertEquals("请东区处理", alarm().get("remark").getAsString());
    }

    /** A rectified event waiting for review is published from the alarm centre. */
    @Test
    public void reviewedEventIsPublished() {
        // Status 2 before opening puts the event under the review state that openEvent filters on.
        alarm().addProperty("status", 2);
        PlaceHolderActivity screen = openEvent("待审核");
        assertTrue(AppHost.visible(screen.findViewById(R.id.tv_confirm)));
        screen.findViewById(R.id.tv_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue("published on the server", await(() -> alarm().get("status").getAsInt() == 3));
    }

    /** An event under rectification gets its result, who did it and two album photos from the add cell. */
    @Test
    public void rectificationIsSubmittedWithTwoPhotos() throws IOException {
        alarm().addProperty("status", 1);
        PlaceHolderActivity screen = openEvent("整改中");
        RecyclerView grid = screen.findViewById(R.id.rv_alarm_report_image_recycler);
        // Runs twice, once per photo; each pass lays out the grid again so that its first child,
        // whose add button is tapped, exists.
        for (byte b = 1; b <= 2; b++) {
            Rows.layout(grid);
            grid.getChildAt(0).findViewById(R.id.iv_adapter_image_add).performClick();
            Pick.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.photo_choose_from_local));
            // The pick request is answered with a new photo file named after b, whose content is
            // built from b.
            AppHost.answerPick(screen, AppHost.startedForResult(screen), AppHost.photo(screen.getCacheDir(), b + ".jpg", b));
        }
        assertEquals("two photos and the add cell", 3, grid.getAdapter().getItemCount());
        ((TextView) screen.findViewById(R.id.ed_input_tv_rectification_results)).setText("已疏通");
        ((TextView) screen.findViewById(R.id.tv_rectification_person_input)).setText("张工");
        screen.findViewById(R.id.tv_review_result).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // The url field holds the uploaded file ids joined by commas; each id leads to an uploads
        // record whose stored file the test expects to be 5 bytes long.
        assertTrue("rectified on the server", await(() -> alarm().get("status").getAsInt() == 2));
        String[] ids = alarm().get("url").getAsString().split(",");
        assertEquals(2, ids.length);
        for (String id : ids) {
            String path = session.server.state().find("uploads", "fileId", id).get("filePath").getAsString();
            assertEquals(5, session.server.state().files.get(path).length);
        }
    }

    /** A new event is not handed over without a responsible department. */
    @Test
    public void eventWithoutDepartmentIsRefused() {
        // Submitting a new event with no department picked must show the refusal toast and leave
        // the server's status at 0.
        PlaceHolderActivity screen = openEvent("待处理");
        screen.findViewById(R.id.tv_review_result).performClick();
        String refusal = screen.getString(R.string.alarm_select_responsible_department);
        assertTrue("the missing department is pointed out", await(() -> AppHost.toast().contains(refusal)));
        assertEquals(0, alarm().get("status").getAsInt());
    }
}
