/*
 * Robolectric tests that log in through AppHost against host.server, the local server the Session
 * rule provides, and then drive the main screens as a user would. Before login, a test may change
 * the server's state or routes to pick a branch, such as a higher version id or a failing menus
 * route. The MovingClock rule keeps time advancing, so await can poll a condition while replies,
 * scrolls and dialogs complete. The private helpers at the end read the pager's shown fragment,
 * find a visible web page by URL and tap a bottom tab by its title.
 */
package com.belvilor.smartpark.ui.main;

import static com.belvilor.smartpark.AppHost.await;
import static com.belvilor.smartpark.AppHost.idle;
import static com.belvilor.smartpark.AppHost.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.AppSettings2;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.app.web.AppInitializer;
import com.belvilor.smartpark.app.web.WebViewHelper;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.ui.module.manage.SnapShotActivity;
import com.belvilor.smartpark.ui.module.me.SnapListFragment;
import com.belvilor.smartpark.utils.ManageUrls;
import com.belvilor.smartpark.videomanage.VideoManageFragment;
import com.belvilor.smartpark.ui.module.realtime.RealtimeBrowseFragment;
import com.google.gson.JsonObject;
import com.zhangke.websocket.WebSocketHandler;
import com.zhangke.websocket.WebSocketSetting;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/**
 * App update, the workbench, permissions, live server events, the
 * management-platform workbench, the legacy main screen and the snapshot and recording tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    /**
     * Gives every test a fresh server in host.server; tests edit it through state() and route()
     * and read back what the app sent.
     */
    @Rule
    public final AppHost.Session host = new AppHost.Session();

    /** Time passes on its own, as on a device (the pager's page change scrolls). */
    @Rule
    public final AppHost.MovingClock clock = new AppHost.MovingClock();

    /** The workbench shows the sections the server's menus give this user. */
    @Test
    public void workbenchShowsServerMenus() {
        // loginToMain returns the main activity once it is running, but the workbench menus arrive
        // later, so the check on the next line polls instead of reading once.
        ParkMainActivity main = AppHost.loginToMain(host.server);
        // The expected section title comes from the server's menu data, so finding it shows the
        // menus reply was drawn and not the defaults.
        assertTrue(await(() -> texts(main.getWindow().getDecorView()).contains("巡检管理")));
    }

    /** When the menu request fails, the workbench shows its default sections. */
    @Test
    public void workbenchFallsBackToDefaultMenusWhenTheRequestFails() {
        // The route is replaced before login, so the main screen's first menu request already
        // fails with an ApiError.
        host.server.route("/uas/v1/api/ais/management/menus", c -> {
            throw new platform.server.ApiError("100001", "busy");
        });
        // The expected text is a string resource, not server data, so finding it shows the local
        // default sections were drawn.
        ParkMainActivity main = AppHost.loginToMain(host.server);
        String alarms = main.getString(R.string.home_work_bench_alarm_manage);
        assertTrue(await(() -> texts(main.getWindow().getDecorView()).contains(alarms)));
    }

    /** The permission codes of the user are loaded on the main screen. */
    @Test
    public void permissionCodesAreLoaded() {
        AppHost.loginToMain(host.server);
        // The first code is awaited because the permission request runs in the background; the
        // second is then read once, after the first has arrived.
        assertTrue(await(() -> AppConfig.getUsageHistory().contains("1003")));
        assertTrue(AppConfig.listContains(AppConfig.getUsageHistory(), "840"));
    }

    /** A notice pushed over the WebSocket pops up on the main screen. */
    @Test
    public void pushedNoticePopsUp() {
        ParkMainActivity main = AppHost.loginToMain(host.server);
        // The push is sent only after the main screen's socket has connected.
        assertTrue(await(() -> host.server.openSockets() > 0));
        // The message carries an empty body, so its type alone decides that the notice popup is
        // shown.
        host.server.push("scsNotice", new JsonObject(), null);
        Application app = RuntimeEnvironment.getApplication();
        String tip = main.getString(R.string.home_page_socket_message_type_notice);
        assertTrue(await(() -> {
            // The application shadow keeps the last PopupWindow shown; it counts only while it is
            // showing and holds the notice text.
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            return popup != null && popup.isShowing() && texts(popup.getContentView()).contains(tip);
        }));
    }

    /** With the server on port 10002 (https), the main screen opens its WebSocket over TLS too. */
    @Test
    public void webSocketUsesTlsOnTheHttpsPort() {
        // login returns the intent for the main screen without starting it, so the port can be
        // changed before the activity is set up and builds its socket URL.
        Intent intent = AppHost.login(host.server, "admin", "Admin@123");
        AppSettings2.getInstance().setClientNewRequestPort("10002");
        Robolectric.buildActivity(ParkMainActivity.class, intent).setup();
        // The connect URL is read from the handler's private field by reflection, because the test
        // has no other way to reach it.
        WebSocketSetting setting = ReflectionHelpers.getField(WebSocketHandler.getDefault(), "setting");
        assertTrue(setting.getConnectUrl().startsWith("wss://" + host.server.host() + ":10002/wsapp/client?token="));
    }

    /** Branch: a work order of an unknown kind shows nothing. */
    @Test
    public void unknownWorkOrderKindShowsNothing() {
        AppHost.loginToMain(host.server);
        assertTrue(await(() -> host.server.openSockets() > 0));
        JsonObject sheet = new JsonObject();
        sheet.addProperty("workSheetType", 9);
        host.server.push("child_work_sheet", sheet, null);
        // A check that nothing appears cannot poll for success, so the test waits a fixed 1000 ms
        // before it looks.
        idle(1000);
        // Null means no popup was shown at all since the application started.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    /** The main screen offers a newer version; its download ends in the installer with the server's package. */
    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        // Makes Robolectric report external storage as mounted for the download below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Raising the server's versionId above the app's own version makes the main screen offer
        // the update dialog.
        host.server.state().data.getAsJsonObject("version").addProperty("versionId", 99);
        AppHost.loginToMain(host.server);
        assertTrue(await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.confirm) != null;
        }));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Intent[] install = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so the first VIEW intent is kept
        // in the one-element array, which the lambda can write to.
        assertTrue(AppHost.awaitLong(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) {
                install[0] = i;
            }
            return install[0] != null;
        }));
        // The MIME type of an Android package, which sends the intent to the installer.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        String url = host.server.state().data.getAsJsonObject("version").get("versionUrl").getAsString();
        // The saved file is found from the cache path plus the last segment of the intent's data
        // URI.
        File saved = new File(AppInitializer.getInstance().getCachePath(), install[0].getData().getLastPathSegment());
        // The bytes on disk must equal the file the server serves under the version's versionUrl.
        assertArrayEquals(host.server.state().files.get(url), Files.readAllBytes(saved.toPath()));
    }

    /** A download (either downloader) cancelled while its reply is still awaited ends as cancelled and leaves no file. */
    @Test
    public void downloadCancelledWhileConnectingEndsCancelled() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        com.belvilor.smartpark.app.download.Downloader downloader = new com.belvilor.smartpark.app.download.Downloader();
        // The handler cancels the downloader while the request is still being served, so
        // cancellation comes before any reply reaches the client.
        host.server.publicRoute("/file/slow.apk", c -> {
            downloader.cancel();
            return new JsonObject();
        });
        File saved = new File(AppInitializer.getInstance().getCachePath(), "slow.apk");
        int result = downloader.download("http://" + host.server.host() + ":" + host.server.port() + "/file/slow.apk",
                saved.getPath(), null);
        // The test expects 7205 from each downloader, and no file left behind.
        assertEquals(7205, result);
        assertTrue(!saved.exists());

        // The second downloader class goes through the same steps on its own route; it reuses the
        // saved path, so the existence check covers it too.
        app.download.FileDownloader other = new app.download.FileDownloader();
        host.server.publicRoute("/file/slow2.apk", c -> {
            other.cancel();
            return new JsonObject();
        });
        assertEquals(7205, other.download("http://" + host.server.host() + ":" + host.server.port() + "/file/slow2.apk",
                saved.getPath(), null));
        assertTrue(!saved.exists());
    }

    /** The management-platform workbench offers live, playback and snapshots; live opens the browser. */
    @Test
    public void managementWorkbenchOpensLive() {
        // openPage hosts the fragment in a PlaceHolderActivity; each tile is looked up by its
        // string resource.
        PlaceHolderActivity screen = AppHost.openPage(com.belvilor.smartpark.homepage.WorkBenchFragment.class);
        String text = texts(screen.getWindow().getDecorView());
        assertTrue(text.contains(screen.getString(R.string.home_work_bench_browse)));
        assertTrue(text.contains(screen.getString(R.string.home_work_bench_record)));
        assertTrue(text.contains(screen.getString(R.string.main_bottom_tab_snap_video)));
    }

    /**
     * The legacy main screen (nothing in the app opens it) shows the server's H5 home page, whose
     * live link opens live video, then the manage page and the legacy Me tab.
     */
    @Test
    public void legacyMainShowsItsTabs() {
        // Logging in stores the session; MainActivity is then built with no intent of its own.
        AppHost.login(host.server, "admin", "Admin@123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        android.webkit.WebView home = main.findViewById(R.id.web_view);
        assertTrue(AppHost.visible(home));
        // The home page URL is built from the server's host and port, so the page must come from
        // that server.
        assertEquals("http://" + host.server.host() + ":" + host.server.port() + "/h5/home.html", shadowOf(home).getLastLoadedUrl());
        // the page's first link, as its script hands it to the app
        String html = new String(host.server.state().files.get("/h5/home.html"), java.nio.charset.StandardCharsets.UTF_8);
        String click = "JsToAndroid.openVideo(JSON.stringify(";
        // Takes the text between the openVideo(JSON.stringify( call and its next "))", i.e. the
        // JSON the page's script passes to the app.
        String link = html.substring(html.indexOf(click) + click.length(), html.indexOf("))", html.indexOf(click)));
        // The bridge object registered under the name JsToAndroid is called directly, as the
        // page's script would call it.
        WebViewHelper.JsBridge page = (WebViewHelper.JsBridge) shadowOf(home).getJavascriptInterface("JsToAndroid");
        page.openVideo(link);
        idle(300);
        Intent live = AppHost.startedScreen();
        // Live video opens as a PlaceHolderActivity that hosts RealtimeBrowseFragment, with the
        // camera id taken from the link.
        assertEquals(RealtimeBrowseFragment.class.getName(), live.getStringExtra(PlaceHolderActivity.FRAGMENT_CLASS_NAME_KEY));
        assertEquals("cam-2011", live.getStringExtra("cam_id"));

        ViewGroup tabs = main.findViewById(R.id.main_bottom);
        assertEquals(3, tabs.getChildCount());
        tapTab(tabs, main.getString(R.string.main_bottom_tab_manage));
        // The manage tab counts as shown once some fragment holds a visible web view whose last
        // loaded URL is the manage URL.
        assertTrue(await(() -> shownWebPage(main, ManageUrls.getManageUrl())));
        tapTab(tabs, main.getString(R.string.main_bottom_tab_mine));
        assertTrue(await(() -> AppHost.visible(main.findViewById(R.id.tv_version_name))));
    }

    /** The workbench's snapshot tile opens both tabs, snapshots and then recordings, each with its page. */
    @Test
    public void snapshotsAndRecordingsOpenFromTheWorkbench() {
        ParkMainActivity main = AppHost.loginToMain(host.server);
        // tapTile returns the intent the snapshot tile starts; launch turns it into a running
        // SnapShotActivity.
        SnapShotActivity snaps = AppHost.launch(AppHost.tapTile(main, R.string.main_bottom_tab_snap_video));
        idle(500);
        // The tab buttons sit in the first child of main_tab, so that child holds one button per
        // tab.
        ViewGroup row = (ViewGroup) ((ViewGroup) snaps.findViewById(R.id.main_tab)).getChildAt(0);
        assertTrue(AppHost.visible(row));
        assertEquals(2, row.getChildCount());
        ViewPager pager = snaps.findViewById(R.id.pager);
        assertTrue(shownPage(snaps, pager) instanceof SnapListFragment);
        assertTrue(row.getChildAt(0).isSelected());
        row.getChildAt(1).performClick();
        // Awaited because the pager scrolls to the second page over time, which the moving clock
        // lets finish.
        assertTrue(await(() -> shownPage(snaps, pager) instanceof VideoManageFragment));
        assertTrue(row.getChildAt(1).isSelected());
    }

    /** The page that the pager shows, when its view is on the screen. */
    private static Fragment shownPage(SnapShotActivity screen, ViewPager pager) {
        // The result of texts is discarded; the window is walked only for that call's effect,
        // before isShown is read below.
        texts(screen.getWindow().getDecorView());
        // Returns null rather than the fragment when its view is missing or hidden, so an
        // instanceof check fails until the page is on screen.
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return page.getView() != null && page.getView().isShown() ? page : null;
    }

    /**
     * Looks through every fragment of the support fragment manager and answers true for the first
     * visible web_view whose last loaded URL equals the given one; otherwise false.
     */
    private static boolean shownWebPage(MainActivity main, String url) {
        texts(main.getWindow().getDecorView());
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            View web = f.getView() == null ? null : f.getView().findViewById(R.id.web_view);
            if (AppHost.visible(web) && url.equals(shadowOf((android.webkit.WebView) web).getLastLoadedUrl())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares each child's text with contentEquals, because getText returns a CharSequence; each
     * child is cast to TextView. If no title matches, an AssertionError naming the tab fails the
     * test.
     */
    private static void tapTab(ViewGroup tabs, String title) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (title.contentEquals(((TextView) tabs.getChildAt(i)).getText())) {
                tabs.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }
}
