package com.belvilor.smartpark.ui.startup;

import static com.belvilor.smartpark.AppHost.await;
import static com.belvilor.smartpark.AppHost.captcha;
import static com.belvilor.smartpark.AppHost.idle;
import static com.belvilor.smartpark.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belvilor.http.ApiSession;
import com.belvilor.http.ApiSession.Reply;
import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.device.DeviceTree;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.AppSettings2;
import com.belvilor.smartpark.preference.PreferenceStore;
import com.belvilor.smartpark.ui.module.realtime.VideoScreens;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

import app.support.KeyValueStore;

/**
 * Boot, first-run guide, server settings, network mode and VPN account, the
 * privacy terms, the gateway's captcha reload and password recovery by SMS.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {

    @Rule
    public final AppHost.Session host = new AppHost.Session();

    /** The booted app has its image loader and reaches the server it was set to. */
    @Test
    public void bootReadiesClientsOnTheStoredServer() {
        assertTrue(ImageLoader.getInstance().isInited());
        boolean[] answered = new boolean[2];
        BelvilorSdk.getInstance().captcha("/api/user/login", "boot-nonce", (ok, code, reply) -> {
            answered[0] = true;
            answered[1] = ok && reply.getData().startsWith("data:image/png;base64,");
        });
        assertTrue(await(() -> answered[0]));
        assertTrue(answered[1]);
    }

    /** Three guide pages on the first run; the last page's button opens login settings. */
    @Test
    public void firstRunGuideEndsInLoginSettings() {
        KeyValueStore.getInstance().putBoolean("FIRST_LOAD", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(2000);
        ViewPager pager = splash.findViewById(R.id.guide_view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        View start = splash.findViewById(R.id.btn_guide_confirm);
        assertNotEquals(View.VISIBLE, start.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        Intent next = AppHost.nextScreen();
        assertEquals(LoginSettingsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(LoginSettingsActivity.EXTRA_FIRST_LOGIN, false));
    }

    /** Later runs: no guide, the login screen after a second. */
    @Test
    public void laterRunGoesStraightToLogin() {
        KeyValueStore.getInstance().putBoolean("FIRST_LOAD", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = AppHost.nextScreen();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** The address typed in advanced settings is saved and used. */
    @Test
    public void advancedSettingsSaveTheServer() {
        AppSettings2.getInstance().setClientRequestIp("10.9.9.9");
        AdvancedSettingsActivity settings = Robolectric.buildActivity(AdvancedSettingsActivity.class).setup().get();
        type(settings, R.id.et_setting_ip, " " + host.server.host() + " ");
        type(settings, R.id.et_setting_port, String.valueOf(host.server.port()));
        settings.findViewById(R.id.tv_sure).performClick();
        assertEquals(host.server.host(), AppSettings2.getInstance().getClientRequestIp());
        assertEquals(String.valueOf(host.server.port()), AppSettings2.getInstance().getClientNewRequestPort());
        boolean[] ok = new boolean[2];
        BelvilorSdk.getInstance().captcha("/api/user/login", "n1", (success, code, reply) -> {
            ok[0] = true;
            ok[1] = success;
        });
        assertTrue(await(() -> ok[0]) && ok[1]);
    }

    /** Applying the server while signed in keeps the user's own credentials for the API's Digest answer. */
    @Test
    public void advancedSettingsKeepTheSignedInUser() {
        AppHost.loginToMain(host.server);
        AdvancedSettingsActivity settings = Robolectric.buildActivity(AdvancedSettingsActivity.class).setup().get();
        settings.findViewById(R.id.tv_sure).performClick();
        Reply<DeviceTree> tree = ApiSession.send(new Reply<DeviceTree>() {},
                r -> BelvilorApi.getInstance().getDeviceTree(settings, null, null, r));
        assertTrue(tree.value != null && tree.value.isSuccess());
    }

    /** Rule: an empty address is refused and the stored one stays. */
    @Test
    public void advancedSettingsRefuseAnEmptyAddress() {
        AdvancedSettingsActivity settings = Robolectric.buildActivity(AdvancedSettingsActivity.class).setup().get();
        type(settings, R.id.et_setting_ip, "   ");
        settings.findViewById(R.id.tv_sure).performClick();
        assertEquals(host.server.host(), AppSettings2.getInstance().getClientRequestIp());
    }

    /** Rule: a port that is not a number is refused with the port hint and the stored one stays. */
    @Test
    public void advancedSettingsRefuseABadPort() {
        AdvancedSettingsActivity settings = Robolectric.buildActivity(AdvancedSettingsActivity.class).setup().get();
        type(settings, R.id.et_setting_port, "10000a");
        settings.findViewById(R.id.tv_sure).performClick();
        assertTrue(await(() -> settings.getString(R.string.login_advanced_setting_port_hint).equals(AppHost.toast().trim())));
        assertEquals(String.valueOf(host.server.port()), AppSettings2.getInstance().getClientNewRequestPort());
    }

    /** The office network uses the agent without VPN; the VPN account is saved. */
    @Test
    public void networkModeAndVpnAccount() {
        LoginSettingsActivity settings = Robolectric.buildActivity(LoginSettingsActivity.class).setup().get();
        settings.findViewById(R.id.iv_system_internet_right_icon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.tv_net_work_office).performClick();
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals(1, AppSettings2.getInstance().getNetworkType());
        assertTrue(AppConfig.getUseAgent());
        assertFalse(AppConfig.getUseVpn());

        VpnSettingsActivity vpn = Robolectric.buildActivity(VpnSettingsActivity.class).setup().get();
        type(vpn, R.id.et_setting_ip, "vpn.park.test");
        type(vpn, R.id.et_setting_port, "443");
        type(vpn, R.id.et_vpn_user_name, "guard");
        type(vpn, R.id.et_vpn_user_password, "Guard@123");
        vpn.findViewById(R.id.tv_sure).performClick();
        assertEquals("vpn.park.test", AppSettings2.getInstance().getVpnAddress());
        assertEquals("443", AppSettings2.getInstance().getVpnPort());
        assertEquals("guard", AppSettings2.getInstance().getVpnUserName());
    }

    /** The terms are asked for once; their agreement link opens its page; accepting loads the captcha. */
    @Test
    public void privacyTermsAcceptedLoadTheCaptcha() throws Exception {
        AppConfig.setUseVpn(false);
        PreferenceStore.getInstance().putBoolean("check_privacy", false);
        Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        String link = dialog.getContext().getString(R.string.privacy_content_one);
        tapWords(dialog.findViewById(R.id.tv_privacy_content), link);
        WebView page = AppHost.launch(AppHost.nextScreen()).findViewById(R.id.fragment_user_agreement_wv);
        // Robolectric's WebView neither sizes nor draws a page: the page's text is read from the address it loaded, as a WebView would
        assertTrue(AppHost.visible(page));
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url.startsWith("file:///android_asset/"));
        try (java.io.InputStream in = page.getContext().getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>" + link + "</h1>"));
        }
        assertTrue(host.server.state().captchas.isEmpty());
        dialog.findViewById(R.id.privacy_confirm).performClick();
        assertTrue(PreferenceStore.getInstance().getBoolean("check_privacy", false));
        assertNotNull(captcha(host.server));
    }

    /** Taps the words in the shown text: the link that covers them answers, as the text's movement method has it answer a tap. */
    private static void tapWords(TextView text, String words) {
        assertTrue(VideoScreens.onScreen(text));
        Spanned shown = (Spanned) text.getText();
        int at = shown.toString().indexOf(words);
        ClickableSpan[] links = shown.getSpans(at, at + words.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(text);
    }

    /** Branch: declining the terms closes the login screen. */
    @Test
    public void privacyTermsDeclinedCloseLogin() {
        PreferenceStore.getInstance().putBoolean("check_privacy", false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_cancel).performClick();
        assertTrue(login.isFinishing());
        assertFalse(PreferenceStore.getInstance().getBoolean("check_privacy", false));
    }

    /**
     * In VPN mode the login screen first logs in to the gateway and starts its tunnel; once the
     * tunnel is up the captcha loads, and the login goes on to the main screen.
     */
    @Test
    public void connectedTunnelReloadsTheCaptcha() throws Exception {
        com.garvira.sportal.gateway.GatewayPeer gateway = new com.garvira.sportal.gateway.GatewayPeer();
        try {
            // the native library's local proxy leads to the gateway
            com.garvira.sportal.jni.ShadowLibSecurePortal.proxyPort = gateway.port();
            AppSettings2.getInstance().setVpnAddress("localhost");
            AppSettings2.getInstance().setVpnPort("4433");
            AppSettings2.getInstance().setVpnUserName(com.garvira.sportal.gateway.GatewayPeer.USER);
            AppSettings2.getInstance().setVpnUserPassword(com.garvira.sportal.gateway.GatewayPeer.PASSWORD);
            AppConfig.setUseVpn(true);
            PreferenceStore.getInstance().putBoolean("check_privacy", true);
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

            // logged in to the gateway, the app asks the user to let it be the VPN; the user agrees
            assertTrue(AppHost.awaitLong(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.confirm) != null));
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
            org.robolectric.shadows.ShadowActivity.IntentForResult consent = AppHost.startedForResult(login);
            shadowOf(login).receiveResult(consent.intent, android.app.Activity.RESULT_OK, null);

            // the system starts the tunnel service that the app asks for
            Intent tunnel;
            do {
                tunnel = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
            } while (!com.garvira.sportal.sdk.vpn.SPNCService.class.getName().equals(tunnel.getComponent().getClassName()));
            assertTrue(host.server.state().captchas.isEmpty());
            Robolectric.buildService(com.garvira.sportal.sdk.vpn.SPNCService.class, tunnel).create().startCommand(0, 1);

            assertNotNull(captcha(host.server));
            // the reload settles (a login screen that an earlier test left open asks under the same request id)
            idle(1000);
            String code = captcha(host.server);
            assertTrue(gateway.requests.toString().contains("PTUN "));
            assertEquals(2, com.garvira.sportal.sdk.vpn.SPNCServiceManagement.getNCState());
            type(login, R.id.et_user_name, "admin");
            type(login, R.id.et_user_password, "Admin@123");
            type(login, R.id.et_verification_code, code);
            login.findViewById(R.id.tv_login).performClick();
            Intent next = AppHost.nextScreen();
            assertEquals(com.belvilor.smartpark.ui.main.ParkMainActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            com.garvira.sportal.sdk.SPVPNClient.logout();
            gateway.close();
            com.garvira.sportal.jni.ShadowLibSecurePortal.reset();
            AppConfig.setUseVpn(false);
        }
    }

    /** Forgot password, SMS code, new password, back to login. */
    @Test
    public void passwordRecoveredBySms() {
        PreferenceStore.getInstance().putBoolean("check_privacy", true);
        // the user's network mode: no VPN (else the screen logs in to the VPN address the code names)
        AppConfig.setUseVpn(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_password).performClick();
        Intent sms = AppHost.nextScreen();
        SmsVerifyActivity verify = Robolectric.buildActivity(SmsVerifyActivity.class, sms).setup().get();
        type(verify, R.id.et_reset_password_phone_input, "13800000002");
        verify.findViewById(R.id.tv_reset_phone_send_message).performClick();
        assertTrue(await(() -> host.server.state().data.has("smsCodes")
                && host.server.state().data.getAsJsonObject("smsCodes").has("13800000002")));
        String code = host.server.state().data.getAsJsonObject("smsCodes").get("13800000002").getAsString();
        type(verify, R.id.et_reset_phone_code_input, code);
        verify.findViewById(R.id.tv_reset_password_login).performClick();
        Intent reset = AppHost.nextScreen();
        assertEquals(ResetPwdActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals("guard", PreferenceStore.getInstance().getString("pwd_reset_loginName", ""));

        ResetPwdActivity resetPwd = Robolectric.buildActivity(ResetPwdActivity.class, reset).setup().get();
        type(resetPwd, R.id.et_reset_new_password, "Night#Watch9");
        type(resetPwd, R.id.et_confirm_reset_new_password, "Night#Watch9");
        resetPwd.findViewById(R.id.tv_reset_password_confirm).performClick();
        assertTrue(await(() -> "Night#Watch9".equals(
                host.server.state().find("users", "loginName", "guard").get("password").getAsString())));
    }

    /** Rule: a weak new password is not sent. */
    @Test
    public void weakNewPasswordIsRefused() {
        PreferenceStore.getInstance().putString("pwd_reset_token", "t");
        PreferenceStore.getInstance().putString("pwd_reset_loginName", "guard");
        ResetPwdActivity resetPwd = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        type(resetPwd, R.id.et_reset_new_password, "password");
        type(resetPwd, R.id.et_confirm_reset_new_password, "password");
        resetPwd.findViewById(R.id.tv_reset_password_confirm).performClick();
        idle(500);
        assertNull(AppHost.startedScreen());
        assertEquals("Guard@123", host.server.state().find("users", "loginName", "guard").get("password").getAsString());
    }
}
