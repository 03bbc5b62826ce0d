/*
 * Robolectric tests of the patrol module, run against one fake platform server per test through
 * the session rule. Some drive the real screens: list, status popup, task detail with its map
 * markers, and the punch screen with photo picking. Others call the presenters directly,
 * collecting their success flags in a list. The task and point helpers read the server's JSON
 * state, so each assertion checks what the server actually stored rather than only what the screen
 * shows. Task p-3 and its record pr-30 at point pt-6 are shared by most tests.
 */
package com.belvilor.smartpark.ui.module.patrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.ui.module.alarms.model.AlarmItem;
import com.belvilor.smartpark.ui.module.patrol.popup.PatrolListPopup;
import com.belvilor.smartpark.ui.module.patrol.task.ClockInPresenter;
import com.belvilor.smartpark.ui.module.patrol.task.PatrolTaskListPresenter;
import com.belvilor.smartpark.ui.module.patrol.task.PatrolTaskPresenter;
import com.belvilor.towerlibrary.protocol.patrol.record.PatrolPointRecord;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import platform.server.PlatformServer;

/**
 * From the workbench: the admin's patrol tasks filtered by status, running task p-3
 * (not started, three points) and checking in at its first point with photos and a note.
 */
@RunWith(RobolectricTestRunner.class)
public class PatrolJobsTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session();

    private JsonObject task(String id) {
        // Reads the task straight from the server's state, so a test sees changes the app has
        // sent, and a test's own edits reach the app.
        return session.server.state().find("patrolTasks", "id", id);
    }

    private JsonObject point(String taskId, String recordId) {
        // Scans the task's points for the record id and returns null when none matches; callers
        // chain calls onto the result, so an unknown id ends in a NullPointerException.
        for (JsonElement e : task(taskId).getAsJsonArray("points")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(recordId)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The patrol tile's task list, once loaded. */
    private PatrolListActivity openList(int rows) {
        PatrolListActivity list = AppHost.launch(AppHost.tapTile(AppHost.loginToMain(session.server), R.string.home_work_bench_daily_patrol));
        RecyclerView tasks = list.findViewById(R.id.rv_smart_refresh_recycler);
        // Waits for the expected row count because the adapter fills only after the server
        // replies.
        assertTrue(AppHost.await(() -> tasks.getAdapter().getItemCount() == rows));
        return list;
    }

    /** From the workbench, the task card that reads 1号楼日巡 opens the task. */
    private PatrolDetailActivity openTask() {
        PatrolListActivity list = openList(2);
        RecyclerView tasks = list.findViewById(R.id.rv_smart_refresh_recycler);
        AppHost.texts(list.getWindow().getDecorView());
        // Row 1 is the card expected to read 1号楼日巡; the next lines assert that before clicking.
        View card = tasks.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_alarm_handle_layout);
        assertTrue(AppHost.texts(card).contains("1号楼日巡"));
        assertTrue(AppHost.visible(card));
        card.performClick();
        PatrolDetailActivity detail = AppHost.launch(AppHost.nextScreen());
        TextView name = detail.findViewById(R.id.tv_patrol_detail_task_name);
        // The detail screen loads the task by itself, so the test waits for the name before
        // returning.
        assertTrue(AppHost.await(() -> "1号楼日巡".contentEquals(name.getText())));
        return detail;
    }

    @Test
    public void theStatusPopupShowsEveryStatusAndNarrowsTheList() {
        PatrolListActivity list = openList(2);
        list.findViewById(R.id.tv_patrol_list_status).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        String shown = AppHost.texts(popup.getContentView());
        assertTrue(shown.contains(list.getString(R.string.daily_patrol_list_patrol_status_four)));
        RecyclerView choices = popup.getContentView().findViewById(R.id.rv_dialog_alarm_recycler);
        // Each of the five statuses must be laid out as a child, and the loop then checks that
        // none extends below the list's height, meaning none is clipped.
        assertEquals("all five statuses laid out", 5, choices.getChildCount());
        for (int i = 0; i < choices.getChildCount(); i++) {
            assertTrue("status " + i + " inside the popup", choices.getChildAt(i).getBottom() <= choices.getHeight());
        }

        // Choosing row 3 and confirming must narrow the list to the single task 西区晨巡 and set the
        // status label to the status_three string.
        choices.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_alarm_dialog_title).performClick();
        popup.getContentView().findViewById(R.id.tv_dialog_alarm_sure).performClick();
        RecyclerView tasks = list.findViewById(R.id.rv_smart_refresh_recycler);
        assertTrue(AppHost.await(() -> tasks.getAdapter().getItemCount() == 1));
        AppHost.texts(list.getWindow().getDecorView());
        assertTrue(AppHost.texts(tasks).contains("西区晨巡"));
        assertEquals(list.getString(R.string.daily_patrol_list_patrol_status_three),
                ((TextView) list.findViewById(R.id.tv_patrol_list_status)).getText().toString());
    }

    @Test
    public void aTaskIsOpenedAndStarted() {
        PatrolDetailActivity detail = openTask();
        TextView status = detail.findViewById(R.id.tv_patrol_detail_task_status);
        assertEquals(detail.getString(R.string.daily_patrol_list_patrol_status_one), status.getText().toString());
        AppHost.texts(detail.getWindow().getDecorView());
        View start = detail.findViewById(R.id.tv_patrol_detail_start_patrol);
        assertTrue(AppHost.visible(start));
        // Three map markers, one for each point of p-3.
        assertEquals(3, ((MapView) detail.findViewById(R.id.mv_patrol_detail_map_view)).getMap().getMapScreenMarkers().size());

        start.performClick();
        // Starting is confirmed on the server first (state 2); only after that does the label
        // switch and the start button hide.
        assertTrue(AppHost.await(() -> task("p-3").get("state").getAsInt() == 2));
        assertTrue(AppHost.await(() -> detail.getString(R.string.daily_patrol_list_patrol_status_two).contentEquals(status.getText())));
        assertFalse(AppHost.visible(start));
    }

    /** The location fix the device reports (东门, at the first point). */
    private static AMapLocation fix() {
        AMapLocation location = new AMapLocation("gps");
        // These coordinates and address stand for the first point; the address is what the server
        // later stores as positionName.
        location.setLatitude(31.2301);
        location.setLongitude(121.4801);
        location.setAddress("东门");
        return location;
    }

    @Test
    public void aPointIsCheckedInWithTwoPhotosAndANote() throws IOException {
        PatrolDetailActivity detail = openTask();
        detail.findViewById(R.id.tv_patrol_detail_start_patrol).performClick();
        assertTrue(AppHost.await(() -> task("p-3").get("state").getAsInt() == 2));
        TextView status = detail.findViewById(R.id.tv_patrol_detail_task_status);
        assertTrue(AppHost.await(() -> detail.getString(R.string.daily_patrol_list_patrol_status_two).contentEquals(status.getText())));

        // the user taps the first point's marker on the map
        AppHost.texts(detail.getWindow().getDecorView());
        MapView mapView = detail.findViewById(R.id.mv_patrol_detail_map_view);
        AMap map = mapView.getMap();
        Point at = map.getProjection().toScreenLocation(map.getMapScreenMarkers().get(0).getPosition());
        // The marker's projected point must lie inside the map view, or the synthetic tap below
        // would land outside it.
        assertTrue(at.x >= 0 && at.x < mapView.getWidth() && at.y >= 0 && at.y < mapView.getHeight());
        long now = SystemClock.uptimeMillis();
        // A down event followed 50 ms later by an up event at the same point forms a tap, which
        // should start the punch screen for a result.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
        ShadowActivity.IntentForResult toPunch = AppHost.startedForResult(detail);
        PatrolPunchActivity punch = AppHost.launch(toPunch.intent);

        // two photos from the album
        RecyclerView grid = punch.findViewById(R.id.rv_patrol_punch_recycler);
        AppHost.texts(punch.getWindow().getDecorView());
        View add = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_adapter_image_add);
        assertTrue(AppHost.visible(add));
        add.performClick();
        ShadowActivity.IntentForResult pick = AppHost.startedForResult(punch);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File one = AppHost.photo(punch.getCacheDir(), "gate.jpg", (byte) 1);
        File two = AppHost.photo(punch.getCacheDir(), "lock.jpg", (byte) 2);
        // Two URIs in the ClipData form a multi-select result; the grid should then hold both
        // photos plus the add tile.
        ClipData photos = ClipData.newRawUri("photos", Uri.fromFile(one));
        photos.addItem(new ClipData.Item(Uri.fromFile(two)));
        Intent picked = new Intent();
        picked.setClipData(photos);
        shadowOf(punch).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        assertEquals("two photos and the add tile", 3, grid.getAdapter().getItemCount());

        ((EditText) punch.findViewById(R.id.ed_describe)).setText("门已锁");
        // The location is fed straight to the screen's listener instead of waiting on a real fix.
        punch.locationListener.onLocationChanged(fix());
        View checkIn = punch.findViewById(R.id.rl_patrol_punch_time_layout);
        AppHost.texts(punch.getWindow().getDecorView());
        assertTrue(AppHost.visible(checkIn));
        checkIn.performClick();

        // Finishing with RESULT_OK means the punch was accepted; the server's copy of pr-30 is
        // checked afterwards.
        assertTrue(AppHost.await(punch::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(punch).getResultCode());
        JsonObject point = point("p-3", "pr-30");
        assertEquals("门已锁", point.get("recordDescribe").getAsString());
        assertEquals("东门", point.get("positionName").getAsString());
        JsonArray files = point.getAsJsonArray("fileList");
        assertEquals(2, files.size());
        byte[][] sent = {new byte[]{(byte) 0xFF, (byte) 0xD8, 1, (byte) 0xFF, (byte) 0xD9}, new byte[]{(byte) 0xFF, (byte) 0xD8, 2, (byte) 0xFF, (byte) 0xD9}};
        for (int i = 0; i < 2; i++) {
            // Each stored upload is looked up by the fileUrl in fileList and compared by index, so
            // the upload order must match the order in which the photos were picked.
            assertArrayEquals(sent[i], session.server.state().files.get(files.get(i).getAsJsonObject().get("fileUrl").getAsString()));
        }
    }

    /** A failed load-more is asked again: after the failure the next page is still page 2. */
    @Test
    public void aFailedLoadMoreAsksTheSamePageAgain() throws Exception {
        AppHost.login(session.server, "admin", "Admin@123");
        List<Boolean> results = new ArrayList<>();
        PatrolTaskListPresenter presenter = new PatrolTaskListPresenter(RuntimeEnvironment.getApplication(), results::add);
        presenter.refresh();
        // The first result comes from the refresh, which loads page 1.
        assertTrue(AppHost.await(() -> results.size() == 1));
        // With the server stopped, the next-page request has to fail and report false.
        session.server.stop();
        presenter.loadNextPage();
        assertTrue(AppHost.await(() -> results.size() == 2));
        assertFalse(results.get(1));
        // pageIndex is private, so it is read by reflection; it must still be 1 after the failure,
        // so that the following load asks for page 2 again.
        java.lang.reflect.Field f = PatrolTaskListPresenter.class.getDeclaredField("pageIndex");
        f.setAccessible(true);
        assertEquals(1, f.getInt(presenter));
        // session.server is given a newly started server, because the one this test stopped no
        // longer serves.
        session.server = PlatformServer.start();
    }

    /** Points come in patrol order, and only an unreported point of a started task can be punched. */
    @Test
    public void pointsAreOrderedAndPunchableOnlyOnceStarted() {
        AppHost.login(session.server, "admin", "Admin@123");
        List<Boolean> results = new ArrayList<>();
        Intent intent = new Intent().putExtra("task_id", "p-3");
        PatrolTaskPresenter presenter = new PatrolTaskPresenter(RuntimeEnvironment.getApplication(), results::add, intent);
        presenter.requestTaskDetail();
        assertTrue(AppHost.await(() -> results.size() == 1));
        // The points must come in patrol order, pt-6 first and pt-8 third.
        assertEquals("pt-6", presenter.getPointList().get(0).getPointId());
        assertEquals("pt-8", presenter.getPointList().get(2).getPointId());
        // Before the task is started, no point can be punched.
        assertFalse(presenter.canPunch("pt-6"));

        presenter.startPatrol();
        assertTrue(AppHost.await(() -> results.size() == 2));
        assertTrue(presenter.canPunch("pt-6"));
        // Once the task has started, pt-6 maps to its record pr-30.
        assertEquals("pr-30", presenter.getPointDetail("pt-6").getId());
    }

    /** The server refuses a punch on a task that has not started: the screen stays, nothing is recorded. */
    @Test
    public void aRefusedPunchKeepsTheScreen() {
        AppHost.login(session.server, "admin", "Admin@123");
        PatrolPointRecord point = new PatrolPointRecord();
        point.setId("pr-30");
        point.setPointId("pt-6");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatrolPunchActivity.class)
                .putExtra(PatrolPunchActivity.TASK_ID_EXTRA, "p-3")
                .putExtra(PatrolPunchActivity.POINT_DETAIL_EXTRA, point.toString());
        // Builds the punch screen directly with the extras it reads, skipping the map; task p-3
        // has not been started.
        PatrolPunchActivity activity = Robolectric.buildActivity(PatrolPunchActivity.class, intent).setup().get();
        activity.locationListener.onLocationChanged(fix());
        activity.findViewById(R.id.rl_patrol_punch_time_layout).performClick();
        // Two seconds of idling leave time for the refused reply; the screen must stay open and
        // the server must have set no reportTime.
        AppHost.idle(2000);
        assertFalse(activity.isFinishing());
        assertNull(point("p-3", "pr-30").get("reportTime"));
    }

    /** A location given to the clock-in reaches the server as the point's position, and the note as its note. */
    @Test
    public void aLocationGivenToTheClockInIsSentAsThePosition() {
        AppHost.login(session.server, "admin", "Admin@123");
        // Marks p-3 as started on the server, so that, unlike in the refused case, this clock-in
        // is accepted.
        task("p-3").addProperty("state", 2);
        PatrolPointRecord point = new PatrolPointRecord();
        point.setId("pr-30");
        point.setPointId("pt-6");
        Intent intent = new Intent().putExtra("task_id", "p-3").putExtra("point_detail", point.toString());
        List<Boolean> results = new ArrayList<>();
        ClockInPresenter presenter = new ClockInPresenter(RuntimeEnvironment.getApplication(), results::add, intent);
        presenter.setLocation("东门");
        presenter.setDescription("门已锁");
        presenter.submitClockIn();
        assertTrue(AppHost.await(() -> results.size() == 1));
        // The presenter reports true, and the location string and the note land in positionName
        // and recordDescribe.
        assertTrue(results.get(0));
        assertEquals("东门", point("p-3", "pr-30").get("positionName").getAsString());
        assertEquals("门已锁", point("p-3", "pr-30").get("recordDescribe").getAsString());
    }

    /** A tap on a row of the patrol list popup hands that row's item to the popup's listener. */
    @Test
    public void aTapInThePatrolListPopupReachesItsListener() {
        // A bare Activity is enough to host the popup, so the test needs no patrol screen.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        PatrolListPopup popup = new PatrolListPopup(screen);
        List<AlarmItem> picked = new ArrayList<>();
        popup.setListener(picked::add);
        AlarmItem east = new AlarmItem("东门", "pt-6");
        AlarmItem north = new AlarmItem("北门", "pt-7");
        popup.setItems(Arrays.asList(east, north));
        popup.showPopupWindow();
        assertTrue(AppHost.texts(popup.getContentView()).contains("pt-7"));
        RecyclerView choices = (RecyclerView) popup.findViewById(R.id.rv_dialog_alarm_recycler);
        choices.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_alarm_dialog_title).performClick();
        // Exactly one callback, carrying the second row's item.
        assertEquals(Collections.singletonList(north), picked);
    }
}
