/*
 * Sends the handling of one alarm. toJson adds three things to the base request: the alarm id, the
 * result text and the uploaded file list, all taken from the held AlarmHandleDetail.
 */
package com.belvilor.towerlibrary.protocol.alarm2;

import org.json.JSONException;
import org.json.JSONObject;

import com.belvilor.towerlibrary.protocol.ClientQueryRequest;
import core.common.net.json.bean.JsonUtils;

/**
 * 消息处理
 */
public class AlarmHandleRequest extends ClientQueryRequest {
    /**
     * Starts as an empty detail, so callers can fill it through getDetail without setting one
     * first.
     */
    private AlarmHandleDetail detail = new AlarmHandleDetail();

    public AlarmHandleRequest(String url) {
        super(url);
    }

    public void setDetail(AlarmHandleDetail detail) {
        this.detail = detail;
    }

    public AlarmHandleDetail getDetail() {
        return detail;
    }


    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        try {
            object.putOpt("alarmId", getDetail().getAlarmId());
            object.putOpt("handleResult", getDetail().getHandleResult());
            // Only the uploaded files are sent. The detail's local attachments are not put into
            // the request.
            object.putOpt("fileList", JsonUtils.getJSONArrayFrom(getDetail().getFileList()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
