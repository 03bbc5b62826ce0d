/*
 * Checks that snapshots come back for one camera and a time window, and how they are then laid
 * out. The test puts snapshot records into the session server's state. It asks the list presenter
 * for a window and waits until the anonymous callback stores the loaded items in a field. It then
 * passes those items back to the presenter's showSnapList and checks the rows the callback
 * receives. Each test builds its own presenter with the same callback, and the callback writes
 * into the fields the assertions read.
 */
package com.belvilor.smartpark.platsnap;

import static com.belvilor.smartpark.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;
import com.belvilor.smartpark.platsnap.list.PlatSnapListCallback;
import com.belvilor.smartpark.platsnap.list.PlatSnapListImpl;
import com.belvilor.smartpark.AppHost;
import com.belvilor.towerlibrary.protocol.management.Camera2;
import com.belvilor.towerlibrary.protocol.snap.search.SnapItem;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

/** A camera's snapshots of a window are listed, newest first, two of one day to a row. */
@RunWith(RobolectricTestRunner.class)
public class SnapListJobTest {

    /**
     * Each test gets a session logged in with these credentials, along with the server whose JSON
     * state the tests seed.
     */
    @Rule
    public final AppHost.Session session = new AppHost.Session("admin", "Admin@123");

    /**
     * Stays null until onSnapDetailLoaded fires, so a null here after an empty window shows that
     * the detail callback never came.
     */
    private List<SnapItem> loaded;
    private List<PlatSnap> rows;
    /**
     * Only onSnapListEmpty sets this to true, and nothing resets it within a test.
     */
    private boolean empty;

    /**
     * Records what the presenter reports so the tests can wait on it; onPhotoListReady is ignored
     * because neither test checks it.
     */
    private final PlatSnapListCallback callback = new PlatSnapListCallback() {
        @Override
        public void onSnapListReady(List<PlatSnap> list) {
            rows = list;
        }

        @Override
        public void onSnapListEmpty() {
            empty = true;
        }

        @Override
        public void onPhotoListReady(List<Map<String, String>> list, int selectedIndex) {
        }

        @Override
        public void onSnapDetailLoaded(PageInfo2 pageInfo, List<SnapItem> list) {
            loaded = list;
        }
    };

    @Before
    public void setUp() {
        // There are three cam-2011 snapshots across two days and one cam-3011 snapshot that the
        // cam-2011 query must leave out, so the expected count is 3, not 4.
        snap("s1", "cam-2011", "2026-12-14 09:00:00");
        snap("s2", "cam-2011", "2026-12-15 08:00:00");
        snap("s3", "cam-2011", "2026-12-15 10:00:00");
        snap("s4", "cam-3011", "2026-12-15 10:30:00");
    }

    private void snap(String id, String camera, String time) {
        JsonObject s = new JsonObject();
        s.addProperty("cameraId", camera);
        s.addProperty("contentId", id);
        s.addProperty("snapTime", time);
        // The URL is built from the id, so "s1" becomes "/file/snap/s1.png".
        s.addProperty("url", "/file/snap/" + id + ".png");
        // Locks the shared state object while adding, so the write cannot interleave with other
        // code that synchronizes on the same object.
        synchronized (session.server.state()) {
            session.server.state().array("snaps").add(s);
        }
    }

    /**
     * Only the id is set, so this is the only field of the camera that the presenter's query can
     * use.
     */
    private static Camera2 camera(String id) {
        Camera2 camera = new Camera2();
        camera.setCameraId(id);
        return camera;
    }

    @Test
    public void snapshotsOfTheWindowAreListedByDay() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        PlatSnapListImpl presenter = new PlatSnapListImpl(RuntimeEnvironment.getApplication(), callback);
        // The window runs from the start of the 14th to the last second of the 15th, which covers
        // s1, s2 and s3 but not the cam-3011 snapshot.
        presenter.requestSnapList(f.parse("2026-12-14 00:00:00"), f.parse("2026-12-15 23:59:59"), camera("cam-2011"));
        // Loading finishes asynchronously, and await returns false if the callback never sets the
        // field, which fails the test.
        assertTrue(await(() -> loaded != null));
        assertEquals(3, loaded.size());

        // The rows are checked right after this call with no waiting, so showSnapList delivers
        // them before it returns.
        presenter.showSnapList(loaded);
        // Newest first, s3 (15th 10:00) and s2 (15th 08:00) share a row as the same day. s1 (14th)
        // starts a new row with an empty right slot, which gives 2 rows.
        assertEquals(2, rows.size());
        assertEquals("s3", rows.get(0).getLeftBean().getContentId());
        assertEquals("s2", rows.get(0).getRightBean().getContentId());
        assertEquals("s1", rows.get(1).getLeftBean().getContentId());
        assertNull(rows.get(1).getRightBean());
    }

    /** A window without snapshots ends in the empty view. */
    @Test
    public void windowWithoutSnapshotsIsEmpty() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        PlatSnapListImpl presenter = new PlatSnapListImpl(RuntimeEnvironment.getApplication(), callback);
        // No seeded snapshot falls in 1–2 December, so the presenter should report empty.
        presenter.requestSnapList(f.parse("2026-12-01 00:00:00"), f.parse("2026-12-02 00:00:00"), camera("cam-2011"));
        assertTrue(await(() -> empty));
        // The empty outcome must come without a detail load, so loaded must still be null.
        assertNull(loaded);
    }
}
