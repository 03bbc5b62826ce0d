/*
 * Drives the saved-tour list under Robolectric against the session's server. Live video is opened,
 * three RoundPlan rows are saved to the local database, and the Tour button is tapped. The intent
 * live video starts for a result is captured, and RoundPlanActivity is built from it. One test
 * uses a tour and feeds the activity's result back into live video; the other deletes a tour
 * through its confirm dialog. The live and toTours fields are set by tours() and are needed later
 * for that result round trip.
 */
package com.belvilor.view.activity;

import static com.belvilor.smartpark.AppHost.await;
import static com.belvilor.smartpark.ui.module.realtime.VideoScreens.row;
import static com.belvilor.smartpark.ui.module.realtime.VideoScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.allplayer.AllVideoView;
import com.belvilor.basemodule.db.date.AppDateBase;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.ui.module.realtime.VideoScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.db.entity.RoundPlan;

/** The user's saved tours, listed from live video's Tour button; one is used, one deleted. */
@RunWith(RobolectricTestRunner.class)
public class RoundPlanActivityTest {
    /**
     * Supplies session.server, the server handed to the screen helpers and to VideoScreens.open.
     */
    @Rule
    public final AppHost.Session session = new AppHost.Session();

    /**
     * Set by tours() and read afterwards to deliver the tour screen's result back to live video.
     */
    private PlaceHolderActivity live;
    private ShadowActivity.IntentForResult toTours;

    /**
     * The application's database instance, which the tour screen also reads and writes. Rows saved
     * here show in its list, and its deletions show in the queries here.
     */
    private static AppDateBase db() {
        return AppDateBase.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * The record id serves both as the name shown in the row and as the key queried after a
     * delete. cameraInfo is a one-camera JSON array whose id and name are the same string, which
     * matches cameraNum 1.
     */
    private static void save(String name, String user, String camera) {
        RoundPlan plan = new RoundPlan();
        plan.setRecordId(name);
        plan.setUserName(user);
        plan.setCameraInfo("[{\"deviceId\":\"" + camera + "\",\"deviceName\":\"" + camera + "\",\"status\":1}]");
        plan.setCameraNum(1);
        db().roundPlanDao().insert(plan);
    }

    /** Live video's tours of the administrator, who has two of the three saved. */
    private RoundPlanActivity tours() {
        // The plans are saved after live video opens but before the Tour button is tapped, which
        // is what starts the list screen.
        live = VideoScreens.open(session.server, R.string.home_work_bench_browse1);
        save("Gate tour", "admin", "cam-2011");
        save("Yard tour", "admin", "cam-3011");
        save("Other tour", "guard", "cam-1011");
        tap(live.findViewById(R.id.btn_lx));
        // This intent is used twice: to build the tour screen and to route its result back through
        // receiveResult.
        toTours = AppHost.startedForResult(live);
        RoundPlanActivity tours = Robolectric.buildActivity(RoundPlanActivity.class, toTours.intent).setup().get();
        RecyclerView list = tours.findViewById(R.id.recyclerview_round);
        // Three plans are saved, but only the two belonging to admin are listed; guard's plan is
        // left out.
        assertEquals(2, list.getAdapter().getItemCount());
        return tours;
    }

    @Test
    public void aUsedTourPlaysInLiveVideo() {
        RoundPlanActivity tours = tours();
        View yard = row(tours.getWindow().getDecorView(), R.id.recyclerview_round, "Yard tour");
        // Tapping the row's done button finishes the screen. receiveResult then hands its result
        // code and intent to live video, as the system would on finish.
        tap(yard.findViewById(R.id.item_add_rotation_plan_tv_done));
        assertTrue(tours.isFinishing());
        shadowOf(live).receiveResult(toTours.intent, shadowOf(tours).getResultCode(), shadowOf(tours).getResultIntent());

        AllVideoView video = live.findViewById(R.id.cam_video_1).findViewById(R.id.video_view);
        // Polls until the first video window's URL names cam-3011, the one camera of "Yard tour".
        assertTrue(await(() -> video.getUrl() != null && video.getUrl().contains("/live/cam-3011/")));
    }

    @Test
    public void deleteAsksThenRemovesTheTourAndCancelKeepsIt() {
        RoundPlanActivity tours = tours();
        View screen = tours.getWindow().getDecorView();
        tap(row(screen, R.id.recyclerview_round, "Gate tour").findViewById(R.id.item_add_rotation_plan_tv_delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_cancel));
        assertEquals("Gate tour", db().roundPlanDao().queryByRecordId("Gate tour").getRecordId());

        tap(row(screen, R.id.recyclerview_round, "Gate tour").findViewById(R.id.item_add_rotation_plan_tv_delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm));
        assertTrue(await(() -> db().roundPlanDao().queryByRecordId("Gate tour") == null));
        RecyclerView list = tours.findViewById(R.id.recyclerview_round);
        assertEquals(1, list.getAdapter().getItemCount());
        assertNull(VideoScreens.text(list, "Gate tour"));
        assertFalse(tours.isFinishing());
    }
}
