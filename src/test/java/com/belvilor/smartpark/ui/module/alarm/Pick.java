package com.belvilor.smartpark.ui.module.alarm;

import static com.belvilor.smartpark.AppHost.await;
import static com.belvilor.smartpark.AppHost.texts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the user picks on the alarm screens: a shown text, a popup's option, a department from the department dialog. */
public final class Pick {

    private Pick() {
    }

    /** Taps the view that shows the text (or, while empty, the hint) on a screen of 480 x 800, or the nearest clickable view around it. */
    public static void text(View root, String text) {
        texts(root);
        View hit = find(root, text);
        if (hit == null) {
            throw new AssertionError("no visible \"" + text + "\" in\n" + texts(root));
        }
        while (!hit.isClickable() && hit.getParent() instanceof View) {
            hit = (View) hit.getParent();
        }
        hit.performClick();
    }

    /** Taps the option of the open popup list (the report form's pickers). */
    public static void option(String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("a list is open", popup != null && popup.isShowing());
        text(popup.getContentView(), text);
    }

    /**
     * Taps the field, then in the department dialog it opens the company's first department (which has departments of
     * its own), picks its first department by its mark and confirms.
     */
    public static void firstDepartment(View field) {
        field.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        View root = picker.getWindow().getDecorView();
        assertTrue("the company's departments listed", await(() -> texts(root).contains("园区总部")));
        text(root, "园区总部");
        assertTrue("its departments listed", await(() -> texts(root).contains("东区")));
        RecyclerView departments = picker.findViewById(R.id.ry_device_list);
        View mark = departments.getChildAt(0).findViewById(R.id.btn_detail);
        assertTrue("the department can be picked", mark.isShown());
        mark.performClick();
        picker.findViewById(R.id.tv_confirm).performClick();
    }

    private static View find(View root, String text) {
        return AppHost.shown(root, view -> view instanceof TextView && (text.contentEquals(((TextView) view).getText())
                || ((TextView) view).getText().length() == 0 && text.contentEquals(String.valueOf(((TextView) view).getHint()))));
    }
}
