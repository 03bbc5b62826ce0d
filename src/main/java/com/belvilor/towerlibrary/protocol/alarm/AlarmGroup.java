/*
 * Alarm group entry with a code, a display name and a sort value, read from and written to the
 * keys "groupCode", "groupName" and "sort". getId and getName expose the code and name under
 * generic names.
 */
package com.belvilor.towerlibrary.protocol.alarm;

import core.common.net.json.bean.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmGroup extends JsonUtils
{
    private String groupCode;

    private String groupName;

    private int sort;

    public void setGroupCode(String groupCode)
    {
        this.groupCode = groupCode;
    }

    public void setGroupName(String groupName)
    {
        this.groupName = groupName;
    }

    public String getGroupCode()
    {
        return groupCode;
    }

    public String getGroupName()
    {
        return groupName;
    }

    public int getSort()
    {
        return sort;
    }

    @Override
    public void parseFrom(JSONObject msgInfo)
    {
        // The base parse runs before the null check, so it sees a null msgInfo too.
        super.parseFrom(msgInfo);
        if (null == msgInfo)
        {
            return;
        }

        setGroupCode(msgInfo.optString("groupCode"));
        setGroupName(msgInfo.optString("groupName"));
        // optInt yields 0 when "sort" is absent, so every group without it shares sort 0.
        setSort(msgInfo.optInt("sort"));
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();
        try
        {
            // putOpt skips a null code or name, so those keys appear only once they have been set
            // or parsed.
            json.putOpt("groupCode", getGroupCode());
            json.putOpt("groupName", getGroupName());
            json.putOpt("sort", getSort());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return json;
    }

    public void setSort(int sort)
    {
        this.sort = sort;
    }

    /**
     * Returns the group code string, not a separate numeric id.
     */
    public String getId() {
        return getGroupCode();
    }

    public String getName() {
        return getGroupName();
    }
}
