/*
 * Walks the phone-live feature from start to end. From the live list, the add button leads to the
 * push page, where a titled stream is started. A newly opened list must then show that title, and
 * a tap on its first row opens the play page. Each step follows the intent AppHost.startedScreen
 * reports, and await polls until the work on the server and the looper shows on screen.
 */
package com.belvilor.smartpark.live;

import static com.belvilor.smartpark.AppHost.await;
import static com.belvilor.smartpark.AppHost.texts;
import static com.belvilor.smartpark.AppHost.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.base.PlaceHolderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user goes live from the phone; the stream is listed and a colleague's tap plays it. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLiveJobTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session("admin", "Admin@123");

    /** The list's pull-to-refresh header needs time to pass while the looper runs. */
    @Rule
    public final AppHost.MovingClock clock = new AppHost.MovingClock();

    /**
     * Fails at once if the started intent asks for a different fragment; otherwise it creates,
     * starts and resumes PlaceHolderActivity with that intent.
     */
    private static PlaceHolderActivity next(Class<?> page) {
        Intent intent = AppHost.startedScreen();
        assertEquals(page.getName(), intent.getStringExtra(PlaceHolderActivity.FRAGMENT_CLASS_NAME_KEY));
        return Robolectric.buildActivity(PlaceHolderActivity.class, intent).setup().get();
    }

    @Test
    public void phoneLiveIsPublishedListedAndPlayed() {
        // Camera and microphone are granted first, so starting the stream meets no permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        PlaceHolderActivity list = AppHost.openPage(PhoneLiveListFragment.class);
        list.findViewById(R.id.live_add).performClick();

        PlaceHolderActivity push = next(LivePushFragment.class);
        AppHost.type(push, R.id.input_title, "东门巡查");
        push.findViewById(R.id.btn_start).performClick();
        // The close button appearing is the sign the stream is up, and the status text must then
        // read as connected.
        assertTrue(await(() -> visible(push.findViewById(R.id.btn_close))));
        assertEquals(push.getString(R.string.module_phone_live_connected),
                ((android.widget.TextView) push.findViewById(R.id.tv_status)).getText().toString());

        // A new list screen is opened so that its load runs after the stream was published.
        PlaceHolderActivity lives = AppHost.openPage(PhoneLiveListFragment.class);
        ListView rows = lives.findViewById(R.id.live_list_view);
        assertTrue(await(() -> texts(lives.getWindow().getDecorView()).contains("东门巡查")));
        // The tap goes to position 0, which assumes the new stream is the first row.
        rows.performItemClick(rows.getChildAt(0), 0, 0);

        PlaceHolderActivity play = next(LivePlayFragment.class);
        assertTrue(texts(play.getWindow().getDecorView()).contains("东门巡查"));
        // await because playback starts later; keep-screen-on on the live view is the sign that it
        // has started.
        assertTrue(await(() -> play.findViewById(R.id.live_view).getKeepScreenOn()));
    }
}
