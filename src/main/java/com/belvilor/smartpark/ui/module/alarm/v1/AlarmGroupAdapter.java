/*
 * Shows a list of alarm groups by name, highlights one of them as selected, and reports taps to a
 * listener. setData replaces the list and setSelectedIndex moves the highlight, and both redraw
 * every row, as does setEnabled, which decides whether taps reach the listener. A tap never
 * changes the selection by itself, so the listener must call setSelectedIndex to move the
 * highlight.
 */
package com.belvilor.smartpark.ui.module.alarm.v1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.towerlibrary.protocol.alarm.config.AlarmGroup;

import lib.core.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 报警类型
 */
public class AlarmGroupAdapter extends RecyclerView.Adapter 
{
    /**
     * Filled by copying in setData, so a null or empty input just leaves zero rows.
     */
    private List<AlarmGroup> items = new ArrayList<>();

    private Context context;

    /**
     * Read when a tap happens, not at bind time, so setEnabled(false) also blocks taps on rows
     * already on screen.
     */
    private boolean enabled = true;

    /**
     * Index of the highlighted row, defaulting to the first. It is not checked against the list
     * size, so an index past the end highlights nothing.
     */
    private int selectedIndex = 0;

    private OnItemClickListener listener;


    public AlarmGroupAdapter(Context _context) 
    {
        context = _context;
    }

    private void bindText(GroupViewHolder holder, int position) 
    {
        AlarmGroup alarmGroup = items.get(position);
        holder.nameView.setText(alarmGroup.getGroupName());

        // Both branches are needed because holders are reused; without the else, a recycled row
        // would keep an earlier highlight.
        if (selectedIndex == position) {
            holder.nameView.setSelected(true);
        }
        else {
            holder.nameView.setSelected(false);
        }
    }

    public void setData(List<AlarmGroup> _items)
    {
        items.clear();
        if (!CollectionUtils.isEmpty(_items))
        {
            items.addAll(_items);
        }

        notifyDataSetChanged();
    }

    public void setSelectedIndex(int _selectedIndex) 
    {
        selectedIndex = _selectedIndex;
        notifyDataSetChanged();
    }

    /**
     * 返回项目条数
     * 
     * @return int 
     */
    @Override
    public int getItemCount() 
    {
        return items.size();
    }

    /**
     * 将数据设置到每个Item的布局中
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) 
    {
        // getItemCount is zero when the list is empty, so this guard only matters if a bind is
        // requested anyway.
        if (CollectionUtils.isEmpty(items))
        {
            return;
        }

        GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
        bindText(groupViewHolder, position);

        bindClick(groupViewHolder, position);
    }

    /**
     * 重写的方法
     * 首先它是加载了我们自己设计的RecyclerView的Item布局，然后传递给RecyclerView
     * 让RecyclerView去管理ViewHolder（里面有TextView）
     * 
     * @return RecyclerView.ViewHolder
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) 
    {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_alarm_group, parent, false);
        return new GroupViewHolder(itemView);
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder 
    {
        private TextView nameView;

        public GroupViewHolder(@NonNull View itemView) 
        {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.adapter_alarm_group_name);
        }
    }

    public void setEnabled(boolean b) 
    {
        enabled = b;
        notifyDataSetChanged();
    }

    /**
     * 设置点击事件
     */
    protected void bindClick(GroupViewHolder view, int position) 
    {
        // The lambda captures the position from bind time; every data, selection or enabled change
        // calls notifyDataSetChanged, which rebinds the rows and replaces this listener with a
        // fresh position.
        view.nameView.setOnClickListener((v) -> 
        {
            if (enabled && listener != null) 
            {
                // The listener gets the group and its row index; passing that index to
                // setSelectedIndex moves the highlight there.
                listener.onItemClick(items.get(position), position);
            }
        });
    }

    public void setListener(OnItemClickListener _listener) 
    {
        this.listener = _listener;
    }

    public interface OnItemClickListener 
    {
        void onItemClick(AlarmGroup item, int index);
    }
}
