/*
 * Loads alarm groups and alarm types from the SDK into two lists held by the controller, and tells
 * the UI through AlarmCallback once each request returns. Each load clears its list only on
 * success and then refills it from the response. A failed load keeps the previous contents, while
 * a successful empty response leaves the list empty. Failures are shown through ResultNotifier,
 * and the callback still fires with false. The getters hand out the live lists, and the setters
 * replace them outright, so a later load fills whichever list was set last.
 */
package com.belvilor.smartpark.ui.module.alarm.controller;

import android.content.Context;

import app.file.LogUtils;

import com.belvilor.smartpark.ui.module.alarm.callback.AlarmCallback;
import com.belvilor.smartpark.utils.ResultNotifier;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;
import com.belvilor.towerlibrary.protocol.alarm.config.AlarmGroup;
import com.belvilor.towerlibrary.protocol.alarm.config.AlarmLevelConfig;
import com.belvilor.towerlibrary.protocol.alarm.config.AlarmTypeConfig;

import lib.core.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class AlarmController {
    private static final String TAG = "AlarmController";

    private AlarmCallback callback;
    private List<AlarmGroup> alarmGroups = new ArrayList<>();
    private List<AlarmTypeConfig> alarmTypes = new ArrayList<>();
    /**
     * Only stored and returned here; neither load reads it.
     */
    private String selectedType;
    private Context context;

    public AlarmController(Context context, AlarmCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * 从服务端读取告警组类别
     */
    public void loadAlarmGroups() {
        // The lambda runs once per request, and the UI is notified on both success and failure.
        BelvilorSdk.getInstance().getAlarmGroupType((success, code, response) -> {
            LogUtils.error("PlatApiCaller", " success : " + success + " , alarmGroupResponse : " + response.getAlarmGroups());
            if (success) {
                // 返回列表
                alarmGroups.clear();
                if (!CollectionUtils.isEmpty(response.getAlarmGroups())) {
                    alarmGroups.addAll(response.getAlarmGroups());
                }
            }
            else {
                // 异常提示
                ResultNotifier.showResult(code, response);
            }

            // 通知界面
            callback.onAlarmGroupsLoaded(success);
        });
    }

    public void setAlarmGroups(List<AlarmGroup> alarmGroups) {
        this.alarmGroups = alarmGroups;
    }

    public List<AlarmTypeConfig> getAlarmTypes() {
        return alarmTypes;
    }

    public List<AlarmGroup> getAlarmGroups() {
        return alarmGroups;
    }

    public String getSelectedType() {
        return selectedType;
    }

    public void setSelectedType(String selectedType) {
        this.selectedType = selectedType;
    }

    /**
     * 从服务端读取告警类型
     *
     */
    public void loadAlarmTypes(String typeGroup) {

        //构建查询条件
        PageInfo2 requestPage = new PageInfo2();
        // Requests page 1 with a page size of 100; no further pages are fetched here.
        requestPage.setPageNum(1);
        requestPage.setPageSize(100);

        AlarmLevelConfig conditions = new AlarmLevelConfig();
        // The group filter is passed as given, so a null or empty group reaches the SDK unchanged.
        conditions.setAlarmGroup(typeGroup);

        BelvilorSdk.getInstance().getAlarmType(requestPage, conditions, (success, code, response) -> {
            if (success) {
                // 返回列表
                alarmTypes.clear();
                if (!CollectionUtils.isEmpty(response.getAlarmTypes())) {
                    alarmTypes.addAll(response.getAlarmTypes());
                }
            }
            else {
                // 异常提示
                ResultNotifier.showResult(code, response);
            }

            // 通知界面
            callback.onAlarmTypesLoaded(success);
        });
    }

    public void setAlarmTypes(List<AlarmTypeConfig> alarmTypes) {
        this.alarmTypes = alarmTypes;
    }

}
