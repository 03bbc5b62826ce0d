/*
 * Robolectric tests that log in, open the door screen from its workbench tile and, in setUp, wait
 * until the list holds three doors before any test runs. Taps go through tapDoor, which asserts
 * the row is visible before clicking it. Outcomes are read in two places: the fake server's
 * recorded doorOpenings, and the text of the most recent dialog. Two further tests check that the
 * search icon starts the filter screen and that typed text narrows the list once it reloads.
 */
package com.belvilor.smartpark.ui.module.onekeydoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * From the workbench's door tile: the access doors are listed, an online door opens on a
 * tap and an offline one is refused without a request (doors: 东门门禁 online, 西门门禁 offline,
 * 1号楼大门 online).
 */
@RunWith(RobolectricTestRunner.class)
public class OpenDoorJobsTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session();
    private OneKeyOpenDoorActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        activity = AppHost.launch(AppHost.tapTile(AppHost.loginToMain(session.server), R.string.one_key_open_door));
        list = activity.findViewById(R.id.rv_smart_refresh_recycler);
        // The list loads asynchronously, so the tests only start once all three doors are in the
        // adapter; otherwise findViewHolderForAdapterPosition could return null.
        assertTrue(AppHost.await(() -> list.getAdapter().getItemCount() == 3));
    }

    private void tapDoor(int position) {
        // The decor view's texts are gathered before the row's holder is read and its visibility
        // is checked.
        AppHost.texts(activity.getWindow().getDecorView());
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        assertTrue(AppHost.visible(row));
        row.performClick();
    }

    private String dialogText() {
        // Only the newest dialog is read, so each test has to trigger exactly the dialog it checks
        // before calling this.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void anOnlineDoorOpensOnATap() {
        tapDoor(0);
        // Position 0 is the online door, so the server must log exactly one opening, and its
        // deviceId must be door-1.
        assertTrue(AppHost.await(() -> session.server.state().array("doorOpenings").size() == 1));
        assertEquals("door-1", session.server.state().array("doorOpenings").get(0).getAsJsonObject().get("deviceId").getAsString());
        assertTrue(AppHost.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(activity.getString(R.string.open_door_open_success), dialogText());
    }

    @Test
    public void anOfflineDoorIsRefusedWithoutARequest() {
        tapDoor(1);
        // Half a second of idling gives any stray request time to reach the server before the test
        // asserts that none was made.
        AppHost.idle(500);
        assertEquals(0, session.server.state().array("doorOpenings").size());
        assertEquals(activity.getString(R.string.open_door_open_failed), dialogText());
    }

    /** The search icon beside the input opens the filter screen. */
    @Test
    public void theSearchIconOpensTheFilter() {
        AppHost.texts(activity.getWindow().getDecorView());
        View icon = activity.findViewById(R.id.iv_map_search);
        assertTrue(AppHost.visible(icon));
        icon.performClick();
        assertEquals(OneKeyOpenDoorFilterActivity.class.getName(), AppHost.nextScreen().getComponent().getClassName());
    }

    /** The typed name filters the list at the next reload (the title bar's search button). */
    @Test
    public void theTypedNameFiltersTheDoors() {
        ((EditText) activity.findViewById(R.id.ed_open_door_input)).setText("西门");
        ViewGroup buttons = activity.findViewById(R.id.oper_btn_layout);
        // The search button is taken to be the last child of the title bar's button row, so adding
        // a button after it would break this tap.
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        assertTrue(AppHost.await(() -> list.getAdapter().getItemCount() == 1));
    }
}
