/*
 * Shows alarm items as a single-choice list of device codes. The row at selectedIndex is drawn in
 * the highlight color and all others in the default color. Tapping a row stores its position and
 * redraws every row, and getSelectedItem reads back the chosen item. The adapter keeps its own
 * list, which setItems fills.
 */
package com.belvilor.smartpark.ui.module.patrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.ui.module.alarms.model.AlarmItem;

import lib.core.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class AlarmHandleDialogAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<AlarmItem> items = new ArrayList<>();
    /**
     * Starts at the first row and is not reset by setItems, so it can point past the end of a
     * shorter new list.
     */
    private int selectedIndex = 0;

    public AlarmHandleDialogAdapter(Context context) {
        this.context = context;
    }

    /**
     * The highlight color goes only to the row whose bound position equals selectedIndex; every
     * other row gets the default color.
     */
    private void bindItem(AlarmHandleViewHolder holder, int position) {
        AlarmItem item = this.items.get(position);
        holder.titleText.setText(item.getDeviceCode());
        if (this.selectedIndex == position) {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.color_338CD5));
        } else {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.color_0D0D0D));
        }
    }

    public void setItems(List<AlarmItem> list) {
        this.items.clear();
        if (!CollectionUtils.isEmpty(list)) {
            this.items.addAll(list);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Returns null for an empty list or when selectedIndex is past the end, for example index 3
     * after setItems with two items.
     */
    public AlarmItem getSelectedItem() {
        if (CollectionUtils.isEmpty(this.items)) {
            return null;
        }
        if (this.selectedIndex >= this.items.size()) {
            return null;
        }
        return this.items.get(this.selectedIndex);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // A full refresh, so both the old and the new highlighted rows are rebound.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder( @NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (CollectionUtils.isEmpty(this.items)) {
            return;
        }
        AlarmHandleViewHolder holder = (AlarmHandleViewHolder) viewHolder;
        this.bindItem(holder, position);
        this.bindClick(holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_alarm_handle_dialog_item, parent, false);
        return new AlarmHandleViewHolder(view);
    }

    /**
     * Captures the position at bind time; the full refresh in setSelectedIndex rebinds every row,
     * which keeps these captured positions current.
     */
    protected void bindClick(AlarmHandleViewHolder holder, int position) {
        holder.titleText.setOnClickListener(v -> {
            this.setSelectedIndex(position);
        });
    }

    public class AlarmHandleViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;

        public AlarmHandleViewHolder(@NonNull View itemView) {
            super(itemView);
            this.titleText = itemView.findViewById(R.id.tv_alarm_dialog_title);
        }
    }
}
