/*
 * Shows a popup list of map points of interest (PoiItem) in a vertical RecyclerView backed by an
 * AlarmMapAdapter, with its content inflated from dialog_alarm_map. The constructor finds the list
 * inside that content and attaches the adapter. setPoiItems and setOnItemClickListener both
 * forward straight to that adapter, so either can be called at any time after construction.
 */
package com.belvilor.smartpark.ui.module.report.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.ui.module.report.adapter.AlarmMapAdapter;
import app.ui.image.ScreenUtils;
import com.amap.api.services.core.PoiItem;

import lib.core.common.util.CollectionUtils;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * Description : The PoiItem selection dialog implementation
 */
public class AlarmMapDialog extends BasePopupWindow {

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
    private AlarmMapAdapter adapter;

    /**
     * Activity context, stored before initRecyclerView runs because the adapter and layout manager
     * are built from it.
     */
    private Context context;

    public AlarmMapDialog(Context context) {
        super(context);
        this.context = context;
        // Must follow the context assignment above, since the adapter and layout manager are
        // created from the stored context.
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
            // The width is a fixed share of the screen: a 1080 px wide screen gives (int)(1080 *
            // 0.6) = 648 px, and the cast drops any fraction.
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
        adapter = new AlarmMapAdapter(context);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * set data list
     *
     * @param poiItems data list
     */
    public void setPoiItems(List<PoiItem> poiItems) {
        // An empty list, as CollectionUtils judges it, returns early, so the adapter keeps
        // whatever items it already shows.
        if (CollectionUtils.isEmpty(poiItems)) {
            return;
        }
        adapter.setItems(poiItems);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_alarm_map);
    }

    /**
     * Set the selected Poi location call back
     *
     * @param listener OnPoiClickListener
     */
    public void setOnItemClickListener(AlarmMapAdapter.OnPoiClickListener listener) {
        adapter.setOnPoiClickListener(listener);
    }
}
