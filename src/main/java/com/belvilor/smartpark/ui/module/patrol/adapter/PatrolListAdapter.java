/*
 * Lists patrol task child records, showing each name, a status label and color chosen from its
 * state code, and its start and end times. Records are copied in by setItems. A tap on a row
 * passes that row's record to the registered OnItemClickListener.
 */
package com.belvilor.smartpark.ui.module.patrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.towerlibrary.protocol.patrol.task.PatrolTaskChildRecord;

import lib.core.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class PatrolListAdapter extends RecyclerView.Adapter {

    private Context context;
    private OnItemClickListener itemClickListener;
    /**
     * The adapter's own list. setItems clears and refills it, so null or empty input leaves an
     * empty list.
     */
    private List<PatrolTaskChildRecord> items = new ArrayList<>();

    public PatrolListAdapter(Context context) {
        this.context = context;
    }

    /**
     * States "1", "2" and "3" each map to their own label and color. Any other value, such as "0",
     * falls through to the fourth label and color_808080.
     */
    private void bindItem(PatrolListViewHolder holder, int position) {
        PatrolTaskChildRecord record = this.items.get(position);
        holder.descriptionText.setText(record.getName());
        if (record.getState().equals("1")) {
            holder.levelText.setText(context.getString(R.string.daily_patrol_list_patrol_status_one));
            holder.levelText.setTextColor(context.getResources().getColor(R.color.color_FB0505));
        } else if (record.getState().equals("2")) {
            holder.levelText.setText(context.getString(R.string.daily_patrol_list_patrol_status_two));
            holder.levelText.setTextColor(context.getResources().getColor(R.color.color_67C23A));
        } else if (record.getState().equals("3")) {
            holder.levelText.setText(context.getString(R.string.daily_patrol_list_patrol_status_three));
            holder.levelText.setTextColor(context.getResources().getColor(R.color.color_71C3FA));
        } else {
            holder.levelText.setText(context.getString(R.string.daily_patrol_list_patrol_status_four));
            holder.levelText.setTextColor(context.getResources().getColor(R.color.color_808080));
        }
        // The start time goes into the create-time view and the end time into the send-time view.
        holder.createTimeText.setText(record.getStartTime());
        holder.sendTimeText.setText(record.getEndTime());
    }

    public void setItems(List<PatrolTaskChildRecord> list) {
        this.items.clear();
        if (!CollectionUtils.isEmpty(list)) {
            this.items.addAll(list);
        }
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
        PatrolListViewHolder holder = (PatrolListViewHolder) viewHolder;
        this.bindItem(holder, position);
        this.bindClick(holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_patrol_list_item, parent, false);
        return new PatrolListViewHolder(view);
    }

    /**
     * The position is captured at bind time; with no listener set, the tap does nothing.
     */
    protected void bindClick(PatrolListViewHolder holder, int position) {
        holder.itemLayout.setOnClickListener(v -> {
            if (this.itemClickListener != null) {
                this.itemClickListener.onItemClick(this.items.get(position));
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class PatrolListViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout itemLayout;
        private TextView descriptionText;
        private TextView addressText;
        private TextView levelText;
        private TextView createTimeText;
        private TextView sendTimeText;

        public PatrolListViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemLayout = itemView.findViewById(R.id.ll_alarm_handle_layout);
            this.descriptionText = itemView.findViewById(R.id.tv_alarm_handle_item_description);
            this.addressText = itemView.findViewById(R.id.tv_alarm_handle_item_address);
            this.levelText = itemView.findViewById(R.id.tv_alarm_handle_item_level);
            this.createTimeText = itemView.findViewById(R.id.tv_alarm_handle_item_create);
            this.sendTimeText = itemView.findViewById(R.id.tv_alarm_handle_item_send);
        }
    }

    /**
     * Receives the clicked record itself rather than its position.
     */
    public interface OnItemClickListener {
        void onItemClick(PatrolTaskChildRecord item);
    }
}
