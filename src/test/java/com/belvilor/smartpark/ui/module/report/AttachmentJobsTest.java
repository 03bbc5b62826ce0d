/*
 * Drives the alarm report form end to end under Robolectric. A logged-in session opens the
 * workbench's report tile, the add tile's dialog sends an image pick, and the test answers that
 * pick with a file from the cache. The attachment grid then grows from one item to two. A click on
 * the shown photo starts PhotoActivity, which is built from that intent to check that its pager
 * holds that file's path. Each step relies on the screen state left by the one before it.
 */
package com.belvilor.smartpark.ui.module.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.Rows;
import com.belvilor.smartpark.cameraplay.PhotoPagerAdapter;
import com.belvilor.smartpark.ui.module.videotape.snap.PhotoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;

/**
 * On the report form (from the workbench) the add tile offers camera or album; a photo picked from the album joins the
 * attachment grid, and tapping it opens the photo viewer on that photo.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentJobsTest {

    /**
     * The rule's server is the one that loginToMain signs in against below.
     */
    @Rule
    public final AppHost.Session session = new AppHost.Session();

    @Test
    public void aPickedPhotoIsAttachedAndOpensInTheViewer() throws IOException {
        AlarmReportActivity screen = AppHost.launch(AppHost.tapTile(AppHost.loginToMain(session.server),
                R.string.home_work_bench_alarm_report));
        // Idles 500 ms so that work queued by the launch has run before the grid is counted.
        AppHost.idle(500);
        RecyclerView grid = screen.findViewById(R.id.rv_alarm_report_image_recycler);
        // An empty form still shows one cell, the add tile, so the count starts at 1 rather than
        // 0.
        assertEquals("only the add tile", 1, grid.getAdapter().getItemCount());

        // Forces a layout so that getChildAt(0) returns a real row, because an unlaid RecyclerView
        // has no child views.
        Rows.layout(grid);
        grid.getChildAt(0).findViewById(R.id.iv_adapter_image_add).performClick();
        // The add tile opens a dialog, and its tv_photo_local entry is the album choice rather
        // than the camera.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo_local).performClick();
        // The pick is started for a result, so the test reads it back from the shadow and answers
        // it itself.
        ShadowActivity.IntentForResult pick = AppHost.startedForResult(screen);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        File photo = AppHost.photo(screen.getCacheDir(), "scene.jpg");
        // Delivers the file as the pick's result. The photo takes position 0 ahead of the add
        // tile, which gives a count of 2.
        AppHost.answerPick(screen, pick, photo);
        assertEquals("the photo and the add tile", 2, grid.getAdapter().getItemCount());

        // Laid out again because the rows changed; position 0 now shows iv_adapter_image_show
        // instead of the add view.
        Rows.layout(grid);
        View shown = grid.getChildAt(0).findViewById(R.id.iv_adapter_image_show);
        assertTrue(AppHost.visible(shown));
        shown.performClick();
        Intent viewer = AppHost.nextScreen();
        assertNotNull(viewer);
        assertEquals(PhotoActivity.class.getName(), viewer.getComponent().getClassName());

        // The viewer is built from the captured intent so that it sees the same extras, and setup
        // runs it up to resumed.
        ActivityController<PhotoActivity> controller = Robolectric.buildActivity(PhotoActivity.class, viewer).setup();
        ViewPager pager = controller.get().findViewById(R.id.photo_browser_view_pager);
        PhotoPagerAdapter pages = (PhotoPagerAdapter) pager.getAdapter();
        assertNotNull(pages);
        assertEquals(1, pages.getCount());
        // One photo in the grid means one page, and that page's IMAGE_URL_KEY entry must be the
        // picked file's absolute path.
        assertEquals(photo.getAbsolutePath(), pages.getPhoto(0).get(PhotoActivity.IMAGE_URL_KEY));
        // Destroys the viewer so that it does not outlive the test.
        controller.destroy();
    }
}
