package com.belvilor.smartpark.ui.module.workorder;

import static com.belvilor.smartpark.AppHost.awaitLong;
import static com.belvilor.smartpark.AppHost.texts;
import static com.belvilor.smartpark.AppHost.toast;
import static com.belvilor.smartpark.AppHost.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.Rows;
import com.belvilor.smartpark.ui.module.common.TimeSelectActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;

/** My work orders, filtered by dates, and handling a work order, from the workbench's tile. */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderJobsTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session();

    private JsonObject sheet(String id) {
        return session.server.state().find("workOrders", "workSheetId", id);
    }

    /** The work-order tile's list, once the admin's orders are shown. */
    private WorkOrdersActivity openList() {
        WorkOrdersActivity list = AppHost.launch(AppHost.tapTile(AppHost.loginToMain(session.server), R.string.work_order));
        assertTrue(awaitLong(() -> texts(list.getWindow().getDecorView()).contains("西门路灯更换")));
        return list;
    }

    private static View row(RecyclerView list, int position) {
        Rows.layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a date row of the date screen and picks the day so many days before today in the date dialog it opens. */
    private static void pick(Activity screen, int row, int daysAgo) {
        screen.findViewById(row).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate day = LocalDate.now().minusDays(daysAgo);
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(1600); // taps closer than 1.5 s are dropped as rapid
    }

    /** The date icon opens the date screen; the chosen days filter the list to the orders created then. */
    @Test
    public void ordersFilteredByDates() {
        WorkOrdersActivity list = openList();
        assertTrue(texts(list.getWindow().getDecorView()).contains("停车场积水清理"));
        AppHost.idle(1600);
        assertTrue(visible(list.findViewById(R.id.iv_date)));
        list.findViewById(R.id.iv_date).performClick();
        ShadowActivity.IntentForResult request = AppHost.startedForResult(list);
        TimeSelectActivity dates = AppHost.launch(request.intent);
        assertTrue(visible(dates.findViewById(R.id.ll_end_time)));

        // the seed's orders were created yesterday (停车场积水清理) and five days ago (西门路灯更换)
        pick(dates, R.id.ll_start_time, 3);
        pick(dates, R.id.ll_end_time, 1);
        assertTrue(texts(dates.getWindow().getDecorView()).contains(LocalDate.now().minusDays(3).toString()));
        dates.findViewById(R.id.tv_confirm).performClick();
        assertTrue(dates.isFinishing());
        shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(dates).getResultIntent());

        assertTrue(awaitLong(() -> !texts(list.getWindow().getDecorView()).contains("西门路灯更换")));
        assertTrue(texts(list.getWindow().getDecorView()).contains("停车场积水清理"));
    }

    /** Rule: an end day before the start day is refused and the date screen stays open. */
    @Test
    public void endBeforeStartIsRefused() {
        WorkOrdersActivity list = openList();
        AppHost.idle(1600);
        list.findViewById(R.id.iv_date).performClick();
        TimeSelectActivity dates = AppHost.launch(AppHost.startedForResult(list).intent);
        pick(dates, R.id.ll_start_time, 1);
        pick(dates, R.id.ll_end_time, 3);
        dates.findViewById(R.id.tv_confirm).performClick();
        assertTrue(awaitLong(() -> dates.getString(R.string.common_start_not_more_than_end).equals(toast().trim())));
        assertFalse(dates.isFinishing());
    }

    /**
     * Starting an order opens it; nothing to submit gives a tip; a photo picked through the add
     * cell and a result are submitted (the photo uploaded), and the Progress tab shows that step with the photo;
     * opened again from the list, the order's Details tab draws the photo.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void resultWithAPhotoIsSubmitted() throws IOException {
        WorkOrdersActivity list = openList();
        RecyclerView rows = list.findViewById(R.id.rv_smart_refresh_recycler);
        row(rows, 0).findViewById(R.id.tv_start_deal).performClick();
        assertTrue(awaitLong(() -> sheet("w-2").get("state").getAsInt() == 0));
        Intent[] next = new Intent[1];
        assertTrue(awaitLong(() -> (next[0] = AppHost.startedScreen()) != null));
        WorkOrderDetailActivity detail = AppHost.launch(next[0]);
        assertTrue(awaitLong(() -> texts(detail.getWindow().getDecorView()).contains("西门路灯更换")));

        // nothing to submit: a tip, and the order is unchanged
        AppHost.idle(1600);
        detail.findViewById(R.id.tv_submit).performClick();
        assertTrue(awaitLong(() -> detail.getString(R.string.work_order_submit_tip).equals(toast().trim())));
        assertEquals(0, sheet("w-2").get("state").getAsInt());

        RecyclerView grid = detail.findViewById(R.id.ry_deal_view);
        AppHost.texts(detail.getWindow().getDecorView());
        View add = grid.getChildAt(0).findViewById(R.id.iv_adapter_image_add);
        assertTrue(visible(add));
        add.performClick();
        ShadowActivity.IntentForResult pick = AppHost.startedForResult(detail);
        File lamp = new File(detail.getCacheDir(), "lamp.png"); // a picture of the seed's colour #b04a2f
        Files.write(lamp.toPath(), session.server.state().files.get("/file/alarm/a-1.png"));
        AppHost.answerPick(detail, pick, lamp);
        assertEquals("the photo and the add cell", 2, grid.getAdapter().getItemCount());

        ((EditText) detail.findViewById(R.id.ed_content_describe)).setText("路灯已更换");
        AppHost.idle(1600);
        detail.findViewById(R.id.tv_submit).performClick();
        assertTrue(awaitLong(() -> sheet("w-2").get("state").getAsInt() == 1));
        assertEquals("路灯已更换", sheet("w-2").get("opinion").getAsString());
        String path = sheet("w-2").getAsJsonArray("childWorkSheetAttachmentList").get(0).getAsJsonObject().get("fileUrl").getAsString();
        assertTrue(path, session.server.state().files.keySet().stream().anyMatch(path::endsWith));

        TabLayout tabs = detail.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).view.performClick();
        RecyclerView flow = detail.findViewById(R.id.ry_word_process);
        assertTrue(awaitLong(() -> texts(flow).contains("路灯已更换")));
        View step = flow.getChildAt(flow.getChildCount() - 1);
        assertTrue(texts(step).contains(detail.getString(R.string.work_order_processing)));
        RecyclerView photos = step.findViewById(R.id.ry_content_7);
        assertTrue(visible(photos));
        assertEquals(1, photos.getAdapter().getItemCount());
        ImageView photo = photos.getChildAt(0).findViewById(R.id.iv_adapter_image_show);
        assertTrue(awaitLong(() -> AppHost.middleColour(photo) == 0xFFB04A2F));

        // opened again from the list, its Details tab draws the photo too
        detail.onBackPressed();
        String review = list.getString(R.string.work_order_review);
        assertTrue(awaitLong(() -> texts(row(rows, 0)).contains(review)));
        row(rows, 0).findViewById(R.id.tv_see_details).performClick();
        assertTrue(awaitLong(() -> (next[0] = AppHost.startedScreen()) != null));
        WorkOrderDetailActivity again = AppHost.launch(next[0]);
        RecyclerView dealt = again.findViewById(R.id.ry_deal_view);
        assertTrue(awaitLong(() -> texts(again.getWindow().getDecorView()).contains("路灯已更换")));
        assertEquals(1, dealt.getAdapter().getItemCount());
        ImageView shown = dealt.getChildAt(0).findViewById(R.id.iv_adapter_image_show);
        assertTrue(awaitLong(() -> AppHost.middleColour(shown) == 0xFFB04A2F));
    }
}
