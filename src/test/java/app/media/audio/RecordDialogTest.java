package app.media.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.widget.TextView;

import com.belvilor.app.core.asynctask.AsyncTaskActivity;
import com.belvilor.smartpark.ui.module.realtime.VideoScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.date.DateUtils;
import app.lib.base.res.IdRes;
import lib.core.app.res.StringRes;

/** RecordDialog, which no screen opens, opened from a library screen of the app as a library caller would. */
@RunWith(RobolectricTestRunner.class)
public class RecordDialogTest {

    @Test
    public void recordsAClipInTheCacheDirectoryAndReportsIt() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 3000));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AsyncTaskActivity screen = Robolectric.buildActivity(AsyncTaskActivity.class).setup().get();
        RecordDialog dialog = new RecordDialog(screen, 3);
        String[] saved = new String[1];
        dialog.setSaveListener((index, path) -> saved[0] = path);
        TextView status = dialog.findViewById(IdRes.tv_record_status);

        VideoScreens.tap(dialog.findViewById(IdRes.btn_record_operate));
        assertEquals(screen.getString(StringRes.views_audio_record_ing), status.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(DateUtils.formatDuration(1), ((TextView) dialog.findViewById(IdRes.tv_record_time)).getText().toString());
        VideoScreens.tap(dialog.findViewById(IdRes.btn_record_operate));
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(StringRes.views_audio_record_done), status.getText().toString());
        // Play tapped while the clip is still opening: its timer must not tick on a missing seek bar.
        VideoScreens.tap(dialog.findViewById(IdRes.btn_record_play));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        VideoScreens.tap(dialog.findViewById(IdRes.btn_sure));

        // Robolectric's MediaRecorder keeps its state and writes no bytes: the clip is the file the dialog
        // reports, in the environment's cache directory that the start created.
        File clip = new File(saved[0]);
        assertEquals(new File(screen.getExternalCacheDir(), "belvilor"), clip.getParentFile());
        assertTrue(clip.getParentFile().isDirectory());
        assertTrue(clip.getName(), clip.getName().endsWith("3.wav"));
    }
}
