/*
 * Opens a DatePickerDialog2 over a plain Activity, with a year range of 2020 to 2030 and a preset
 * date. It presses the dialog's confirm view, then checks what the listener received and that the
 * dialog has closed.
 */
package app.ui.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;

import com.belvilor.basemodule.base.BaseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.R;

/** The date picker dialog: the preset date comes back on confirm, with month and day from 1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatePicker2Test {

    @Test public void confirmReturnsThePresetDateAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] got = new int[3];
        int[] cancels = {0};
        // 29 February 2024 is a valid leap-year date inside the range, so the picker should hand
        // it back unchanged.
        DatePicker2.DatePickerDialog2 picker = new DatePicker2.DatePickerDialog2(activity, 2020, 2030)
                .setYear(2024).setMonth(2).setDay(29)
                .setListener(new DatePicker2.OnDateSelectedListener() {
                    @Override public void onDateSet(BaseDialog dialog, int year, int month, int day) {
                        got[0] = year;
                        got[1] = month;
                        got[2] = day;
                    }

                    @Override public void onCancel(BaseDialog dialog) {
                        cancels[0]++;
                    }
                });
        BaseDialog dialog = picker.show();
        // Running the looper after show lets anything the dialog posts while showing finish before
        // its confirm view is clicked.
        ShadowLooper.idleMainLooper();
        dialog.findViewById(R.id.tv_ui_confirm).performClick();
        ShadowLooper.idleMainLooper();
        // Month 2 comes back as 2, so the listener receives months counted from 1.
        assertArrayEquals(new int[]{2024, 2, 29}, got);
        // Confirming must not also report a cancel.
        assertEquals(0, cancels[0]);
        assertFalse(dialog.isShowing());
    }
}
