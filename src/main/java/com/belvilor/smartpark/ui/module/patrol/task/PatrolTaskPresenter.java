/*
 * Holds the detail of one patrol task and its points for the task screen. requestTaskDetail
 * fetches the record for taskId and the user id from AppConfig, then rebuilds the point list
 * sorted by patrol order. startPatrol sets the task state to 2 on the server and in the local
 * record. getPointDetail and canPunch search that list, so they find points only after a
 * successful detail request. Both requests report their outcome through
 * StatusListener.onStatusChanged.
 */
package com.belvilor.smartpark.ui.module.patrol.task;

import android.content.Context;
import android.content.Intent;

import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.ui.module.patrol.status.StatusListener;
import com.belvilor.smartpark.utils.ResultNotifier;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.protocol.patrol.record.PatrolPointRecord;
import com.belvilor.towerlibrary.protocol.patrol.record.PatrolRecord;

import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PatrolTaskPresenter {
    private StatusListener view;
    private Context context;

    /**
     * Starts as an empty record, so getTaskInfo is non-null before the first request; a successful
     * request with a null response sets it to null.
     */
    private PatrolRecord record = new PatrolRecord();
    private List<PatrolPointRecord> points = new ArrayList<>();

    private String taskId;

    public PatrolTaskPresenter(Context context, StatusListener view, Intent intent) {
        this.context = context;
        this.view = view;

        if (intent != null) {
            taskId = intent.getStringExtra("task_id");
        }
    }

    public PatrolRecord getTaskInfo() {
        return record;
    }

    public void requestTaskDetail() {
        BelvilorSdk.getInstance().getTaskRecordInfo(taskId, AppConfig.getSharedInstance().getId(), (result, errorCode, response) -> {
            if (result) {
                this.record = response;
                // Cleared on every success, even when the response has no points, so the list
                // never mixes two responses.
                points.clear();
                if (response != null && !CollectionUtils.isEmpty(response.getPatrolPointRecordInfoList())) {
                    // 根据路线order排序
                    Collections.sort(response.getPatrolPointRecordInfoList(), (o1, o2) -> o1.getPatrolOrder() - o2.getPatrolOrder());
                    // The sort happens in place on the response's own list, so getTaskInfo() sees
                    // the same order as getPointList().
                    points.addAll(response.getPatrolPointRecordInfoList());
                }
            } else {
                ResultNotifier.showResult(errorCode, response);
            }
            // Reached on both success and failure, after the record and the list are updated.
            view.onStatusChanged(result);
        });
    }

    public void startPatrol() {
        BelvilorSdk.getInstance().modifyPatrolState(taskId, 2, (result, errorCode, response) -> {
            if (result) {
                // The local state changes only after the server accepts the change, and only when
                // a record exists; getPointDetail and canPunch read this state.
                if (record != null) {
                    record.setState(2);
                }
            } else {
                ResultNotifier.showResult(errorCode, response);
            }
            view.onStatusChanged(result);
        });
    }

    /**
     * Returns the first point, in patrol order, whose getPointId matches id and whose report time
     * is empty, but only while the record state is 2; otherwise it returns null. Example: with
     * state 2, point A reported and point B not, "B" gives B and "A" gives null; with any other
     * state every id gives null.
     */
    public PatrolPointRecord getPointDetail(String id) {
        if (!StringUtils.isEmpty(id) && !CollectionUtils.isEmpty(points) && record != null) {
            boolean isStop = record.getState() == 2;
            for (PatrolPointRecord point : points) {
                if (point.getPointId().equals(id) && StringUtils.isEmpty(point.getReportTime()) && isStop) {
                    return point;
                }
            }
        }
        return null;
    }

    /**
     * This is the live list, cleared and refilled by each requestTaskDetail().
     */
    public List<PatrolPointRecord> getPointList() {
        return points;
    }

    /**
     * Uses the same rule as getPointDetail(): the id must match, the point must be unreported and the
     * record state must be 2.
     */
    public boolean canPunch(String remark) {
        // Takes the point id under the name remark and reports only whether a match exists,
        // without returning it.
        if (!StringUtils.isEmpty(remark) && !CollectionUtils.isEmpty(points) && record != null) {
            boolean isStop = record.getState() == 2;
            for (PatrolPointRecord point : points) {
                if (point.getPointId().equals(remark) && StringUtils.isEmpty(point.getReportTime()) && isStop) {
                    return true;
                }
            }
        }
        return false;
    }
}
