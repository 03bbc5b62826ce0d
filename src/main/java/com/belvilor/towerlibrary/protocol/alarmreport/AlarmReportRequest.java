/*
 * Wraps an AlarmReport in a ClientQueryRequest and writes the report's alarm fields flat into the
 * request JSON, next to the base request fields.
 */
package com.belvilor.towerlibrary.protocol.alarmreport;

import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

import core.common.net.json.bean.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 告警上报请求实体类
 */
public class AlarmReportRequest extends ClientQueryRequest
{
    /**
     * 上报实体类
     */
    private AlarmReport report = new AlarmReport();


    public AlarmReportRequest(String msgId)
    {
        super(msgId);
    }


    /**
     * info must not be null, because toJson calls methods on getReport() without a check.
     */
    public void setReport(AlarmReport info)
    {
        this.report = info;
    }


    public AlarmReport getReport()
    {
        return report;
    }


    @Override
    public JSONObject toJson()
    {
        // Only location, coordinates, code, level, description and fileList are copied; the
        // report's localList and URL list are not part of this request.
        JSONObject jsonObject = super.toJson();

        try
        {
            jsonObject.putOpt("alarmLocation", getReport().getAlarmLocation());
            jsonObject.putOpt("longitude", getReport().getLongitude());
            jsonObject.putOpt("latitude", getReport().getLatitude());
            jsonObject.putOpt("alarmCode", getReport().getAlarmCode());
            jsonObject.putOpt("alarmLevel", getReport().getAlarmLevel());
            jsonObject.putOpt("description", getReport().getDescription());
            jsonObject.putOpt("fileList", JsonUtils.getJSONArrayFrom(getReport().getFileList()));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
