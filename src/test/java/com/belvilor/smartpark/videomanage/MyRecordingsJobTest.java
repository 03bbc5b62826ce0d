package com.belvilor.smartpark.videomanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.preference.PreferenceStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

/**
 * Job 30: the recordings saved on the phone (a file in the user's video folder and its entry, as
 * VideoRecorder stores them) are listed newest first and by day; deleting one drops it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyRecordingsJobTest {

    private Application app;
    private File dir;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PreferenceStore.getInstance().init(app);
        dir = new File(Environment.getExternalStorageDirectory() + "/DCIM/com.belvilor.newsteel/"
                + AppConfig.getSharedInstance().recordUsageAgreement() + "/video/");
        assertTrue(dir.isDirectory() || dir.mkdirs());
    }

    private String save(String name, String camera, String start, String end) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        File file = new File(dir, name);
        assertTrue(file.createNewFile());
        JSONObject o = new JSONObject();
        o.put("cameraId", "cam-" + camera);
        o.put("cameraName", camera);
        o.put("startTime", String.valueOf(f.parse(start).getTime()));
        o.put("endTime", String.valueOf(f.parse(end).getTime()));
        o.put("time", "10");
        o.put("url", file.getPath());
        PreferenceStore.getInstance().putString(name, o.toString());
        return file.getPath();
    }

    @Test
    public void savedRecordingsAreListedByDayAndDeleted() throws Exception {
        String first = save("a.mp4", "gate", "2026-12-14 09:00:00", "2026-12-14 09:00:10");
        save("b.mp4", "hall", "2026-12-15 08:00:00", "2026-12-15 08:00:10");
        save("c.mp4", "lot", "2026-12-15 10:00:00", "2026-12-15 10:00:10");
        // a file without its entry is no recording of the app's
        assertTrue(new File(dir, "stray.mp4").createNewFile());

        VideoFileManager manager = new VideoFileManager(app);
        List<VideoRecordBean> list = manager.loadVideoRecords();
        assertEquals(3, list.size());
        Map<String, List<VideoRecordBean>> days = manager.groupByDate(list);
        List<String> keys = manager.sortDateKeys(days);
        assertEquals(2, keys.size());
        assertEquals(2, days.get(keys.get(0)).size());
        assertEquals("gate.mp4", manager.formatFileName(days.get(keys.get(1)).get(0)));
        assertEquals("09:00:00 - 09:00:10", manager.formatTimeRange(days.get(keys.get(1)).get(0)));

        manager.deleteFiles(first);
        assertEquals(2, manager.loadVideoRecords().size());
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    }
}
