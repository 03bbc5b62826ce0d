/*
 * Opens live video under Robolectric and walks its device tree with the shared screen helpers:
 * pick opens a department, and row finds a row by its text. The DeviceListView's canGoBack is the
 * state checked before and after the top crumb is tapped.
 */
package com.belvilor.view.recyclerView;

import static com.belvilor.smartpark.AppHost.await;
import static com.belvilor.smartpark.ui.module.realtime.VideoScreens.pick;
import static com.belvilor.smartpark.ui.module.realtime.VideoScreens.row;
import static com.belvilor.smartpark.ui.module.realtime.VideoScreens.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.ui.module.realtime.VideoScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The device tree under live video opens department by department, and its crumbs lead back. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListViewTest {
    @Rule
    public final AppHost.Session session = new AppHost.Session();

    @Test
    public void departmentsOpenOnTheirCamerasAndTheTopCrumbLeadsBack() {
        PlaceHolderActivity live = VideoScreens.open(session.server, R.string.home_work_bench_browse1);
        View screen = live.getWindow().getDecorView();
        pick(screen, "园区总部");
        row(screen, R.id.rv_status_list, "大厅");
        row(screen, R.id.rv_status_list, "西区");
        pick(screen, "东区");
        row(screen, R.id.rv_status_list, "东区停车场");
        DeviceListView tree = live.findViewById(R.id.list_device);
        assertTrue(tree.canGoBack());

        tap(row(screen, R.id.rv_title, "全部"));
        row(screen, R.id.rv_status_list, "园区总部");
        assertTrue(await(() -> !tree.canGoBack()));
        assertFalse(VideoScreens.onScreen(VideoScreens.text(tree, "东门入口")));
    }
}
