/*
 * Drives VideoViewPlayer on a Robolectric VideoView. init binds the view, load takes a URL and
 * sets a status, and stop moves the player to STOPPED and notifies the listener. Status is read
 * with isInStatus, and stop callbacks are counted through an EmptyEventListener subclass.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.VideoView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A player loads a URL into its video view and steps through its states. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoViewPlayerTest {

    @Test public void loadPlaysAUrlAndStopEndsStopped() {
        VideoView view = new VideoView(RuntimeEnvironment.getApplication());
        VideoViewPlayer player = new VideoViewPlayer();
        player.init(view);
        // A one-element array lets the anonymous listener raise a count that the test reads
        // afterwards.
        final int[] stops = {0};
        player.setEventNotify(new EmptyEventListener() {
            @Override public void onPlaybackStopped() { stops[0]++; }
        });

        player.load("http://127.0.0.1/live/cam1.mp4");
        // PREPARED is checked with no looper step, so load is expected to set it at once.
        assertTrue(player.isInStatus(PlayerStatus.PREPARED));
        assertEquals("http://127.0.0.1/live/cam1.mp4", player.getMediaInfo().url);

        player.stop();
        // The stop callback and STOPPED are asserted only after the main looper has run, so both
        // may arrive through posted work.
        ShadowLooper.idleMainLooper();
        assertTrue(player.isInStatus(PlayerStatus.STOPPED));
        assertEquals(1, stops[0]);
    }

    @Test public void aTextThatIsNoUrlLeavesThePlayerInError() {
        VideoViewPlayer player = new VideoViewPlayer();
        player.init(new VideoView(RuntimeEnvironment.getApplication()));
        // Text that is not in URL form ends in ERROR straight after load, without running the
        // looper.
        player.load("not a url");
        assertTrue(player.isInStatus(PlayerStatus.ERROR));
    }
}
