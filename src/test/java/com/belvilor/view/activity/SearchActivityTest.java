package com.belvilor.view.activity;

import static com.belvilor.smartpark.AppHost.await;
import static com.belvilor.smartpark.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.http.ApiSession;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.Rows;
import com.belvilor.view.searchView.SearchContentView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 19: searching a camera by name and picking the hit, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchActivityTest {
    @Rule
    public final ApiSession session = new ApiSession("guard", "Guard@123");

    private static RecyclerView results(SearchActivity activity) {
        SearchContentView content = activity.findViewById(R.id.search_content);
        return content.findViewById(R.id.rv_status_list);
    }

    private static SearchActivity search(String text) {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ed_input_content)).setText(text);
        activity.findViewById(R.id.tv_sure).performClick();
        return activity;
    }

    @Test
    public void aHitIsListedAndPickingItReturnsTheCamera() {
        SearchActivity activity = search("东门入口");
        RecyclerView list = results(activity);
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_content).getVisibility());

        Rows.tap(list, 0);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("cam-2011", shadowOf(activity).getResultIntent().getStringExtra("NODE_BEAN_ID"));
    }

    @Test
    public void camerasOutsideTheUsersDepartmentsAreNotFound() {
        SearchActivity activity = search("西门");
        idle(3000);
        RecyclerView list = results(activity);
        assertTrue(list.getAdapter() == null || list.getAdapter().getItemCount() == 0);
        assertFalse(activity.isFinishing());
    }
}
