/*
 * Drives the information-retrieval flow under Robolectric against the session's test server. In
 * the first test, a plate fragment typed into the third search input leads to a one-row results
 * screen. That row opens a six-row detail showing the owner's plate and photo. The second test
 * skips the search screen and starts the results screen directly with a hand-built condition list.
 * It checks that a value matching nobody leaves the list empty and shows the empty view. JUnit
 * creates the session rule anew with each test instance.
 */
package com.belvilor.smartpark.ui.module.inforetrieval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.towerlibrary.protocol.vehicle.SearchCondition;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * From the workbench: query people and vehicles by name, phone, plate and unit; results; a result's details
 * (the vehicle library holds 张伟 沪A12345 with a photo and 李娜 沪B67890).
 */
@RunWith(RobolectricTestRunner.class)
public class InfoRetrievalJobsTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session();

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPlateFindsItsOwnerAndDetails() {
        // Logs in, taps the workbench tile labelled with the info-retrieval string and launches
        // the screen that tap starts; the assignment relies on that screen being an
        // InfoRetrievalActivity.
        InfoRetrievalActivity search = AppHost.launch(AppHost.tapTile(AppHost.loginToMain(session.server), R.string.home_work_bench_info_retrieval));
        RecyclerView inputs = search.findViewById(R.id.recycler_view);
        // The returned texts are unused; the call is made on the decor view before any view holder
        // is read, and findViewHolderForAdapterPosition returns null for rows that are not laid
        // out.
        AppHost.texts(search.getWindow().getDecorView());
        // The input at adapter position 2 is treated as the plate field; A123 is only part of
        // 沪A12345, so the single expected hit also shows that a partial plate matches.
        EditText plate = inputs.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.et_content);
        assertTrue(AppHost.visible(plate));
        plate.setText("A123");
        search.findViewById(R.id.tv_search).performClick();

        // Tapping search starts the results screen, whose recorded intent is handed to launch.
        InfoRetrievalHistoryActivity results = AppHost.launch(AppHost.nextScreen());
        RecyclerView list = results.findViewById(R.id.rv_smart_refresh_recycler);
        // Results arrive asynchronously, so the count is polled until it is exactly one; 李娜's
        // plate 沪B67890 does not contain A123 and must not be listed.
        assertTrue(AppHost.await(() -> list.getAdapter().getItemCount() == 1));
        AppHost.texts(results.getWindow().getDecorView());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("张伟", ((TextView) row.findViewById(R.id.tv_user_name)).getText().toString());
        assertTrue(AppHost.visible(row));
        row.performClick();

        InfoRetrievalDetailActivity detail = AppHost.launch(AppHost.nextScreen());
        RecyclerView rows = detail.findViewById(R.id.recycler_view);
        AppHost.texts(detail.getWindow().getDecorView());
        // The detail has six rows, and the last, at position 5, holds the plate number.
        assertEquals(6, rows.getAdapter().getItemCount());
        TextView plateNumber = rows.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.tv_content);
        assertTrue(AppHost.visible(plateNumber));
        assertEquals("沪A12345", plateNumber.getText().toString());
        View photo = detail.findViewById(R.id.iv_picture);
        // The photo loads asynchronously, so the middle pixel is polled until it matches the seed
        // image; the NATIVE graphics mode on this test lets Robolectric draw real pixels.
        assertTrue(AppHost.visible(photo) && AppHost.await(() -> AppHost.middleColour(photo) == 0xFFB04A2F)); // a-1.png of the seed
    }

    /** No match: the results screen shows its empty view. */
    @Test
    public void noMatchShowsTheEmptyView() {
        // Only logs in, because the results screen is built directly from an intent below rather
        // than reached through the search screen.
        AppHost.login(session.server, "admin", "Admin@123");
        java.util.ArrayList<SearchCondition> conditions = new java.util.ArrayList<>();
        // Four conditions are built, all with the unit label pair, and only the first one gets a
        // value.
        for (int i = 0; i < 4; i++) {
            conditions.add(new SearchCondition(R.string.info_retrieval_unit, R.string.info_retrieval_unit_name));
        }
        conditions.get(0).setValue("无此人");
        Intent intent = new Intent().putExtra(InfoRetrievalHistoryActivity.EXTRA_SEARCH_DATA, conditions);
        InfoRetrievalHistoryActivity results = Robolectric.buildActivity(InfoRetrievalHistoryActivity.class, intent).setup().get();
        // setup() runs the lifecycle through resume, but the query still completes later, so the
        // test waits for the empty view before checking that the adapter holds no rows.
        assertTrue(AppHost.await(() -> results.findViewById(R.id.ev_smart_refresh_empty).getVisibility() == android.view.View.VISIBLE));
        assertEquals(0, ((RecyclerView) results.findViewById(R.id.rv_smart_refresh_recycler)).getAdapter().getItemCount());
    }
}
