package com.belvilor.smartpark.ui.module.inforetrieval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.Rows;
import com.belvilor.towerlibrary.protocol.vehicle.SearchCondition;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 44: query people and vehicles by name, phone, plate and unit; results; a result's details
 * (the vehicle library holds 张伟 沪A12345 and 李娜 沪B67890).
 */
@RunWith(RobolectricTestRunner.class)
public class InfoRetrievalJobsTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session("admin", "Admin@123");

    @Test
    public void job44_aPlateFindsItsOwnerAndDetails() {
        InfoRetrievalActivity search = Robolectric.buildActivity(InfoRetrievalActivity.class).setup().get();
        RecyclerView inputs = search.findViewById(R.id.recycler_view);
        Rows.layout(inputs);
        ((EditText) inputs.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.et_content)).setText("B678");
        search.findViewById(R.id.tv_search).performClick();
        Intent toResults = shadowOf(search).getNextStartedActivity();
        assertEquals(InfoRetrievalHistoryActivity.class.getName(), toResults.getComponent().getClassName());

        InfoRetrievalHistoryActivity results = Robolectric.buildActivity(InfoRetrievalHistoryActivity.class, toResults).setup().get();
        RecyclerView list = results.findViewById(R.id.rv_smart_refresh_recycler);
        assertTrue(AppHost.await(() -> list.getAdapter().getItemCount() == 1));
        Rows.layout(list);
        TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_user_name);
        assertEquals("李娜", name.getText().toString());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent toDetail = shadowOf(results).getNextStartedActivity();

        InfoRetrievalDetailActivity detail = Robolectric.buildActivity(InfoRetrievalDetailActivity.class, toDetail).setup().get();
        RecyclerView rows = detail.findViewById(R.id.recycler_view);
        Rows.layout(rows);
        assertEquals(6, rows.getAdapter().getItemCount());
        TextView plate = rows.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.tv_content);
        assertEquals("沪B67890", plate.getText().toString());
    }

    /** No match: the results screen shows its empty view. */
    @Test
    public void noMatchShowsTheEmptyView() {
        java.util.ArrayList<SearchCondition> conditions = new java.util.ArrayList<>();
        for (int i = 0; i < 4; i++) {
            conditions.add(new SearchCondition(R.string.info_retrieval_unit, R.string.info_retrieval_unit_name));
        }
        conditions.get(0).setValue("无此人");
        Intent intent = new Intent().putExtra(InfoRetrievalHistoryActivity.EXTRA_SEARCH_DATA, conditions);
        InfoRetrievalHistoryActivity results = Robolectric.buildActivity(InfoRetrievalHistoryActivity.class, intent).setup().get();
        assertTrue(AppHost.await(() -> results.findViewById(R.id.ev_smart_refresh_empty).getVisibility() == android.view.View.VISIBLE));
        assertEquals(0, ((RecyclerView) results.findViewById(R.id.rv_smart_refresh_recycler)).getAdapter().getItemCount());
    }
}
