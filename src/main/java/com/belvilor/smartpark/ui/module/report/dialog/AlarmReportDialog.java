/*
 * Shows a dropdown-style popup that lists AlarmReportItem options and reports the tapped one
 * through ReportSelectListener, which is handed straight to the AlarmDialogAdapter. Every
 * constructor runs initRecyclerView to find the list in the dialog_alarm_report content and attach
 * the adapter. The anchor constructors also size the list from the anchor view, so the popup lines
 * up with the control it drops from. Callers fill it with setReportItems, set the listener, then
 * show it at the anchor.
 */
package com.belvilor.smartpark.ui.module.report.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.ui.module.report.adapter.AlarmDialogAdapter;
import com.belvilor.smartpark.ui.module.report.model.AlarmReportItem;
import app.ui.image.ScreenUtils;

import lib.core.common.util.CollectionUtils;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * Description : Drop down menu display dialog box
 */
public class AlarmReportDialog extends BasePopupWindow {

    /**
     * The width ratio of the pop-up dialog to the screen
     */
    public static final float DIALOG_WIDTH_RATIO = 0.6f;

    /**
     * The RecyclerView that displays the list
     */
    private RecyclerView recyclerView;

    /**
     * The recyclerView adapter
     */
    private AlarmDialogAdapter adapter;

    private Context context;

    public AlarmReportDialog(Context context) {
        super(context);
        this.context = context;
        // Needs context to be set first, because the adapter and layout manager are created from
        // it.
        initRecyclerView();
        initDefaults();
        setAdjustInputMethod(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setOutSideDismiss(true);
        setPopupGravity(Gravity.NO_GRAVITY);
    }

    /**
     * adjust and set dialog width
     */
    private void adjustWidth() {
        View contentView = findViewById(R.id.dialog_content_layout);
        if (contentView != null) {
            ViewGroup.LayoutParams tmp = contentView.getLayoutParams();
            // On a 720 px wide screen the content becomes (int)(720 * 0.6) = 432 px wide.
            tmp.width = (int) (ScreenUtils.getScreenWidth() * DIALOG_WIDTH_RATIO);
            contentView.setLayoutParams(tmp);
        }
    }

    private void initDefaults() {

    }

    /**
     * init RecyclerView
     */
    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_dialog_alarm_report_recycler);
        adapter = new AlarmDialogAdapter(context);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * set data list
     *
     * @param reportItemList data list
     */
    public void setReportItems(List<AlarmReportItem> reportItemList) {
        // Empty input returns early and leaves the adapter's current items in place.
        if (CollectionUtils.isEmpty(reportItemList)) {
            return;
        }
        adapter.setItems(reportItemList);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_alarm_report);
    }

    /**
     * Set the item selection callback
     *
     * @param listener ReportSelectListener
     */
    public void setOnReportSelectListener(ReportSelectListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    /**
     * Description : Attachment dialog data selection callback
     *
     */
    public interface ReportSelectListener {
        /**
         * List item selection callback
         *
         * @param item selected item
         */
        void onReportSelected(AlarmReportItem item);
    }

    public void setPopupWidth(int width) {
        // Edits the width on the list's existing layout params object in place and keeps the
        // height and every other field.
        recyclerView.getLayoutParams().width = width;
    }

    public AlarmReportDialog(Context context, View anchor) {
        // Defaults to a list three anchor heights tall.
        this(context, anchor, 3);
    }

    public AlarmReportDialog(Context context, View anchor, int heightIntime) {
        super(context);
        this.context = context;
        initRecyclerView();
        initDefaults();

        // The list takes the anchor's width and is heightIntime anchor heights tall. For a 300x48
        // px anchor and heightIntime 2 it is 300x96 px. The anchor's width and height are read
        // right now, so the anchor needs to be laid out already, otherwise both read as 0.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(anchor.getWidth(), anchor
                .getHeight() * heightIntime);
        recyclerView.setLayoutParams(layoutParams);
        setPopupGravity(Gravity.NO_GRAVITY);
        setAdjustInputMethod(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setOutSideDismiss(true);
    }
}
