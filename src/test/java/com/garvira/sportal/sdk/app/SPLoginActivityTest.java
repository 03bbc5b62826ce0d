/*
 * Drives the SDK's login, notification, tunnel-config and gesture screens under Robolectric, with
 * GatewaySession serving the gateway that the login talks to. Views are looked up by resource name
 * through view(). shown() treats a view as visible only when it and every ancestor are VISIBLE,
 * which lets the tests detect page switches inside the login screen. Background work is awaited
 * with waitFor from SPVPNClientTest, and dialogs and delayed UI are reached by idling the main
 * looper. setUp clears the PortalSession singleton so each test starts logged out, and tearDown
 * logs out so no session outlives a test.
 */
package com.garvira.sportal.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garvira.sportal.entry.SPUserDataInfo;
import com.garvira.sportal.gateway.GatewayPeer;
import com.garvira.sportal.gateway.GatewaySession;
import com.garvira.sportal.jni.ShadowLibSecurePortal;
import com.garvira.sportal.sdk.SPVPNClient;
import com.garvira.sportal.sdk.gesture.SPGestureData;
import com.garvira.sportal.service.PortalSession;

import org.json.JSONObject;

import java.time.Duration;
import java.util.Properties;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.garvira.sportal.sdk.SPVPNClientTest.waitFor;

/** The SDK's own screens (login pages, notification panel, gesture password). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SPLoginActivityTest {
    @Rule
    public final GatewaySession gateway = new GatewaySession();

    @Before
    public void setUp() {
        // PortalSession keeps a static _instance. Resetting it by reflection keeps login state
        // from one test out of the next.
        ReflectionHelpers.setStaticField(PortalSession.class, "_instance", null);
    }

    @After
    public void tearDown() {
        SPVPNClient.logout();
    }

    /**
     * The id is resolved by name at run time, so an id missing from the layout gives null here
     * rather than a compile error.
     */
    private static <T extends View> T view(Activity activity, String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        return activity.findViewById(id);
    }

    /**
     * Walks from the view up through its parents, so one GONE or INVISIBLE ancestor hides a view
     * that is itself VISIBLE. The walk stops at the first parent that is not a View, such as the
     * view root.
     */
    private static boolean shown(View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getVisibility() != View.VISIBLE) return false;
        }
        return true;
    }

    @Test
    public void connectsThenLogsInThroughItsPages() throws Exception {
        SPLoginActivity activity = Robolectric.buildActivity(SPLoginActivity.class).setup().get();
        // The first page offers only the connect step; the login button sits on a hidden page.
        waitFor(() -> view(activity, "sportal_login_btn_connect") != null);
        assertTrue(shown(view(activity, "sportal_login_btn_connect")));
        assertFalse(shown(view(activity, "sportal_login_btn_login")));

        ((EditText) view(activity, "sportal_login_edit_vpnhost")).setText("localhost");
        ((EditText) view(activity, "sportal_login_edit_vpnport")).setText("4433");
        // Connecting to localhost:4433 makes the screen switch to the login page, whose auth
        // server label then reads "local".
        view(activity, "sportal_login_btn_connect").performClick();
        waitFor(() -> shown(view(activity, "sportal_login_btn_login")));
        assertEquals("local", ((TextView) view(activity, "sportal_login_txt_authsvr")).getText().toString());

        ((EditText) view(activity, "sportal_login_edit_username")).setText(GatewayPeer.USER);
        ((EditText) view(activity, "sportal_login_edit_password")).setText(GatewayPeer.PASSWORD);
        view(activity, "sportal_login_btn_login").performClick();
        // Login finishes in the background. The gateway must then have received a sac_auth body
        // with the username, and also a sac_get_userdata request.
        waitFor(() -> PortalSession.instance(activity).isLogin());
        JSONObject auth = gateway.peer.bodyOf("sac_auth");
        assertEquals(GatewayPeer.USER, auth.getString("username"));
        assertNotNull(gateway.peer.bodyOf("sac_get_userdata"));
    }

    @Test
    public void aSecondLoginScreenOutsideTheTaskRootLeavesTheLiveSession() throws Exception {
        // Logs in through the SDK API first, so a live session exists before any login screen is
        // opened.
        Properties p = new Properties();
        p.setProperty(SPVPNClient.PARAM_VPN_HOST, "localhost");
        p.setProperty(SPVPNClient.PARAM_VPN_PORT, "4433");
        p.setProperty(SPVPNClient.PARAM_AUTH_USERNAME, GatewayPeer.USER);
        p.setProperty(SPVPNClient.PARAM_AUTH_PASSWORD, GatewayPeer.PASSWORD);
        SPVPNClient.login(RuntimeEnvironment.getApplication(), p, (errcode, errmsg) -> { });
        waitFor(() -> PortalSession.instance(RuntimeEnvironment.getApplication()).isLogin());

        ActivityController<SPLoginActivity> second = Robolectric.buildActivity(SPLoginActivity.class);
        // The flag is set before setup() drives the activity through its lifecycle.
        shadowOf(second.get()).setIsTaskRoot(false);
        second.setup();
        // Idling the main looper runs posted work. The second screen must end up finishing while
        // the session stays logged in.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.get().isFinishing());
        assertTrue(PortalSession.instance(second.get()).isLogin());
    }

    @Test
    public void anEmptyAddressIsRejectedBeforeConnecting() throws Exception {
        SPLoginActivity activity = Robolectric.buildActivity(SPLoginActivity.class).setup().get();
        waitFor(() -> view(activity, "sportal_login_btn_connect") != null);
        ((EditText) view(activity, "sportal_login_edit_vpnhost")).setText("  ");
        view(activity, "sportal_login_btn_connect").performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals(null, gateway.peer.bodyOf("sac_get_portal"));
    }

    @Test
    public void aWrongPasswordShowsTheGatewayText() throws Exception {
        SPLoginActivity activity = Robolectric.buildActivity(SPLoginActivity.class).setup().get();
        waitFor(() -> view(activity, "sportal_login_btn_connect") != null);
        ((EditText) view(activity, "sportal_login_edit_vpnhost")).setText("localhost");
        ((EditText) view(activity, "sportal_login_edit_vpnport")).setText("4433");
        view(activity, "sportal_login_btn_connect").performClick();
        waitFor(() -> shown(view(activity, "sportal_login_btn_login")));
        ((EditText) view(activity, "sportal_login_edit_username")).setText(GatewayPeer.USER);
        ((EditText) view(activity, "sportal_login_edit_password")).setText("wrong");
        view(activity, "sportal_login_btn_login").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("用户名或密码错误", message.getText().toString());
        assertFalse(PortalSession.instance(activity).isLogin());
    }

    @Test
    public void notificationPanelSwitchesTheTunnelAndClearsSavedLogins() throws Exception {
        // Each tap on the tunnel row toggles the icon's selected state, and the session_set_tunnel
        // call at index 1 carries state "1".
        SPNotificationActivity activity = Robolectric.buildActivity(SPNotificationActivity.class).setup().get();
        View icon = view(activity, "sportal_notify_tunnel_img");
        assertFalse(icon.isSelected());

        view(activity, "sportal_notify_tunnel").performClick();
        assertTrue(icon.isSelected());
        assertEquals("{\"state\":\"1\"}", ShadowLibSecurePortal.argsOf("session_set_tunnel").get(1));
        view(activity, "sportal_notify_tunnel").performClick();
        assertFalse(icon.isSelected());

        // Saved login data lives under "auth_data" in the "sportal" preferences. The clear button
        // must remove that key and show a toast.
        activity.getSharedPreferences("sportal", Activity.MODE_PRIVATE).edit().putString("auth_data", "x").commit();
        view(activity, "sportal_notify_clear").performClick();
        assertFalse(activity.getSharedPreferences("sportal", Activity.MODE_PRIVATE).contains("auth_data"));
        assertEquals("登录信息已经清除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tunnelConfigScreenOffersAReconnectAndClosesOnCancel() throws Exception {
        SPNCConfigActivity activity = Robolectric.buildActivity(SPNCConfigActivity.class).setup().get();
        // The reconnect dialog is reached by advancing the main looper 300 ms before reading the
        // latest dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Pressing the negative button must close the screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCancelledGestureCheckDoesNotGoOnIntoTheApp() throws Exception {
        // A saved gesture plus a policy with gestureExpires 60 makes commitLogin show a gesture
        // dialog before the continuation can run.
        SPGestureData.setPassword(RuntimeEnvironment.getApplication(), "6425");
        SPLoginActivity activity = Robolectric.buildActivity(SPLoginActivity.class).setup().get();
        SPUserDataInfo userdata = new SPUserDataInfo();
        userdata.policy.gestureExpires = 60;
        final boolean[] left = {false};
        // The Runnable records whether the flow went on into the app; a cancelled check must leave
        // it false.
        activity.commitLogin(userdata, new Bundle(), () -> left[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog gesture = ShadowDialog.getLatestDialog();
        // The cancel button is reached by position, as the first child of the content root's third
        // child, so a change to the dialog's view order breaks this lookup.
        ViewGroup root = (ViewGroup) ((ViewGroup) gesture.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(2)).getChildAt(0).performClick(); // 取消
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(gesture.isShowing());
        assertFalse(left[0]);
    }

    /** Draws a pattern over the 3x3 grid, through the cells given (0-8, row by row). */
    private static void draw(View grid, int... cells) {
        // Every event in the stroke shares the one timestamp t.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Cell c sits in column c % 3 and row c / 3, and the touch lands at its centre,
            // (2k+1)/6 of the width or height. For cell 5 on a 480x800 grid that is column 2 and
            // row 1, giving x = 480*5/6 = 400 and y = 800*3/6 = 400.
            float x = grid.getWidth() * (cells[i] % 3 * 2 + 1) / 6f;
            float y = grid.getHeight() * (cells[i] / 3 * 2 + 1) / 6f;
            // The first cell starts the stroke with DOWN and later cells are MOVEs; UP is sent at
            // the last cell, so a one-cell pattern gets DOWN and UP at the same point.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
            if (i == cells.length - 1) {
                grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    @Test
    public void gestureScreenSetsAPasswordDrawnTwiceAlike() throws Exception {
        // An empty password leaves no gesture set, so the screen asks for a new one.
        SPGestureData.setPassword(RuntimeEnvironment.getApplication(), "");
        SPGestureActivity activity = Robolectric.buildActivity(SPGestureActivity.class).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        TextView hint = (TextView) root.getChildAt(0);
        View grid = root.getChildAt(1);
        // The root is measured and laid out by hand at 480x800. Without this, getWidth() and
        // getHeight() stay 0 and every touch lands at the origin.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);

        // Three cells are too few. Four cells are accepted and ask for a second drawing, and a
        // different second drawing starts the setup over without saving.
        draw(grid, 0, 1, 2);
        assertEquals("至少连接4个点，请重新绘制", hint.getText().toString());
        draw(grid, 0, 1, 2, 5);
        assertEquals("请再次绘制手势密码", hint.getText().toString());
        draw(grid, 0, 1, 2, 4);
        assertEquals("两次绘制不一致，请重新设置", hint.getText().toString());
        assertFalse(SPGestureData.hasPassword(activity));

        // Drawing cells 6, 4, 2, 5 twice saves "6425", the cell indexes in drawing order, and
        // closes the screen.
        draw(grid, 6, 4, 2, 5);
        draw(grid, 6, 4, 2, 5);
        assertTrue(SPGestureData.hasPassword(activity));
        assertTrue(SPGestureData.checkPassword(activity, "6425"));
        assertTrue(activity.isFinishing());
    }
}
