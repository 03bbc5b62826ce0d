/*
 * Checks the address book that the video and voice call tiles open, against the seeded users. The
 * shared book helper waits for the four-row list and asserts its order, in which letter header
 * rows precede the names filed under them. One test taps a header and expects no screen to start.
 * The other taps the signed-in user's own row and expects a toast instead of a call.
 */
package com.belvilor.smartpark.ui.module.intercom;

import static com.belvilor.smartpark.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.Rows;
import com.belvilor.smartpark.ui.module.intercom.adapter.UserInfoAdapter;
import com.belvilor.towerlibrary.protocol.user3.UserInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The address book that a call tile opens, and its rules. */
@RunWith(RobolectricTestRunner.class)
public class IntercomJobsTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session();

    /**
     * Logs in, taps the given workbench tile and launches what it starts; the tile must open an
     * AddressBookActivity, or the assignment fails with a cast error.
     */
    private AddressBookActivity open(int tile) {
        return AppHost.launch(AppHost.tapTile(AppHost.loginToMain(session.server), tile));
    }

    /** The address book lists colleagues under their initials: B, 保安一, G, 管理员. */
    private static RecyclerView book(AddressBookActivity screen) {
        RecyclerView list = screen.findViewById(R.id.rv_smart_refresh_recycler);
        // The list fills asynchronously, so the count is polled; the rows are then read from the
        // adapter's data rather than from views, so no layout pass is needed.
        assertTrue(await(() -> list.getAdapter().getItemCount() == 4));
        List<UserInfo> rows = ((UserInfoAdapter) list.getAdapter()).getData();
        assertEquals("B", rows.get(0).getUserName());
        // Item type 1 marks a letter header row; only row 0 is checked for it.
        assertEquals(1, rows.get(0).getItemType());
        assertEquals("保安一", rows.get(1).getUserName());
        assertEquals("G", rows.get(2).getUserName());
        assertEquals("管理员", rows.get(3).getUserName());
        return list;
    }

    /** The video tile's address book is titled for video; a letter row calls no one. */
    @Test
    public void addressBookGroupsColleaguesByInitial() {
        AddressBookActivity screen = open(R.string.home_work_bench_video_talk);
        assertEquals(screen.getString(R.string.video_intercom),
                ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
        // Row 0 is the B header; tapping it must start no screen at all.
        Rows.tap(book(screen), 0);
        assertNull(AppHost.startedScreen());
    }

    /** Rule: one cannot call oneself; a tip says so. */
    @Test
    public void callingOneselfShowsATip() {
        AddressBookActivity screen = open(R.string.home_work_bench_single_voice);
        // Row 3 is 管理员, the account this session logs in as, so the call is refused: nothing
        // starts and the tip appears as the latest toast.
        Rows.tap(book(screen), 3);
        assertNull(AppHost.startedScreen());
        assertEquals(screen.getString(R.string.video_intercom_voice_error_tip), ShadowToast.getTextOfLatestToast());
    }
}
