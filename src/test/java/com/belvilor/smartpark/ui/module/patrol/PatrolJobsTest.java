package com.belvilor.smartpark.ui.module.patrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.ui.module.patrol.task.PatrolTaskListPresenter;
import com.belvilor.smartpark.ui.module.patrol.task.PatrolTaskPresenter;
import com.belvilor.towerlibrary.protocol.patrol.record.PatrolPointRecord;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import platform.server.PlatformServer;

/**
 * Jobs 40-42: the guard's patrol tasks, running one, and clocking in at a point, against the
 * server stand-in (the guard has task p-1, not started, with three points).
 */
@RunWith(RobolectricTestRunner.class)
public class PatrolJobsTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session("guard", "Guard@123");

    private JsonObject task(String id) {
        return session.server.state().find("patrolTasks", "id", id);
    }

    private JsonObject point(String taskId, String recordId) {
        for (com.google.gson.JsonElement e : task(taskId).getAsJsonArray("points")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(recordId)) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void job40_theListShowsTheCallersTasks() {
        PatrolListActivity activity = Robolectric.buildActivity(PatrolListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_smart_refresh_recycler);
        assertTrue(AppHost.await(() -> list.getAdapter().getItemCount() == 1));
        assertEquals(View.GONE, activity.findViewById(R.id.ev_smart_refresh_empty).getVisibility());
    }

    /** Status filter 3 (finished): the guard has none, so the list is empty and has no more pages. */
    @Test
    public void theStatusFilterNarrowsTheList() {
        List<Boolean> results = new ArrayList<>();
        PatrolTaskListPresenter presenter = new PatrolTaskListPresenter(RuntimeEnvironment.getApplication(), results::add);
        presenter.setStatusFilter(3);
        presenter.refresh();
        assertTrue(AppHost.await(() -> results.size() == 1));
        assertTrue(results.get(0));
        assertTrue(presenter.getItems().isEmpty());
    }

    /** A failed load-more is asked again: after the failure the next page is still page 2. */
    @Test
    public void aFailedLoadMoreAsksTheSamePageAgain() throws Exception {
        List<Boolean> results = new ArrayList<>();
        PatrolTaskListPresenter presenter = new PatrolTaskListPresenter(RuntimeEnvironment.getApplication(), results::add);
        presenter.refresh();
        assertTrue(AppHost.await(() -> results.size() == 1));
        session.server.stop();
        presenter.loadNextPage();
        assertTrue(AppHost.await(() -> results.size() == 2));
        assertFalse(results.get(1));
        java.lang.reflect.Field f = PatrolTaskListPresenter.class.getDeclaredField("pageIndex");
        f.setAccessible(true);
        assertEquals(1, f.getInt(presenter));
        session.server = PlatformServer.start();
    }

    @Test
    public void job41_theDetailShowsTheTaskAndStartsIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatrolDetailActivity.class)
                .putExtra(PatrolDetailActivity.TASK_ID, "p-1");
        PatrolDetailActivity activity = Robolectric.buildActivity(PatrolDetailActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tv_patrol_detail_task_name);
        assertTrue(AppHost.await(() -> "东区夜巡".contentEquals(name.getText())));
        TextView status = activity.findViewById(R.id.tv_patrol_detail_task_status);
        assertEquals(activity.getString(R.string.daily_patrol_list_patrol_status_one), status.getText().toString());
        View start = activity.findViewById(R.id.tv_patrol_detail_start_patrol);
        assertEquals(View.VISIBLE, start.getVisibility());

        start.performClick();
        assertTrue(AppHost.await(() -> task("p-1").get("state").getAsInt() == 2));
        assertTrue(AppHost.await(() -> activity.getString(R.string.daily_patrol_list_patrol_status_two).contentEquals(status.getText())));
    }

    /** Points come in patrol order, and only an unreported point of a started task can be punched. */
    @Test
    public void pointsAreOrderedAndPunchableOnlyOnceStarted() {
        List<Boolean> results = new ArrayList<>();
        Intent intent = new Intent().putExtra("task_id", "p-1");
        PatrolTaskPresenter presenter = new PatrolTaskPresenter(RuntimeEnvironment.getApplication(), results::add, intent);
        presenter.requestTaskDetail();
        assertTrue(AppHost.await(() -> results.size() == 1));
        assertEquals("pt-0", presenter.getPointList().get(0).getPointId());
        assertEquals("pt-2", presenter.getPointList().get(2).getPointId());
        assertFalse(presenter.canPunch("pt-0"));

        presenter.startPatrol();
        assertTrue(AppHost.await(() -> results.size() == 2));
        assertTrue(presenter.canPunch("pt-0"));
        assertEquals("pr-10", presenter.getPointDetail("pt-0").getId());
    }

    private Intent punchIntent() {
        PatrolPointRecord point = new PatrolPointRecord();
        point.setId("pr-10");
        point.setPointId("pt-0");
        return new Intent(RuntimeEnvironment.getApplication(), PatrolPunchActivity.class)
                .putExtra(PatrolPunchActivity.TASK_ID_EXTRA, "p-1")
                .putExtra(PatrolPunchActivity.POINT_DETAIL_EXTRA, point.toString());
    }

    private static AMapLocation fix() {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(31.2301);
        location.setLongitude(121.4801);
        location.setAddress("东门");
        return location;
    }

    @Test
    public void job42_aPunchWithALocationFixIsRecorded() {
        task("p-1").addProperty("state", 2);
        ActivityController<PatrolPunchActivity> controller = Robolectric.buildActivity(PatrolPunchActivity.class, punchIntent()).setup();
        PatrolPunchActivity activity = controller.get();
        activity.locationListener.onLocationChanged(fix());
        ((EditText) activity.findViewById(R.id.ed_describe)).setText("门已锁");
        activity.findViewById(R.id.rl_patrol_punch_time_layout).performClick();

        assertTrue(AppHost.await(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JsonObject point = point("p-1", "pr-10");
        assertNotNull(point.get("reportTime"));
        assertEquals("门已锁", point.get("recordDescribe").getAsString());
        assertEquals("东门", point.get("positionName").getAsString());
        assertEquals(31.2301, point.get("reportLatitude").getAsDouble(), 1e-6);
        assertEquals(121.4801, point.get("reportLongitude").getAsDouble(), 1e-6);
    }

    /** The server refuses a punch on a task that has not started: the screen stays, nothing is recorded. */
    @Test
    public void aRefusedPunchKeepsTheScreen() {
        PatrolPunchActivity activity = Robolectric.buildActivity(PatrolPunchActivity.class, punchIntent()).setup().get();
        activity.locationListener.onLocationChanged(fix());
        activity.findViewById(R.id.rl_patrol_punch_time_layout).performClick();
        AppHost.idle(2000);
        assertFalse(activity.isFinishing());
        assertNull(point("p-1", "pr-10").get("reportTime"));
    }
}
