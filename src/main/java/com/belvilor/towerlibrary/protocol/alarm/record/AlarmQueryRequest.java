/*
 * Builds the JSON body of an alarm record query by adding the four AlarmQueryParams values after
 * the fields the base class produces. Set the params before calling toJson, or only the base
 * fields are sent.
 */
package com.belvilor.towerlibrary.protocol.alarm.record;

import org.json.JSONException;
import org.json.JSONObject;

import app.file.LogUtils;
import net.valnelor.service.ErrorMessage;

/**
 * 功能描述：告警记录 查询请求
 *
 */
public class AlarmQueryRequest extends ErrorMessage {
    
    private AlarmQueryParams alarmQuery;

    public AlarmQueryRequest(String message) {
        super(message);
    }
    
    public void setAlarmQuery(AlarmQueryParams alarmQuery) {
        this.alarmQuery = alarmQuery;
    }

    public AlarmQueryParams getAlarmQuery() {
        return alarmQuery;
    }
    
    /**
     * Uses put rather than putOpt, so loadSize and isRead are always written and a null lastId or
     * projectId leaves that key absent. A JSONException is logged, and the partly filled object is
     * still returned.
     */
    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        
        try {
            if (getAlarmQuery() != null) {
                jsonObject.put("loadSize", getAlarmQuery().getLoadSize());
                jsonObject.put("lastId", getAlarmQuery().getLastId());
                jsonObject.put("isRead", getAlarmQuery().getIsRead());
                jsonObject.put("projectId", getAlarmQuery().getProjectId());
            }
        }
        catch (JSONException e) {
            LogUtils.logException(e);
        }

        return jsonObject;
    }
}
