/*
 * Feeds a RecyclerView with door devices. setItems copies the given list into the adapter's own
 * list and redraws every row. onCreateViewHolder inflates one row layout into a DoorViewHolder,
 * and onBindViewHolder fills in the name and the online badge, then wires the row click to the
 * registered OnItemClickListener. A status of 1 counts as online, and any other value, including
 * null, counts as offline.
 */
package com.belvilor.smartpark.ui.module.onekeydoor.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.towerlibrary.protocol.resource.device.Device;

import lib.core.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * recycleView数据适配器
 *
 */
public class DoorAdapter extends RecyclerView.Adapter
{

    /**
     * 列表数据
     */
    private List<Device> items = new ArrayList<>();

    /**
     * Used both to inflate rows and to resolve the online and offline strings and colours.
     */
    private Context context;

    /**
     * 类构造函数
     *
     * @param context
     *            应用上下文
     */
    public DoorAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position) {
        // With no data there is nothing to bind, so the holder is left untouched.
        if (CollectionUtils.isEmpty(items)) {
            return;
        }

        // The cast holds because onCreateViewHolder is the only source of holders and always
        // builds a DoorViewHolder.
        DoorViewHolder viewHolder = (DoorViewHolder) holder;

        // 绑定值
        bindItem(viewHolder, position);

        // 设置监听
        attachClickListener(viewHolder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                          int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.ry_adapter_door_item, parent, false);


        return new DoorViewHolder(view);
    }

    private void bindItem(DoorViewHolder viewHolder, int position) {
        Device info = items.get(position);

        String name = info.getDeviceName();
        Integer type = info.getStatus();

        // The null check comes before unboxing, so a null status gives offline instead of
        // throwing; status 0 is offline too.
        boolean isOnLine = type != null && type == 1;

        // A missing name shows as empty text, so a recycled row never keeps the previous device's
        // name.
        viewHolder.nameView.setText(name == null ? "" : name);

        viewHolder.typeView.setText(isOnLine ? context.getResources().getString(R.string.open_door_device_online) : context.getResources().getString(R.string.open_door_device_offline));
        // Text, background and text colour switch together: online uses green_tips with 20C997,
        // offline uses red_tips with FF6B6B.
        viewHolder.typeView.setBackgroundResource(isOnLine ? R.drawable.green_tips : R.drawable.red_tips);
        viewHolder.typeView.setTextColor(isOnLine ? context.getResources().getColor(R.color.color_20C997) : context.getResources().getColor(R.color.color_FF6B6B));

    }

    /**
     * 设置列表项数据
     *
     * @param data
     *            数据项集合
     */
    public void setItems(List<Device> data) {

        // Clearing and then copying means the adapter keeps its own list; a null or empty argument
        // leaves the list empty, and all rows disappear.
        items.clear();
        if (!CollectionUtils.isEmpty(data)) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    private void attachClickListener(DoorViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position captured when the row was bound is used to look up the device
                    // at click time.
                    listener.onItemClick(items.get(position), holder, position);
                }
            }
        });
    }

    /**
     * RecyclerView Item ViewHolder
     */
    public class DoorViewHolder extends RecyclerView.ViewHolder {

        /**
         * Both views are found in the row layout by the holder constructor and filled in by
         * bindItem.
         */
        TextView nameView;

        TextView typeView;

        public DoorViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_name);
            typeView = itemView.findViewById(R.id.tv_type);
        }

    }

    /**
     * 列表项点击监听接口定义
     */
    public interface OnItemClickListener {
        /**
         * 列表项点击回调
         *
         * @param record
         *            记录信息
         * @param holder
         *            当前 viewHolder
         * @param position
         *            当前position
         */
        void onItemClick(final Device record, final DoorViewHolder holder, final int position);
    }

    /**
     * Null until setOnItemClickListener is called; while it is null, row clicks do nothing.
     */
    private DoorAdapter.OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
