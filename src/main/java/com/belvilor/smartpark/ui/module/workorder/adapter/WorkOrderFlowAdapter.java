/*
 * Draws a work order's handling history as a timeline of WorkSheetHandleResult steps. getFlag on
 * each step picks the layout. Flag 0 gives the detailed FlowViewHolder, which bindItemState fills
 * according to the progress state and then follows with an attachment grid. Any other flag gives
 * the compact FlowSimpleViewHolder, filled by bindCompletedState. A tap on an attachment goes from
 * the inner OrderAppendixAdapter, through the callback built in createImageAdapter, to
 * OnFlowItemClickListener.
 */
package com.belvilor.smartpark.ui.module.workorder.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.app.plugin.image.select.GalleryPhoto;
import com.belvilor.app.plugin.video.select.VideoInfo;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.ui.module.workorder.view.ConflictResolutionRecyclerview;
import com.belvilor.towerlibrary.protocol.alarm2.AlarmFile;
import com.belvilor.towerlibrary.protocol.workorder.model.ReceiveInfo;
import com.belvilor.towerlibrary.protocol.workorder.model.WorkSheetHandleResult;

import sdk.core.app.module.media.Attachment;

import java.util.ArrayList;
import java.util.List;

/**
 * 工单处理流程适配器
 */
public class WorkOrderFlowAdapter extends RecyclerView.Adapter {

    /**
     * Owned list, filled only by copying in setItems, so a caller's list is never held.
     */
    private List<WorkSheetHandleResult> items = new ArrayList<>();

    /**
     * Receives attachment taps from every nested image grid. It is read at tap time.
     */
    private OnFlowItemClickListener listener;

    private Context context;

    public WorkOrderFlowAdapter(Context context) {
        this.context = context;
    }

    /**
     * Binds a received step. Rows one to five come from the event info, while rows six and seven
     * and the image grid are hidden and no connector is drawn above the node.
     */
    private void bindReceivedState(FlowViewHolder holder, int itemPos,
        WorkSheetHandleResult handleResult) {

        // 标题一:事件名称
        // 内容一:事件名称
        // 标题二:事发时间
        // 内容二:事发时间
        // 标题三:事发地点
        // 内容三:事发地点
        // 标题四:派遣责任人
        // 内容四:派遣责任人
        // 标题五:入驻时间
        // 内容五:入驻时间

        holder.labelSix.setVisibility(View.GONE);
        // Rows six and seven must be hidden here because a recycled holder may come from a review
        // step that showed them.
        holder.valueSix.setVisibility(View.GONE);
        holder.labelSeven.setVisibility(View.GONE);
        // bindImages runs after this method and shows the grid again when the step has
        // attachments.
        holder.imageRecycler.setVisibility(View.GONE);

        holder.topLine.setVisibility(View.GONE);

        // The lower connector appears only when there is more than one step. With a single step it
        // is hidden.
        if (items != null && items.size() > 1) {
            holder.underLine.setVisibility(View.VISIBLE);
        }
        else {
            holder.underLine.setVisibility(View.GONE);
        }

        ReceiveInfo eventInfo = handleResult.getEventInfo();

        String eventName = "";
        String eventTime = "";
        String eventLocation = "";
        String eventResponsible = "";
        String residenceTime = "";
        // Without event info every row keeps its empty default text.
        if (eventInfo != null) {
            eventName = eventInfo.getEventName();
            eventTime = eventInfo.getOccurTime();
            eventLocation = eventInfo.getOccurSite();
            eventResponsible = eventInfo.getDispatchName();
            residenceTime = eventInfo.getResidenceInterval();
        }

        holder.title.setText(R.string.work_order_receive);

        holder.labelOne.setText(R.string.work_order_event_name);
        holder.valueOne.setText(eventName);

        holder.labelTwo.setText(R.string.work_order_event_time);
        holder.valueTwo.setText(eventTime);

        holder.labelThree.setText(R.string.work_order_event_location);
        holder.valueThree.setText(eventLocation);

        holder.labelFour.setText(R.string.work_order_dispatch);
        holder.valueFour.setText(eventResponsible);

        holder.labelFive.setText(R.string.work_order_event_residence_time);
        holder.valueFive.setText(residenceTime);
    }

    /**
     * Binds a processing step. Rows one to five hold the order id, handler, completion time,
     * residence interval and handling opinion, row six is hidden and row seven labels the
     * attachments. Each null value shows as empty text.
     */
    private void bindProcessingState(FlowViewHolder holder, int itemPos, WorkSheetHandleResult handleResult) {
        // 标题一:工单编号
        // 内容一:工单编号
        // 标题二:办结人
        // 内容二:办结人
        // 标题三:办结时间
        // 内容三:办结时间
        // 标题四:入驻时间
        // 内容四:入驻时间
        // 标题五:处理意见
        // 内容五:处理意见
        // 标题六:不显示
        // 内容六:不显示
        // 标题七:关联附件
        // 内容七:上传的图片

        holder.topLine.setVisibility(View.VISIBLE);

        // The last step has no connector below it, which ends the timeline line.
        if (itemPos == items.size() - 1) {
            holder.underLine.setVisibility(View.GONE);
        }
        else {
            holder.underLine.setVisibility(View.VISIBLE);
        }

        holder.labelSix.setVisibility(View.GONE);
        holder.valueSix.setVisibility(View.GONE);
        holder.labelSeven.setVisibility(View.VISIBLE);

        String orderNumber = handleResult.getId();
        String orderHandler = handleResult.getHandlerName();
        String orderCompletedTime = handleResult.getCompletedTime();
        String orderResidenceTime = handleResult.getResidenceInterval();
        String orderHandleOption = handleResult.getHandleOpinion();

        holder.title.setText(R.string.work_order_processing);

        holder.labelOne.setText(R.string.work_order_number);
        holder.valueOne.setText(orderNumber == null ? "" : orderNumber);

        holder.labelTwo.setText(R.string.work_order_event_handler);
        holder.valueTwo.setText(orderHandler == null ? "" : orderHandler);

        holder.labelThree.setText(R.string.work_order_event_completed_time);
        holder.valueThree.setText(orderCompletedTime == null ? "" : orderCompletedTime);

        holder.labelFour.setText(R.string.work_order_event_residence_time);
        holder.valueFour.setText(orderResidenceTime == null ? "" : orderResidenceTime);

        holder.labelFive.setText(R.string.work_order_event_deal_option);
        holder.valueFive.setText(orderHandleOption == null ? "" : orderHandleOption);

        holder.labelSeven.setText(R.string.work_order_associate_appendix);
    }

    /**
     * Binds a review step using all seven rows: id, reviewer, result, completion time, residence
     * interval, audit opinion and the attachment label.
     */
    private void bindReviewState(FlowViewHolder holder, int itemPos, WorkSheetHandleResult handleResult) {
        // 标题一:工单编号
        // 内容一:工单编号
        // 标题二:审核人名称
        // 内容二:审核人名称
        // 标题三:审核状态(状态为2显示审核成功，否则显示审核失败)
        // 内容三:审核状态
        // 标题四:审核时间
        // 内容四:审核时间
        // 标题五:入驻时间
        // 内容五:入驻时间
        // 标题六:审核意见
        // 内容六:审核意见
        // 标题七:关联附件
        // 内容七:上传的图片

        holder.topLine.setVisibility(View.VISIBLE);

        // As in the processing step, only the final step drops the lower connector.
        if (itemPos == items.size() - 1) {
            holder.underLine.setVisibility(View.GONE);
        }
        else {
            holder.underLine.setVisibility(View.VISIBLE);
        }

        holder.labelSix.setVisibility(View.VISIBLE);
        holder.valueSix.setVisibility(View.VISIBLE);
        holder.labelSeven.setVisibility(View.VISIBLE);

        String orderNumber = handleResult.getId();
        String orderReviewer = handleResult.getAuditName();
        Integer orderReviewStatus = handleResult.getState();
        String orderReveiewTime = handleResult.getCompletedTime();
        String orderResidenceTime = handleResult.getResidenceInterval();
        String orderReviewOption = handleResult.getAuditOpinion();

        holder.title.setText(R.string.work_order_process_review);

        holder.labelOne.setText(R.string.work_order_number);
        holder.valueOne.setText(orderNumber == null ? "" : orderNumber);

        holder.labelTwo.setText(R.string.work_order_event_handler);
        holder.valueTwo.setText(orderReviewer == null ? "" : orderReviewer);

        holder.labelThree.setText(R.string.work_order_review_status);
        // State 2 reads as success in green. Any other state, for example 3, reads as failure in
        // red.
        holder.valueThree.setText(2 == orderReviewStatus ? R.string.work_order_review_success
            : R.string.work_order_review_error);
        holder.valueThree.setTextColor(2 == orderReviewStatus ? context.getResources().getColor(R.color.color_20C997)
            : context.getResources().getColor(R.color.color_FB0505));

        holder.labelFour.setText(R.string.work_order_event_completed_time);
        holder.valueFour.setText(orderReveiewTime == null ? "" : orderReveiewTime);

        holder.labelFive.setText(R.string.work_order_event_residence_time);
        holder.valueFive.setText(orderResidenceTime == null ? "" : orderResidenceTime);

        holder.labelSix.setText(R.string.work_order_event_deal_option);
        holder.valueSix.setText(orderReviewOption == null ? "" : orderReviewOption);

        holder.labelSeven.setText(R.string.work_order_associate_appendix);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The flag doubles as the view type: 0 selects the detailed layout and any other value the
        // compact one.
        return items.get(position).getFlag();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both branches paint the node indicator's GradientDrawable with the same colour. The cast
        // requires the indicator's background in both layouts to be a GradientDrawable.
        if (getItemViewType(position) == 0) {
            FlowViewHolder viewHolder = (FlowViewHolder) holder;
            GradientDrawable drable = (GradientDrawable) viewHolder.indicator.getBackground();
            drable.setColor(context.getResources().getColor(R.color.color_588EFF));
            bindItemState(viewHolder, position, items.get(position));
        }
        else {
            FlowSimpleViewHolder viewHolder = (FlowSimpleViewHolder) holder;
            GradientDrawable drable = (GradientDrawable) viewHolder.indicator.getBackground();
            drable.setColor(context.getResources().getColor(R.color.color_588EFF));
            bindCompletedState(viewHolder, position, items.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Must agree with onBindViewHolder: the holder class created for a view type is the one
        // that branch casts to.
        if (viewType == 0) {
            View itemView = LayoutInflater.from(context)
                .inflate(R.layout.adapter_work_order_processing_flow, parent, false);
            return new FlowViewHolder(itemView);
        }
        else {
            View itemView = LayoutInflater.from(context)
                .inflate(R.layout.adapter_work_order_processing_flow1, parent, false);
            return new FlowSimpleViewHolder(itemView);
        }
    }

    /**
     * Chooses the field set from getProgressState and then always rebinds the attachment grid, so
     * a recycled holder never keeps another step's images. For example, state 3 goes to
     * bindReviewState and state 0 to bindProcessingState.
     */
    private void bindItemState(FlowViewHolder holder, int itemPos, WorkSheetHandleResult item) {
        // -1:已接收, 2/3:审核, 其他:处理中
        if (-1 == item.getProgressState()) {
            bindReceivedState(holder, itemPos, item);
        }
        else if (2 == item.getProgressState() ||
                3 == item.getProgressState()) {
            bindReviewState(holder, itemPos, item);
        }
        else {
            bindProcessingState(holder, itemPos, item);
        }

        // Passing null lets bindImages reuse the adapter the grid already has.
        bindImages(holder, item.getAttachmentList(), null);
    }

    /**
     * A null or empty list hides the grid. Otherwise, each file of type 1 becomes a photo and
     * every other type becomes a video. When no adapter is passed, the grid's current one is reused;
     * if it has none, a new one is created and set up in a three-column grid.
     */
    private void bindImages(FlowViewHolder holder, List<AlarmFile> alarms, OrderAppendixAdapter adapter) {
        if (alarms != null && alarms.size() > 0) {
            // Reusing the grid's adapter also keeps a recycled holder from getting another
            // GridItemDecoration. The decoration and the layout manager are added only when a new
            // adapter is created.
            if (adapter == null && holder.imageRecycler.getAdapter() instanceof OrderAppendixAdapter) {
                adapter = (OrderAppendixAdapter) holder.imageRecycler.getAdapter();
            }
            if (adapter == null) {
                adapter = createImageAdapter(context, adapter);

                holder.imageRecycler.setLayoutManager(new GridLayoutManager(context, 3));
                holder.imageRecycler.addItemDecoration(new GridItemDecoration(20, 0));
                holder.imageRecycler.setAdapter(adapter);
            }

            // Each file becomes an Attachment built from its URL. fileType 1 gives a GalleryPhoto,
            // and any other type, such as 0 or 2, gives a VideoInfo.
            List<Attachment> attachments = new ArrayList<>();
            for (AlarmFile alarm : alarms) {
                if (alarm.getFileType() == 1) {
                    attachments.add(new GalleryPhoto(alarm.getFileUrl()));
                }
                else {
                    attachments.add(new VideoInfo(alarm.getFileUrl()));
                }
            }

            // The attachment list is rebuilt on every bind and replaces whatever the grid showed
            // before.
            adapter.setItems(attachments);

            holder.imageRecycler.setVisibility(View.VISIBLE);
        }
        else {
            holder.imageRecycler.setVisibility(View.GONE);
        }
    }

    public OnFlowItemClickListener getListener() {
        return listener;
    }

    /**
     * Only progress state -2 is handled. In that case the compact node gets the close title, loses
     * its lower connector, and has its title margins set to dp_35 left, dp_5 top and dp_15 bottom.
     * Any other state leaves the inflated layout unchanged.
     */
    private void bindCompletedState(FlowSimpleViewHolder holder, int itemPos, WorkSheetHandleResult handleResult) {
        if (-2 == handleResult.getProgressState()) {
            holder.underLine.setVisibility(View.GONE);
            holder.title.setText(R.string.work_order_complete_close);

            holder.title.getLayoutParams();
            // The cast assumes the title's parent is a ConstraintLayout.
            ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) holder.title.getLayoutParams();
            params.setMargins((int) context.getResources().getDimension(R.dimen.dp_35), (int) context.getResources().getDimension(R.dimen.dp_5), 0, (int) context.getResources().getDimension(R.dimen.dp_15));
            holder.title.setLayoutParams(params);
        }
    }

    /**
     * Ignores the incoming argument and builds a new OrderAppendixAdapter with multi mode off. Its
     * click callback forwards the tapped Attachment to this adapter's listener if one is set at
     * tap time.
     */
    private OrderAppendixAdapter createImageAdapter(Context context, OrderAppendixAdapter adapter) {
        adapter = new OrderAppendixAdapter(context);
        adapter.setMultiMode(false);

        adapter.setListener(new OrderAppendixAdapter.ItemClickListener() {
            @Override
            public void onItemClick(Attachment attachment) {
                if (null != listener) {
                    listener.onFlowItemClick(attachment);
                }
            }
        });

        return adapter;
    }

    /**
     * A null list is ignored and the current steps are kept. Otherwise the steps are copied in, so
     * later changes to the caller's list are not seen.
     */
    public void setItems(List<WorkSheetHandleResult> items) {
        if (items == null) {
            return;
        }
        this.items.clear();

        this.items.addAll(items);

        notifyDataSetChanged();
    }

    public void setListener(OnFlowItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for a tap on an attachment inside any step's grid.
     */
    public interface OnFlowItemClickListener {
        void onFlowItemClick(Attachment attachment);
    }

    /**
     * Holds a detailed node: title, indicator, connectors above and below, label/value rows one to
     * six, and a label for row seven with the attachment grid in place of its value.
     */
    public class FlowViewHolder extends RecyclerView.ViewHolder {

        private TextView title;

        private ImageView indicator;

        private View topLine;

        private View underLine;

        private TextView labelOne;

        private TextView valueOne;

        private TextView labelTwo;

        private TextView valueTwo;

        private TextView labelThree;

        private TextView valueThree;

        private TextView labelFour;

        private TextView valueFour;

        private TextView labelFive;

        private TextView valueFive;

        private TextView labelSix;

        private TextView valueSix;

        private TextView labelSeven;

        private ConflictResolutionRecyclerview imageRecycler;

        public FlowViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            indicator = itemView.findViewById(R.id.iv_indicator);
            topLine = itemView.findViewById(R.id.top_line);
            underLine = itemView.findViewById(R.id.under_line);
            labelOne = itemView.findViewById(R.id.tv_title_1);
            valueOne = itemView.findViewById(R.id.tv_content_1);
            labelTwo = itemView.findViewById(R.id.tv_title_2);
            valueTwo = itemView.findViewById(R.id.tv_content_2);
            labelThree = itemView.findViewById(R.id.tv_title_3);
            valueThree = itemView.findViewById(R.id.tv_content_3);
            labelFour = itemView.findViewById(R.id.tv_title_4);
            valueFour = itemView.findViewById(R.id.tv_content_4);
            labelFive = itemView.findViewById(R.id.tv_title_5);
            valueFive = itemView.findViewById(R.id.tv_content_5);
            labelSix = itemView.findViewById(R.id.tv_title_6);
            valueSix = itemView.findViewById(R.id.tv_content_6);
            labelSeven = itemView.findViewById(R.id.tv_title_7);
            imageRecycler = itemView.findViewById(R.id.ry_content_7);
        }
    }

    /**
     * Holds a compact node with only a title, an indicator and the two connectors.
     */
    public class FlowSimpleViewHolder extends RecyclerView.ViewHolder {

        private TextView title;

        private ImageView indicator;

        private View topLine;

        private View underLine;

        public FlowSimpleViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            indicator = itemView.findViewById(R.id.iv_indicator);
            topLine = itemView.findViewById(R.id.top_line);
            underLine = itemView.findViewById(R.id.under_line);
        }
    }
}
