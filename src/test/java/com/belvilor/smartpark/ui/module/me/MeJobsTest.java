/*
 * Drives the older Me screens against the session's test server as the admin account. It checks
 * each effect on the server's state or on local app settings. Pages are opened through openPage,
 * which returns a PlaceHolderActivity hosting the given fragment; follow-on screens are built from
 * the intent that the previous tap recorded. The helpers password, smsCode and mobile re-read the
 * admin user's values on every call, so awaitLong can poll them. Phone-side rules, such as the
 * password checks and the alias format, are proven by a toast and by the server value staying as
 * it was.
 */
package com.belvilor.smartpark.ui.module.me;

import static com.belvilor.smartpark.AppHost.awaitLong;
import static com.belvilor.smartpark.AppHost.openPage;
import static com.belvilor.smartpark.AppHost.texts;
import static com.belvilor.smartpark.AppHost.toast;
import static com.belvilor.smartpark.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.ui.module.realtime.VideoScreens;
import com.belvilor.smartpark.AppSettings2;
import com.belvilor.smartpark.widget.view.SlidButton;
import com.liaoinstan.springview.widget.SpringView;
import com.belvilor.smartpark.base.PlaceHolderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/** The legacy Me screens: password change, profile, login and agreement history, stream setting, PTZ speed. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session("admin", "Admin@123");

    /**
     * Looks up the admin user in the server state on every call, so each poll sees the latest
     * stored password.
     */
    private String password() {
        return session.server.state().find("users", "loginName", "admin").get("password").getAsString();
    }

    /** The old password, a new one twice; the server takes the new password. */
    @Test
    public void changePassword() {
        PlaceHolderActivity screen = openPage(PasswordChangeFragment.class);
        // Each field is filled by its view id on the hosted fragment.
        type(screen, R.id.fragment_password_change_et_old, "Admin@123");
        type(screen, R.id.fragment_password_change_et_new, "Admin@456");
        type(screen, R.id.fragment_password_change_et_new_again, "Admin@456");
        screen.findViewById(R.id.fragment_password_change_btn).performClick();
        // The change request completes asynchronously, so the stored password is polled until it
        // equals the new one.
        assertTrue(awaitLong(() -> "Admin@456".equals(password())));
    }

    /** Rules: a wrong old password, a too short or unconfirmed new one send nothing. */
    @Test
    public void passwordRulesStopBeforeTheServer() {
        PlaceHolderActivity screen = openPage(PasswordChangeFragment.class);
        // Every case fills all three fields, so the one rule being broken is the only difference
        // from a valid change.
        type(screen, R.id.fragment_password_change_et_old, "Wrong@123");
        type(screen, R.id.fragment_password_change_et_new, "Admin@456");
        type(screen, R.id.fragment_password_change_et_new_again, "Admin@456");
        screen.findViewById(R.id.fragment_password_change_btn).performClick();
        // Each refusal is identified by its own string resource; the toast text is trimmed before
        // comparing.
        assertTrue(awaitLong(() -> screen.getString(R.string.input_old_ture_password).equals(toast().trim())));

        type(screen, R.id.fragment_password_change_et_old, "Admin@123");
        // The five-character value short is expected to be refused as too weak by the useness
        // rule.
        type(screen, R.id.fragment_password_change_et_new, "short");
        type(screen, R.id.fragment_password_change_et_new_again, "short");
        screen.findViewById(R.id.fragment_password_change_btn).performClick();
        assertTrue(awaitLong(() -> screen.getString(R.string.input_new_password_useness).equals(toast().trim())));

        // The old-password field still holds the correct value from the previous case; only the
        // confirmation now differs from the new password.
        type(screen, R.id.fragment_password_change_et_new, "Admin@456");
        type(screen, R.id.fragment_password_change_et_new_again, "Admin@789");
        screen.findViewById(R.id.fragment_password_change_btn).performClick();
        assertTrue(awaitLong(() -> screen.getString(R.string.input_two_password).equals(toast().trim())));
        // After the three refusals, the test idles briefly and then checks that the stored
        // password is still the original, so none of them reached the server.
        AppHost.idle(500);
        assertEquals("Admin@123", password());
    }

    /** A valid alias is saved on the server and shown; an invalid one is refused on the phone. */
    @Test
    public void editAlias() {
        PlaceHolderActivity screen = openPage(UserInfoFragment.class);
        screen.findViewById(R.id.fragment_user_info_ll_set_loginname).performClick();
        // The alias dialog is taken as the latest shown dialog; it is fetched again after the
        // second tap rather than reused.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_set_alias_et)).setText("a b");
        // An alias containing a space must be refused on the phone with the alias-rule toast.
        dialog.findViewById(R.id.dialog_set_alias_tv_confirm).performClick();
        assertTrue(awaitLong(() -> screen.getString(R.string.me_alias_rule_error).equals(toast().trim())));

        screen.findViewById(R.id.fragment_user_info_ll_set_loginname).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_set_alias_et)).setText("chief_admin");
        dialog.findViewById(R.id.dialog_set_alias_tv_confirm).performClick();
        // A valid alias must first reach the server's accountAlias field and then show up among
        // the screen's texts.
        assertTrue(awaitLong(() -> "chief_admin".equals(session.server.state().find("users", "loginName", "admin").get("accountAlias").getAsString())));
        assertTrue(awaitLong(() -> texts(screen.getWindow().getDecorView()).contains("chief_admin")));
    }

    /** The phone row opens the phone change; a wrong SMS code changes nothing, the code sent to the new number stores it for me. */
    @Test
    public void changePhone() {
        // Leaves the phone change screen open with a code already stored on the server for the new
        // number.
        PlaceHolderActivity screen = phoneChangeWithCodeSentTo("13900000009");
        String code = smsCode("13900000009");

        // The wrong code is chosen so it never equals the real one: the real code's complement
        // among two fixed values.
        type(screen, R.id.et_reset_phone_code_input, code.equals("123456") ? "654321" : "123456");
        screen.findViewById(R.id.tv_reset_password_confirm).performClick();
        // The refusal text comes back from the server; the stored mobile must still be the
        // original number.
        assertTrue(awaitLong(() -> "wrong verification code".equals(toast().trim())));
        assertEquals("13800000001", mobile());

        type(screen, R.id.et_reset_phone_code_input, code);
        screen.findViewById(R.id.tv_reset_password_confirm).performClick();
        assertTrue(awaitLong(() -> "13900000009".equals(mobile())));
    }

    /** A number typed after confirming, while the code is checked, is not the one stored. */
    @Test
    public void changePhoneKeepsTheVerifiedNumber() {
        PlaceHolderActivity screen = phoneChangeWithCodeSentTo("13900000009");
        // The real code is typed and confirmed before the number field is touched.
        type(screen, R.id.et_reset_phone_code_input, smsCode("13900000009"));
        screen.findViewById(R.id.tv_reset_password_confirm).performClick();
        // Editing the number field after confirming must not change what gets stored.
        type(screen, R.id.et_reset_new_password, "13900000008");
        // Waits for the stored number to change at all, then requires it to be the number the code
        // was sent to, not the later input.
        assertTrue(awaitLong(() -> !"13800000001".equals(mobile())));
        assertEquals("13900000009", mobile());
    }

    /** Opens the phone change from the phone row and has a code sent to the number typed. */
    private PlaceHolderActivity phoneChangeWithCodeSentTo(String phone) {
        // Tapping the phone row records a start; that intent builds a new PlaceHolderActivity with
        // the phone change page.
        openPage(UserInfoFragment.class).findViewById(R.id.fragment_user_info_phone).performClick();
        PlaceHolderActivity screen = Robolectric.buildActivity(PlaceHolderActivity.class, AppHost.startedScreen()).setup().get();
        type(screen, R.id.et_reset_new_password, phone);
        screen.findViewById(R.id.tv_reset_phone_send_message).performClick();
        // Codes are kept in the state's smsCodes object, keyed by phone number; the has check
        // covers the case where no code has been stored yet.
        assertTrue(awaitLong(() -> session.server.state().data.has("smsCodes")
                && session.server.state().data.getAsJsonObject("smsCodes").has(phone)));
        return screen;
    }

    private String smsCode(String phone) {
        // Expects a code to exist for the phone; callers reach it only after
        // phoneChangeWithCodeSentTo has waited for one.
        return session.server.state().data.getAsJsonObject("smsCodes").get(phone).getAsString();
    }

    private String mobile() {
        return session.server.state().find("users", "loginName", "admin").get("mobile").getAsString();
    }

    /** Account security opens the login history, which lists the caller's logins from the server. */
    @Test
    public void loginHistory() {
        PlaceHolderActivity screen = openPage(SafeFragment.class);
        screen.findViewById(R.id.fragment_safe_ll_login_record).performClick();
        // The login history is a fragment hosted by PlaceHolderActivity, and the fragment is named
        // by the FRAGMENT_CLASS_NAME_KEY extra.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginRecordFragment.class.getName(), next.getStringExtra(PlaceHolderActivity.FRAGMENT_CLASS_NAME_KEY));
        PlaceHolderActivity records = Robolectric.buildActivity(PlaceHolderActivity.class, next).setup().get();
        // pulled down to refresh
        ((SpringView) records.findViewById(R.id.fragment_recent_login_record_spring)).autoRefresh();
        // The records appear only after the refresh loads them, and the polled text is the address
        // of the seeded login.
        assertTrue(awaitLong(() -> texts(records.getWindow().getDecorView()).contains("127.0.0.1")));
    }

    /** Account security opens the agreement history; the caller's signings from the server are rows on screen. */
    @Test
    public void agreementHistory() {
        openPage(SafeFragment.class).findViewById(R.id.fragment_safe_ll_usage_agree).performClick();
        PlaceHolderActivity records = AppHost.launch(AppHost.startedScreen());
        // Waits for the seeded signing's time to show before counting the rows.
        assertTrue(awaitLong(() -> texts(records.getWindow().getDecorView()).contains("2026-12-01 09:00:00")));
        RecyclerView list = records.findViewById(R.id.fragment_usage_agreement_record_recycle);
        // getChildCount counts only attached views, so both signings must be laid out as rows, and
        // the second must lie within the screen.
        assertEquals(2, list.getChildCount());
        assertTrue(VideoScreens.onScreen(list.getChildAt(1)));
        // With records present, the empty view must stay hidden.
        assertFalse(AppHost.visible(records.findViewById(R.id.fragment_usage_agreement_record_empty)));
    }

    /** Branch: with no signings the agreement history shows its empty view. */
    @Test
    public void noAgreementsShowTheEmptyView() {
        // The agreements array is replaced while holding the state object's lock, so the edit does
        // not interleave with other code that synchronizes on it; an empty array makes the history
        // empty.
        synchronized (session.server.state()) {
            session.server.state().data.add("agreements", new com.google.gson.JsonArray());
        }
        openPage(SafeFragment.class).findViewById(R.id.fragment_safe_ll_usage_agree).performClick();
        PlaceHolderActivity records = AppHost.launch(AppHost.startedScreen());
        assertTrue(awaitLong(() -> AppHost.visible(records.findViewById(R.id.fragment_usage_agreement_record_empty))));
    }

    /** The Me screen's stream setting; choosing the sub stream stores it and turns the main stream off. */
    @Test
    public void streamPreference() {
        // Stream type 1 is set first so the main-stream switch starts checked, whatever earlier
        // tests stored.
        AppSettings2.getInstance().setStreamType(1);
        openPage(MineFragment.class).findViewById(R.id.tv_stream_type).performClick();
        Intent next = AppHost.startedScreen();
        assertEquals(StreamSettingFragment.class.getName(), next.getStringExtra(PlaceHolderActivity.FRAGMENT_CLASS_NAME_KEY));
        PlaceHolderActivity screen = Robolectric.buildActivity(PlaceHolderActivity.class, next).setup().get();
        SlidButton primary = screen.findViewById(R.id.sb_stream_primary);
        SlidButton sub = screen.findViewById(R.id.sb_stream_second);
        assertTrue(primary.isChecked());
        // One tap on the sub switch must both store type 2 and uncheck the main switch, leaving a
        // single stream chosen.
        sub.performClick();
        assertEquals(2, AppSettings2.getInstance().getStreamType());
        assertFalse(primary.isChecked());
    }

    /** The PTZ speed row opens a dialog reading title, input with its hint, OK, Cancel; a speed typed there and OK store it. */
    @Test
    public void ptzSpeed() {
        // A known stored speed makes the dialog's hint predictable.
        AppSettings2.getInstance().setPtzContParam2(5);
        PlaceHolderActivity screen = openPage(MineFragment.class);
        VideoScreens.tap(screen.findViewById(R.id.tv_ptz_speed));
        View dialog = VideoScreens.dialog();
        View title = VideoScreens.text(dialog, screen.getString(R.string.module_speed_set));
        EditText input = dialog.findViewById(R.id.input);
        View ok = VideoScreens.text(dialog, screen.getString(R.string.common_confirm_startup));
        View cancel = VideoScreens.text(dialog, screen.getString(R.string.common_cancel_startup));
        // The hint is the one-to-ten speed format filled with the stored speed, formatted in the
        // default locale as the screen does.
        assertEquals(String.format(Locale.getDefault(), screen.getString(R.string.module_speed_input_one_ten), 5), input.getHint().toString());
        // the title's text starts clear of the dialog's left edge
        assertTrue(title.getLeft() + ((TextView) title).getTotalPaddingLeft() > 0);
        // The four parts must each be on screen and stacked top to bottom in this order.
        View[] order = {title, input, ok, cancel};
        for (int i = 0; i < order.length; i++) {
            assertTrue(VideoScreens.onScreen(order[i]));
            // For i == 0 there is no earlier view, so only later views are compared with the one
            // above them.
            assertTrue(i == 0 || top(order[i - 1]) < top(order[i]));
        }
        input.setText("8");
        VideoScreens.tap(ok);
        // Confirming with 8 stores it; the dialog is reopened below to show that the hint follows
        // the stored value.
        assertEquals(8, AppSettings2.getInstance().getPtzContParam2());

        VideoScreens.tap(screen.findViewById(R.id.tv_ptz_speed));
        EditText again = VideoScreens.dialog().findViewById(R.id.input);
        assertEquals(String.format(Locale.getDefault(), screen.getString(R.string.module_speed_input_one_ten), 8), again.getHint().toString());
    }

    /**
     * Returns the view's top in window coordinates, so views with different parents can be
     * compared.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }
}
