/*
 * Checks that the recordings screen lists only recordings that have both a file on disk and a
 * saved entry, newest first, and deletes a ticked one. save() writes each recording the way the
 * screen reads it: an empty file under dir() plus a JSON entry in PreferenceStore keyed by the
 * file's name. Each test then opens VideoManageFragment and waits for the list to load before
 * reading the screen's text.
 */
package com.belvilor.smartpark.videomanage;

import static com.belvilor.smartpark.AppHost.await;
import static com.belvilor.smartpark.AppHost.texts;
import static com.belvilor.smartpark.ui.module.realtime.VideoScreens.tap;
import static com.belvilor.smartpark.ui.module.realtime.VideoScreens.text;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.preference.PreferenceStore;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * The recordings saved on the phone (a file in the user's video folder and its entry, as
 * VideoRecorder stores them) are listed by day, newest first; a ticked one is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class MyRecordingsJobTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session("admin", "Admin@123");

    /**
     * The folder depends on the current recordUsageAgreement() value, so it must be read after the
     * session rule has set up the app.
     */
    private static File dir() {
        File dir = new File(Environment.getExternalStorageDirectory() + "/DCIM/com.belvilor.newsteel/"
                + AppConfig.getSharedInstance().recordUsageAgreement() + "/video/");
        // mkdirs() returns false for a folder that already exists, so isDirectory() is checked
        // first.
        assertTrue(dir.isDirectory() || dir.mkdirs());
        return dir;
    }

    /**
     * The start and end times are parsed in the default time zone and stored as epoch milliseconds
     * in string form.
     */
    private static File save(String name, String camera, String start, String end) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        File file = new File(dir(), name);
        // createNewFile() fails on an existing file, so each name can be saved only once per test.
        assertTrue(file.createNewFile());
        JSONObject o = new JSONObject();
        o.put("cameraId", "cam-" + camera);
        o.put("cameraName", camera);
        o.put("startTime", String.valueOf(f.parse(start).getTime()));
        o.put("endTime", String.valueOf(f.parse(end).getTime()));
        o.put("time", "10");
        o.put("url", file.getPath());
        PreferenceStore.getInstance().putString(name, o.toString());
        return file;
    }

    /** The row of the page's list that shows the text. */
    private static View row(PlaceHolderActivity page, String text) {
        // Climbs from the matching text view to the direct child of layout_container, which is the
        // list row to tap; the text must lie inside that container.
        View view = text(page.findViewById(R.id.layout_container), text);
        while (((View) view.getParent()).getId() != R.id.layout_container) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void savedRecordingsAreListedByDayAndATickedOneIsDeleted() throws Exception {
        File gate = save("a.mp4", "gate", "2026-12-14 09:00:00", "2026-12-14 09:00:10");
        save("b.mp4", "hall", "2026-12-15 08:00:00", "2026-12-15 08:00:10");
        save("c.mp4", "lot", "2026-12-15 10:00:00", "2026-12-15 10:00:10");
        // a file without its entry is no recording of the app's
        assertTrue(new File(dir(), "stray.mp4").createNewFile());

        PlaceHolderActivity page = AppHost.openPage(VideoManageFragment.class);
        View screen = page.getWindow().getDecorView();
        // Rows are shown by camera name plus ".mp4", not by the file names a, b and c.
        assertTrue(await(() -> texts(screen).contains("gate.mp4")));
        String shown = texts(screen);
        // lot (10:00) comes above hall (08:00) on the later day, and both come above gate from the
        // day before.
        assertTrue(shown, shown.indexOf("lot.mp4") < shown.indexOf("hall.mp4") && shown.indexOf("hall.mp4") < shown.indexOf("gate.mp4"));
        // The time range is shown as start and end in HH:mm:ss, as in save()'s entries.
        assertTrue(shown.contains("09:00:00 - 09:00:10"));
        assertFalse(shown.contains("stray"));

        // Edit mode must be on before tapping a row ticks it instead of opening it.
        tap(text(screen, page.getString(R.string.common_btn_edit)));
        tap(row(page, "gate.mp4"));
        tap(page.findViewById(R.id.tv_delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));

        // The deletion finishes off the test's thread, so the list is polled until gate's row is
        // gone.
        assertTrue(await(() -> !texts(screen).contains("gate.mp4")));
        assertTrue(texts(screen).contains("hall.mp4"));
        // Deleting removes the file from disk as well as the row.
        assertFalse(gate.exists());
    }

    @Test
    public void recordingsOfANewerYearAreListedFirst() throws Exception {
        // The two entries are a few days apart but fall in different years, so the order must
        // compare the full timestamp, year included.
        save("d.mp4", "gate", "2025-12-30 09:00:00", "2025-12-30 09:00:10");
        save("e.mp4", "hall", "2026-01-02 08:00:00", "2026-01-02 08:00:10");

        PlaceHolderActivity page = AppHost.openPage(VideoManageFragment.class);
        View screen = page.getWindow().getDecorView();
        assertTrue(await(() -> texts(screen).contains("gate.mp4")));
        String shown = texts(screen);
        assertTrue(shown, shown.indexOf("hall.mp4") < shown.indexOf("gate.mp4"));
    }
}
