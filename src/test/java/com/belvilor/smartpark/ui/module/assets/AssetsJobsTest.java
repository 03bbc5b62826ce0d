/*
 * Borrows and returns assets on MyAssetsActivity by feeding it scan results, using the guard's
 * session. setUp builds and sets up the screen before each test. scan presses the scan button,
 * checks that CaptureActivity was started for a result, and answers with the given code. The tests
 * then read the borrow and return lists' adapter counts and the server's assets records, waiting
 * with AppHost.await wherever the screen has to talk to the server.
 */
package com.belvilor.smartpark.ui.module.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.google.gson.JsonObject;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Started by naming its screen (nothing opens it): borrow and return assets by scanning
 * their codes (as-1 and as-2 are free, as-3 is lent to the admin).
 */
@RunWith(RobolectricTestRunner.class)
public class AssetsJobsTest {

    /**
     * Logs in with the guard's credentials instead of the default session.
     */
    @Rule
    public final AppHost.Session session = new AppHost.Session("guard", "Guard@123");
    /**
     * The controller is kept so that a test can recreate the activity, and activity must then be
     * reassigned to the new instance.
     */
    private ActivityController<MyAssetsActivity> screen;
    private MyAssetsActivity activity;

    @Before
    public void setUp() throws Exception {
        screen = Robolectric.buildActivity(MyAssetsActivity.class).setup();
        activity = screen.get();
    }

    /** The scan button opens the capture screen; its result carries the code as "codedContent". */
    private void scan(String code) {
        AppHost.texts(activity.getWindow().getDecorView());
        assertTrue(AppHost.visible(activity.findViewById(R.id.iv_refresh)));
        // On this screen, iv_refresh is the scan button.
        activity.findViewById(R.id.iv_refresh).performClick();
        ShadowActivity.IntentForResult started = AppHost.startedForResult(activity);
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        // receiveResult matches the intent the screen started, so the screen gets the result under
        // its own request code.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("codedContent", code));
    }

    private JsonObject asset(String id) {
        return session.server.state().find("assets", "assetId", id);
    }

    @Test
    public void scannedAssetsAreBorrowedThenReturned() {
        scan("as-1");
        RecyclerView lendList = activity.findViewById(R.id.rv_assets_lend_recycler);
        // The scanned asset appears as a row only after the server answers, hence the wait.
        assertTrue(AppHost.await(() -> lendList.getAdapter().getItemCount() == 1));
        AppHost.texts(activity.getWindow().getDecorView());
        assertTrue(AppHost.visible(lendList.getChildAt(0)));
        View lend = activity.findViewById(R.id.tv_assets_lend_confirm);
        assertTrue(AppHost.visible(lend));
        lend.performClick();
        // Borrowing sets assetCheckOutStatus to 1 and records the borrower as "2", and returning
        // later sets the status back to 0.
        assertTrue(AppHost.await(() -> asset("as-1").get("assetCheckOutStatus").getAsInt() == 1));
        assertEquals("2", asset("as-1").get("borrowerId").getAsString());
        // Once an asset is borrowed it leaves the borrow list.
        assertTrue(AppHost.await(() -> lendList.getAdapter().getItemCount() == 0));

        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        RecyclerView returnList = activity.findViewById(R.id.rv_assets_return_recycler);
        assertTrue(AppHost.await(() -> returnList.getAdapter() != null && returnList.getAdapter().getItemCount() == 1));
        // The return page now lists as-1, and scanning it again here prepares the return.
        scan("as-1");
        AppHost.texts(activity.getWindow().getDecorView());
        View giveBack = activity.findViewById(R.id.tv_assets_return_confirm);
        assertTrue(AppHost.visible(giveBack));
        giveBack.performClick();
        assertTrue(AppHost.await(() -> asset("as-1").get("assetCheckOutStatus").getAsInt() == 0));
        assertTrue(AppHost.await(() -> returnList.getAdapter().getItemCount() == 0));
    }

    /** An asset that is already lent is not added to the borrow list. */
    @Test
    public void aLentAssetCannotBeScannedForBorrowing() {
        RecyclerView lendList = activity.findViewById(R.id.rv_assets_lend_recycler);
        // as-3 is already lent and must stay out of the list, while as-2 is free, so the list ends
        // with one row.
        scan("as-3");
        scan("as-2");
        assertTrue(AppHost.await(() -> lendList.getAdapter().getItemCount() == 1));
        // Idling lets any late reply about as-3 arrive before the count is checked again.
        AppHost.idle(500);
        assertEquals(1, lendList.getAdapter().getItemCount());
    }

    /** A code scanned after the screen was made again (the phone turned) is listed. */
    @Test
    public void aCodeScannedAfterTurningThePhoneIsListed() {
        // recreate destroys the activity and builds a new one, so the old reference would point at
        // a dead screen.
        activity = screen.recreate().get();
        scan("as-2");
        RecyclerView lendList = activity.findViewById(R.id.rv_assets_lend_recycler);
        assertTrue(AppHost.await(() -> lendList.getAdapter().getItemCount() == 1));
    }

    /** The same code scanned twice is listed once. */
    @Test
    public void aCodeScannedTwiceIsListedOnce() {
        scan("as-2");
        RecyclerView lendList = activity.findViewById(R.id.rv_assets_lend_recycler);
        assertTrue(AppHost.await(() -> lendList.getAdapter().getItemCount() == 1));
        scan("as-2");
        // The second scan of as-2 must not add a row, even after a longer idle.
        AppHost.idle(1000);
        assertEquals(1, lendList.getAdapter().getItemCount());
    }
}
