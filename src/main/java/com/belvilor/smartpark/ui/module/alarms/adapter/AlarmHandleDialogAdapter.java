/*
 * Lists the filter options in the alarm status and level popups and tracks one selected position.
 * Tapping a title sets that position and rebinds every row, so the selected row turns blue and the
 * others turn dark. Each row shows its item's device code. setItems does not reset the selection,
 * so getSelectedItem and getSelectedPosition check it against the current size.
 */
package com.belvilor.smartpark.ui.module.alarms.adapter;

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

/**
 * 告警处理弹窗中使用的列表，状态、等级
 */
public class AlarmHandleDialogAdapter extends RecyclerView.Adapter {

    // 待显示的列表
    private List<AlarmItem> items = new ArrayList<>();

    // Context
    private Context context;

    // 当前选择索引
    private int selectedIndex = 0;

    public AlarmHandleDialogAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.adapter_alarm_handle_dialog_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // A guard for binding while the list is empty; getItemCount is 0 then.
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        ViewHolder holder = (ViewHolder) viewHolder;
        // 绑定数据
        bindItem(holder, position);
        // 绑定事件
        bindClick(holder, position);
    }

    /**
     * 绑定事件
     */
    protected void bindClick(final ViewHolder holder, final int position) {
        // The position comes from the bind call. setSelectedPosition refreshes the whole list, so
        // the old highlight is cleared and the new one drawn.
        holder.titleText.setOnClickListener(view -> {
            setSelectedPosition(position);
        });
    }

    /**
     * 绑定数据
     */
    private void bindItem(ViewHolder holder, int position) {
        // Each row shows the item's device code; the device name is what callers compare to decide
        // the filter.
        AlarmItem alarmItem = items.get(position);

        // 设置显示文本
        holder.titleText.setText(alarmItem.getDeviceCode());

        // 设置选中的位置的颜色
        if (selectedIndex == position) {
            // Only the row equal to selectedIndex gets the highlight colour, and every other row
            // is reset. This matters because holders are recycled.
            holder.titleText.setTextColor(context.getResources().getColor(R.color.color_338CD5));
        } else {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.color_0D0D0D));
        }
    }

    /**
     * 设置列表
     */
    public void setItems(List<AlarmItem> items) {
        // selectedIndex is kept across calls, so it may point past the end of a shorter new list.
        this.items.clear();
        if (!CollectionUtils.isEmpty(items)) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * 获取选中的对象
     */
    public AlarmItem getSelectedItem() {
        // Returns null for an empty list, or when the stored index is out of range.
        if (CollectionUtils.isEmpty(items)) {
            return null;
        }
        // For example, with 3 items and selectedIndex 5, this returns null instead of throwing.
        if (selectedIndex >= items.size()) {
            return null;
        }

        return items.get(selectedIndex);
    }

    /**
     * 获取上次选中的索引
     */
    public int getSelectedPosition() {
        // Falls back to 0 for an empty list or an out-of-range index, so callers get a usable
        // position either way.
        if (CollectionUtils.isEmpty(items)) {
            return 0;
        }
        if (selectedIndex >= items.size()) {
            return 0;
        }
        // Only reached for an index below the list size.
        return selectedIndex;
    }

    /**
     * 设置选中的索引
     */
    public void setSelectedPosition(int position) {
        // No bounds check is made here; the getters handle an index that is out of range.
        this.selectedIndex = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        // 标题文本
        private TextView titleText;

        public ViewHolder(@NonNull View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.tv_alarm_dialog_title);
        }
    }
}
