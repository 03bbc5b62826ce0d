/*
 * Adapts a list of alarm attachments into thumbnail tiles for the alarm detail screen. Each tile
 * loads the file URL with Glide, and shows a play overlay when the file type is 2. Tapping a
 * tile's image passes its AlarmFile to the listener set through setOnItemClickListener.
 */
package com.belvilor.smartpark.ui.module.alarms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.utils.RoundImageView;
import com.belvilor.towerlibrary.protocol.alarm2.AlarmFile;
import com.bumptech.glide.Glide;

import lib.core.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 告警详情中显示视频、图片的列表
 */
public class AlarmDetailAdapter extends RecyclerView.Adapter {

    // 告警内容列表
    private List<AlarmFile> items = new ArrayList<>();

    // Context
    private Context context;

    // 监听
    private OnItemClickListener listener;

    public AlarmDetailAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.adapter_alarm_detail_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // A guard for binding while the list is empty; getItemCount is 0 then, so normally no
        // binding happens.
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        Holder holder = (Holder) viewHolder;
        // 绑定数据
        bindItem(holder, position);

        // 绑定事件
        bindClick(holder, position);
    }

    /**
     * 绑定数据
     */
    private void bindItem(final Holder holder, final int position) {
        // The same URL is loaded as the thumbnail whatever the type. Only file type 2 shows the
        // play icon, and every other value hides it, which also resets a recycled holder.
        AlarmFile alarmFile = items.get(position);
        // 显示图片
        Glide.with(context)
                .load(alarmFile.getFileUrl())
                .into(holder.image);

        // 如果是视频显示播放标志
        if (alarmFile.getFileType() == 2) {
            holder.playIcon.setVisibility(View.VISIBLE);
        } else {
            holder.playIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 设置数据
     */
    public void setItems(List<AlarmFile> items) {
        // The given list is copied into the adapter's own list, so later changes to the caller's
        // list have no effect. A null or empty argument just clears the tiles.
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
     * 设置点击事件
     */
    protected void bindClick(Holder holder, final int position) {
        // The position is captured when the row is bound. The full refresh in setItems rebinds
        // every row, which keeps it matching the list.
        holder.image.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(items.get(position));
            }
        });
    }

    /**
     * 设置点击事件监听
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 点击事件回调
     */
    public interface OnItemClickListener {

        /**
         * 条目点击事件
         */
        void onItemClick(AlarmFile item);
    }

    /**
     * Caches the thumbnail and play-icon views so they are not looked up on every bind.
     */
    public class Holder extends RecyclerView.ViewHolder {

        // 显示图片
        private RoundImageView image;

        // 播放标志
        private ImageView playIcon;

        public Holder(@NonNull View view) {
            super(view);
            image = (RoundImageView) view.findViewById(R.id.iv_adapter_image_show);
            playIcon = (ImageView) view.findViewById(R.id.iv_adapter_video_play);
        }
    }
}
