/*
 * Response wrapper that turns the alarmList entry of a reply into AlarmRecord objects and back.
 * parseFrom fetches that entry as a string through obtString and hands it to parseJsonList; toJson
 * turns the list back into a string with getJSONStringFrom, mirroring the read.
 */
package com.belvilor.towerlibrary.protocol.alarm.record;

import app.file.LogUtils;
import core.common.net.json.bean.JsonUtils;
import net.valnelor.service.ApiResponse;
import app.device.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：告警信息 列表对象
 *
 */
public class AlarmRecordList extends ApiResponse {
    
    private List<AlarmRecord> alarmList;
    
    public void setAlarmList(List<AlarmRecord> alarmList) {
        this.alarmList = alarmList;
    }
    
    public List<AlarmRecord> getAlarmList() {
        // When no list is set, this returns a fresh empty ArrayList that is not stored, so items
        // added to it are lost; call setAlarmList to keep changes.
        return alarmList == null ? new ArrayList<AlarmRecord>() : alarmList;
    }
    
    @Override
    public void parseFrom(JSONObject jsonObj) {
        super.parseFrom(jsonObj);
        
        String listJson = JsonUtils.obtString(jsonObj, "alarmList");
        
        // An empty or absent entry leaves the previous list untouched instead of clearing it.
        if (!StringUtils.isEmpty(listJson)) {
            setAlarmList(JsonUtils.parseJsonList(AlarmRecord.class, listJson));
        }
    }
    
    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        
        try {
            // Serializes through getAlarmList, so an unset list goes out as the string form of an
            // empty list; a JSONException is only logged.
            jsonObject.putOpt("alarmList", JsonUtils.getJSONStringFrom(getAlarmList()));
        }
        catch (JSONException e) {
            LogUtils.logException(e);
        }
        
        return jsonObject;
    }
}
