package com.belvilor.smartpark.ui.module.report.controller;

import android.content.Context;
import android.text.TextUtils;

import com.belvilor.smartpark.ui.module.alarms.common.AlarmCallback;
import com.belvilor.smartpark.utils.DateUtils;
import com.belvilor.smartpark.utils.ResultNotifier;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;
import com.belvilor.towerlibrary.protocol.alarm.AlarmConfigResponse;
import com.belvilor.towerlibrary.protocol.alarm.AlarmGroupResponse2;
import com.belvilor.towerlibrary.protocol.alarm.query.AlarmRecord;

import app.file.LogUtils;
import lib.core.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :   alarm report pagination controller
 */
public class AlarmReportPresenter {

    /**
     * default page size as 30
     */
    private static final int PAGE_SIZE = 30;

    /**
     * context
     */
    private Context context;

    /**
     * alarm quest callback
     */
    private AlarmCallback callback;

    /**
     * result callback for alarm group and process level query requests
     */
    private AlarmQueryCallback listener;

    /**
     * page index
     */
    private int pageIndex = 1;

    /**
     * Report model list
     */
    private List<AlarmRecord> reportItems = new ArrayList<>();

    /**
     * page request id
     */
    private String reportRequest;

    /**
     * request id for group query
     */
    private String alarmGroupRequest;

    /**
     * the request identifier for querying alarm process and levels
     */
    private String processLevelRequest;

    /**
     * end time raw data
     * format yyyy-MM-dd HH:mm:ss
     */
    private String endTime = "";

    /**
     * start time raw data
     * format yyyy-MM-dd HH:mm:ss
     */
    private String startTime = "";

    /**
     * selected area codes
     */
    private String areaCode = "";

    /**
     * alarm type selected
     */
    private String alarmType = "";

    /**
     * Constructor
     *
     * @param context  context
     * @param callback request callback
     */
    public AlarmReportPresenter(Context context, AlarmCallback callback) {
        // The default window is anchored at the current time, and endTime is derived from
        // startTime by DateUtils with an offset of -1, so startTime has to be assigned first.
        this.context = context;
        this.callback = callback;
        this.startTime = DateUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss");
        this.endTime = DateUtils.offsetTime("yyyy-MM-dd HH:mm:ss", startTime, -1);
    }

    /**
     * load page data
     *
     * @param page target page number
     */
    public void loadPage(int page) {
        // The response callback reads this field, not the page argument, so it must be set before
        // the request is sent.
        this.pageIndex = page;
        LogUtils.debug(new String[]{"getChildList", " number : " + pageIndex});
        PageInfo2 page2 = new PageInfo2();
        page2.setPageNum(page);
        page2.setPageSize(PAGE_SIZE);
        // At most one report request id is tracked: the pending one is cancelled before its id is
        // overwritten.
        if (!TextUtils.isEmpty(reportRequest)) {
            BelvilorSdk.getInstance().cancelRequester(reportRequest);
        }
        // build request
        reportRequest = BelvilorSdk.getInstance()
                .getAlarmReportList(page2, endTime, startTime, areaCode, alarmType, (success, errorCode, response) -> {
                    if (success) {
                        // Page 1 replaces the list and later pages append. The clear runs only on
                        // success, so a failed refresh keeps the old rows.
                        if (pageIndex == 1) {
                            reportItems.clear();
                        }
                        List<AlarmRecord> alarmList = response.getConfigList();
                        // onResult(true) marks the end of paging. An empty page ends it here.
                        if (CollectionUtils.isEmpty(alarmList)) {
                            // no more data on current page
                            callback.onResult(true);
                        } else {
                            reportItems.addAll(response.getConfigList());
                            // A short page ends paging, e.g. 12 rows against a size of 30. A full
                            // page of exactly 30 passes false, so one more request is needed to
                            // reach the empty page.
                            if (alarmList.size() < PAGE_SIZE) {
                                // current page is the last page
                                callback.onResult(true);
                            } else {
                                callback.onResult(false);
                            }
                        }
                    } else {
                        // On failure the list is untouched and pageIndex steps back, so the next
                        // load asks for the page that failed again.
                        if (pageIndex == page && page > 1) {
                            pageIndex = page - 1;
                        }
                        callback.onResult(false);
                        ResultNotifier.showResult(errorCode, response);
                    }
                });
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * load alarm process and levels
     */
    public void loadProcessAndLevel() {
        if (!TextUtils.isEmpty(processLevelRequest)) {
            BelvilorSdk.getInstance().cancelRequester(processLevelRequest);
        }
        // Both metadata queries report to the same listener, and the onResult overload is picked
        // by response type. If no listener is set, the results are dropped.
        processLevelRequest = BelvilorSdk.getInstance().getAlarmProcessAndLevel(6, (success, errorCode, response) -> {
            if (listener != null) {
                listener.onResult(success, errorCode, response);
            }
        });
    }

    /**
     * Returns the live list, so callers see later clears and appends.
     */
    public List<AlarmRecord> getReportItems() {
        return reportItems;
    }

    /**
     * get next page
     */
    public void loadNextPage() {
        // Pre-increment: the stored index moves forward before the page is requested.
        loadPage(++pageIndex);
    }

    /**
     * load first page report list
     */
    public void loadFirstPage() {
        loadPage(1);
    }

    public String getAreaCode() {
        return areaCode;
    }

    /**
     * cancel report related query requests
     */
    public void cancelRequests() {
        // The ids are not reset, so a later call passes the same ids to cancelRequester again.
        if (!TextUtils.isEmpty(alarmGroupRequest)) {
            BelvilorSdk.getInstance().cancelRequester(alarmGroupRequest);
        }
        if (!TextUtils.isEmpty(processLevelRequest)) {
            BelvilorSdk.getInstance().cancelRequester(processLevelRequest);
        }
        if (!TextUtils.isEmpty(reportRequest)) {
            BelvilorSdk.getInstance().cancelRequester(reportRequest);
        }
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    /**
     * load alarm group information
     */
    public void loadAlarmGroups() {
        if (!TextUtils.isEmpty(alarmGroupRequest)) {
            BelvilorSdk.getInstance().cancelRequester(alarmGroupRequest);
        }
        alarmGroupRequest = BelvilorSdk.getInstance().getAlarmGroups((success, errorCode, response) -> {
            if (listener != null) {
                listener.onResult(success, errorCode, response);
            }
        });
    }

    /**
     * Later responses append to the list given here, and a page-1 response clears it.
     */
    public void setReportItems(List<AlarmRecord> reportItems) {
        this.reportItems = reportItems;
    }

    public void setListener(AlarmQueryCallback listener) {
        this.listener = listener;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    /**
     * Description :   the callback for alarm query function
     */
    public interface AlarmQueryCallback {
        /**
         * process alarm group query
         *
         * @param success true:request success  false failure
         * @param errCode error code
         * @param rsp     response
         */
        void onResult(boolean success, int errCode, AlarmGroupResponse2 rsp);

        /**
         * process result for query alarm process and level
         *
         * @param success true:request success  false failure
         * @param errCode error code
         * @param rsp     response
         */
        void onResult(boolean success, int errCode, AlarmConfigResponse rsp);
    }
}
