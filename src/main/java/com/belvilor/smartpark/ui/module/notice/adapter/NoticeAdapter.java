/*
 * Binds notices to list rows and keeps a selection mode in which taps pick rows instead of opening
 * them. The picked state is kept in each NoticeInfo's read flag, through setRead and isRead, and
 * not in the adapter; selection, getSelectedItems, removeSelected and the row icons all read that
 * flag. setItems copies the list it is given, but the NoticeInfo objects inside are the caller's
 * own, so flipping a flag here also changes the objects the caller holds. The row's text colour
 * follows readStatus instead, which is separate from the picked flag.
 */
package com.belvilor.smartpark.ui.module.notice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.towerlibrary.protocol.notice.NoticeInfo;
import com.bumptech.glide.Glide;

import lib.core.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description：Notice adapter
 */
public class NoticeAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<NoticeInfo> items = new ArrayList<>();
    private OnItemClickListener listener;
    /**
     * When true, each row shows the pick icon in place of the arrow, and taps toggle the row.
     */
    private boolean selectionMode = false;

    public NoticeAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_notice,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        ViewHolder itemHolder = (ViewHolder) holder;
        bindItem(itemHolder, position);
        bindClick(itemHolder, position);
    }

    private void bindItem(ViewHolder holder, int position) {
        NoticeInfo item = items.get(position);
        holder.titleText.setText(item.getNoticeTitle());
        holder.nameText.setText(item.getSenderUserName());
        holder.timeText.setText(item.getCreateTime());
        if(selectionMode){
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.enterIcon.setVisibility(View.GONE);
            // isRead here is the picked flag, so this draws either the ticked or the unticked icon
            // for the row.
            if(item.isRead()){
                Glide.with(context).load(context.getResources().getDrawable(R.drawable.icon_notice_select)).into(holder.selectIcon);
            }else{
                Glide.with(context).load(context.getResources().getDrawable(R.drawable.icon_notice_unselect)).into(holder.selectIcon);
            }
        }else{
            holder.selectIcon.setVisibility(View.GONE);
            holder.enterIcon.setVisibility(View.VISIBLE);
        }
        // A readStatus of 2 greys out all three texts, and any other value uses the dark colour;
        // both branches set the colour because a recycled row keeps whatever the previous item
        // set.
        if (item.getReadStatus() == 2) {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.color_999999));
            holder.nameText.setTextColor(context.getResources().getColor(R.color.color_999999));
            holder.timeText.setTextColor(context.getResources().getColor(R.color.color_999999));
        } else {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.color_262626));
            holder.nameText.setTextColor(context.getResources().getColor(R.color.color_262626));
            holder.timeText.setTextColor(context.getResources().getColor(R.color.color_262626));
        }
    }

    public void setItems(List<NoticeInfo> items) {
        // A null or empty argument leaves the adapter empty.
        this.items.clear();
        if (!CollectionUtils.isEmpty(items)) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * 清空所有已选择
     * */
    public void clearSelection() {
        // Unpicks every row without notifying the view; setSelectionMode sends the notification
        // after calling this.
        for (NoticeInfo item : items) {
            item.setRead(false);
        }
    }

    public List<NoticeInfo> getSelectedItems() {
        // Builds a new list on each call, empty when nothing is picked, in the same order as the
        // adapter's list.
        List<NoticeInfo> selectItems = new ArrayList<>();
        for (NoticeInfo item : items) {
            if (item.isRead()) {
                selectItems.add(item);
            }
        }
        return selectItems;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void removeSelected() {
        // Removing through the iterator avoids the ConcurrentModificationException that removal
        // inside a for-each loop would throw.
        Iterator<NoticeInfo> iterator = items.iterator();
        while (iterator.hasNext()) {
            NoticeInfo item = iterator.next();
            if (item.isRead()) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }

        NoticeInfo item = items.get(position);
        // Rebinds only this row, so its icon switches at once.
        item.setRead(!item.isRead());
        notifyItemChanged(position);
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        // Leaving selection mode always drops all picks, so turning it back on starts with nothing
        // picked.
        if (!this.selectionMode) {
            clearSelection();
        }
        notifyDataSetChanged();
    }

    protected void bindClick(ViewHolder holder, int position) {
        holder.layout.setOnClickListener(v -> {
            if (listener != null) {
                // The flag is flipped before the listener runs, so the listener sees the row's new
                // state; position is the one captured when the row was bound.
                if (selectionMode) {
                    toggleSelection(position);
                }
                listener.onItemClick(selectionMode, items.get(position));
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layout;
        private ImageView selectIcon;
        private ImageView enterIcon;
        private TextView titleText;
        private TextView nameText;
        private TextView timeText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.ll_notice_layout);
            selectIcon = itemView.findViewById(R.id.iv_notice_list_select);
            enterIcon = itemView.findViewById(R.id.iv_notice_list_enter);
            titleText = itemView.findViewById(R.id.tv_notice_list_title);
            nameText = itemView.findViewById(R.id.tv_notice_list_name);
            timeText = itemView.findViewById(R.id.tv_notice_list_time);
        }
    }

    public interface OnItemClickListener {
        /**
         * 点击
         */
        void onItemClick(boolean selectionMode, NoticeInfo item);
    }
}
