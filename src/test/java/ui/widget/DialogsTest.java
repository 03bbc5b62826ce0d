/*
 * The SDK's confirm and input dialogs are shown on a Robolectric activity, and the tests click
 * their buttons. latest() flushes the main looper and then fetches the newest AlertDialog. For the
 * confirm dialog, a DismissListener appends a tag per callback to events, so the string gives both
 * the order and the count of callbacks. For the input dialog, a lambda copies the text and the
 * check flag into an array. find walks the dialog's view tree to reach the input field, which the
 * test fills before pressing confirm.
 */
package ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The SDK's confirm and input dialogs report the button the user pressed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogsTest {

    /**
     * JUnit builds a new test instance per method, so this always starts empty.
     */
    private final StringBuilder events = new StringBuilder();

    private final DismissListener listener = new DismissListener() {
        @Override
        public void onDismissPositive(DialogInterface dialog) {
            events.append("positive;");
        }

        @Override
        public void onDismissNegative(DialogInterface dialog) {
            events.append("negative;");
        }
    };

    /**
     * Idling first lets a dialog posted to the looper be shown before it is fetched. The cast
     * assumes the latest dialog is an android.app.AlertDialog.
     */
    private static AlertDialog latest() {
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void confirmReportsWhichButtonClosedIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfirmDialog.showConfirmFull(activity, "Update", "Install now?", listener, "Yes", "No", null);
        AlertDialog dialog = latest();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Dismissal and listener calls may be posted, so the looper runs before the assertions.
        ShadowLooper.idleMainLooper();

        // Exactly one negative callback and no positive one fired.
        assertEquals("negative;", events.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void inputHandsTheTypedTextOnConfirmAndNoneOnCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // After the confirm step, got[0] holds "gate 2". The later assertNull can then pass only
        // if cancel calls the listener again with null text.
        final String[] got = {"unset", ""};
        InputDialog.InputListener input = (text, isCheck) -> {
            got[0] = text;
            got[1] = String.valueOf(isCheck);
        };

        InputDialog.showInput(activity, "Name", null, input);
        AlertDialog dialog = latest();
        // The field is found by walking the window's views, not by an id.
        EditText field = findEdit(dialog);
        field.setText("gate 2");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("gate 2", got[0]);
        // The check flag is stored as text, and it arrives as false on a plain confirm.
        assertEquals("false", got[1]);

        InputDialog.showInput(activity, "Name", null, input);
        // latest() now returns the second dialog, since it was shown after the first.
        latest().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(got[0]);
    }

    private static EditText findEdit(AlertDialog dialog) {
        return find(dialog.getWindow().getDecorView());
    }

    /**
     * Searches depth-first, children in index order, and returns the first EditText it meets. A
     * null result from a subtree lets the loop move on to the next sibling.
     */
    private static EditText find(android.view.View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
