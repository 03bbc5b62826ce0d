/*
 * Sends three shift-change calls through BelvilorApi, a paged review list, one record's detail and
 * an approve or reject submit, and hands each result to the single ShiftAuditCallback given to the
 * constructor. Each method first cancels its own previous call of that kind, so a repeat request
 * replaces the one in flight. Success reaches the callback as (true, response, null) and failure
 * as (false, null, e), and both are skipped when the callback is null.
 */
package com.belvilor.smartpark.shift.audit;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.base.PageInfo;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.towerlibrary.protocol.schedule.DutyReplaceCheckListRequest;
import com.belvilor.towerlibrary.protocol.schedule.DutyReplaceInfoRequest;
import com.belvilor.towerlibrary.protocol.schedule.ReplaceDutyCheckRequest;
import com.belvilor.towerlibrary.protocol.schedule.ShiftRecordDetailResponse;
import com.belvilor.towerlibrary.protocol.schedule.ShiftRecordListResponse;

import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.request.PostRequest;

/**
 * 排班记录请求接口
 *
 */

public class ShiftAuditRequest {
    /**
     * Cast to LifecycleOwner for every post, so the context passed in must implement it or each
     * request method throws ClassCastException.
     */
    private Context context;

    /**
     * There is one handle per request kind. A new request of one kind passes only the previous
     * handle of that kind to cancel(), and leaves the other kinds alone.
     */
    private PostRequest listCall;
    private PostRequest detailCall;
    private PostRequest auditCall;

    private ShiftAuditCallback callback;

    public ShiftAuditRequest(Context context, ShiftAuditCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void requestShiftRecordList(PageInfo pageInfo, String checkUserName,
                                       String applyUserName, int status, String applyTime) {
        if (null != listCall) {
            listCall.cancel();
        }
        DutyReplaceCheckListRequest request = new DutyReplaceCheckListRequest();
        // The login user id is the default check id, and a non-empty applyUserName below
        // overwrites it.
        request.setCheckId(AppConfig.getSharedInstance().getLoginUserId());
        request.setPageInfo(pageInfo);
        // Empty optional filters are left unset on the request, while the status is always sent.
        if (!TextUtils.isEmpty(applyTime)) {
            request.setStatus(applyTime);
        }
        if (!TextUtils.isEmpty(checkUserName)) {
            request.setReplaceUserId(checkUserName);
        }
        if (!TextUtils.isEmpty(applyUserName)) {
            request.setCheckId(applyUserName);
        }
        request.setCheckStatus(status);

        // The returned handle is kept so that the next list request or cancelAll can cancel it.
        listCall = BelvilorApi.getInstance().post(
                (LifecycleOwner) context, request, new OnHttpListener<ShiftRecordListResponse>() {

                    @Override
                    public void onSucceed(ShiftRecordListResponse response) {
                        if (null != callback) {
                            callback.onListResult(true, response, null);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        if (null != callback) {
                            callback.onListResult(false, null, e);
                        }
                    }
                });
    }

    public void requestShiftRecordDetail(String applyId) {
        if (null != detailCall) {
            detailCall.cancel();
        }
        DutyReplaceInfoRequest request = new DutyReplaceInfoRequest();
        // The application id travels as the replace id of the detail request.
        request.setReplaceId(applyId);

        detailCall = BelvilorApi.getInstance().post(
                (LifecycleOwner) context, request, new OnHttpListener<ShiftRecordDetailResponse>() {

                    @Override
                    public void onSucceed(ShiftRecordDetailResponse response) {
                        if (null != callback) {
                            callback.onDetailResult(true, response, null);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        if (null != callback) {
                            callback.onDetailResult(false, null, e);
                        }
                    }
                });
    }

    /**
     * The status is passed through unchanged, 2 or 3 from the detail screen's dialog. An empty
     * reason is not set on the request at all.
     */
    public void submitAudit(String applyId, int status, String textAuditReason) {
        if (null != auditCall) {
            auditCall.cancel();
        }
        ReplaceDutyCheckRequest request = new ReplaceDutyCheckRequest();
        request.setId(applyId);
        request.setStatus(status);
        if (!TextUtils.isEmpty(textAuditReason)) {
            request.setAuditMind(textAuditReason);
        }

        auditCall = BelvilorApi.getInstance().post((LifecycleOwner) context, request,
                new OnHttpListener<BaseBean>() {

                    @Override
                    public void onSucceed(BaseBean response) {
                        if (null != callback) {
                            callback.onAuditResult(true, response, null);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        if (null != callback) {
                            callback.onAuditResult(false, null, e);
                        }
                    }
                });
    }

    /**
     * The handles are not cleared, so a later call passes the same handles to cancel() again.
     */
    public void cancelAll() {
        // Each handle is checked on its own, because a kind of request may never have been
        // started.
        if (null != listCall) {
            listCall.cancel();
        }

        if (null != detailCall) {
            detailCall.cancel();
        }
        if (null != auditCall) {
            auditCall.cancel();
        }
    }

    /**
     * Each method takes a success flag, the response on success and the exception on failure, with
     * the other argument null.
     */
    public interface ShiftAuditCallback {
        void onListResult(boolean isSuccess, ShiftRecordListResponse response, Exception e);

        void onDetailResult(boolean isSuccess, ShiftRecordDetailResponse response, Exception e);

        void onAuditResult(boolean isSuccess, BaseBean response, Exception e);
    }
}
