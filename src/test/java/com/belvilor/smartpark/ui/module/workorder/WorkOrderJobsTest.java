package com.belvilor.smartpark.ui.module.workorder;

import static com.belvilor.smartpark.AppHost.awaitLong;
import static com.belvilor.smartpark.AppHost.texts;
import static com.belvilor.smartpark.AppHost.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.Rows;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 49 (my work orders) and 50 (handle a work order). */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderJobsTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session("guard", "Guard@123");

    @Before
    public void orderWaits() {
        // the seed's order w-1 is handled by guard; it waits to be dealt with
        sheet().addProperty("state", 5);
    }

    private JsonObject sheet() {
        return session.server.state().find("workOrders", "workSheetId", "w-1");
    }

    private static View row(RecyclerView list, int position) {
        Rows.layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Job 49: my orders are listed; starting to deal moves the order to "dealing" and opens it. */
    @Test
    public void listAndStartDealing() {
        WorkOrdersActivity screen = Robolectric.buildActivity(WorkOrdersActivity.class).setup().get();
        // pulled down to refresh
        screen.onRefresh(screen.findViewById(R.id.srl_smart_refresh_layout));
        assertTrue(awaitLong(() -> texts(screen.getWindow().getDecorView()).contains("东门道闸维修")));
        RecyclerView list = screen.findViewById(R.id.rv_smart_refresh_recycler);
        row(list, 0).findViewById(R.id.tv_start_deal).performClick();
        assertTrue(awaitLong(() -> sheet().get("state").getAsInt() == 0));
        Intent[] next = new Intent[1];
        assertTrue(awaitLong(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null));
        assertEquals(WorkOrderDetailActivity.class.getName(), next[0].getComponent().getClassName());
    }

    /** Job 50: the detail shows the order; a result text submitted puts it under review with that opinion. */
    @Test
    public void submitResult() {
        WorkOrdersActivity screen = Robolectric.buildActivity(WorkOrdersActivity.class).setup().get();
        // pulled down to refresh
        screen.onRefresh(screen.findViewById(R.id.srl_smart_refresh_layout));
        assertTrue(awaitLong(() -> texts(screen.getWindow().getDecorView()).contains("东门道闸维修")));
        RecyclerView list = screen.findViewById(R.id.rv_smart_refresh_recycler);
        row(list, 0).findViewById(R.id.tv_see_details).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        WorkOrderDetailActivity detail = Robolectric.buildActivity(WorkOrderDetailActivity.class, intent).setup().get();
        assertTrue(awaitLong(() -> texts(detail.getWindow().getDecorView()).contains("东门道闸维修")));

        // nothing to submit: a tip, and the order is unchanged
        detail.findViewById(R.id.tv_submit).performClick();
        assertTrue(awaitLong(() -> detail.getString(R.string.work_order_submit_tip).equals(toast().trim())));
        assertEquals(5, sheet().get("state").getAsInt());

        ((EditText) detail.findViewById(R.id.ed_content_describe)).setText("道闸已更换电机");
        detail.findViewById(R.id.tv_submit).performClick();
        assertTrue(awaitLong(() -> sheet().get("state").getAsInt() == 1));
        assertEquals("道闸已更换电机", sheet().get("opinion").getAsString());
    }
}
