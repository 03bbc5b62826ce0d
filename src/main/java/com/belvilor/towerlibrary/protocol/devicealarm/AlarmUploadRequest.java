/*
 * Wraps an AlarmUploadInfo in a ClientQueryRequest and writes its fields flat into the request
 * JSON next to the base fields. The type code is sent under the key typeGroup, and the local media
 * list is not sent.
 */
package com.belvilor.towerlibrary.protocol.devicealarm;

import android.text.TextUtils;

import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

import core.common.net.json.bean.JsonUtils;
import lib.core.common.util.CollectionUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>功能：</b>告警上传请求<br>
 */
public class AlarmUploadRequest extends ClientQueryRequest
{
    /**
     * 告警信息
     */
    private AlarmUploadInfo alarmInfo = new AlarmUploadInfo();;


    public AlarmUploadRequest(String msgId)
    {
        super(msgId);
    }


    public void setAlarmInfo(AlarmUploadInfo info)
    {
        // info must not be null, because toJson calls methods on getAlarmInfo() without a check.
        this.alarmInfo = info;
    }


    public AlarmUploadInfo getAlarmInfo()
    {
        return alarmInfo;
    }


    @Override
    public JSONObject toJson()
    {
        // Unlike AlarmUploadInfo.toJson, most strings here go to putOpt without an emptiness
        // check, so "" is sent and only null is dropped; description and alarmId are the
        // exceptions and are skipped when empty.
        JSONObject jsonObject = super.toJson();

        try
        {
            jsonObject.putOpt("devId", getAlarmInfo().getDevId());
            jsonObject.putOpt("alarmLocate", getAlarmInfo().getAlarmLocate());
            // The type code is written under typeGroup, not typeCode, for this request.
            jsonObject.putOpt("typeGroup", getAlarmInfo().getTypeCode());
            jsonObject.putOpt("remark", getAlarmInfo().getRemark());
            jsonObject.putOpt("alarmTime", getAlarmInfo().getAlarmTime());
            jsonObject.putOpt("createBy", getAlarmInfo().getCreateBy());
            jsonObject.putOpt("alarmCode", getAlarmInfo().getAlarmCode());
            jsonObject.putOpt("alarmLevel", getAlarmInfo().getAlarmLevel());
            if (!TextUtils.isEmpty(getAlarmInfo().getDescription()))
            {
                jsonObject.putOpt("description", getAlarmInfo().getDescription());
            }
            if (!TextUtils.isEmpty(getAlarmInfo().getAlarmId()))
            {
                jsonObject.putOpt("alarmId", getAlarmInfo().getAlarmId());
            }
            jsonObject.putOpt("type", getAlarmInfo().getType());
            // getFileList never returns null because it creates an empty list on demand, so the
            // size check alone decides.
            if (getAlarmInfo().getFileList() != null && getAlarmInfo().getFileList().size() > 0)
            {
                jsonObject.putOpt("fileList", JsonUtils.getJSONArrayFrom(getAlarmInfo().getFileList()));
            }
            if (getAlarmInfo().getOrganizations() != null
                && getAlarmInfo().getOrganizations().size() > 0)
            {
                jsonObject.putOpt("organizations",
                    JsonUtils.buildJSONArray(null, getAlarmInfo().getOrganizations()));
            }
            // Re-report URLs are added only when the list has entries.
            if (!CollectionUtils.isEmpty(getAlarmInfo().getEditUrlReportAgain()))
            {
                jsonObject.putOpt("editUrlReportAgain", JsonUtils.buildJSONArray(
                    null, getAlarmInfo().getEditUrlReportAgain()));
            }

            jsonObject.putOpt("plateNo", getAlarmInfo().getPlateNo());
            jsonObject.putOpt("configId", getAlarmInfo().getConfigId());
            // submitUnit is a primitive int and is always written, as 0 when unset.
            jsonObject.putOpt("submitUnit", getAlarmInfo().getSubmitUnit());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
