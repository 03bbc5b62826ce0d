/*
 * Response carrying a list of AlarmConfig records under the key "configList". parseFrom turns the
 * JSON array into AlarmConfig objects through JsonUtils, and toJson writes the list back under the
 * same key.
 */
package com.belvilor.towerlibrary.protocol.alarm;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import net.valnelor.service.ApiResponse;
import core.common.net.json.bean.JsonUtils;
import app.file.LogUtils;

public class AlarmConfigListResponse extends ApiResponse {

    private List<AlarmConfig> configList;

    public void setConfigList(List<AlarmConfig> configList) {
        this.configList = configList;
    }

    public List<AlarmConfig> getConfigList() {
        return configList;
    }

    @Override
    public void parseFrom(JSONObject json)
    {
        super.parseFrom(json);

        if (json != null)
        {
            // optJSONArray gives null when the key is missing or is not an array; what the list
            // becomes then depends on parseJsonList.
            setConfigList(JsonUtils.parseJsonList(AlarmConfig.class, json.optJSONArray("configList")));
        }
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();

        try
        {
            // putOpt leaves the key out whenever the converted value is null.
            json.putOpt("configList",JsonUtils.getJSONStringFrom(getConfigList()));
        }
        catch (JSONException e)
        {
            LogUtils.logException(e);
        }

        return json;
    }
}
