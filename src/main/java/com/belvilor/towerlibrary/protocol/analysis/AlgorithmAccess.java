/*
 * Holds one algorithm entry, an id and a name, read from and written to a JSON object under the
 * keys accessId and accessName; getAlgorithmId and getAlgorithmName return the same two fields.
 */
package com.belvilor.towerlibrary.protocol.analysis;

import org.json.JSONException;
import org.json.JSONObject;

import core.common.net.json.bean.JsonUtils;

/**
 * 视图库算法
 *
 */
public class AlgorithmAccess extends JsonUtils
{
    private String accessId;

    private String accessName;

    public void setAccessId(String algorithmAccessId) {
        this.accessId = algorithmAccessId;
    }

    public void setAccessName(String accessName) {
        this.accessName = accessName;
    }

    public String getAccessId() {
        return accessId;
    }

    public String getAccessName() {
        return accessName;
    }

    /**
     * A null object is still handed to the parent first, then leaves both fields unchanged; a
     * missing key becomes an empty string through optString.
     */
    @Override
    public void parseFrom(JSONObject json)
    {
        super.parseFrom(json);

        if (null == json)
        {
            return;
        }

        setAccessId(json.optString("accessId"));
        setAccessName(json.optString("accessName"));
    }

    /**
     * putOpt skips nulls, so an entry never parsed writes neither key, while a parsed one writes
     * both, even if empty.
     */
    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();

        try
        {
            json.putOpt("accessId", getAccessId());
            json.putOpt("accessName", getAccessName());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return json;
    }

    public String getAlgorithmId() {
        return getAccessId();
    }

    public String getAlgorithmName() {
        return getAccessName();
    }
}
