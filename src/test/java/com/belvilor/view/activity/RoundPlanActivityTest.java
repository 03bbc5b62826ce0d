package com.belvilor.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.basemodule.db.date.AppDateBase;
import com.belvilor.newsteel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.context.ApplicationContextHolder;
import app.db.entity.RoundPlan;

/** Job 26: the saved camera tours of one user, used, deleted or added from the tour list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoundPlanActivityTest {
    private AppDateBase db;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationContextHolder.instance.setContext(app);
        db = AppDateBase.getInstance(app);
        db.roundPlanDao().insert(plan("Gate tour", "u1", "[{\"cameraId\":\"c1\"}]"));
        db.roundPlanDao().insert(plan("Yard tour", "u1", "[{\"cameraId\":\"c2\"}]"));
        db.roundPlanDao().insert(plan("Other tour", "u2", "[]"));
    }

    private static RoundPlan plan(String name, String user, String cameras) {
        RoundPlan plan = new RoundPlan();
        plan.setRecordId(name);
        plan.setUserName(user);
        plan.setCameraInfo(cameras);
        plan.setCameraNum(1);
        return plan;
    }

    private static ActivityController<RoundPlanActivity> open(String user) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoundPlanActivity.class);
        intent.putExtra("USER_NAME", user);
        return Robolectric.buildActivity(RoundPlanActivity.class, intent).setup().visible();
    }

    private static View row(Activity activity, int position, int childId) {
        RecyclerView list = activity.findViewById(R.id.recyclerview_round);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(childId);
    }

    @Test
    public void listsOnlyTheUsersPlansAndUsingOneReturnsItsCameras() {
        RoundPlanActivity activity = open("u1").get();
        RecyclerView list = activity.findViewById(R.id.recyclerview_round);
        assertEquals(2, list.getAdapter().getItemCount());

        row(activity, 1, R.id.item_add_rotation_plan_tv_done).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("[{\"cameraId\":\"c2\"}]", shadowOf(activity).getResultIntent().getStringExtra("GET_CAMERA_INFO"));
    }

    @Test
    public void deleteAsksThenRemovesThePlan() {
        RoundPlanActivity activity = open("u1").get();
        row(activity, 0, R.id.item_add_rotation_plan_tv_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_ui_confirm).performClick();
        ShadowLooper.idleMainLooper();

        assertNull(db.roundPlanDao().queryByRecordId("Gate tour"));
        RecyclerView list = activity.findViewById(R.id.recyclerview_round);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void cancelKeepsThePlan() {
        RoundPlanActivity activity = open("u1").get();
        row(activity, 0, R.id.item_add_rotation_plan_tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_cancel).performClick();

        assertEquals("Gate tour", db.roundPlanDao().queryByRecordId("Gate tour").getRecordId());
    }

    @Test
    public void titleBarAddOpensThePlanEditor() {
        RoundPlanActivity activity = open("u1").get();
        activity.getTitleBar().getChildAt(2).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddPlanActivity.class.getName(), next.getComponent().getClassName());
    }
}
