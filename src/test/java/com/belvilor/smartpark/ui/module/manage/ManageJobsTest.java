package com.belvilor.smartpark.ui.module.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.app.web.WebViewHelper;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.utils.ManageUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.server.PlatformServer;

/** Jobs 16 (the manage tab's web page calls into the app) and 17 (the ticket page it opens). */
@RunWith(RobolectricTestRunner.class)
public class ManageJobsTest {

    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        AppHost.login(server, "admin", "Admin@123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The first screen started that is not the main screen the login opened. */
    private static Intent next() {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent().getClassName().endsWith("ParkMainActivity"));
        return next;
    }

    private WebViewHelper.JsBridge openManage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceHolderActivity.class)
                .putExtra(PlaceHolderActivity.FRAGMENT_CLASS_NAME_KEY, ManageHomeFragment.class.getName());
        PlaceHolderActivity screen = Robolectric.buildActivity(PlaceHolderActivity.class, intent).setup().get();
        WebView web = screen.findViewById(R.id.web_view);
        assertEquals(ManageUrls.getManageUrl(), shadowOf(web).getLastLoadedUrl());
        WebViewHelper.JsBridge bridge = (WebViewHelper.JsBridge) shadowOf(web).getJavascriptInterface("JsToAndroid");
        assertNotNull(bridge);
        return bridge;
    }

    /** Job 16: the page's snapshot link opens the snapshot screen. */
    @Test
    public void pageOpensSnapshots() {
        openManage().jumpToApp("snap", 5);
        Intent next = next();
        assertEquals(SnapShotActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Job 17: the page's ticket link opens the ticket page on the server's ticket URL; an unknown link opens nothing. */
    @Test
    public void pageOpensTickets() {
        WebViewHelper.JsBridge bridge = openManage();
        bridge.jumpToApp("other", 4);
        bridge.jumpToApp("ticket", 2);
        Intent next = next();
        assertEquals(TickManageActivity.class.getName(), next.getComponent().getClassName());
        TickManageActivity tickets = Robolectric.buildActivity(TickManageActivity.class, next).setup().get();
        assertEquals(ManageUrls.getTicketManageUrl(), shadowOf((WebView) tickets.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
