package com.belvilor.smartpark.ui.module.alarms;

import static com.belvilor.smartpark.AppHost.await;
import static com.belvilor.smartpark.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;

import com.google.gson.JsonObject;

import com.belvilor.smartpark.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** Job 35 (handle park alarms) through the app's screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ParkAlarmJobsTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session("admin", "Admin@123");

    private JsonObject parkAlarm(String id) {
        return session.server.state().find("parkAlarms", "alarmId", id);
    }

    /** Job 35: the list shows the alarms waiting to be handled; a handling record sent from the detail closes one. */
    @Test
    public void parkAlarmIsHandledFromTheList() {
        AlarmListActivity list = Robolectric.buildActivity(AlarmListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_smart_refresh_recycler);
        assertTrue("waiting alarms listed", await(() -> rows.getAdapter().getItemCount() == 2));

        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_alarm_handle_layout).performClick();
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(AlarmDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        AlarmDetailActivity detail = Robolectric.buildActivity(AlarmDetailActivity.class, detailIntent).setup().get();
        assertTrue(texts(detail.getWindow().getDecorView()).contains("人员闯入"));
        detail.findViewById(R.id.tv_alarm_detail_start_handle).performClick();
        Intent handleIntent = shadowOf(detail).getNextStartedActivity();

        AlarmHandleActivity handle = Robolectric.buildActivity(AlarmHandleActivity.class, handleIntent).setup().get();
        ((EditText) handle.findViewById(R.id.et_alarm_handle_result)).setText("已处理，人员离开");
        handle.findViewById(R.id.tv_alarm_handle_finish_handle).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm).performClick();

        assertTrue("handled on the server", await(() -> parkAlarm("pa-1").get("status").getAsInt() == 4));
        assertEquals("已处理，人员离开", parkAlarm("pa-1").get("handleResult").getAsString());
        assertTrue(await(handle::isFinishing));
    }

    /** Job 35 rule: an empty handling result is refused before anything is sent. */
    @Test
    public void emptyHandlingResultIsNotSent() {
        AlarmListActivity list = Robolectric.buildActivity(AlarmListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_smart_refresh_recycler);
        assertTrue(await(() -> rows.getAdapter().getItemCount() == 2));
        Intent detailIntent = new Intent(list, AlarmDetailActivity.class).putExtra("alarm_info", parkAlarm("pa-2").toString());
        AlarmDetailActivity detail = Robolectric.buildActivity(AlarmDetailActivity.class, detailIntent).setup().get();
        detail.findViewById(R.id.tv_alarm_detail_start_handle).performClick();
        AlarmHandleActivity handle = Robolectric.buildActivity(AlarmHandleActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        handle.findViewById(R.id.tv_alarm_handle_finish_handle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        AppHost.idle(500);
        assertEquals(1, parkAlarm("pa-2").get("status").getAsInt());
        assertTrue(!handle.isFinishing());
    }

}
