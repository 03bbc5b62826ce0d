/*
 * Runs PusherImpl with a null first argument and a listener that puts every state, event and error
 * into one list in the order they arrive. Stats are left out of the list. After each call the test
 * checks what getSessionValue returns and what isPushing reports, and at the end it compares the
 * whole recorded sequence.
 */
package app.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.pusher.PushStats;
import app.pusher.Pusher;

/** Phone live push: a granted push URL starts the push, closing stops it, an empty URL is an error. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PusherImplTest {

    @Test public void aPushRunsFromItsUrlUntilClosed() {
        List<Object> heard = new ArrayList<>();
        Pusher.PusherListener listener = new Pusher.PusherListener() {
            @Override public void onStateChanged(Pusher.PusherState state) { heard.add(state); }
            @Override public void onEvent(Pusher.PusherEvent event) { heard.add(event); }
            @Override public void onError(Pusher.PusherError error) { heard.add(error); }
            @Override public void onStats(PushStats stats) { }
        };
        PusherImpl pusher = new PusherImpl(null, listener);

        // An empty URL returns -1 and leaves the pusher idle. The expected list starts with
        // PREPARE and NETWORK_DOWN, ahead of the START that a valid URL brings.
        assertEquals(-1, pusher.getSessionValue(""));
        assertFalse(pusher.isPushing());
        // A non-empty URL returns 0 and starts pushing, followed by START, RUNNING and CONNECTED
        // in the list.
        assertEquals(0, pusher.getSessionValue("rtmp://127.0.0.1/live/phone-1"));
        assertTrue(pusher.isPushing());
        // reconnect ends the push here: isPushing turns false and the list closes with STOPPED and
        // CLOSE.
        pusher.reconnect();
        assertFalse(pusher.isPushing());
        assertEquals(java.util.Arrays.asList(Pusher.PusherState.PREPARE, Pusher.PusherError.NETWORK_DOWN, Pusher.PusherEvent.START,
                Pusher.PusherState.RUNNING, Pusher.PusherEvent.CONNECTED, Pusher.PusherState.STOPPED,
                Pusher.PusherEvent.CLOSE), heard);
    }
}
