package com.belvilor.view.recyclerView;

import static com.belvilor.smartpark.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.http.ApiSession;
import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.Rows;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 18: browsing the device tree in DeviceListView and picking a camera, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceListViewTest {
    @Rule
    public final ApiSession session = new ApiSession("guard", "Guard@123");

    private final StringBuilder results = new StringBuilder();
    private PayloadBean selected;

    private DeviceListView show() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceListView view = new DeviceListView(activity);
        view.setDeviceListViewCallBack(new DeviceListView.DeviceListViewCallBack() {
            @Override
            public void onAttached() {
            }

            @Override
            public void onListResult(boolean success, String code, String msg) {
                results.append(success ? "ok;" : "fail " + code + ";");
            }

            @Override
            public void onTreeResult(boolean success, String code, String msg) {
            }

            @Override
            public void onDeviceSelected(PayloadBean node) {
                selected = node;
            }

            @Override
            public void onDetailClick(PayloadBean node, int position) {
            }
        });
        activity.setContentView(view);
        return view;
    }

    @Test
    public void openingADistrictListsItsCamerasAndPickingOneReportsIt() {
        DeviceListView view = show();
        assertTrue(await(() -> results.length() > 0));
        assertEquals("ok;", results.toString());
        RecyclerView list = view.findViewById(R.id.rv_status_list);
        assertEquals(1, list.getAdapter().getItemCount());

        Rows.tap(list, 0);
        assertTrue(await(() -> results.length() > "ok;".length()));
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(view.canGoBack());

        Rows.tap(list, 0);
        assertNotNull(selected);
        assertEquals("cam-2011", selected.getDeviceId());
    }

    @Test
    public void withoutASessionTheTreeFailsAndShowsRetry() {
        session.server.state().sessions.clear();
        DeviceListView view = show();
        assertTrue(await(() -> results.length() > 0));
        assertFalse(results.toString().startsWith("ok"));
        assertTrue(view.getStatusLayout().isShow());
    }
}
