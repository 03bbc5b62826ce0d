/*
 * Drives the SecID identity SDK against the loopback peer that GatewaySession sets up. The test
 * goes through initialize, a first login that the server answers with an SMS step, a second login
 * that carries the code, TOTP generation through the native command shadow, and logout. Login
 * calls go through offMain because they refuse the main thread, while generateToken and logout are
 * called on the test thread. The test checks both what the SDK returns and what reached the peer
 * or the native shadow.
 */
package com.garvira.sportal.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.garvira.sportal.gateway.GatewayPeer;
import com.garvira.sportal.gateway.GatewaySession;
import com.garvira.sportal.jni.ShadowLibSecurePortal;
import com.garvira.sportal.secid.SPSecID;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Properties;

/** The SecID identity SDK's login steps and its one-time passwords. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SPSecIDClientSDKTest {
    /**
     * Before each test this resets the native shadow and opens a new peer, so no login or canned
     * reply carries over between tests.
     */
    @Rule
    public final GatewaySession gateway = new GatewaySession();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A fresh Properties object per call, so an SMS code added for one step never leaks into
     * another.
     */
    private static Properties credentials(String password) {
        Properties p = new Properties();
        p.setProperty(SPSecIDClientSDK.PROPERTIES_USERNAME, GatewayPeer.USER);
        p.setProperty(SPSecIDClientSDK.PROPERTIES_USERPASS, password);
        return p;
    }

    @Test
    public void logsInWithAnSmsStepThenGeneratesOneTimePasswordsUntilLogout() throws Exception {
        // With no login yet, initialize reports that a login is needed.
        assertEquals(SPSecIDClientSDK.RESULT_NEED_LOGIN, SPSecIDClientSDK.initialize(context).errorCode);

        // The right password alone does not finish login; the server asks for the SMS step.
        SPSecIDClientSDK.Result first = gateway.offMain(() -> SPSecIDClientSDK.login("localhost", 4433, credentials(GatewayPeer.PASSWORD)));
        assertEquals(SPSecIDClientSDK.RESULT_NEED_SMS, first.errorCode);

        Properties noCode = credentials(GatewayPeer.PASSWORD);
        // A second try with no code is refused with a message saying that no verification code was
        // passed in.
        SPSecIDClientSDK.Result refused = gateway.offMain(() -> SPSecIDClientSDK.login("localhost", 4433, noCode));
        assertEquals(SPSecIDClientSDK.RESULT_ERROR, refused.errorCode);
        assertEquals("验证码未传入", refused.errorMessage);

        Properties withCode = credentials(GatewayPeer.PASSWORD);
        // The code goes under the raw key check_code_sms; the other test shows the public constant
        // does the same.
        withCode.setProperty("check_code_sms", GatewayPeer.SMS_CODE);
        withCode.setProperty("check_code_mail", "-");
        assertEquals(SPSecIDClientSDK.RESULT_SUCCESS,
                gateway.offMain(() -> SPSecIDClientSDK.login("localhost", 4433, withCode)).errorCode);
        // The loop keeps the last secid_login request, which is the step that succeeded; 17 is the
        // length of "PMSG secid_login ", so the substring is the JSON body.
        JSONObject second = null;
        for (String r : gateway.peer.requests) {
            if (r.startsWith("PMSG secid_login ")) second = new JSONObject(r.substring(17));
        }
        // The second step sends req_code 3 and the access token the first step got from the peer.
        assertEquals("3", second.getString("req_code"));
        assertEquals("step-1", second.getString("access_token"));

        // A canned native reply; the SDK has to copy token_totp and left into its result data.
        ShadowLibSecurePortal.replies.put("token_generate_totp", "{\"token_totp\":\"492039\",\"left\":12}");
        SPSecIDClientSDK.Result otp = SPSecIDClientSDK.generateToken();
        assertEquals(SPSecIDClientSDK.RESULT_SUCCESS, otp.errorCode);
        assertEquals("492039", otp.data.get(SPSecIDClientSDK.RESPONSE_OTP));
        assertEquals(12, otp.data.get(SPSecIDClientSDK.RESPONSE_OTP_TIME_LEFT));
        // The SDK passes the key it got at login, a 30-second step and 6 digits to the native TOTP
        // command; argsOf returns the arguments in the order received.
        JSONObject totp = new JSONObject(ShadowLibSecurePortal.argsOf("token_generate_totp").get(0));
        assertEquals(GatewayPeer.OTP_KEY, totp.getString("key"));
        assertEquals("30", totp.getString("step"));
        assertEquals("6", totp.getString("digits"));

        // Logout reaches the peer asynchronously, so the test waits for the secid_logout request
        // before checking that token generation now fails with the invalid-user code.
        SPSecIDClientSDK.logout();
        SPVPNClientTest.waitFor(() -> gateway.peer.requests.toString().contains("PMSG secid_logout "));
        assertEquals(SPSecID.SECID_INVALID_USER, SPSecIDClientSDK.generateToken().errorCode);
    }

    @Test
    public void theSmsStepTakesOnlyTheSmsCodeUnderItsPublicKey() throws Exception {
        // Unlike the first test, the result of initialize is not checked here.
        SPSecIDClientSDK.initialize(context);
        assertEquals(SPSecIDClientSDK.RESULT_NEED_SMS,
                gateway.offMain(() -> SPSecIDClientSDK.login("localhost", 4433, credentials(GatewayPeer.PASSWORD))).errorCode);

        Properties smsOnly = credentials(GatewayPeer.PASSWORD);
        // The public SMS-code key alone completes the step; no mail field is set.
        smsOnly.setProperty(SPSecIDClientSDK.PROPERTIES_SMS_CODE, GatewayPeer.SMS_CODE);
        assertEquals(SPSecIDClientSDK.RESULT_SUCCESS,
                gateway.offMain(() -> SPSecIDClientSDK.login("localhost", 4433, smsOnly)).errorCode);
    }

    @Test
    public void aWrongPasswordIsRefusedByTheServer() throws Exception {
        SPSecIDClientSDK.initialize(context);
        // A wrong password gives back the server's own error code as errorCode, not RESULT_ERROR.
        SPSecIDClientSDK.Result r = gateway.offMain(() -> SPSecIDClientSDK.login("localhost", 4433, credentials("wrong")));
        assertEquals(0x02000402, r.errorCode);
    }
}
