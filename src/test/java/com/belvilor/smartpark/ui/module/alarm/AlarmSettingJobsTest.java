package com.belvilor.smartpark.ui.module.alarm;

import static com.belvilor.smartpark.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.base.PlaceHolderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The SMS alarm recipients page, opened as the Me page opens it, checks the phones before it takes them:
 * none given, a full-width comma and one entry that is not 11 digits are each refused with their message and the
 * keyboard reopened; comma-separated 11-digit phones are taken (keyboard closed, no message).
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmSettingJobsTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session("admin", "Admin@123");

    @Test
    public void phonesAreCheckedBeforeTheyAreTaken() {
        PlaceHolderActivity page = AppHost.openPage(AlarmSettingFragment.class);
        EditText mobile = page.findViewById(R.id.et_mobile);
        Button confirm = page.getOperButton();
        assertEquals(page.getString(R.string.common_txt_confirm), confirm.getText().toString());
        ShadowInputMethodManager keyboard = shadowOf((InputMethodManager) page.getSystemService(Context.INPUT_METHOD_SERVICE));

        refused(page, mobile, confirm, keyboard, "  ", R.string.module_phone_cannot_null);
        refused(page, mobile, confirm, keyboard, "13800000000，13900000000", R.string.module_phone_a_comma_english);
        refused(page, mobile, confirm, keyboard, "13800000000,1390000000", R.string.module_phone_error);

        mobile.setText("13800000000,13900000000");
        // Robolectric's Activity.getCurrentFocus answers only what a test sets; the window's focus is the field.
        shadowOf(page).setCurrentFocus(page.getWindow().getCurrentFocus());
        int toasts = ShadowToast.shownToastCount();
        confirm.performClick();
        AppHost.idle(300);
        assertEquals("valid phones draw no message", toasts, ShadowToast.shownToastCount());
        assertFalse("the keyboard is closed", keyboard.isSoftInputVisible());
    }

    private static void refused(PlaceHolderActivity page, EditText mobile, Button confirm,
                                ShadowInputMethodManager keyboard, String input, int message) {
        ((InputMethodManager) page.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mobile.getWindowToken(), 0);
        mobile.setText(input);
        confirm.performClick();
        String text = page.getString(message);
        assertTrue(input + " is refused with: " + text, await(() -> AppHost.toast().trim().equals(text)));
        assertTrue("the keyboard reopens for " + input, keyboard.isSoftInputVisible());
    }
}
