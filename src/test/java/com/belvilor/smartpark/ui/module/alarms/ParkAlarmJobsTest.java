/*
 * Runs park alarm handling through the app's screens. A workbench tile opens AlarmListActivity, a
 * row opens AlarmDetailActivity, and its start button opens AlarmHandleActivity. openWaitingAlarm
 * does the first two steps for both tests and checks the list and detail contents on the way. One
 * test also opens the alarm's photo in AssetPreviewActivity and answers the camera request with
 * bytes registered on the content resolver. Outcomes are read from the server's parkAlarms records
 * and its stored files.
 */
package com.belvilor.smartpark.ui.module.alarms;

import static com.belvilor.smartpark.AppHost.await;
import static com.belvilor.smartpark.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.Rows;
import com.belvilor.smartpark.ui.main.ParkMainActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;

/** Park alarms handled from the workbench, their photos opened in the viewer. */
@RunWith(RobolectricTestRunner.class)
public class ParkAlarmJobsTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session();

    /**
     * Runs a fresh find on each call, so every check sees the server's current record for that
     * alarmId.
     */
    private JsonObject parkAlarm(String id) {
        return session.server.state().find("parkAlarms", "alarmId", id);
    }

    private AlarmDetailActivity openWaitingAlarm(ParkMainActivity main) {
        AlarmListActivity list = AppHost.launch(AppHost.tapTile(main, R.string.home_work_bench_alarm_handle));
        RecyclerView rows = list.findViewById(R.id.rv_smart_refresh_recycler);
        // Rows arrive only after the server replies, so the test waits for exactly two before
        // reading them.
        assertTrue("waiting alarms listed", await(() -> rows.getAdapter().getItemCount() == 2));
        assertTrue(texts(list.getWindow().getDecorView()).contains("东门入口"));
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out, so
        // the rows are laid out first.
        Rows.layout(rows);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_alarm_handle_layout).performClick();
        AlarmDetailActivity detail = AppHost.launch(shadowOf(list).getNextStartedActivity());
        assertTrue(texts(detail.getWindow().getDecorView()).contains("人员闯入"));
        return detail;
    }

    /**
     * The alarm's photo opens full size in the viewer; the alarm is then handled with a result and a photo
     * taken with the camera, which is uploaded; the server holds the record with its file.
     */
    @Test
    public void parkAlarmIsHandledWithAPhoto() {
        ParkMainActivity main = AppHost.loginToMain(session.server);
        AlarmDetailActivity detail = openWaitingAlarm(main);

        RecyclerView photos = detail.findViewById(R.id.rv_alarm_detail_image_recycler);
        texts(detail.getWindow().getDecorView());
        // The tap on the detail's first image starts the viewer, passing the photo's address as
        // EXTRA_ASSET_PATH.
        photos.getChildAt(0).findViewById(R.id.iv_adapter_image_show).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        AssetPreviewActivity preview = AppHost.launch(open);
        texts(preview.getWindow().getDecorView());
        // A height above 400 pixels counts as filling the viewer.
        assertTrue("the photo fills the viewer", AppHost.visible(preview.findViewById(R.id.iv_image))
                && preview.findViewById(R.id.iv_image).getHeight() > 400);
        String address = open.getStringExtra(AssetPreviewActivity.EXTRA_ASSET_PATH);
        // The address is an http url ending in the path under which the server's files map holds
        // a-1's photo.
        assertTrue(address, address.startsWith("http://") && address.endsWith("/file/alarm/a-1.png"));
        assertNotNull("the server serves the photo", session.server.state().files.get("/file/alarm/a-1.png"));

        detail.findViewById(R.id.tv_alarm_detail_start_handle).performClick();
        AlarmHandleActivity handle = AppHost.launch(shadowOf(detail).getNextStartedActivity());
        ((EditText) handle.findViewById(R.id.et_alarm_handle_result)).setText("已处理，人员离开");
        RecyclerView grid = handle.findViewById(R.id.rv_alarm_handle_image_recycler);
        texts(handle.getWindow().getDecorView());
        // The first cell of the grid is the add tile, and tapping it starts the camera for a
        // result.
        grid.getChildAt(0).findViewById(R.id.iv_adapter_image_add).performClick();
        ShadowActivity.IntentForResult camera = AppHost.startedForResult(handle);
        // the camera saves its photo where the app asked it to
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(handle.getContentResolver()).registerInputStream(output,
                new ByteArrayInputStream(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9}));
        shadowOf(handle).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // After the photo comes back, the grid holds two items: the new photo and the add tile.
        assertEquals("the photo and the add tile", 2, grid.getAdapter().getItemCount());

        handle.findViewById(R.id.tv_alarm_handle_finish_handle).performClick();
        // Finishing first asks for confirmation, and the handling goes on only through the
        // dialog's confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // The wait ends once the record's status becomes 4, the status the protocol test lists
        // handled alarms under.
        assertTrue("handled on the server", await(() -> parkAlarm("pa-1").get("status").getAsInt() == 4));
        assertEquals("已处理，人员离开", parkAlarm("pa-1").get("handleResult").getAsString());
        // The camera photo is expected at index 1 of the record's fileList, and its fileUrl must
        // map to non-empty bytes on the server.
        JsonObject file = parkAlarm("pa-1").getAsJsonArray("fileList").get(1).getAsJsonObject();
        assertTrue("the server holds the photo", session.server.state().files.get(file.get("fileUrl").getAsString()).length > 0);
        assertTrue(await(handle::isFinishing));
    }

    /** Rule: an empty handling result is refused before anything is sent. */
    @Test
    public void emptyHandlingResultIsNotSent() {
        ParkMainActivity main = AppHost.loginToMain(session.server);
        AlarmDetailActivity detail = openWaitingAlarm(main);
        detail.findViewById(R.id.tv_alarm_detail_start_handle).performClick();
        // Built with Robolectric directly instead of AppHost.launch. setup drives the activity
        // through create, start and resume.
        AlarmHandleActivity handle = Robolectric.buildActivity(AlarmHandleActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        handle.findViewById(R.id.tv_alarm_handle_finish_handle).performClick();
        // The refusal comes only after the confirm dialog, not on the first tap.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        String refusal = handle.getString(R.string.alarm_report_empty_tip);
        assertTrue("the missing result is pointed out", await(() -> AppHost.toast().contains(refusal)));
        // The record stays at status 1 and the handle screen stays open.
        assertEquals(1, parkAlarm("pa-1").get("status").getAsInt());
        assertTrue(!handle.isFinishing());
    }
}
