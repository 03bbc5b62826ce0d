/*
 * Alarm query request that toJson turns into the filter fields of a search: time range, type list,
 * confirmation and check state, camera devices and an alarm group type. It extends JsonUtils,
 * builds on its toJson and uses its array helpers for the type and device lists. Fields are filled
 * only through setters; nothing is parsed back.
 */
package com.belvilor.towerlibrary.protocol.alarm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.belvilor.towerlibrary.protocol.management.CameraDevice;

import core.common.net.json.bean.JsonUtils;
import app.file.LogUtils;

/**
 * 报警查询请求 <BR>
 */
public class AlarmQueryRequest extends JsonUtils {

    // 开始时间
    private String beginTime;
    // 结束时间
    private String endTime;
    // 告警类型
    private List<String> typeList;

    private boolean confirmState;

    private int checkState;

    private List<CameraDevice> devList;

    private int alarmGroupType;

    public void setBeginTime(String beginTime)
    {
        this.beginTime = beginTime;
    }

    public void setTypeList(List<String> typeList)
    {
        this.typeList = typeList;
    }

    public void setCheckState(int checkState)
    {
        this.checkState = checkState;
    }

    public int getAlarmGroupType() {
        return alarmGroupType;
    }

    public String getBeginTime()
    {
        return beginTime;
    }

    public int getCheckState()
    {
        return checkState;
    }


    /**
     * Creates an empty list on first read and keeps it. Callers can therefore add devices to the
     * returned list directly, and toJson never hands a null list to getJSONArrayFrom.
     */
    public List<CameraDevice> getDevList()
    {
        if (devList == null)
        {
            devList = new ArrayList<CameraDevice>();
        }

        return devList;
    }

    public String getEndTime()
    {
        return endTime;
    }

    public List<String> getTypeList()
    {
        return typeList;
    }

    public boolean isConfirmState()
    {
        return confirmState;
    }


    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();

        try
        {
            json.putOpt("typeList", buildJSONArray(null, getTypeList()));
            // The boolean is sent as 1 or 0, not as a JSON boolean.
            json.putOpt("confirmState", isConfirmState() ? 1 : 0);
            // putOpt skips null values, so unset begin and end times are left out. The int values
            // are boxed and never null, so checkState and alarmGroupType are sent as 0 when unset.
            json.putOpt("beginTime", getBeginTime());
            json.putOpt("endTime", getEndTime());
            json.putOpt("checkState", checkState);
            json.putOpt("devList", JsonUtils.getJSONArrayFrom(getDevList()));
            json.putOpt("alarmGroupType",getAlarmGroupType());

        }
        catch (JSONException e)
        {
            LogUtils.logException(e);
        }

        return json;
    }

    public void setDevList(List<CameraDevice> devList)
    {
        this.devList = devList;
    }

    public void setAlarmGroupType(int alarmGroupType) {
        this.alarmGroupType = alarmGroupType;
    }

    public void setConfirmState(boolean confirmState)
    {
        this.confirmState = confirmState;
    }

    public void setEndTime(String endTime)
    {
        this.endTime = endTime;
    }

}
