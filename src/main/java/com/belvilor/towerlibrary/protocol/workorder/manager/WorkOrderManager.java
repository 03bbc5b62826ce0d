/*
 * Drives the work-order screens: each operation builds a WorkSheetRequest, sends it through the
 * BelvilorSdk singleton and hands the result to a single WorkOrderCallback. List queries are paged
 * 20 at a time. Filter fields (state, time range, name, type) are set through the setters and read
 * when the next page is requested, and the loaded items pile up in workOrders. The workType given
 * to the constructor chooses between the top-level and the child work-sheet endpoints and id
 * fields. List and status-list requests keep their request ids, so a new call cancels the one
 * still pending.
 */
package com.belvilor.towerlibrary.protocol.workorder.manager;

import static com.belvilor.towerlibrary.protocol.workorder.model.WorkSheetConstants.WORK_SHEET;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.R;
import com.belvilor.towerlibrary.ResultCallback;
import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;
import com.belvilor.towerlibrary.protocol.alarm2.AlarmFile;
import com.belvilor.towerlibrary.protocol.workorder.model.ChildStateListResponse;
import com.belvilor.towerlibrary.protocol.workorder.model.WorkSheetDetail;
import com.belvilor.towerlibrary.protocol.workorder.model.WorkSheetInfo;
import com.belvilor.towerlibrary.protocol.workorder.model.WorkSheetList;
import com.belvilor.towerlibrary.protocol.workorder.model.WorkSheetProgress;
import com.belvilor.towerlibrary.protocol.workorder.model.WorkSheetRequest;

import lib.core.common.util.CollectionUtils;
import net.valnelor.service.ApiResponse;
import app.ui.image.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderManager {
    private static final String TAG = "WorkOrderManager";

    /**
     * Page size sent with every list query, and also the threshold that decides whether another
     * page exists.
     */
    private static final int PAGE_SIZE = 20;
    private Context context;
    private String workType;
    /**
     * Page number of the latest loadPage call. The list response handler reads it to decide
     * whether to replace or extend workOrders.
     */
    private Integer pageNo;
    /**
     * Single state filter. When it is null, queryWorkOrders sends an empty state list, which
     * toJson leaves out.
     */
    private Integer state;
    private String startTime;
    private String endTime;
    private Integer workSheetType;
    private String childWorkSheetName;
    /**
     * Ids returned by the SDK for the pending list and status requests, kept so the next call of
     * the same kind can cancel them.
     */
    private String workOrderRequestId;
    private String statusRequestId;
    /**
     * Becomes null after detachCallback, so every result handler checks it before use.
     */
    private WorkOrderCallback callback;
    /**
     * Items from all pages loaded so far. Only a successful first-page response clears it.
     */
    private List<WorkSheetInfo> workOrders = new ArrayList<>();
    // true for top-level work sheets, false for child work sheets (different endpoints and id fields)
    private boolean isWorkSheet;

    /**
     * isWorkSheet stays false when workType is empty or anything other than WORK_SHEET, so such
     * managers use the child endpoints. An empty workType also makes queryWorkOrders return
     * without sending anything.
     */
    public WorkOrderManager(Context context, String workType, WorkOrderCallback callback) {
        this.context = context;
        this.workType = workType;
        this.callback = callback;
        if(!TextUtils.isEmpty(workType)) {
            this.isWorkSheet = workType.equals(WORK_SHEET)?true:false;
        }
    }

    /**
     * Returns the same list the response handler clears and appends to, not a copy.
     */
    public List<WorkSheetInfo> getWorkOrders() {
        return workOrders;
    }

    /**
     * Requests the child-state list. Any earlier status request still tracked in statusRequestId
     * is cancelled through the SDK first.
     */
    public void fetchStatusList() {
        WorkSheetRequest request = new WorkSheetRequest("/uas/v1/api/ais/childState/list");
        if (!TextUtils.isEmpty(statusRequestId)) {
            BelvilorSdk.getInstance().cancelRequester(statusRequestId);
        }
        statusRequestId = BelvilorSdk.getInstance().getWorkOrderStatusList(request, new ResultCallback<ChildStateListResponse>() {
            @Override
            public void onResult(boolean success, int errorCode, ChildStateListResponse result) {
                if (callback != null) {
                    callback.onStatusListResult(success, errorCode, result);
                }
            }
        });
    }

    public Integer getWorkSheetType() {
        return workSheetType;
    }

    /**
     * Drops the callback so responses that arrive later are ignored. Pending requests are not
     * cancelled.
     */
    public void detachCallback() {
        if (callback != null) {
            callback = null;
        }
    }

    /**
     * Stores the page number before querying so the handler knows whether this is the first page.
     * For example, loadPage(1, id) replaces workOrders and loadPage(3, id) appends to them. The id
     * goes to workSheetId or childWorkSheetId depending on isWorkSheet.
     */
    public void loadPage(int page, String id) {
        pageNo = page;
        PageInfo2 pageInfo = new PageInfo2();
        pageInfo.setPageNo(page);
        pageInfo.setPageSize(PAGE_SIZE);
        queryWorkOrders(pageInfo,  id);
    }

    /**
     * Always uses the top-level progress endpoint with workSheetId, whatever workType is. Later
     * calls do not cancel earlier ones, so overlapping calls each report back.
     */
    public void fetchProgress(String id){
        WorkSheetRequest request = new WorkSheetRequest("/uas/v1/api/ais/workSheet/progress");
        request.setWorkSheetId(id);
        BelvilorSdk.getInstance().getWorkOrderProcess(request, new ResultCallback<WorkSheetProgress>() {
            @Override
            public void onResult(boolean success, int errorCode, WorkSheetProgress result) {
                if (callback != null) {
                    callback.onProgressResult(success, errorCode, result);
                }
            }
        });
    }


    public String getStartTime() {
        return startTime;
    }


    public Integer getState() {
        return state;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }


    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setChildWorkSheetName(String childWorkSheetName) {
        this.childWorkSheetName = childWorkSheetName;
    }


    public void setWorkSheetType(Integer workSheetType) {
        this.workSheetType = workSheetType;
    }

    public String getChildWorkSheetName() {
        return childWorkSheetName;
    }


    /**
     * Sends a child-work-sheet modification with the new state, opinion and attachments. An empty
     * id shows a toast and sends nothing. An empty opinion or attachment list is left out of the
     * JSON by WorkSheetRequest.toJson.
     */
    public void submitWorkOrder(String id,int state, List<AlarmFile> alarmFiles, String opinion) {

        if (TextUtils.isEmpty(id)) {
            ToastUtils.showResource(context, R.string.work_order_id_unusual);
            return;
        }

        WorkSheetRequest request = new WorkSheetRequest("/uas/v1/api/ais/childWorkSheet/modify");
        request.setChildWorkSheetId(id);
        request.setState(state);
        request.setOpinion(opinion);
        request.setChildWorkSheetAttachmentList(alarmFiles);
        BelvilorSdk.getInstance().workOrderSubmit(request, new ResultCallback<ApiResponse>() {
            @Override
            public void onResult(boolean success, int errorCode, ApiResponse result) {
                if (callback != null) {
                    callback.onSubmitResult(success, errorCode, result);
                }
            }
        });
    }

    /**
     * Uses the same modify endpoint as submitWorkOrder but sends only the state, and reports
     * through onStateResult instead of onSubmitResult so callers can tell the two apart.
     */
    public void updateState(String id,int state) {

        if (TextUtils.isEmpty(id)) {
            ToastUtils.showResource(context, R.string.work_order_id_unusual);
            return;
        }

        WorkSheetRequest request = new WorkSheetRequest("/uas/v1/api/ais/childWorkSheet/modify");
        request.setChildWorkSheetId(id);
        request.setState(state);
        BelvilorSdk.getInstance().workOrderSubmit(request, new ResultCallback<ApiResponse>() {
            @Override
            public void onResult(boolean success, int errorCode, ApiResponse result) {
                if (callback != null) {
                    callback.onStateResult(success, errorCode, result);
                }
            }
        });

    }

    /**
     * Copies the current filter fields into a fresh request. This is why filters must be set
     * before loadPage to affect the next page.
     */
    private void queryWorkOrders(PageInfo2 pageInfo, String id) {

        // With no workType, no request is sent and no callback fires, so a caller waiting on
        // onListLoaded hears nothing.
        if (TextUtils.isEmpty(workType)) {
            Log.e(TAG, "workType is Empty");
            return;
        }
        // Wraps the single state filter in a list. The list is left empty when state is null.
        List<Integer> stateList = new ArrayList<>();
        if (state != null) {
            stateList.add(state);
        }
        WorkSheetRequest request = new WorkSheetRequest(isWorkSheet?"/uas/v1/api/ais/workSheet/list":"/uas/v1/api/ais/childWorkSheet/list");
        request.setPageInfo(pageInfo);
        if (isWorkSheet) {
            request.setWorkSheetId(id);
        } else {
            request.setChildWorkSheetId(id);
        }
        request.setStateList(stateList);
        request.setStartTime(startTime);
        request.setEndTime(endTime);
        request.setChildWorkSheetName(childWorkSheetName);
        request.setWorkSheetType(workSheetType);
        // Cancels the previous list request so a slower, older response cannot be merged after a
        // newer one.
        if (!TextUtils.isEmpty(workOrderRequestId)) {
            BelvilorSdk.getInstance().cancelRequester(workOrderRequestId);
        }

        workOrderRequestId = BelvilorSdk.getInstance().getWorkOrder(request, new ResultCallback<WorkSheetList>() {
            @Override
            public void onResult(boolean success, int errorCode, WorkSheetList result) {
                if (success) {
                    // Clearing happens only when the first page succeeds, so a failed refresh
                    // keeps the old items.
                    if (pageNo == 1) {
                        workOrders.clear();
                    }

                    // Top-level and child responses carry their items in different lists. An empty
                    // list is reported as having no next page and adds nothing.
                    if (CollectionUtils.isEmpty(isWorkSheet?result.getWorkSheetList():result.getChildWorkSheetList())) {
                        if (callback != null) {
                            callback.onListLoaded(false);
                        }
                    } else {
                        List<WorkSheetInfo> page = isWorkSheet?result.getWorkSheetList():result.getChildWorkSheetList();
                        workOrders.addAll(page);
                        // A page shorter than PAGE_SIZE is the last one: 12 items report no next page.
                        if (page.size() < PAGE_SIZE) {
                            if (callback != null) {
                                callback.onListLoaded(false);
                            }
                        } else {
                            if (callback != null) {
                                callback.onListLoaded(true);
                            }
                        }
                    }
                } else {
                    // On failure both callbacks fire, onListLoaded(false) first, and result is
                    // passed unchanged to onListError.
                    if (callback != null) {
                        callback.onListLoaded(false);
                        callback.onListError(errorCode, result);
                    }
                }
            }
        });
    }


    /**
     * Chooses the info endpoint and id field from isWorkSheet, as the list query does. An empty id
     * shows a toast instead of sending a request.
     */
    public void fetchDetail(String id) {

        if (TextUtils.isEmpty(id)) {
            ToastUtils.showResource(context, R.string.work_order_id_unusual);
            return;
        }

        WorkSheetRequest request = new WorkSheetRequest(isWorkSheet?"/uas/v1/api/ais/workSheet/info":"/uas/v1/api/ais/childWorkSheet/info");
        if (isWorkSheet) {
            request.setWorkSheetId(id);
        } else {
            request.setChildWorkSheetId(id);
        }
        BelvilorSdk.getInstance().getWorkOrderDetail(request, new ResultCallback<WorkSheetDetail>() {
            @Override
            public void onResult(boolean success, int errorCode, WorkSheetDetail result) {
                if (callback != null) {
                    callback.onDetailResult(success, errorCode, result);
                }
            }
        });

    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Receives the results of every manager call. onListLoaded and onListError come from loadPage,
     * and each other method matches one fetch, submit or update call.
     */
    public interface WorkOrderCallback {

        /**
         * true only when the page just loaded was full (PAGE_SIZE items).
         */
        void onListLoaded(boolean hasNextPage);

        void onListError(int errorCode, ApiResponse resp);

        void onDetailResult(boolean success, int errorCode, WorkSheetDetail detail);

        void onSubmitResult(boolean success, int errorCode, ApiResponse apiResponse);

        void onStateResult(boolean success, int errorCode, ApiResponse apiResponse);

        void onProgressResult(boolean success, int errorCode, WorkSheetProgress apiResponse);

        void onStatusListResult(boolean success, int errorCode, ChildStateListResponse apiResponse);
    }
}
