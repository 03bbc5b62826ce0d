package com.belvilor.smartpark.ui.module.replay;

import static com.belvilor.smartpark.AppHost.await;
import static com.belvilor.smartpark.AppHost.texts;
import static com.belvilor.smartpark.ui.module.realtime.VideoScreens.dialog;
import static com.belvilor.smartpark.ui.module.realtime.VideoScreens.onScreen;
import static com.belvilor.smartpark.ui.module.realtime.VideoScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.belvilor.allplayer.AllVideoView;
import com.belvilor.allplayer.listener.OnPlayerstateListener;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.ui.module.realtime.VideoScreens;
import com.belvilor.smartpark.ui.module.replay.baseReplayView.PlayerCodes;
import com.belvilor.view.activity.SelectedCameraActivity;
import com.google.gson.JsonElement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Cameras chosen for rotation are played back in turn over the window chosen on the time
 * dialogs; a camera without records in it is passed over.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplayRotationJobTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session();

    private void setOffline(String cameraId) {
        synchronized (session.server.state()) {
            for (JsonElement d : session.server.state().array("devices")) {
                for (JsonElement c : d.getAsJsonObject().getAsJsonArray("cameras")) {
                    if (cameraId.equals(c.getAsJsonObject().get("cameraId").getAsString())) {
                        c.getAsJsonObject().addProperty("status", 0);
                    }
                }
            }
        }
    }

    /** Types the value into the dialog's spinner of that name, as a user does after tapping its middle. */
    private static void spin(View dialog, String name, String value) {
        View spinner = dialog.findViewById(Resources.getSystem().getIdentifier(name, "id", "android"));
        EditText field = (EditText) AppHost.shown(spinner, view -> view instanceof EditText);
        tap(field);
        field.requestFocus();
        field.setText(value);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void chosenCamerasArePlayedBackInTurn() throws ReflectiveOperationException {
        PlaceHolderActivity replay = VideoScreens.open(session.server, R.string.home_work_bench_record);
        tap(replay.findViewById(R.id.iv_rotation));
        ShadowActivity.IntentForResult request = AppHost.startedForResult(replay);
        assertEquals(SelectedCameraActivity.class.getName(), request.intent.getComponent().getClassName());

        SelectedCameraActivity pick = Robolectric.buildActivity(SelectedCameraActivity.class, request.intent).setup().visible().get();
        VideoScreens.pick(pick.getWindow().getDecorView(), "园区总部", "大厅", "东区", "东门入口");
        // the window from yesterday's midnight to now, set on the time dialog's spinners: the day turned back one
        // (from the 1st it wraps to the month's last day, which the picker takes as the day before)
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        tap(pick.findViewById(R.id.tv_start_time));
        View start = dialog();
        NumberPicker day = start.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
        spin(start, "day", String.valueOf(day.getValue() == 1 ? day.getMaxValue() : day.getValue() - 1));
        // the minute first: turned from 59 to 0 it moves the hour on, as the picker does
        spin(start, "minute", "0");
        spin(start, "hour", "0");
        tap(start.findViewById(R.id.tv_ui_confirm));
        tap(pick.findViewById(R.id.tv_end_time));
        tap(dialog().findViewById(R.id.tv_ui_confirm));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd 00:00:00").format(yesterday.getTime()), ((TextView) pick.findViewById(R.id.tv_start_time)).getText().toString());
        tap(pick.getTitleBar().getChildAt(2));
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());

        // the hall camera goes offline and records nothing in the window
        setOffline("cam-1011");
        shadowOf(replay).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());

        AllVideoView video = replay.findViewById(R.id.replay_view).findViewById(R.id.video_view);
        String vod = "rtsp://" + session.server.host() + ":" + session.server.port() + "/vod/cam-2011/";
        assertTrue(await(() -> video.getUrl() != null && video.getUrl().startsWith(vod)));
        assertTrue(onScreen(replay.findViewById(R.id.fragment_record_browse_lv_rotation)));
        String rows = texts(replay.findViewById(R.id.fragment_record_browse_lv_rotation));
        assertEquals("大厅\n" + replay.getString(R.string.module_rotation_finish) + "\n东门入口\n"
                + replay.getString(R.string.module_rotationing) + "\n", rows);

        // the player ends each of the east gate camera's records by itself, and after the last the rotation finishes
        Field listener = AllVideoView.class.getDeclaredField("stateListener");
        listener.setAccessible(true);
        OnPlayerstateListener player = (OnPlayerstateListener) listener.get(video);
        String finished = replay.getString(R.string.module_record_rotation_finish);
        while (!finished.equals(AppHost.toast().trim())) {
            String url = video.getUrl();
            player.onChagnState(PlayerCodes.CODE_END, url);
            assertTrue(await(() -> finished.equals(AppHost.toast().trim()) || !url.equals(video.getUrl())));
        }
        assertTrue(await(() -> !AppHost.visible(replay.findViewById(R.id.fragment_record_browse_lv_rotation))));
        assertTrue(onScreen(replay.findViewById(R.id.view_dev_list)));
    }
}
