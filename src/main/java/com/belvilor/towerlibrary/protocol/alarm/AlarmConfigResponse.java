/*
 * Response carrying two lists of InfringeConfig entries. parseFrom reads them from the "list" and
 * "configList" arrays, and toJson writes them back under the same keys. Both fields start as empty
 * lists. The setters store the caller's list itself rather than a copy made here.
 */
package com.belvilor.towerlibrary.protocol.alarm;

import java.util.ArrayList;
import java.util.List;

import core.common.net.json.bean.JsonUtils;
import net.valnelor.service.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmConfigResponse extends ApiResponse
{

    private List<InfringeConfig> list = new ArrayList<InfringeConfig>();

    private List<InfringeConfig> configList = new ArrayList<InfringeConfig>();

    public void setConfigList(List<InfringeConfig> configList)
    {
        this.configList = configList;
    }

    public void setList(List<InfringeConfig> list)
    {
        this.list = list;
    }

    public List<InfringeConfig> getConfigList()
    {
        return configList;
    }

    public List<InfringeConfig> getList()
    {
        return list;
    }

    @Override
    public void parseFrom(JSONObject msgInfo)
    {
        super.parseFrom(msgInfo);
        // super.parseFrom runs before this check, so the base fields are handled even when msgInfo
        // is null. Only the list parsing is skipped.
        if (null == msgInfo)
        {
            return;
        }
        // optJSONArray returns null when the key is absent or not an array. Whatever parseJsonList
        // returns for that case is what the getters then hand out.
        setList(JsonUtils.parseJsonList(InfringeConfig.class, msgInfo.optJSONArray("list")));
        setConfigList(
                JsonUtils.parseJsonList(InfringeConfig.class, msgInfo.optJSONArray("configList")));
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject jsObj = super.toJson();

        try
        {
            jsObj.putOpt("list", JsonUtils.getJSONStringFrom(getList()));
            jsObj.putOpt("configList", JsonUtils.getJSONStringFrom(getConfigList()));

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return jsObj;
    }

    /**
     * Alias of getConfigList. The "list" field is reached only through getList.
     */
    public List<InfringeConfig> getInfringeConfigs() {
        return getConfigList();
    }

    /**
     * A second alias of getConfigList, so this, getInfringeConfigs and getConfigList all return
     * the same list.
     */
    public List<InfringeConfig> getConfigs() {
        return getConfigList();
    }
}
