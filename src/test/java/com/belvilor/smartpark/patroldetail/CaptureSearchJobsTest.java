package com.belvilor.smartpark.patroldetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.Rows;
import com.belvilor.smartpark.base.PlaceHolderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 43: face and vehicle captures of a camera, by algorithm and the last seven days, then a
 * capture's details (camera 东门入口 has one face and two vehicle captures).
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureSearchJobsTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session("admin", "Admin@123");

    @Test
    public void job43_aCamerasFaceAndVehicleCaptures() {
        PlaceHolderActivity activity = AppHost.openPage(IntelligentPatrolFragment.class);
        TextView algorithm = activity.findViewById(R.id.tv_please_select);
        assertTrue(AppHost.await(() -> "人车检测".contentEquals(algorithm.getText())));

        // the camera picker's answer
        Fragment fragment = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof IntelligentPatrolFragment) fragment = f;
        }
        fragment.onActivityResult(627, Activity.RESULT_OK, new Intent().putExtra("NODE_BEAN_ID", "cam-2011").putExtra("NODE_BEAN_NAME", "东门入口"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertTrue(AppHost.await(() -> list.getAdapter().getItemCount() == 1));

        activity.findViewById(R.id.ll_type_select).performClick();
        activity.findViewById(R.id.tv_confirm_yes).performClick();
        assertTrue(AppHost.await(() -> list.getAdapter().getItemCount() == 2));

        Rows.tap(list, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntelligentDetailFragment.class.getName(), detail.getStringExtra(PlaceHolderActivity.FRAGMENT_CLASS_NAME_KEY));
        assertTrue(detail.getBooleanExtra("isFaceOrCar", false));
    }
}
