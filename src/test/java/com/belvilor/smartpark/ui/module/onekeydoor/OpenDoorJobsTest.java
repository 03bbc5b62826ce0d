package com.belvilor.smartpark.ui.module.onekeydoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.Rows;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 46: the access doors are listed, an online door opens on a tap and an offline one is
 * refused without a request (doors: 东门门禁 online, 西门门禁 offline, 1号楼大门 online).
 */
@RunWith(RobolectricTestRunner.class)
public class OpenDoorJobsTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session("guard", "Guard@123");
    private OneKeyOpenDoorActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(OneKeyOpenDoorActivity.class).setup().get();
        list = activity.findViewById(R.id.rv_smart_refresh_recycler);
        assertTrue(AppHost.await(() -> list.getAdapter().getItemCount() == 3));
    }

    private String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void job46_anOnlineDoorOpensOnATap() {
        Rows.tap(list, 0);
        assertTrue(AppHost.await(() -> session.server.state().array("doorOpenings").size() == 1));
        assertEquals("door-1", session.server.state().array("doorOpenings").get(0).getAsJsonObject().get("deviceId").getAsString());
        assertTrue(AppHost.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(activity.getString(R.string.open_door_open_success), dialogText());
    }

    @Test
    public void anOfflineDoorIsRefusedWithoutARequest() {
        Rows.tap(list, 1);
        AppHost.idle(500);
        assertEquals(0, session.server.state().array("doorOpenings").size());
        assertEquals(activity.getString(R.string.open_door_open_failed), dialogText());
    }

    /** The search icon beside the input opens the filter screen. */
    @Test
    public void theSearchIconOpensTheFilter() {
        activity.findViewById(R.id.iv_map_search).performClick();
        assertEquals(OneKeyOpenDoorFilterActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The typed name filters the list at the next reload (the title bar's search button). */
    @Test
    public void theTypedNameFiltersTheDoors() {
        ((EditText) activity.findViewById(R.id.ed_open_door_input)).setText("西门");
        ViewGroup buttons = activity.findViewById(R.id.oper_btn_layout);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        assertTrue(AppHost.await(() -> list.getAdapter().getItemCount() == 1));
    }
}
