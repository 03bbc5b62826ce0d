package com.belvilor.smartpark.ui.module.alarm;

import static com.belvilor.smartpark.AppHost.await;
import static com.belvilor.smartpark.AppHost.texts;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;

import org.robolectric.shadows.ShadowDialog;

/** The department dialog of the alarm pages, as the user picks from it. */
final class Departments {

    private Departments() {
    }

    /** Opens the page's department dialog and confirms the first of the company's departments once they are listed. */
    static void pickFirst(Activity screen) {
        screen.findViewById(R.id.tv_select_department).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView departments = picker.findViewById(R.id.ry_device_list);
        assertTrue("the company's departments listed", await(() -> texts(picker.getWindow().getDecorView()).contains("园区总部")));
        departments.getChildAt(0).findViewById(R.id.btn_detail).performClick();
        picker.findViewById(R.id.tv_confirm).performClick();
    }
}
