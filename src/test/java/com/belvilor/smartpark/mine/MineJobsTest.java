/*
 * Covers the personal-centre pages against the session's test server: the counts, my info with
 * logout, three password-change cases, the about page, and account switching through
 * AccountManager. Expected values are read from the server's state rather than written into the
 * tests. Server-side effects are checked by polling that state with await, or after idle lets
 * pending work run. Screen changes are checked through the intent AppHost.startedScreen returns.
 */
package com.belvilor.smartpark.mine;

import static com.belvilor.smartpark.AppHost.await;
import static com.belvilor.smartpark.AppHost.idle;
import static com.belvilor.smartpark.AppHost.openPage;
import static com.belvilor.smartpark.AppHost.texts;
import static com.belvilor.smartpark.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.AppSettings2;
import com.belvilor.smartpark.account.AccountManager;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.ui.startup.LoginActivity;
import com.belvilor.smartpark.ui.startup.UserAgreementFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The personal centre, my info and logout, password change, about, switching account. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session("admin", "Admin@123");

    /** The personal centre shows my counts of alarms, tasks and patrols from the server. */
    @Test
    public void personalCentreShowsMyCounts() {
        // The expected counts come from the seeded alarms. created counts alarms whose createBy is
        // "1", and toHandle counts alarms whose handlerId is "1" with status 0. For example,
        // (createBy 1, handler 1, status 0) and (createBy 2, handler 1, status 1) give created 1
        // and toHandle 1.
        int created = 0;
        int toHandle = 0;
        for (com.google.gson.JsonElement e : session.server.state().array("alarms")) {
            com.google.gson.JsonObject alarm = e.getAsJsonObject();
            // get returns null for a missing field, so getAsString would throw; every seeded alarm
            // needs createBy, handlerId and status.
            if ("1".equals(alarm.get("createBy").getAsString())) {
                created++;
            }
            if ("1".equals(alarm.get("handlerId").getAsString()) && alarm.get("status").getAsInt() == 0) {
                toHandle++;
            }
        }
        String expectedCreated = String.valueOf(created);
        PlaceHolderActivity screen = openPage(MineFragment.class);
        android.widget.TextView alarms = screen.findViewById(R.id.tv_mine_alarm_number);
        // Waits for the alarm count because it comes from the server; the task count is read right
        // after, with no wait of its own.
        assertTrue(await(() -> expectedCreated.contentEquals(alarms.getText())));
        assertEquals(String.valueOf(toHandle), ((android.widget.TextView) screen.findViewById(R.id.tv_mine_task_number)).getText().toString());
        // Guards against a seed with no alarms by this id, where a screen still showing 0 would
        // pass.
        assertNotEquals("0", expectedCreated);
    }

    /** My info shows name and account; logging out goes back to login with the account kept. */
    @Test
    public void myInfoAndLogout() {
        PlaceHolderActivity screen = openPage(MineInfoFragment.class);
        // Waits for the display name to load from the server before checking the login name.
        assertTrue(await(() -> texts(screen.getWindow().getDecorView()).contains("管理员")));
        assertTrue(texts(screen.getWindow().getDecorView()).contains("admin"));
        screen.findViewById(R.id.tv_mine_info_exit).performClick();
        // The logout confirmation is the latest dialog shown, and its confirm button sends the
        // logout.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm).performClick();
        // The server dropping every session proves the logout reached it before the screen change
        // is checked.
        assertTrue(await(() -> session.server.state().sessions.isEmpty()));
        Intent next = com.belvilor.smartpark.AppHost.startedScreen();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Logging out from this page leaves admin first in the stored account list.
        assertEquals("admin", AccountManager.getInstance().getAccountList().get(0).getName());
    }

    /** Fills in the password change page and sends it. */
    private static void changePassword(String old, String changed) {
        // Types the new password twice, so the confirmation matches.
        changePassword(old, changed, changed);
    }

    /**
     * Opens a new change-password page each time, fills the three fields and taps the sure button;
     * the caller waits for and checks the result.
     */
    private static void changePassword(String old, String changed, String confirm) {
        PlaceHolderActivity screen = openPage(ChangePasswordFragment.class);
        type(screen, R.id.et_password_original, old);
        type(screen, R.id.et_password_new, changed);
        type(screen, R.id.et_password_confirm, confirm);
        screen.findViewById(R.id.tv_sure).performClick();
    }

    /** A changed password is the one the server takes; then back to login. */
    @Test
    public void passwordChange() {
        changePassword("Admin@123", "Admin#456");
        // The stored password is compared as plain text; await covers the request finishing in the
        // background.
        assertTrue(await(() -> "Admin#456".equals(session.server.state().find("users", "loginName", "admin").get("password").getAsString())));
        // 300 ms of idle gives the app time to start the login screen before startedScreen is
        // read.
        idle(300);
        Intent next = com.belvilor.smartpark.AppHost.startedScreen();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Error path: a wrong old password changes nothing. */
    @Test
    public void wrongOldPasswordChangesNothing() {
        changePassword("nope", "Admin#456");
        // A fixed second of idle takes the place of await, because no change should appear to wait
        // for.
        idle(1000);
        assertEquals("Admin@123", session.server.state().find("users", "loginName", "admin").get("password").getAsString());
    }

    /** A confirmation that differs from the new password changes nothing and says so. */
    @Test
    public void mistypedConfirmationChangesNothing() {
        changePassword("Admin@123", "Admin#456", "Admin#465");
        idle(1000);
        assertEquals("Admin@123", session.server.state().find("users", "loginName", "admin").get("password").getAsString());
        // The mismatch is refused on the phone, and the toast, trimmed of spaces, is the
        // input_two_password string.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.input_two_password), AppHost.toast().trim());
    }

    /** The about page shows the app's name and text from the server; its first link opens the user agreement. */
    @Test
    public void aboutShowsTheServersTextAndOpensAgreement() {
        // The expected title and content come from the server's about data, under the
        // belvilor_park key.
        com.google.gson.JsonObject about = session.server.state().data.getAsJsonObject("about").getAsJsonObject("belvilor_park");
        PlaceHolderActivity screen = openPage(AboutFragment.class);
        android.widget.TextView title = screen.findViewById(R.id.tv_about_mine_title);
        // await because the about text is fetched; once the title matches, the content has loaded
        // and is compared directly.
        assertTrue(await(() -> about.get("appName").getAsString().contentEquals(title.getText())));
        assertTrue(AppHost.visible(title));
        assertEquals(about.get("meAboutContent").getAsString(),
                ((android.widget.TextView) screen.findViewById(R.id.tv_about_mine_content)).getText().toString());
        screen.findViewById(R.id.tv_protocol_one).performClick();
        Intent next = com.belvilor.smartpark.AppHost.startedScreen();
        assertEquals(UserAgreementFragment.class.getName(), next.getStringExtra(PlaceHolderActivity.FRAGMENT_CLASS_NAME_KEY));
    }

    /** Switching keeps the account without its password; logging out forgets the accounts. */
    @Test
    public void logoutAndSwitchAccount() {
        // switchAccount is called without opening any screen; it must leave one stored account
        // with an empty password and move the current login name away from admin.
        AccountManager.getInstance().switchAccount(RuntimeEnvironment.getApplication());
        assertEquals(1, AccountManager.getInstance().getAccountList().size());
        assertEquals("", AccountManager.getInstance().getAccountList().get(0).getPassword());
        assertNotEquals("admin", AppConfig.getSharedInstance().getLoginName());

        // The list is reloaded after logout, so the empty check looks at what was saved and not
        // only at memory.
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
        AccountManager.getInstance().loadAccountList();
        assertTrue(AccountManager.getInstance().getAccountList().isEmpty());
        Intent next = com.belvilor.smartpark.AppHost.startedScreen();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Settings saved while no user is logged in leave the app with no logged-in user. */
    @Test
    public void savingSettingsWithNoUserKeepsNoUser() {
        AppSettings2 settings = AppSettings2.getInstance();
        // The current user is cleared first; after saving, getLoginInfo must still be null.
        AppConfig.setCurrentUser(null);
        settings.saveSettings();
        assertNull(AppConfig.getLoginInfo());
    }
}
