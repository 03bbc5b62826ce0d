/*
 * Drop-down popup that lists AlarmReportItem entries in a vertical RecyclerView backed by an
 * AlarmDialogAdapter, inflated from the dialog_notice_down layout. Both constructors inflate the
 * content and then wire up the list. The anchored constructor also sizes the list from a parent
 * view. Callers fill the list with setNotices and may mark a row with selectPosition. Taps reach
 * the listener passed to setOnItemClickListener, which goes straight to the adapter.
 */
package com.belvilor.smartpark.ui.module.notice.popup;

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
import com.belvilor.smartpark.ui.module.report.dialog.AlarmReportDialog;
import com.belvilor.smartpark.ui.module.report.model.AlarmReportItem;
import app.ui.image.ScreenUtils;
import lib.core.common.util.CollectionUtils;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class NoticeDownPopup extends BasePopupWindow {

    public static final float DIALOG_WIDTH_RATIO = 0.60f;

    private Context context;

    private RecyclerView recyclerView;

    private AlarmDialogAdapter adapter;

    public NoticeDownPopup(Context context) {
        super(context);
        this.context = context;
        initRecycler();
        initExtra();
        setAdjustInputMethod(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setOutSideDismiss(true);
        setPopupGravity(Gravity.NO_GRAVITY);
    }

    public NoticeDownPopup(Context context, View parent) {
        this(context, parent, 3);
    }

    /**
     * Sizes the list to the parent's width and visibleMax times the parent's height, so a
     * 40-pixel-high parent with the default of 3 gives a 120-pixel-high list.
     */
    public NoticeDownPopup(Context context, View parent, int visibleMax) {
        super(context);
        this.context = context;
        initRecycler();
        initExtra();
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // 得到 parent 的高度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(parent.getWidth(), parent.getHeight() * visibleMax);
        recyclerView.setLayoutParams(params);
        setPopupGravity(Gravity.NO_GRAVITY);
        setAdjustInputMethod(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setOutSideDismiss(true);
    }

    private void adjustContentWidth() {
        View contentView = findViewById(R.id.dialog_content_layout);
        if (contentView != null) {
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            params.width = (int) (ScreenUtils.getScreenWidth() * DIALOG_WIDTH_RATIO);
            contentView.setLayoutParams(params);
        }
    }

    private void initExtra() {

    }

    /**
     * Runs in each constructor, and the adapter made here is the one that every later setNotices,
     * selectPosition and listener call goes to.
     */
    private void initRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_notice_down_dialog_recycler);
        adapter = new AlarmDialogAdapter(context);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 设置数据
     */
    public void setNotices(List<AlarmReportItem> notices) {
        // A null or empty list is ignored, which leaves whatever items the adapter already holds
        // on screen.
        if (CollectionUtils.isEmpty(notices)) {
            return;
        }
        adapter.setItems(notices);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_notice_down);
    }

    public void selectPosition(int i) {
        adapter.setSelectedIndex(i);
    }

    public void setOnItemClickListener(AlarmReportDialog.ReportSelectListener listener) {
        adapter.setOnItemClickListener(listener);
    }
}
