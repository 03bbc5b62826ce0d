/*
 * Shows AttachmentItem rows in a popup window and reports the tapped row and its position to an
 * OnSelectListener. The constructor builds the RecyclerView with its adapter, spacing decoration
 * and click wiring. It then makes the popup close on outside taps and resize with the soft
 * keyboard. Later calls can replace the rows or pass a keyword on as the adapter's selected type.
 */
package com.belvilor.smartpark.ui.module.workorder.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.ui.module.workorder.adapter.SpacingItemDecoration;
import com.belvilor.smartpark.ui.module.workorder.adapter.WorkOrderFilterAdapter;
import com.belvilor.smartpark.ui.module.workorder.model.AttachmentItem;

import lib.core.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class FilterPopup extends BasePopupWindow {
    private Context context;
    private RecyclerView recyclerView;
    private WorkOrderFilterAdapter adapter;
    private List<AttachmentItem> items = new ArrayList<>();
    private OnSelectListener listener;

    public FilterPopup(Context context, List<AttachmentItem> items) {
        super(context);
        this.context = context;
        // A null list leaves the empty default in place, so the adapter is never built with null.
        if (items != null) {
            this.items = items;
        }
        initViews();
        setOutSideDismiss(true);
        setAdjustInputMethod(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setPopupGravity(Gravity.NO_GRAVITY);

    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_order_filter);
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.ry_filter);
        adapter = new WorkOrderFilterAdapter(context, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new SpacingItemDecoration(5, 10));
        recyclerView.setAdapter(adapter);
        bindAdapterListener();
    }

    private void bindAdapterListener() {
        if (adapter != null) {
            // The listener field is read at click time, not here, so setOnSelectListener may be
            // called after construction, and while it is null, taps are dropped.
            adapter.setItemClickListener((item, position) -> {
                if (listener != null) {
                    listener.onSelect(item, position);
                }
            });
        }
    }

    public void updateItems(List<AttachmentItem> items) {
        // Null or empty lists are ignored, so this method cannot clear the rows.
        if (!CollectionUtils.isEmpty(items)) {
            if (adapter != null) {
                adapter.setItems(items);
            }
        }
    }

    public void filterByKeyword(String keyword) {
        if (adapter != null) {
            // The keyword goes unchanged to the adapter as its selected type; this class does no
            // filtering of its own.
            adapter.setSelectedType(keyword);
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSelectListener {
        void onSelect(AttachmentItem item, int position);
    }
}
