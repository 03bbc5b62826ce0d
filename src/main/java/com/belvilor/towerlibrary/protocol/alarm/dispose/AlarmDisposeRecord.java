/*
 * Response for a disposal record query. The base response parses first, then the nested
 * disposeInfo object is passed to a DisposeInfo. That DisposeInfo is created with the record and
 * recreated during parsing if a caller set it to null.
 */
package com.belvilor.towerlibrary.protocol.alarm.dispose;

import net.valnelor.service.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预警处置记录查询结果
 *
 */
public class AlarmDisposeRecord extends ApiResponse {
    /** 处置信息 */
    private DisposeInfo disposeInfo = new DisposeInfo();

    public void setDisposeInfo(DisposeInfo disposeInfo) {
        this.disposeInfo = disposeInfo;
    }

    public DisposeInfo getDisposeInfo() {
        return disposeInfo;
    }

    @Override
    public void parseFrom(JSONObject object) {
        super.parseFrom(object);

        if (object == null) {
            return;
        }

        if (disposeInfo == null) {
            disposeInfo = new DisposeInfo();
        }
        try {

            // getJSONObject throws when the key is missing or not an object. The exception is
            // printed and disposeInfo keeps its previous values.
            disposeInfo.parseFrom(object.getJSONObject("disposeInfo"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        try {
            object.putOpt("disposeInfo", getDisposeInfo().toJson());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    /** The dispose record itself, holding the check state. */
    public DisposeInfo getCheckState() {
        // Returns the same DisposeInfo instance as getDisposeInfo, not a state value. The state
        // itself is read with getCheckState on that instance.
        return getDisposeInfo();
    }
}
