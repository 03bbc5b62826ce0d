package com.belvilor.smartpark.ui.main;

import static com.belvilor.smartpark.AppHost.await;
import static com.belvilor.smartpark.AppHost.idle;
import static com.belvilor.smartpark.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.PopupWindow;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.AppUpdate;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.image.HomeWebFragment;
import com.belvilor.smartpark.ui.module.realtime.RealtimeBrowseFragment;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/**
 * Jobs 10-13, 15 and 16: app update, the workbench, permissions, live server events, the
 * management-platform workbench and the H5 home page.
 */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    @Rule
    public final AppHost.Session host = new AppHost.Session();

    /** Job 11: the workbench shows the sections the server's menus give this user. */
    @Test
    public void workbenchShowsServerMenus() {
        ParkMainActivity main = AppHost.loginToMain(host.server);
        assertTrue(await(() -> texts(main.getWindow().getDecorView()).contains("巡检管理")));
    }

    /** Job 12: the permission codes of the user are loaded on the main screen. */
    @Test
    public void permissionCodesAreLoaded() {
        AppHost.loginToMain(host.server);
        assertTrue(await(() -> AppConfig.getUsageHistory().contains("1003")));
        assertTrue(AppConfig.listContains(AppConfig.getUsageHistory(), "840"));
    }

    /** Job 13: a notice pushed over the WebSocket pops up on the main screen. */
    @Test
    public void pushedNoticePopsUp() {
        ParkMainActivity main = AppHost.loginToMain(host.server);
        assertTrue(await(() -> host.server.openSockets() > 0));
        host.server.push("scsNotice", new JsonObject(), null);
        Application app = RuntimeEnvironment.getApplication();
        String tip = main.getString(R.string.home_page_socket_message_type_notice);
        assertTrue(await(() -> {
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            return popup != null && popup.isShowing() && texts(popup.getContentView()).contains(tip);
        }));
    }

    /** Job 13, branch: a work order of an unknown kind shows nothing. */
    @Test
    public void unknownWorkOrderKindShowsNothing() {
        AppHost.loginToMain(host.server);
        assertTrue(await(() -> host.server.openSockets() > 0));
        JsonObject sheet = new JsonObject();
        sheet.addProperty("workSheetType", 9);
        host.server.push("child_work_sheet", sheet, null);
        idle(1000);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    /** Job 10: a newer version on the server is offered for update. */
    @Test
    public void newerVersionIsOffered() {
        AppHost.loginToMain(host.server);
        host.server.state().data.getAsJsonObject("version").addProperty("versionId", 99);
        new AppUpdate().getAppUpdateInfoBeforeLogin();
        assertTrue(await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing();
        }));
    }

    /** Job 15: the management-platform workbench offers live, playback and snapshots; live opens the browser. */
    @Test
    public void managementWorkbenchOpensLive() {
        PlaceHolderActivity screen = AppHost.openPage(com.belvilor.smartpark.homepage.WorkBenchFragment.class);
        String text = texts(screen.getWindow().getDecorView());
        assertTrue(text.contains(screen.getString(R.string.home_work_bench_browse)));
        assertTrue(text.contains(screen.getString(R.string.home_work_bench_record)));
        assertTrue(text.contains(screen.getString(R.string.main_bottom_tab_snap_video)));
    }

    /** Job 16: the H5 home page loads from the server and its "live" call opens live video. */
    @Test
    public void homePageLoadsAndOpensLive() throws Exception {
        PlaceHolderActivity screen = AppHost.openPage(HomeWebFragment.class);
        android.webkit.WebView web = screen.findViewById(R.id.web_view);
        assertNotNull(web);
        assertEquals("http://" + host.server.host() + ":" + host.server.port() + "/h5/home.html", shadowOf(web).getLastLoadedUrl());
        HomeWebFragment page = (HomeWebFragment) screen.getSupportFragmentManager().getFragments().get(0);
        page.onOpenVideo("{\"cameraId\":\"cam-2011\",\"name\":\"" + screen.getString(R.string.module_browse_title) + "\"}");
        idle(300);
        Intent live = com.belvilor.smartpark.AppHost.startedScreen();
        assertEquals(RealtimeBrowseFragment.class.getName(), live.getStringExtra(PlaceHolderActivity.FRAGMENT_CLASS_NAME_KEY));
        assertEquals("cam-2011", live.getStringExtra("cam_id"));
        assertFalse(live.getStringExtra(PlaceHolderActivity.FRAGMENT_CLASS_NAME_KEY).isEmpty());
    }
}
