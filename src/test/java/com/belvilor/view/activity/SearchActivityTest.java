/*
 * Tests camera search under Robolectric. Live video's search button starts SearchActivity for a
 * result. The search helper types a name and submits it, and tapping a hit finishes the activity.
 * Its result is then passed back to live video, which plays the camera and shows it in the device
 * list. A second test logs in as another user and expects no hits and no result.
 */
package com.belvilor.view.activity;

import static com.belvilor.smartpark.AppHost.await;
import static com.belvilor.smartpark.AppHost.idle;
import static com.belvilor.smartpark.ui.module.realtime.VideoScreens.onScreen;
import static com.belvilor.smartpark.ui.module.realtime.VideoScreens.row;
import static com.belvilor.smartpark.ui.module.realtime.VideoScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.allplayer.AllVideoView;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.ui.module.realtime.PlayView;
import com.belvilor.smartpark.ui.module.realtime.VideoScreens;
import com.belvilor.view.searchView.SearchContentView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A camera is searched by name from live video; the hit is located in the tree and played. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Rule
    public final AppHost.Session session = new AppHost.Session();

    /**
     * The input must be on screen before text is set; tv_sure submits the search.
     */
    private static void search(SearchActivity search, String text) {
        EditText input = search.findViewById(R.id.ed_input_content);
        assertTrue(onScreen(input));
        input.setText(text);
        tap(search.findViewById(R.id.tv_sure));
    }

    @Test
    public void aFoundCameraIsLocatedInTheTreeAndPlays() {
        // The intent captured from the search button is used both to build SearchActivity and to
        // return its result to live video.
        PlaceHolderActivity live = VideoScreens.open(session.server, R.string.home_work_bench_browse1);
        tap(live.findViewById(R.id.btn_search));
        ShadowActivity.IntentForResult request = AppHost.startedForResult(live);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, request.intent).setup().get();

        search(search, "东门");
        tap(row(search.getWindow().getDecorView(), R.id.rv_status_list, "东门入口"));
        assertTrue(search.isFinishing());
        shadowOf(live).receiveResult(request.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

        PlayView window = live.findViewById(R.id.cam_video_1);
        assertTrue(await(window::isPlaying));
        // The first window's URL must name cam-2011, the camera of the "东门入口" row tapped in the
        // results.
        assertTrue(((AllVideoView) window.findViewById(R.id.video_view)).getUrl().contains("/live/cam-2011/"));
        // Looks up the same camera's row in live video's device list, where the hit is located.
        row(live.getWindow().getDecorView(), R.id.rv_status_list, "东门入口");
    }

    @Test
    public void camerasOutsideTheUsersDepartmentsAreNotFound() {
        // SearchActivity is built with no starting intent here. idle(3000) gives the search time
        // to answer before the list is checked.
        AppHost.login(session.server, "guard", "Guard@123");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search(search, "西门");
        idle(3000);
        SearchContentView content = search.findViewById(R.id.search_content);
        RecyclerView list = content.findViewById(R.id.rv_status_list);
        // An empty search shows either no adapter yet or an adapter with zero rows, so both count.
        assertTrue(list.getAdapter() == null || list.getAdapter().getItemCount() == 0);
        assertFalse(search.isFinishing());
        // A result code of 0 is Activity.RESULT_CANCELED, so no camera was handed back.
        assertEquals(0, shadowOf(search).getResultCode());
    }
}
