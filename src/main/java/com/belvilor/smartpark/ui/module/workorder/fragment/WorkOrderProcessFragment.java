/*
 * Shows the processing timeline of a work sheet as one vertical list. onViewReady creates a
 * WorkOrderManager bound to ProcessCallback, then sets up the adapter, then reads the parent
 * work-sheet id from the "work_child_info" argument and requests the progress. onProgressResult
 * passes the receive record and the handle/audit rounds to showProcess, which flattens them into
 * WorkSheetHandleResult items tagged with a progress state. loadProcess is public, so the fetch
 * can run again for the same workOrderId.
 */
package com.belvilor.smartpark.ui.module.workorder.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.ui.module.videotape.snap.PhotoActivity;
import com.belvilor.smartpark.ui.module.workorder.adapter.WorkOrderFlowAdapter;
import com.belvilor.smartpark.utils.ResultNotifier;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.smartpark.videomanage.VideoRecordPlayFragment;
import com.belvilor.app.plugin.image.select.GalleryPhoto;
import com.belvilor.app.plugin.video.select.VideoInfo;
import com.belvilor.towerlibrary.protocol.workorder.manager.WorkOrderManager;
import com.belvilor.towerlibrary.protocol.workorder.model.ChildStateListResponse;
import com.belvilor.towerlibrary.protocol.workorder.model.ReceiveInfo;
import com.belvilor.towerlibrary.protocol.workorder.model.WorkSheetDetail;
import com.belvilor.towerlibrary.protocol.workorder.model.WorkSheetHandleResult;
import com.belvilor.towerlibrary.protocol.workorder.model.WorkSheetInfo;
import com.belvilor.towerlibrary.protocol.workorder.model.WorkSheetProgress;
import com.belvilor.towerlibrary.protocol.workorder.model.WorkSheetResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdk.core.app.module.media.Attachment;
import net.valnelor.service.ApiResponse;

/**
 * 工单流程Fragment
 */

public class WorkOrderProcessFragment extends BaseFragment2 {
    @Override
    public int getTitleResId() {
        return R.string.work_order_detail_process;
    }
    private static final String TAG = WorkOrderProcessFragment.class.getSimpleName();
    private WorkOrderFlowAdapter processAdapter;
    /**
     * Created in onViewReady before loadWorkOrderId, because loadProcess fetches only when it
     * exists.
     */
    private WorkOrderManager workOrderRequest;
    /**
     * Parent sheet id from getWorkSheetId, not the child id; set only after a successful parse.
     */
    private String workOrderId;
    private RecyclerView recyclerView;

    /**
     * A missing bundle, an empty info string or an empty parent id shows a data-exception toast,
     * and no fetch is made.
     */
    private void loadWorkOrderId() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            String infoData = arguments.getString("work_child_info");
            if (TextUtils.isEmpty(infoData)) {
                ToastUtils.showToastRes(getContext(), R.string.data_exception);
                return;
            }
            Log.d(TAG, " info_data = " + infoData);
            WorkSheetInfo workOrder = new WorkSheetInfo();
            workOrder.parseFrom(infoData);
            //设置当前的工单信息
            if (TextUtils.isEmpty(workOrder.getWorkSheetId())) {
                ToastUtils.showToastRes(getContext(), R.string.data_exception);
                return;
            }
            workOrderId = workOrder.getWorkSheetId();
            loadProcess();
        } else {
            ToastUtils.showToastRes(getContext(), R.string.data_exception);
        }
    }

    private void initAdapter() {
        processAdapter = new WorkOrderFlowAdapter(getContext());
        processAdapter.setListener(new WorkOrderFlowAdapter.OnFlowItemClickListener() {
            @Override
            public void onFlowItemClick(Attachment item) {
                // Photos open in PhotoActivity as a one-entry list starting at index 0; videos
                // play in VideoRecordPlayFragment with the path in the "url" extra.
                if (item instanceof GalleryPhoto) {
                    //图片 查看
                    List<Map<String, String>> imageList = new ArrayList<>();
                    Map<String, String> imageEntry = new HashMap<>();
                    imageEntry.put("photoactivity_image_url", item.getPath());
                    imageEntry.put("photoactivity_image_name", "");
            imageList.add(imageEntry);
                    PhotoActivity.start(imageList,0);
                } else if (item instanceof VideoInfo) {
                    Intent intent=new Intent();
                    intent.putExtra("url",item.getPath());
                    PlaceHolderActivity.startFragment(VideoRecordPlayFragment.class, intent);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(processAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_process;
    }

    @Override
    protected void onViewReady(View contentView) {
        super.onViewReady(contentView);
        workOrderRequest = new WorkOrderManager(getContext(), "child_work_sheet", new ProcessCallback());
        recyclerView = contentView.findViewById(R.id.ry_word_process);
        // The adapter is set before the fetch starts, because showProcess fills the list only when
        // processAdapter exists.
        initAdapter();
        loadWorkOrderId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Only onProgressResult acts; the other callbacks leave the list unchanged.
     */
    private class ProcessCallback implements WorkOrderManager.WorkOrderCallback {
        @Override
        public void onListLoaded(boolean refresh) {

        }

        @Override
        public void onSubmitResult(boolean isSuccess, int statusCode, ApiResponse response) {

        }

        @Override
        public void onStateResult(boolean isSuccess, int statusCode, ApiResponse response) {

        }

        @Override
        public void onListError(int statusCode, ApiResponse response) {

        }

        @Override
        public void onDetailResult(boolean isSuccess, int statusCode, WorkSheetDetail response) {

        }

        @Override
        public void onStatusListResult(boolean isSuccess, int statusCode, ChildStateListResponse response) {

        }

        @Override
        public void onProgressResult(boolean isSuccess, int statusCode, WorkSheetProgress response) {
            // Success hands both parts to showProcess; failure goes to ResultNotifier. The loading
            // message from loadProcess is dismissed in both cases.
            if (isSuccess) {
                List<WorkSheetResult> progressInfo = response.getProgressInfoList();
                ReceiveInfo receiveInfo = response.getReceiveInfo();
                showProcess(receiveInfo,progressInfo);
            } else {
                ResultNotifier.showResult(statusCode, response);
            }
            dismissLoading();
        }
    }

    /**
     * Shows a loading message and requests progress for the current workOrderId; with no manager
     * it does nothing.
     */
    public void loadProcess() {
        if (workOrderRequest != null) {
            showMessage(R.string.common_requesting);
            workOrderRequest.fetchProgress(workOrderId);
        }
    }

    private void showProcess(ReceiveInfo receiveInfo,List<WorkSheetResult> resultList) {
        // Both parts are required; if either is null, a toast is shown and the list keeps its old
        // items.
        if (receiveInfo == null || resultList == null) {
            ToastUtils.showToastRes(getContext(), R.string.data_exception);
            return;
        }
        List<WorkSheetHandleResult> flowItems = new ArrayList<>();
        Boolean isReceiveLast = false;//调度是否处于最后一步
        Boolean isHandleLast = false;//处置审核是否处于最后一步
        if (receiveInfo != null) {
            // Receive state 2 counts as the final step and adds the closing item.
            isReceiveLast = receiveInfo.getState() == 2;
            WorkSheetHandleResult handleResult = new WorkSheetHandleResult();
            handleResult.setEventInfo(receiveInfo);
            // Progress state -1 marks the receive record at the top of the list.
            handleResult.setProgressState(-1);
            flowItems.add(handleResult);
        }
        if (resultList != null && resultList.size() > 0) {
            for (WorkSheetResult workReceiveResult : resultList) {
                // Each round adds its handle result tagged 1, then its audit result tagged with
                // the audit's own state; a missing half is skipped.
                if (workReceiveResult.getHandleResult() != null) {
                    WorkSheetHandleResult handleResult = workReceiveResult.getHandleResult();
                    handleResult.setProgressState(1);
                    flowItems.add(handleResult);
                }
                if (workReceiveResult.getAuditResult() != null) {
                    WorkSheetHandleResult auditResult = workReceiveResult.getAuditResult();
                    auditResult.setProgressState(auditResult.getState());
                    flowItems.add(auditResult);
                }
            }
            // The flow counts as finished when the last round has an audit. For example, rounds
            // [handle+audit(3)] give items -1, 1, 3, -2, while rounds ending in a handle alone add
            // no -2 unless the receive state is 2.
            isHandleLast = resultList.get(resultList.size() - 1).getAuditResult() != null;
        }
        if (isReceiveLast || isHandleLast) {
            WorkSheetHandleResult clearResult = new WorkSheetHandleResult();
            // Progress state -2 marks the closing item appended after the last real step.
            clearResult.setProgressState(-2);
            flowItems.add(clearResult);
        }

        if (processAdapter != null) {
            processAdapter.setItems(flowItems);
        }
    }
}
