package com.belvilor.smartpark.ui.module.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.ui.module.patrol.PatrolHost;
import com.google.gson.JsonObject;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import platform.server.PlatformServer;

/**
 * Job 48: borrow and return assets by scanning their codes (as-1 and as-2 are free, as-3 is lent
 * to the admin).
 */
@RunWith(RobolectricTestRunner.class)
public class AssetsJobsTest {

    private PlatformServer server;
    private MyAssetsActivity activity;

    @Before
    public void setUp() throws Exception {
        server = PatrolHost.login("guard", "Guard@123");
        activity = Robolectric.buildActivity(MyAssetsActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The scan button opens the capture screen; its result carries the code as "codedContent". */
    private void scan(String code) {
        activity.findViewById(R.id.iv_refresh).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("codedContent", code));
    }

    private JsonObject asset(String id) {
        return server.state().find("assets", "assetId", id);
    }

    @Test
    public void job48_scannedAssetsAreBorrowedThenReturned() {
        scan("as-1");
        RecyclerView lendList = activity.findViewById(R.id.rv_assets_lend_recycler);
        assertTrue(PatrolHost.await(() -> lendList.getAdapter().getItemCount() == 1));
        activity.findViewById(R.id.tv_assets_lend_confirm).performClick();
        assertTrue(PatrolHost.await(() -> asset("as-1").get("assetCheckOutStatus").getAsInt() == 1));
        assertEquals("2", asset("as-1").get("borrowerId").getAsString());
        assertTrue(PatrolHost.await(() -> lendList.getAdapter().getItemCount() == 0));

        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        RecyclerView returnList = activity.findViewById(R.id.rv_assets_return_recycler);
        assertTrue(PatrolHost.await(() -> returnList.getAdapter() != null && returnList.getAdapter().getItemCount() == 1));
        scan("as-1");
        activity.findViewById(R.id.tv_assets_return_confirm).performClick();
        assertTrue(PatrolHost.await(() -> asset("as-1").get("assetCheckOutStatus").getAsInt() == 0));
        assertTrue(PatrolHost.await(() -> returnList.getAdapter().getItemCount() == 0));
    }

    /** An asset that is already lent is not added to the borrow list. */
    @Test
    public void aLentAssetCannotBeScannedForBorrowing() {
        RecyclerView lendList = activity.findViewById(R.id.rv_assets_lend_recycler);
        scan("as-3");
        scan("as-2");
        assertTrue(PatrolHost.await(() -> lendList.getAdapter().getItemCount() == 1));
        PatrolHost.idle(500);
        assertEquals(1, lendList.getAdapter().getItemCount());
    }

    /** The same code scanned twice is listed once. */
    @Test
    public void aCodeScannedTwiceIsListedOnce() {
        scan("as-2");
        RecyclerView lendList = activity.findViewById(R.id.rv_assets_lend_recycler);
        assertTrue(PatrolHost.await(() -> lendList.getAdapter().getItemCount() == 1));
        scan("as-2");
        PatrolHost.idle(1000);
        assertEquals(1, lendList.getAdapter().getItemCount());
    }
}
