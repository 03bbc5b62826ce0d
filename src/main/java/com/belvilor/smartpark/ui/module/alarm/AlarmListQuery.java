/*
 * Runs a paged alarm or traffic query that is split into time windows. startQuery stores the
 * condition and a list of start/end maps, then requestNextRange moves the first window into the
 * condition and asks for page 1. requestPage records the page, shows a loading prompt and hands a
 * PageInfo to dispatchRequest, which calls the SDK with the stored callback. A caller pages within
 * a window through requestPage and moves to the next window through requestNextRange.
 */
package com.belvilor.smartpark.ui.module.alarm;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.activity.ActivityStack;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.ResultCallback;
import com.belvilor.http.protocol.base.PageInfo;
import com.belvilor.towerlibrary.protocol.alarm.query.AlarmListResult;
import com.belvilor.towerlibrary.protocol.alarm.query.AlarmSearchInfo;

import app.file.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * describe: 报警列表查询任务
 *
 */

public class AlarmListQuery {

    /*查询结果回调*/
    private ResultCallback<AlarmListResult> resultCallback;

    /**
     * Stays null until startQuery sets it; until then getQueryCondition returns a new object each
     * time and does not store it.
     */
    private AlarmSearchInfo queryCondition;

    /*时间范围*/
    private List<Map<String, String>> timeRanges;

    /*是否查询交通列表*/
    private boolean trafficQuery;

    /*当前页码*/
    private int pageNo = 1;

    public AlarmListQuery() {

    }

    /**
     * 设置查询回调
     *
     * @param resultCallback 回调方法
     */
    public void setResultCallback(ResultCallback<AlarmListResult> resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * 获取查询条件
     *
     * @return 查询条件
     */
    public AlarmSearchInfo getQueryCondition() {
        return null == queryCondition ? new AlarmSearchInfo() : queryCondition;
    }

    public List<Map<String, String>> getTimeRanges() {
        return null == timeRanges ? new ArrayList<>() : timeRanges;
    }

    /**
     * 开始查询任务
     *
     * @param alarmSearchInfo 查询条件
     * @param pageSize        页容量
     * @param timeLists       查询时间范围
     */
    public void startQuery(AlarmSearchInfo alarmSearchInfo, int pageSize, List<Map<String, String>> timeLists) {

        // The caller's list is kept rather than copied, so each window consumed in
        // requestNextRange is removed from that same list.
        timeRanges = timeLists;
        queryCondition = alarmSearchInfo;
       LogUtils.error("morgan", " alarm time : " + timeLists);

        // 按时间段拆分查询
        requestNextRange(pageSize);
    }

    /**
     * 请求下一时间段报警
     */
    public void requestNextRange(int pageSize) {
        // With windows [A–B, C–D], the first call queries A–B and leaves one entry, and the next
        // queries C–D. Once the list is empty, the condition keeps its last times. The condition
        // passed to startQuery must be non-null here.
        if (null != timeRanges && timeRanges.size() > 0) {
            queryCondition.setBeginTime(timeRanges.get(0).get("start"));
            queryCondition.setEndTime(timeRanges.get(0).get("end"));

            timeRanges.remove(0);
        }

        // 从第一页开始查询
        requestPage(1, pageSize);
    }

    /**
     * 请求查询指定页报警数据
     *
     * @param page     页码
     * @param pageSize 页容量
     */
    public void requestPage(final int page, final int pageSize) {
        // Stored before the request so that getPageNo returns the page being fetched.
        pageNo = page;

        // 请求中提示框
        ActivityStack.getInstance().getTopActivity().showLoadingRes(R.string.common_requesting,
                false);

        dispatchRequest(new PageInfo(page, pageSize));
    }

    /**
     * 请求报警查询
     *
     * @param pageInfo 分页信息
     */
    public void dispatchRequest(PageInfo pageInfo) {
        // No request is sent until setResultCallback has supplied a callback.
        if (null != resultCallback) {
            if (trafficQuery) {
                BelvilorSdk.getInstance().getTrafficList(pageInfo, getQueryCondition(), resultCallback);
            } else {
                BelvilorSdk.getInstance().getAlarmList(pageInfo, getQueryCondition(), resultCallback);

            }
        }
    }

    /**
     * 返回当前页码
     *
     * @return 页码
     */
    public int getPageNo() {
        return pageNo;
    }

    /**
     * 设置是否查询交通列表
     *
     * @param trafficQuery 是否查询交通列表 true-是
     */
    public void setTrafficQuery(boolean trafficQuery) {
        this.trafficQuery = trafficQuery;
    }

}
