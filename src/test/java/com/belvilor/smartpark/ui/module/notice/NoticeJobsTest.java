/*
 * Tests the notice list against the seeded notice n-1 on the session's test server. Two tests go
 * through NoticeActivity. Tapping the row opens the detail, which marks the notice read for the
 * caller. In edit mode the same tap selects the row instead, and a second edit tap asks for
 * confirmation and deletes the notice for this user. The third test drives NoticeListPresenter
 * directly, using its callback's setExpanded call as the signal that a load has finished.
 */
package com.belvilor.smartpark.ui.module.notice;

import static com.belvilor.smartpark.AppHost.awaitLong;
import static com.belvilor.smartpark.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.Rows;
import com.belvilor.smartpark.ui.module.notice.callback.NoticeCallback;
import com.belvilor.smartpark.ui.module.notice.presenter.NoticeListPresenter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Read notices (list, detail that marks read, multi-delete). */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session("admin", "Admin@123");

    /**
     * Forces a layout first, because findViewHolderForAdapterPosition returns null for rows not
     * yet laid out.
     */
    private static View row(RecyclerView list, int position) {
        Rows.layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list shows the server's notice; tapping it opens the detail, which shows the content and marks it read. */
    @Test
    public void readNotice() {
        NoticeActivity screen = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        // The list loads from the server after setup, so the notice title is polled for.
        assertTrue(awaitLong(() -> texts(root).contains("消防演练通知")));
        RecyclerView list = screen.findViewById(R.id.rv_smart_refresh_recycler);
        row(list, 0).findViewById(R.id.ll_notice_layout).performClick();
        // The detail start is recorded on the activity's own shadow.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), next.getComponent().getClassName());

        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, next).setup().get();
        assertTrue(awaitLong(() -> texts(detail.getWindow().getDecorView()).contains("周五下午三点消防演练。")));
        // Readers are recorded in the notice's readBy array on the server; one entry means this
        // caller's view marked it read.
        assertTrue(awaitLong(() -> session.server.state().find("notices", "noticeId", "n-1").getAsJsonArray("readBy").size() == 1));
    }

    /** Edit with nothing selected enters selection mode; a selected notice is deleted for this user after confirming. */
    @Test
    public void deleteSelectedNotice() {
        NoticeActivity screen = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        assertTrue(awaitLong(() -> texts(root).contains("消防演练通知")));
        // An edit tap with nothing selected switches the list to selection mode.
        screen.findViewById(R.id.iv_edit).performClick();
        RecyclerView list = screen.findViewById(R.id.rv_smart_refresh_recycler);
        row(list, 0).findViewById(R.id.ll_notice_layout).performClick();
        // Drains every start recorded so far and checks that none is the detail screen, since a
        // tap in selection mode only selects.
        for (Intent started; (started = shadowOf(screen).getNextStartedActivity()) != null; ) {
            assertEquals(false, NoticeDetailActivity.class.getName().equals(started.getComponent().getClassName()));
        }
        // A second edit tap, with a row selected, asks for confirmation in a dialog.
        screen.findViewById(R.id.iv_edit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm).performClick();
        // Deletion is per user: the notice stays in the server state and gains a deletedBy field,
        // and the row then leaves the list.
        assertTrue(awaitLong(() -> session.server.state().find("notices", "noticeId", "n-1").has("deletedBy")));
        assertTrue(awaitLong(() -> !texts(root).contains("消防演练通知")));
    }

    /** A title filter is sent to the server: a title of the notice keeps it, another title gives an empty list. */
    @Test
    public void searchByTitleFilters() {
        NoticeActivity screen = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        boolean[] loaded = new boolean[1];
        // A one-element array carries the flag because the anonymous callback can only write
        // through an effectively final reference.
        NoticeListPresenter presenter = new NoticeListPresenter(screen, new NoticeCallback() {
            @Override
            public void setExpanded(boolean expanded) {
                loaded[0] = true;
            }

            @Override
            public void setEnabledState(boolean enabled) {
            }
        });
        // The filter takes effect on the next refresh, which sends the title to the server.
        assertTrue(presenter.applyFilter("1", "消防", null));
        presenter.refresh();
        assertTrue(awaitLong(() -> loaded[0]));
        assertEquals(1, presenter.getNotices().size());
        // The flag is reset so the next wait sees only the second load.
        loaded[0] = false;
        presenter.applyFilter("1", "停电", null);
        presenter.refresh();
        assertTrue(awaitLong(() -> loaded[0]));
        // A title that matches no notice leaves the presenter's list empty.
        assertTrue(presenter.getNotices().isEmpty());
    }
}
