/*
 * Exercises the manage tab's web pages through the JavaScript bridge object registered on each
 * WebView under the name JsToAndroid. The openManage helper loads the manage fragment, checks the
 * loaded URL and returns the bridge. Its jumpToApp calls then start native screens chosen by a
 * key. On the ticket page, openCamera starts a picker for a result, and feeding back a PNG makes
 * the activity load a javascript: URL carrying a base64 data URI. The work-order page is checked
 * separately: after onPageFinished, it is sent the seeded alarm as a JSON object literal.
 */
package com.belvilor.smartpark.ui.module.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.app.web.WebViewHelper;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.utils.ManageUrls;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** The manage tab's web page, which calls into the app, the ticket page it opens, and the web work-order page. */
@RunWith(RobolectricTestRunner.class)
public class ManageJobsTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session("admin", "Admin@123");

    /**
     * The WebView shadow records the last URL loaded and the objects added with
     * addJavascriptInterface, so the bridge can be called directly, as the page's script would
     * call it.
     */
    private WebViewHelper.JsBridge openManage() {
        PlaceHolderActivity screen = AppHost.openPage(ManageHomeFragment.class);
        WebView web = screen.findViewById(R.id.web_view);
        assertEquals(ManageUrls.getManageUrl(), shadowOf(web).getLastLoadedUrl());
        WebViewHelper.JsBridge bridge = (WebViewHelper.JsBridge) shadowOf(web).getJavascriptInterface("JsToAndroid");
        assertNotNull(bridge);
        return bridge;
    }

    /** The page's snapshot link opens the snapshot screen. */
    @Test
    public void pageOpensSnapshots() {
        openManage().jumpToApp("snap", 5);
        // Started activities are queued on the application shadow, and getNextStartedActivity
        // takes the one the bridge started.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SnapShotActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The page's ticket link opens the ticket page on the server's ticket URL; an unknown link opens nothing. */
    @Test
    public void pageOpensTickets() {
        WebViewHelper.JsBridge bridge = openManage();
        // An unrecognised key must start nothing; checking it before the ticket key keeps the
        // ticket's intent from being taken for it.
        bridge.jumpToApp("other", 4);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        bridge.jumpToApp("ticket", 2);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TickManageActivity.class.getName(), next.getComponent().getClassName());
        // The recorded intent builds the ticket screen, so the screen gets the same extras a real
        // launch would pass.
        TickManageActivity tickets = Robolectric.buildActivity(TickManageActivity.class, next).setup().get();
        assertEquals(ManageUrls.getTicketManageUrl(), shadowOf((WebView) tickets.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** The ticket page's photo link opens the picker; the picked photo is scaled, saved and handed to the page as base64. */
    @Test
    public void ticketPhotoGoesToThePage() throws Exception {
        openManage().jumpToApp("ticket", 2);
        TickManageActivity tickets = Robolectric.buildActivity(TickManageActivity.class, AppHost.startedScreen()).setup().get();
        WebView web = tickets.findViewById(R.id.web_view);
        ((WebViewHelper.JsBridge) shadowOf(web).getJavascriptInterface("JsToAndroid")).openCamera();
        // The picker was started for a result; the record it leaves supplies the intent that
        // receiveResult needs to match the request.
        ShadowActivity.IntentForResult pick = AppHost.startedForResult(tickets);
        File photo = new File(tickets.getCacheDir(), "ticket.png");
        // A blank 64×48 bitmap written as a PNG file is enough for the activity to decode, scale
        // and re-encode.
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file URI as the result data stands for the photo the user picked.
        shadowOf(tickets).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The image reaches the page by loading a javascript: URL, so the shadow's last loaded URL
        // shows the call; the length check below rules out an empty data URI.
        assertTrue(AppHost.await(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:getImgUrl(new Array(\"data:image/")));
        assertTrue(shadowOf(web).getLastLoadedUrl().length() > 100);
    }

    /** The work-order page opens on its URL and, once loaded, is handed the alarm it was started from. */
    @Test
    public void workOrderPageGetsTheAlarm() throws Exception {
        // The URL points at the session's test server; only the URL the page loads is checked, not
        // what it serves.
        String url = "http://" + session.server.host() + ":" + session.server.port() + "/h5/workorder.html";
        // The alarm is read from the server state and passed on as JSON text.
        String alarm = session.server.state().find("alarms", "alarmId", "a-1").toString();
        WorkOrderActivity.startWithAlarm("工单", url, alarm);
        // startWithAlarm records its own start; that intent is then used to build the page.
        WorkOrderActivity page = Robolectric.buildActivity(WorkOrderActivity.class, AppHost.startedScreen()).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // Robolectric does not finish page loads by itself, so onPageFinished is called by hand;
        // the alarm is handed over from this callback.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        String js = shadowOf(web).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:getAlarmInfo({"));
        // Cutting the javascript:getAlarmInfo( prefix and the final parenthesis leaves the JSON
        // object; for example, javascript:getAlarmInfo({...}) becomes {...}.
        JSONObject sent = new JSONObject(js.substring("javascript:getAlarmInfo(".length(), js.length() - 1));
        assertEquals("a-1", sent.getString("alarmId"));
        assertEquals("东门入口", sent.getString("cameraName"));
        assertEquals("区域入侵", sent.getString("alarmTypeName"));
        assertEquals("2026-12-15 08:30:00", sent.getString("alarmTime"));
    }
}
