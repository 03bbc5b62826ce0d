/*
 * Puts a count of 3 for the type "fire" into the AlarmTypeManager singleton, opens the
 * often-handled alarm type page, and checks that the first grid cell shows that count.
 */
package com.belvilor.smartpark.ui.module.alarm;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;

import com.belvilor.newsteel.R;

import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.towerlibrary.manager.AlarmTypeManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The often-handled alarm type page shows a cell for each known alarm type with its count. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTypeSelectJobTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session("admin", "Admin@123");

    @Test
    public void eachTypeCellShowsItsCount() {
        // The singleton's map outlives this test, so the finally block clears it even when the
        // check fails.
        AlarmTypeManager.getInstance().getNormalAlarmTypes().put("fire", 3);
        try {
            PlaceHolderActivity page = AppHost.openPage(AlarmTypeSelectFragment.class);
            // Lets the page fill its grid before the first cell is read.
            AppHost.idle(300);
            GridView grid = page.findViewById(R.id.fragment_alarm_type_select_grid);
            TextView cell = grid.getChildAt(0).findViewById(R.id.item_fragment_alarm_type_select_grid_tv);
            assertEquals("3", cell.getText().toString());
        } finally {
            AlarmTypeManager.getInstance().getNormalAlarmTypes().clear();
        }
    }
}
