/*
 * Drives the login screen and token handling against the session's server, and checks the results
 * in the server's sessions and captchas and in AppConfig. The error tests first mark the privacy
 * terms as accepted, so the login form is usable without the terms dialog. They then type the
 * fields and tap tv_login. Success shows as a server session plus a started screen; failure shows
 * as neither. The token test clears the client's token and asks TokenManager for one, expecting
 * the server's new token.
 */
package com.belvilor.smartpark.ui.startup;

import static com.belvilor.smartpark.AppHost.await;
import static com.belvilor.smartpark.AppHost.captcha;
import static com.belvilor.smartpark.AppHost.idle;
import static com.belvilor.smartpark.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.preference.PreferenceStore;
import com.belvilor.smartpark.ui.main.ParkMainActivity;
import com.belvilor.smartpark.utils.TokenManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import platform.server.State;

/** Logging in, and keeping the session valid. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Rule
    public final AppHost.Session host = new AppHost.Session();

    @Before
    public void setUp() {
        // With VPN off, the login screen reaches the server directly instead of first logging in
        // to a gateway.
        AppConfig.setUseVpn(false);
    }

    /** Account, password and captcha open the main screen with the server's session. */
    @Test
    public void loginOpensTheMainScreen() {
        // Signs in through the screen and returns the intent of the screen that opens next.
        Intent next = AppHost.login(host.server, "admin", "Admin@123");
        assertEquals(ParkMainActivity.class.getName(), next.getComponent().getClassName());
        // Only one login has happened, so the first session in the map is this one.
        State.Session session = host.server.state().sessions.values().iterator().next();
        // After login, the client holds the server's access token, its session id and the login
        // name.
        assertEquals(session.accessToken, AppConfig.getSharedInstance().getToken());
        assertEquals(session.sessionId, AppConfig.getSharedInstance().getSessionId());
        assertEquals("admin", AppConfig.getSharedInstance().getLoginName());
    }

    /** The remembered account is filled in on the next visit, with its password. */
    @Test
    public void lastUserIsPrefilled() {
        // Turned on before logging in, so that the password is kept along with the account.
        AppConfig.setRememberPassword(true);
        AppHost.login(host.server, "admin", "Admin@123");
        // A new LoginActivity reads the remembered values during setup.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("admin", ((TextView) again.findViewById(R.id.et_user_name)).getText().toString());
        assertEquals("Admin@123", ((TextView) again.findViewById(R.id.et_user_password)).getText().toString());
    }

    /** Error path: a wrong captcha leaves the user on the login screen with a new captcha. */
    @Test
    public void wrongCaptchaStaysOnLogin() {
        PreferenceStore.getInstance().putBoolean("check_privacy", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Reads the code the server issued to this screen.
        String code = captcha(host.server);
        type(login, R.id.et_user_name, "admin");
        type(login, R.id.et_user_password, "Admin@123");
        // Types a code that differs from the real one: 1111 when the real code is 0000, otherwise
        // 0000.
        type(login, R.id.et_verification_code, code.equals("0000") ? "1111" : "0000");
        login.findViewById(R.id.tv_login).performClick();
        // After the failed attempt the server holds a different captcha, which shows the screen
        // reloaded it.
        assertTrue("a new captcha", await(() -> !code.equals(host.server.state().captchas.values().iterator().next())));
        assertNull(AppHost.startedScreen());
        assertTrue(host.server.state().sessions.isEmpty());
    }

    /** Error path: a code that the server never issued to this login screen is refused. */
    @Test
    public void captchaNeverIssuedIsRefused() {
        PreferenceStore.getInstance().putBoolean("check_privacy", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String code = captcha(host.server);
        // Clearing the server's captchas makes the code typed below one the server no longer
        // knows.
        host.server.state().captchas.clear();
        type(login, R.id.et_user_name, "admin");
        type(login, R.id.et_user_password, "Admin@123");
        type(login, R.id.et_verification_code, code);
        login.findViewById(R.id.tv_login).performClick();
        // A captcha reappears only if the screen asked for a new one after the refusal.
        assertTrue("a new captcha", await(() -> !host.server.state().captchas.isEmpty()));
        assertNull(AppHost.startedScreen());
        assertTrue(host.server.state().sessions.isEmpty());
    }

    /** Rule: without a password nothing is sent. */
    @Test
    public void missingPasswordIsNotSent() {
        PreferenceStore.getInstance().putBoolean("check_privacy", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_user_name, "admin");
        // The password is left empty; the 500 ms idle gives any request time to land before
        // checking that no session exists.
        type(login, R.id.et_user_password, "");
        login.findViewById(R.id.tv_login).performClick();
        idle(500);
        assertTrue(host.server.state().sessions.isEmpty());
        assertNull(AppHost.startedScreen());
    }

    /** An empty token is refreshed from the server with the refresh token. */
    @Test
    public void tokenIsRefreshed() {
        AppHost.login(host.server, "admin", "Admin@123");
        State.Session session = host.server.state().sessions.values().iterator().next();
        String before = session.accessToken;
        // With the stored token cleared, requestToken has to get a new one from the server.
        TokenManager.getInstance().clearToken();
        String[] token = new String[1];
        // The callback writes the token into the array, and await polls it until it is set.
        TokenManager.getInstance().requestToken(t -> token[0] = t);
        assertTrue(await(() -> token[0] != null));
        // The token passed back must be the server's current one and must differ from the token
        // issued at login.
        assertEquals(session.accessToken, token[0]);
        assertFalse(before.equals(token[0]));
    }

    /** A screen restored without a session goes back to login. */
    @Test
    public void restoredScreenWithoutSessionGoesToLogin() {
        // With no current user, the activity is created with a non-null saved-state Bundle, as a
        // restored screen would be.
        AppConfig.setCurrentUser(null);
        AdvancedSettingsActivity restored = Robolectric.buildActivity(AdvancedSettingsActivity.class)
                .create(new Bundle()).get();
        Intent next = AppHost.startedScreen();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK means the login screen replaces the whole task rather than
        // sitting on top of it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
