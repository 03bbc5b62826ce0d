/*
 * Builds the device list's name prompt with ConfirmDialog.Builder on a real activity and clicks
 * its buttons. It checks which listener method runs, what text it receives, and that neither
 * button closes the dialog.
 */
package app.lib.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belvilor.basemodule.base.BaseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.R;

/** The name prompt of the device list: the typed text reaches the listener, trimmed, on confirm only. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfirmDialogTest {

    @Test public void confirmHandsOverTheTypedNameAndCancelDoesNot() {
        // A fully set-up activity gives the dialog a window to show in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StringBuilder got = new StringBuilder();
        int[] cancels = {0};
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(activity).setTitle("name").setMessage("name")
                .setPositiveButton("OK").setNegativeButton("Cancel").setListener(new ConfirmDialog.ConfirmListener() {
                    @Override public void onConfirm(BaseDialog dialog, String text) {
                        got.append(text);
                    }

                    @Override public void onCancel(BaseDialog dialog) {
                        cancels[0]++;
                    }
                });
        BaseDialog dialog = builder.show();
        // Runs any pending main-thread work from show before isShowing is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());

        LinearLayout container = (LinearLayout) dialog.findViewById(R.id.ll_ui_container);
        EditText input = null;
        // The input is found by scanning the container's children, and the last EditText found is
        // kept.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof EditText) input = (EditText) container.getChildAt(i);
        }
        input.setText("  East gate  ");
        // Cancel calls onCancel once and passes no text to onConfirm.
        dialog.findViewById(R.id.tv_ui_cancel).performClick();
        assertEquals(1, cancels[0]);
        assertEquals("", got.toString());
        dialog.findViewById(R.id.tv_ui_confirm).performClick();
        // Confirm passes the typed text with its surrounding spaces trimmed.
        assertEquals("East gate", got.toString());
        assertTrue("closing is left to the listener", dialog.isShowing());
    }
}
