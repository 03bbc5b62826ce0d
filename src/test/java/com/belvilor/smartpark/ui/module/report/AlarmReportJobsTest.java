/*
 * Runs the alarm report form end to end against the session's server. The main test fills the
 * form, attaches two photos and submits; it then finds the report in the list, opens its page and
 * edits it, checking what the server holds after each save. The other tests cover a form recreated
 * mid-use taking a deletion result, a submit without a photo and a submit without a place. Each
 * test first logs in to main and keeps it in a field, which openForm and the tile taps read, so
 * login must come before any helper.
 */
package com.belvilor.smartpark.ui.module.report;

import static com.belvilor.smartpark.AppHost.await;
import static com.belvilor.smartpark.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.Rows;
import com.belvilor.smartpark.ui.main.ParkMainActivity;
import com.belvilor.smartpark.ui.module.alarm.Pick;
import com.belvilor.smartpark.ui.module.alarms.adapter.AlarmUploadAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * From the workbench an alarm is reported on the form (type, level, place, description, department and a
 * photo, which is uploaded first); it then shows in my reports under its type and state, and edited from there it opens in
 * the form, is saved with a new description and without its first photo, keeping the other.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmReportJobsTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session();

    /**
     * Holds the source file for the camera shot outside the emulated shared storage, so it reaches
     * the form only through the content resolver.
     */
    @Rule
    public final TemporaryFolder phone = new TemporaryFolder();

    private ParkMainActivity main;

    private Activity openForm() {
        // The helper takes the type field becoming visible as the report types having loaded; the
        // assertion message fails the test if the field never shows.
        Activity form = AppHost.launch(AppHost.tapTile(main, R.string.home_work_bench_alarm_report));
        assertTrue("the report types loaded", await(() -> {
            texts(form.getWindow().getDecorView());
            return AppHost.visible(form.findViewById(R.id.tv_alarm_report_type));
        }));
        AppHost.idle(500);
        return form;
    }

    /**
     * A photo the user took earlier, in the phone's shared storage (laid out as on a device), picked from the album; then one
     * taken with the camera, which leaves it in the media store.
     */
    private void attachPhotos(Activity form) throws IOException {
        // The grid starts with only the add tile at position 0; Rows.layout runs before each child
        // lookup so the RecyclerView has laid-out children to find.
        RecyclerView grid = form.findViewById(R.id.rv_alarm_report_image_recycler);
        Rows.layout(grid);
        grid.getChildAt(0).findViewById(R.id.iv_adapter_image_add).performClick();
        Pick.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), form.getString(R.string.photo_choose_from_local));
        ShadowActivity.IntentForResult pick = AppHost.startedForResult(form);
        // The album pick is answered with a file placed in the public DCIM folder, which becomes
        // the first of the two photos.
        AppHost.answerPick(form, pick, AppHost.photo(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "scene.jpg"));

        Rows.layout(grid);
        // With one photo in, the add tile has moved to position 1.
        View add = grid.getChildAt(1).findViewById(R.id.iv_adapter_image_add);
        assertTrue("the add tile after the photo", add.isShown());
        add.performClick();
        Pick.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), form.getString(R.string.photo_action_take_photo));
        ShadowActivity.IntentForResult shot = AppHost.startedForResult(form);
        // The form's camera request names an output Uri. The test backs that Uri with the
        // temporary file's bytes and returns RESULT_OK with no data, so the form must read the
        // photo from the Uri it supplied.
        Uri taken = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = AppHost.photo(phone.getRoot(), "shot.jpg", (byte) 1);
        shadowOf(form.getContentResolver()).registerInputStream(taken, new FileInputStream(photo));
        shadowOf(form).receiveResult(shot.intent, Activity.RESULT_OK, null);
        AppHost.idle(200);
        // With one photo the grid holds two items, the photo and the add tile, so a count of 2
        // here means the tile is gone.
        assertEquals("the two photos, the most the form takes", 2, grid.getAdapter().getItemCount());
    }

    /**
     * Returns the first alarm in the server state whose id starts with m-, or null if there is
     * none; the scan holds the state object's monitor for the whole loop.
     */
    private JsonObject reported() {
        synchronized (session.server.state()) {
            for (JsonElement e : session.server.state().array("alarms")) {
                if (e.getAsJsonObject().get("alarmId").getAsString().startsWith("m-")) {
                    return e.getAsJsonObject();
                }
            }
            return null;
        }
    }

    @Test
    public void alarmIsReportedWithAPhotoAndListedInMyReports() throws IOException {
        main = AppHost.loginToMain(session.server);
        Activity form = openForm();
        Pick.text(form.getWindow().getDecorView(), form.getString(R.string.home_mine_center_alarm_detail_alarm_type_hint));
        Pick.option("违规行为");
        // The level field is asserted only after this type is chosen; the form shows it on that
        // choice.
        assertTrue("a violation asks for its level", AppHost.visible(form.findViewById(R.id.tv_alarm_report_level)));
        Pick.text(form.getWindow().getDecorView(), form.getString(R.string.home_mine_center_alarm_violation_level_hint));
        Pick.option("整改中");
        ((TextView) form.findViewById(R.id.et_alarm_report_address)).setText("北门岗亭");
        ((TextView) form.findViewById(R.id.et_alarm_report_desc)).setText("消防通道堵塞");
        Pick.firstDepartment(form.findViewById(R.id.tv_responsible_department));
        attachPhotos(form);

        form.findViewById(R.id.tv_alarm_report_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // await polls until the server holds the report; reported() is then read once more for the
        // checks that follow.
        assertTrue("reported on the server", await(() -> reported() != null));
        JsonObject alarm = reported();
        // Type, level, place, description and the first department each arrive as the fields
        // checked here, with the department sent as a one-element organs array.
        assertEquals("6", alarm.get("groupCode").getAsString());
        assertEquals(1, alarm.get("alarmLevel").getAsInt());
        assertEquals("北门岗亭", alarm.get("alarmLocate").getAsString());
        assertEquals("消防通道堵塞", alarm.get("remark").getAsString());
        assertEquals("[\"2\"]", alarm.get("organs").toString());
        JsonArray files = alarm.getAsJsonArray("fileList");
        assertEquals(2, files.size());
        // Each fileUrl in the report must already be a key of the server's stored files, so both
        // uploads finished before the report was sent.
        for (JsonElement file : files) {
            assertTrue(session.server.state().files.containsKey(file.getAsJsonObject().get("fileUrl").getAsString()));
        }
        assertTrue("the form closes", await(form::isFinishing));

        // my reports: the passed ones of the last month at first, then the new report under its type and state
        Activity mine = AppHost.launch(AppHost.tapTile(main, R.string.home_work_bench_alarm_report));
        // On the form, tv_sure starts my reports, which is taken here from the form's next started
        // activity.
        mine.findViewById(R.id.tv_sure).performClick();
        Activity list = AppHost.launch(shadowOf(mine).getNextStartedActivity());
        RecyclerView rows = list.findViewById(R.id.rv_smart_refresh_recycler);
        assertTrue("no passed report yet", await(() -> {
            texts(list.getWindow().getDecorView());
            return AppHost.visible(list.findViewById(R.id.ev_smart_refresh_empty));
        }));
        // Switching the type filter to the report's type is what brings the new row in; exactly
        // one row is then expected.
        list.findViewById(R.id.tv_violation_type).performClick();
        Pick.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "违规行为");
        assertTrue("my report listed", await(() -> texts(list.getWindow().getDecorView()).contains("北门岗亭")));
        assertEquals(1, rows.getAdapter().getItemCount());

        // opened again: its handling page shows its level and offers to edit or delete it
        Pick.text(list.getWindow().getDecorView(), "北门岗亭");
        Activity page = AppHost.launch(AppHost.nextScreen());
        TextView level = page.findViewById(R.id.tv_violation_level), edit = page.findViewById(R.id.tv_confirm);
        TextView delete = page.findViewById(R.id.button_cancel);
        assertTrue("its level shown", await(() -> !texts(page.getWindow().getDecorView()).isEmpty() && level.isShown()
                && "整改中".contentEquals(level.getText())));
        assertTrue(edit.isShown() && page.getString(R.string.common_btn_edit).contentEquals(edit.getText()));
        assertTrue(delete.isShown() && page.getString(R.string.common_btn_delete).contentEquals(delete.getText()));

        // edited: the form opens with the report, a new description is sent and the report keeps its photos
        Intent toPage = shadowOf(list).getNextStartedActivityForResult().intent;
        edit.performClick();
        shadowOf(list).receiveResult(toPage, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        shadowOf(mine).receiveResult(shadowOf(mine).getNextStartedActivityForResult().intent, shadowOf(list).getResultCode(),
                shadowOf(list).getResultIntent());
        TextView department = mine.findViewById(R.id.tv_responsible_department);
        // The form counts as filled from the report only once its place shows and the department
        // text is non-empty; the wait needs both.
        assertTrue("the report in the form", await(() -> texts(mine.getWindow().getDecorView()).contains("北门岗亭")
                && department.getText().length() > 0));
        assertEquals("违规行为", ((TextView) mine.findViewById(R.id.tv_alarm_report_type)).getText().toString());
        assertEquals("整改中", ((TextView) mine.findViewById(R.id.tv_alarm_report_level)).getText().toString());
        assertTrue(department.isShown() && "已经选择1个部门".contentEquals(department.getText()));
        RecyclerView photos = mine.findViewById(R.id.rv_alarm_report_image_recycler);
        // Two items means both photos came back and that, as on first entry, the add tile is
        // hidden at the limit.
        assertEquals("its two photos", 2, photos.getAdapter().getItemCount());
        // the first photo removed, the form shows the other one and the add tile after it
        Rows.layout(photos);
        photos.getChildAt(0).findViewById(R.id.iv_adapter_image_delete).performClick();
        Rows.layout(photos);
        // files still holds the report as first sent, so index 1 is the photo that stays; the kept
        // item's path ends with that photo's server fileUrl.
        JsonObject other = files.get(1).getAsJsonObject();
        assertTrue(((AlarmUploadAdapter) photos.getAdapter()).getItems().get(0).getPath().endsWith(other.get("fileUrl").getAsString()));
        assertTrue(photos.getChildAt(0).findViewById(R.id.iv_adapter_image_show).isShown());
        // With one photo left, the add tile is back behind it at position 1.
        assertTrue(photos.getChildAt(1).findViewById(R.id.iv_adapter_image_add).isShown());
        ((TextView) mine.findViewById(R.id.et_alarm_report_desc)).setText("消防通道已清理");
        // typing takes the user a while (the form refuses a second submit within 1.5 s of the first)
        AppHost.idle(1500);
        mine.findViewById(R.id.tv_alarm_report_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue("the new description saved", await(() -> "消防通道已清理".equals(reported().get("remark").getAsString())));
        // The saved fileList equals exactly the second file's object as first reported, so the
        // kept photo is sent unchanged and the removed one is not sent at all.
        assertEquals("[" + other + "]", reported().getAsJsonArray("fileList").toString());
        assertTrue("the form closes", await(mine::isFinishing));
    }

    /** Turned while open, the form still takes my reports' answer: the report deleted there clears it. */
    @Test
    public void aTurnedFormIsClearedWhenItsReportIsDeleted() {
        main = AppHost.loginToMain(session.server);
        ActivityController<AlarmReportActivity> screen = Robolectric.buildActivity(AlarmReportActivity.class,
                AppHost.tapTile(main, R.string.home_work_bench_alarm_report)).setup();
        AppHost.idle(500);
        // recreate() replaces the activity as a rotation would. screen.get() after it returns the
        // new instance, which is the one the test must type into and deliver the result to.
        screen.recreate();
        Activity form = screen.get();
        ((TextView) form.findViewById(R.id.et_alarm_report_address)).setText("北门岗亭");
        form.findViewById(R.id.tv_sure).performClick();
        Intent toList = shadowOf(form).getNextStartedActivityForResult().intent;
        // The list's answer comes back with isDelete true, as it does after a deletion there.
        shadowOf(form).receiveResult(toList, Activity.RESULT_OK, new Intent().putExtra("isDelete", true));
        // An empty address after the result shows that the form cleared its fields on the
        // deletion.
        assertEquals("", ((TextView) form.findViewById(R.id.et_alarm_report_address)).getText().toString());
    }

    /** A report without a photo is refused, and the form still offers to add one. */
    @Test
    public void reportWithoutAPhotoKeepsTheAddTile() {
        main = AppHost.loginToMain(session.server);
        Activity form = openForm();
        Pick.text(form.getWindow().getDecorView(), form.getString(R.string.home_mine_center_alarm_detail_alarm_type_hint));
        Pick.option("违规行为");
        Pick.text(form.getWindow().getDecorView(), form.getString(R.string.home_mine_center_alarm_violation_level_hint));
        Pick.option("整改中");
        ((TextView) form.findViewById(R.id.et_alarm_report_address)).setText("北门岗亭");
        ((TextView) form.findViewById(R.id.et_alarm_report_desc)).setText("消防通道堵塞");
        Pick.firstDepartment(form.findViewById(R.id.tv_responsible_department));
        // Every field is filled but no photo is attached, so the photo check is what refuses this
        // submit.
        form.findViewById(R.id.tv_alarm_report_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        String hint = form.getString(R.string.home_mine_center_alarm_handle_upload_image_hint);
        assertTrue("the missing photo is pointed out", await(() -> AppHost.toast().contains(hint)));
        RecyclerView grid = form.findViewById(R.id.rv_alarm_report_image_recycler);
        Rows.layout(grid);
        // A single item is the add tile alone, which is still shown after the refusal.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertTrue("the add tile stays", grid.getChildAt(0).findViewById(R.id.iv_adapter_image_add).isShown());
    }

    /** A report without the place it happened at is refused before anything is sent. */
    @Test
    public void reportWithoutAPlaceIsRefused() {
        main = AppHost.loginToMain(session.server);
        Activity form = openForm();
        // The form is submitted with nothing filled in; the toast names the place check.
        form.findViewById(R.id.tv_alarm_report_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        String hint = form.getString(R.string.home_mine_center_alarm_things_happened_address_hint);
        assertTrue("the missing place is pointed out", await(() -> AppHost.toast().contains(hint)));
        // Checked after the toast appears: by then no m- alarm has reached the server.
        assertEquals(null, reported());
    }
}
