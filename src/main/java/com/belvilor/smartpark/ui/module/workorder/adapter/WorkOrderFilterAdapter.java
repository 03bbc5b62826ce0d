/*
 * Shows a row of filter labels built from AttachmentItem entries, using each item's path as its
 * key. bindItem colours the label whose path matches selectedType and shows a count badge only on
 * the waiting-to-start entry. bindItemClick reports taps to OnItemClickListener. setItems and
 * setSelectedType both redraw the whole list through notifyDataSetChanged.
 */
package com.belvilor.smartpark.ui.module.workorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.ui.module.workorder.model.AttachmentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 工单列表顶部滤镜控件适配器
 */
public class WorkOrderFilterAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty so getItemCount works before any list is supplied. A null list in the
     * constructor or in setItems keeps the current one.
     */
    private List<AttachmentItem> items = new ArrayList<>();

    private Context context;

    private OnItemClickListener listener;

    /**
     * Path of the highlighted entry, compared with each item's getPath using equals.
     */
    private String selectedType = "";

    public WorkOrderFilterAdapter(Context context, List<AttachmentItem> items) {
        this.context = context;
        if (items != null) {
            // The caller's list object is kept rather than copied, so later changes to it appear
            // after a notify call.
            this.items = items;
        }
    }

    private void bindItemClick(FilterViewHolder holder, final int position) {
        // The listener is read when the tap happens, so one set after binding still receives it.
        // The position passed is the one captured at bind time.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                AttachmentItem item = items.get(position);
                listener.onItemClick(item, position);
            }
        });
    }

    private void bindItem(FilterViewHolder holder, final int position) {
        AttachmentItem item = items.get(position);
        holder.title.setText(item.getLabel());

        if (selectedType.equals(item.getPath())) {
            holder.title.setTextColor(context.getResources().getColor(R.color.color_578DFF));
        }
        else {
            holder.title.setTextColor(context.getResources().getColor(R.color.color_606266));
        }

        // The badge uses getType as a count. For the waiting-to-start path a value of 3 shows "3",
        // while 0 or less hides the badge, as does every other path.
        if ("work_order_wait_start".equals(item.getPath())) {
            if (item.getType() > 0) {
                holder.subscript.setText("" + item.getType());
                holder.subscript.setVisibility(View.VISIBLE);
            }
            else {
                holder.subscript.setVisibility(View.GONE);
            }
        }
        else {
            // Hidden explicitly because a recycled holder may still show a badge from an earlier
            // item.
            holder.subscript.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FilterViewHolder viewHolder = (FilterViewHolder) holder;
        bindItem(viewHolder, position);
        bindItemClick(viewHolder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView =
            LayoutInflater.from(context).inflate(R.layout.adapter_order_filter_item, parent, false);
        return new FilterViewHolder(itemView);
    }

    public void setItems(List<AttachmentItem> items) {
        if (items == null) {
            return;
        }
        // The reference is replaced and then the whole list is redrawn.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectedType(String selectedType) {
        this.selectedType = selectedType;
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the label and badge views once per holder so binding does not search for them
     * again.
     */
    public class FilterViewHolder extends RecyclerView.ViewHolder {

        TextView title;

        TextView subscript;

        public FilterViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.tv_content);
            subscript = itemView.findViewById(R.id.tv_subscript);
        }
    }

    /**
     * 滤镜控件条目点击回调接口
     */
    public interface OnItemClickListener {

        void onItemClick(AttachmentItem item, int position);
    }
}
