/*
 * Drives the live-video camera tour flow through real activities under Robolectric. Each screen
 * that is opened for a result is rebuilt by the test from the intent that AppHost.startedForResult
 * reports. Its result is then passed back to the parent by hand with receiveResult. The first test
 * creates and uses a tour, then waits on the live player's URL and advances the main looper to see
 * the camera change. The second test seeds tours straight into the Room DAO and checks that a
 * rename onto an existing name is refused without changing either record.
 */
package com.belvilor.smartpark.rotation;

import static com.belvilor.smartpark.AppHost.await;
import static com.belvilor.smartpark.ui.module.realtime.VideoScreens.onScreen;
import static com.belvilor.smartpark.ui.module.realtime.VideoScreens.pick;
import static com.belvilor.smartpark.ui.module.realtime.VideoScreens.row;
import static com.belvilor.smartpark.ui.module.realtime.VideoScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.belvilor.allplayer.AllVideoView;
import com.belvilor.basemodule.db.date.AppDateBase;
import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.ui.module.realtime.VideoScreens;
import com.belvilor.view.activity.AddPlanActivity;
import com.belvilor.view.activity.RoundPlanActivity;
import com.belvilor.view.activity.SelectedCameraActivity;

import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.base.database.dao.RoundPlanDao;
import app.db.entity.RoundPlan;

/**
 * From live video's tours a new tour of two cameras is saved and used (a second one under its
 * name is refused); the cameras play in turn in the live window, each for its round time and three
 * seconds more.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraTourJobTest {

    /**
     * No credentials are given here, yet the saved tour later reports "admin" as its user.
     */
    @Rule
    public final AppHost.Session session = new AppHost.Session();

    @Test
    public void aNewTourIsSavedAndPlaysItsCamerasInTurn() {
        // Opens the live-video screen the way the workbench tile with this label does, served by
        // the session's server.
        PlaceHolderActivity live = VideoScreens.open(session.server, R.string.home_work_bench_browse1);
        tap(live.findViewById(R.id.btn_lx));
        // Robolectric records the start but does not run the activity, so the test takes the
        // intent and builds the tour list itself.
        ShadowActivity.IntentForResult toTours = AppHost.startedForResult(live);
        RoundPlanActivity tours = Robolectric.buildActivity(RoundPlanActivity.class, toTours.intent).setup().get();

        // The third child of the title bar is the add/confirm action on the tour list, the tour
        // editor and the camera picker alike.
        tap(tours.getTitleBar().getChildAt(2));
        ShadowActivity.IntentForResult toNew = AppHost.startedForResult(tours);
        AddPlanActivity plan = Robolectric.buildActivity(AddPlanActivity.class, toNew.intent).setup().get();
        tap(plan.getTitleBar().getChildAt(2));
        ShadowActivity.IntentForResult toCameras = AppHost.startedForResult(plan);
        SelectedCameraActivity cameras = Robolectric.buildActivity(SelectedCameraActivity.class, toCameras.intent).setup().get();
        // Selects cameras by walking the labels shown in the device tree; the saved tour later
        // reports two cameras.
        pick(cameras.getWindow().getDecorView(), "园区总部", "大厅", "东区", "东门入口");
        tap(cameras.getTitleBar().getChildAt(2));
        // Passes the picker's result code and intent back to the editor, since the editor only
        // sees the chosen cameras after onActivityResult.
        shadowOf(plan).receiveResult(toCameras.intent, shadowOf(cameras).getResultCode(), shadowOf(cameras).getResultIntent());

        EditText name = plan.findViewById(R.id.et_plan_name);
        assertTrue(onScreen(name));
        name.setText("Gates tour");
        tap(plan.findViewById(R.id.btn_save));
        // Returns the editor's result to the tour list so that the new tour appears there before
        // the duplicate attempt and the row lookup below.
        shadowOf(tours).receiveResult(toNew.intent, shadowOf(plan).getResultCode(), shadowOf(plan).getResultIntent());

        // a second tour under the same name is refused with its message
        tap(tours.getTitleBar().getChildAt(2));
        // A fresh editor on the same list, opened from the intent that the latest add tap started.
        AddPlanActivity twin = Robolectric.buildActivity(AddPlanActivity.class, AppHost.startedForResult(tours).intent).setup().get();
        ((EditText) twin.findViewById(R.id.et_plan_name)).setText("Gates tour");
        tap(twin.findViewById(R.id.btn_save));
        // The refusal is a toast with the "name exists" text, and the editor is left open.
        assertEquals(twin.getString(R.string.enter_plan_name_exist), AppHost.toast());

        // the saved tour used from the list
        tap(row(tours.getWindow().getDecorView(), R.id.recyclerview_round, "Gates tour").findViewById(R.id.item_add_rotation_plan_tv_done));
        // Passing the tour list's result to the live screen is what starts the tour playing.
        shadowOf(live).receiveResult(toTours.intent, shadowOf(tours).getResultCode(), shadowOf(tours).getResultIntent());

        AllVideoView video = live.findViewById(R.id.cam_video_1).findViewById(R.id.video_view);
        // The first camera of the tour plays first, and its id appears in the stream URL path.
        assertTrue(await(() -> video.getUrl() != null && video.getUrl().contains("/live/cam-1011/")));
        // 30 s, the default round time, and 3 s more
        ShadowLooper.idleMainLooper(33, TimeUnit.SECONDS);
        // The looper is idled for 33 s, the 30 s default round time plus 3 s, after which the
        // window should have switched to the second camera.
        assertTrue(await(() -> video.getUrl().contains("/live/cam-2011/")));

        // The tour name is stored as the record id, so lookups by name go through queryByRecordId.
        RoundPlan saved = AppDateBase.getInstance(RuntimeEnvironment.getApplication()).roundPlanDao().queryByRecordId("Gates tour");
        assertEquals(2, saved.getCameraNum());
        assertEquals("admin", saved.getUserName());
    }

    @Test
    public void anEditedTourIsNotSavedUnderAnotherToursName() {
        RoundPlanDao plans = AppDateBase.getInstance(RuntimeEnvironment.getApplication()).roundPlanDao();
        // Two existing tours, each holding a different single camera, so an overwrite would show
        // up as a changed camera list.
        plans.insert(tour("East tour", "cam-2011"));
        plans.insert(tour("Lobby tour", "cam-1011"));
        // The PLANNAME extra opens the editor on an existing tour rather than a new one.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), AddPlanActivity.class).putExtra("PLANNAME", "Lobby tour");
        AddPlanActivity plan = Robolectric.buildActivity(AddPlanActivity.class, edit).setup().get();
        ((EditText) plan.findViewById(R.id.et_plan_name)).setText("East tour");
        tap(plan.findViewById(R.id.btn_save));
        assertEquals(plan.getString(R.string.enter_plan_name_exist), AppHost.toast());
        // East tour still holds its own camera and Lobby tour still exists, so the refused save
        // changed neither record.
        assertTrue(plans.queryByRecordId("East tour").getCameraInfo().contains("cam-2011"));
        assertNotNull(plans.queryByRecordId("Lobby tour"));
    }

    /**
     * Builds a one-camera tour whose cameraInfo is the Gson JSON of a single-item PayloadBean
     * list, using the camera id as its name as well.
     */
    private static RoundPlan tour(String name, String cameraId) {
        PayloadBean camera = new PayloadBean();
        camera.setDeviceId(cameraId);
        camera.setDeviceName(cameraId);
        RoundPlan plan = new RoundPlan();
        plan.setRecordId(name);
        plan.setCameraNum(1);
        plan.setCameraInfo(new Gson().toJson(Collections.singletonList(camera)));
        return plan;
    }
}
