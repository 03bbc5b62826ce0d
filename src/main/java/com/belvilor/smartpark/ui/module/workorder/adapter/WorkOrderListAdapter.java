/*
 * Shows one card per WorkSheetInfo work order. onBindViewHolder calls bindContent, which fills
 * status, level, image, location, title and creation time. It then calls bindClickListeners, which
 * sends start-deal and see-details taps to OnOrderActionListener. bindStatus also decides, through
 * bindActionVisibility, whether the start-deal button and its divider appear. setItems replaces
 * the contents with a copy of the given list.
 */
package com.belvilor.smartpark.ui.module.workorder.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.towerlibrary.protocol.workorder.model.WorkSheetInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import lib.core.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <工单列表适配器>
 */
public class WorkOrderListAdapter extends RecyclerView.Adapter {

    /**
     * Owned list, filled only by copying in setItems.
     */
    private List<WorkSheetInfo> items = new ArrayList<>();

    private Context context;

    /**
     * Read at tap time, so it can be set after rows are bound.
     */
    private OnOrderActionListener listener;

    public WorkOrderListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The item is looked up once here, and the status, level, image and address helpers each write
     * their own views from it.
     */
    private void bindContent(OrderViewHolder holder, int itemPos) {
        WorkSheetInfo item = items.get(itemPos);

        String title = item.getChildWorkSheetName();
        String createTime = item.getCreateTime();

        bindStatus(holder, itemPos, item);
        bindLevel(holder, itemPos, item);
        bindImage(holder, itemPos, item);
        bindAddress(holder, itemPos, item);

        // Title and creation time are written when they are non-empty. Otherwise the view shows
        // empty text.
        if (!TextUtils.isEmpty(title)) {
            holder.title.setText(title);
        } else {
            holder.title.setText("");
        }

        if (!TextUtils.isEmpty(createTime)) {
            holder.createTime.setText(createTime);
        } else {
            holder.createTime.setText("");
        }
    }

    /**
     * An empty URL clears any pending request and shows the default image.
     */
    private void bindImage(OrderViewHolder holder, int itemPos, WorkSheetInfo item) {
        String imageUrl = item.getEventImgUrl();
        // Glide shows default_image while the URL loads and keeps it if the load fails.
        if (!TextUtils.isEmpty(imageUrl)) {
            ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(imageUrl).placeholder(R.mipmap.default_image))
                .error(R.mipmap.default_image)).into(holder.orderImage);
        } else {
            // Clearing matters for recycled rows. An earlier row's request could otherwise finish
            // later and replace the default image.
            Glide.with(context).clear(holder.orderImage);
            holder.orderImage.setImageResource(R.mipmap.default_image);
        }
    }

    private void bindAddress(OrderViewHolder holder, int itemPos, WorkSheetInfo item) {
        String location = item.getRemark();

        // The remark is used as the location line, and a null remark shows as empty text.
        holder.location.setText(location == null ? "" : location);
    }

    /**
     * Null or empty input leaves the list empty. Anything else is copied, so the caller keeps its
     * own list.
     */
    public void setItems(List<WorkSheetInfo> items) {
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

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Skips binding while the list is empty.
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        OrderViewHolder viewHolder = (OrderViewHolder) holder;
        bindContent(viewHolder, position);
        bindClickListeners(viewHolder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView =
            LayoutInflater.from(context).inflate(R.layout.adpater_work_list, parent, false);
        return new OrderViewHolder(itemView);
    }

    /**
     * Maps levels 1 to 4 to their text. Null or any other value, for example 7, falls back to the
     * level 4 text.
     */
    private void bindLevel(OrderViewHolder holder, int itemPos, WorkSheetInfo item) {
        Integer curAlarmLevel = item.getWorkSheetLevel();

        String levelText = context.getResources().getString(R.string.work_order_level_4);
        if (curAlarmLevel != null) {
            switch (curAlarmLevel) {
            case 1:
                levelText = context.getResources().getString(R.string.work_order_level_1);
                break;
            case 2:
                levelText = context.getResources().getString(R.string.work_order_level_2);
                break;
            case 3:
                levelText = context.getResources().getString(R.string.work_order_level_3);
                break;
            case 4:
                levelText = context.getResources().getString(R.string.work_order_level_4);
                break;
            default:
                break;
            }
        }
        holder.level.setText(levelText);
    }

    /**
     * Maps the state to a colour and status text and decides whether the start-deal action shows.
     */
    private void bindStatus(OrderViewHolder holder, int itemPos, WorkSheetInfo item) {
        Integer orderStatus = item.getState();

        // These defaults are kept when the state is null or outside 0 to 5.
        int color = R.color.color_FE9556;
        String statusText = context.getResources().getString(R.string.work_order_wait_deal);

        boolean showStartDeal = false;
        if (orderStatus != null) {
            switch (orderStatus) {
            case 0:
                color = R.color.color_67C23A;
                statusText = context.getResources().getString(R.string.work_order_deal);
                break;
            case 1:
                color = R.color.color_FFC72F;
                statusText = context.getResources().getString(R.string.work_order_review);
                break;
            case 2:
                color = R.color.color_588EFF;
                statusText = context.getResources().getString(R.string.work_order_completed);
                break;
            case 3:
                color = R.color.color_FF0000;
                statusText = context.getResources().getString(R.string.work_order_rejected);
                break;
            case 4:
                color = R.color.color_999999;
                statusText = context.getResources().getString(R.string.work_order_expired);
                break;
            // Case 5 has no break, so it falls into default and also shows the start-deal action,
            // while states 0 to 4 hide it. For example, state 3 gives red with the rejected text
            // and no button. Null gives the orange default with the waiting text and the button.
            case 5:
                statusText = context.getResources().getString(R.string.work_order_wait_deal);
                // 待处理状态同样显示开始处理按钮
            default:
                showStartDeal = true;
                break;
            }
        }
        else {
            showStartDeal = true;
        }

        // mutate gives this view its own drawable state, so recolouring one card's indicator does
        // not change other cards that share the same background.
        GradientDrawable drawable = (GradientDrawable) holder.rightIndicator.getBackground().mutate();
        drawable.setColor(context.getResources().getColor(color));

        // The colour resource is set as the left indicator's image, painting it the same colour as
        // the right indicator.
        holder.leftIndicator.setImageResource(color);
        holder.status.setText(statusText);

        bindActionVisibility(holder, showStartDeal);
    }

    /**
     * The button and the divider beside it appear or disappear together.
     */
    private void bindActionVisibility(OrderViewHolder holder, boolean visibile) {
        holder.startDealButton.setVisibility(visibile ? View.VISIBLE : View.GONE);

        holder.splitLine.setVisibility(visibile ? View.VISIBLE : View.GONE);
    }

    /**
     * Listeners are set again on every bind so a recycled holder reports its current position. The
     * item is fetched from the list at tap time using the position captured here.
     */
    protected void bindClickListeners(OrderViewHolder holder, int itemPos) {

        holder.startDealButton.setOnClickListener((v) -> {
            if (listener != null) {
                listener.onStartDeal(items.get(itemPos), itemPos);
            }
        });

        holder.seeDetailsButton.setOnClickListener((v) -> {
            if (listener != null) {
                listener.onSeeDetails(items.get(itemPos), itemPos);
            }
        });
    }

    public void setListener(OnOrderActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the two card actions, each passing the work order and its position.
     */
    public interface OnOrderActionListener {

        void onStartDeal(WorkSheetInfo item, int itemPos);

        void onSeeDetails(WorkSheetInfo item, int itemPos);
    }

    /**
     * Looks up each card's views once per holder.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {

        private ImageView leftIndicator;

        private ImageView rightIndicator;

        private TextView title;

        private TextView status;

        private ImageView orderImage;

        private TextView location;

        private TextView level;

        private TextView createTime;

        private TextView startDealButton;

        private View splitLine;

        private TextView seeDetailsButton;

        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);

            leftIndicator = itemView.findViewById(R.id.iv_indicator_left);
            rightIndicator = itemView.findViewById(R.id.iv_indicator_right);
            title = itemView.findViewById(R.id.tv_title);
            status = itemView.findViewById(R.id.tv_order_status);
            orderImage = itemView.findViewById(R.id.iv_order_image);
            location = itemView.findViewById(R.id.tv_order_location);
            level = itemView.findViewById(R.id.tv_order_level);
            createTime = itemView.findViewById(R.id.tv_order_create_time);

            startDealButton = itemView.findViewById(R.id.tv_start_deal);
            splitLine = itemView.findViewById(R.id.view_split);
            seeDetailsButton = itemView.findViewById(R.id.tv_see_details);
        }
    }
}
