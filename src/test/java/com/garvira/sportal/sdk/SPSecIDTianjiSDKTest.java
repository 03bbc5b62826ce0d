/*
 * Checks the Tianji identity SDK's password change against the loopback peer. A login first stops
 * at the SMS step, then resetPassword runs, and the test reads the secid_reset_password body the
 * peer recorded to confirm that the old and new passwords went into the right fields.
 */
package com.garvira.sportal.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.garvira.sportal.gateway.GatewayPeer;
import com.garvira.sportal.gateway.GatewaySession;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Properties;

/** The Tianji identity SDK's login steps and password change. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SPSecIDTianjiSDKTest {
    @Rule
    public final GatewaySession gateway = new GatewaySession();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aPasswordChangeSendsTheNewPasswordAsNewAndTheOldAsOld() throws Exception {
        Properties login = new Properties();
        // Unlike the SecID SDK, host and port travel inside the login properties, under plain
        // string keys.
        login.setProperty("server_host", "localhost");
        login.setProperty("server_port", "4433");
        login.setProperty(SPSecIDTianjiSDK.PROPERTIES_USERNAME, GatewayPeer.USER);
        login.setProperty(SPSecIDTianjiSDK.PROPERTIES_USERPASS, GatewayPeer.PASSWORD);
        // login returns a JSON object, whose errcode must be the SMS-step code.
        assertEquals(SPSecIDTianjiSDK.RESULT_NEED_SMS,
                gateway.offMain(() -> SPSecIDTianjiSDK.login(context, login)).getInt("errcode"));

        // The return value is ignored; only the request that reached the peer is checked.
        gateway.offMain(() -> SPSecIDTianjiSDK.resetPassword(context, GatewayPeer.PASSWORD, "n3w-s3cret"));
        JSONObject reset = gateway.peer.bodyOf("secid_reset_password");
        assertEquals(GatewayPeer.PASSWORD, reset.getString("password_old"));
        assertEquals("n3w-s3cret", reset.getString("password_new"));
    }
}
