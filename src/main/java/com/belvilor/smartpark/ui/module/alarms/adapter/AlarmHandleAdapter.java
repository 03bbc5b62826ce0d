/*
 * Binds the alarm list rows: description, place, level, times and type text, plus a row click
 * callback. The level number picks both a label and a text colour, and the alarm code picks a type
 * name that is appended after a fixed prefix. setItems replaces the whole list and refreshes it,
 * and bindClick reports the AlarmInfo at the tapped position to the listener registered through
 * onItemClick.
 */
package com.belvilor.smartpark.ui.module.alarms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.towerlibrary.protocol.alarm2.AlarmInfo;

import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示告警信息列表 adapter
 */
public class AlarmHandleAdapter extends RecyclerView.Adapter {

    // 告警列表
    private List<AlarmInfo> items = new ArrayList<>();

    // Context
    private Context context;

    // 监听
    private OnItemClickListener listener;

    public AlarmHandleAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.adapter_alarm_handle_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // A guard for binding while the list is empty; getItemCount is 0 then.
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        ViewHolder holder = (ViewHolder) viewHolder;
        bindItem(holder, position);
        bindClick(holder, position);
    }

    /**
     * 绑定数据
     */
    private void bindItem(ViewHolder holder, int position) {
        // 告警类型文本
        StringBuilder descBuilder = new StringBuilder();

        // 实体
        AlarmInfo alarmInfo = items.get(position);

        // 设置文本信息
        holder.descriptionText.setText(alarmInfo.getAlarmDescription());
        // The device name is shown when present; otherwise the alarm location fills the place
        // field.
        if (!StringUtils.isEmpty(alarmInfo.getDevName())) {
            holder.addressText.setText(alarmInfo.getDevName());
        } else {
            holder.addressText.setText(alarmInfo.getAlarmLocation());
        }

        // 告警等级
        if (alarmInfo.getAlarmLevel() == 1) {
            // Levels 1, 2 and 3 each have their own label and colour. Any other value, such as 0
            // or 4, falls through to the fourth-level label and colour.
            holder.levelText.setText(context.getString(R.string.home_mine_center_level_one));
            holder.levelText.setTextColor(context.getResources().getColor(R.color.color_FB0505));
        } else if (alarmInfo.getAlarmLevel() == 2) {
            holder.levelText.setText(context.getString(R.string.home_mine_center_level_two));
            holder.levelText.setTextColor(context.getResources().getColor(R.color.color_F56C6C));
        } else if (alarmInfo.getAlarmLevel() == 3) {
            holder.levelText.setText(context.getString(R.string.home_mine_center_level_three));
            holder.levelText.setTextColor(context.getResources().getColor(R.color.color_67C23A));
        } else {
            holder.levelText.setText(context.getString(R.string.home_mine_center_level_four));
            holder.levelText.setTextColor(context.getResources().getColor(R.color.color_FE9556));
        }

        // 创建时间
        holder.createTimeText.setText(alarmInfo.getCreateTime());
        // 派遣时间
        holder.sendText.setText(alarmInfo.getSendTime());

        // 告警类型前缀
        descBuilder.append(context.getString(R.string.home_mine_center_alarm_big_type));
        // The description is built as the type prefix, then the "empty" string resource, then the
        // type name.
        descBuilder.append(context.getString(R.string.empty));
        // 设置告警类型
        if (!StringUtils.isEmpty(alarmInfo.getAlarmCode())) {
            // A known code appends its type name. An empty or unknown code leaves only the prefix,
            // and that text then replaces the alarm description set earlier.
            if (alarmInfo.getAlarmCode().equals("ALARM_DEVICE_FAULT")) {
                descBuilder.append(context.getString(R.string.home_mine_center_alarm_type_one));
            } else if (alarmInfo.getAlarmCode().equals("ALARM_PARKING")) {
                descBuilder.append(context.getString(R.string.home_mine_center_alarm_type_two));
            } else if (alarmInfo.getAlarmCode().equals("ALARM_OTHER")) {
                descBuilder.append(context.getString(R.string.home_mine_center_alarm_type_three));
            } else if (alarmInfo.getAlarmCode().equals("ALARM_VEHICLE_INTRUSION")) {
                descBuilder.append(context.getString(R.string.home_mine_center_alarm_type_four));
            } else if (alarmInfo.getAlarmCode().equals("ALARM_PEOPLE_INTRUSION")) {
                descBuilder.append(context.getString(R.string.home_mine_center_alarm_type_five));
            } else if (alarmInfo.getAlarmCode().equals("ALARM_VEHICLE_BLACK_ROSTER")) {
                descBuilder.append(context.getString(R.string.home_mine_center_alarm_type_six));
            } else if (alarmInfo.getAlarmCode().equals("ALARM_PEOPLE_BLACK_ROSTER")) {
                descBuilder.append(context.getString(R.string.home_mine_center_alarm_type_seven));
            } else if (alarmInfo.getAlarmCode().equals("ALARM_PEOPLE_WHITE_ROSTER")) {
                descBuilder.append(context.getString(R.string.home_mine_center_alarm_type_eight));
            }
        }

        // 显示告警类型
        holder.descriptionText.setText(descBuilder);
    }

    /**
     * 设置数据
     */
    public void setItems(List<AlarmInfo> items) {
        // Copies into the adapter's own list; null or empty clears the rows.
        this.items.clear();
        if (!CollectionUtils.isEmpty(items)) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 添加监听
     */
    protected void bindClick(final ViewHolder holder, final int position) {
        // The position is captured at bind time; because setItems refreshes the whole list, clicks
        // stay matched to the current data.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(items.get(position));
                }
            }
        });
    }

    /**
     * 添加点击事件
     */
    public void onItemClick(OnItemClickListener listener) {
        // Despite its name, this only stores the listener that bindClick later calls. Calling it
        // again replaces the previous listener.
        this.listener = listener;
    }

    /**
     * 点击事件回调
     */
    public interface OnItemClickListener {

        /**
         * 条目点击事件
         */
        void onItemClick(AlarmInfo item);
    }

    /**
     * Holds the six row views found once per inflated layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        // 条目布局
        private LinearLayout itemLayout;

        // 描述信息
        private TextView descriptionText;

        // 地点文本
        private TextView addressText;

        // 告警等级
        private TextView levelText;

        // 告警创建时间
        private TextView createTimeText;

        // 派遣时间
        private TextView sendText;

        public ViewHolder(@NonNull View view) {
            super(view);
            itemLayout = (LinearLayout) view.findViewById(R.id.ll_alarm_handle_layout);
            descriptionText = (TextView) view.findViewById(R.id.tv_alarm_handle_item_description);
            addressText = (TextView) view.findViewById(R.id.tv_alarm_handle_item_address);
            levelText = (TextView) view.findViewById(R.id.tv_alarm_handle_item_level);
            createTimeText = (TextView) view.findViewById(R.id.tv_alarm_handle_item_create);
            sendText = (TextView) view.findViewById(R.id.tv_alarm_handle_item_send);
        }
    }
}
