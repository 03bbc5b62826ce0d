/*
 * Configuration entry with an id and a code, plus a rank text, group id, remarks, car type,
 * infringe text and sort value. Each is mapped to a JSON key of the same name. parseFrom and
 * toJson cover the same eight keys. Four alias getters at the end expose rank, sort and code under
 * other names.
 */
package com.belvilor.towerlibrary.protocol.alarm;

import core.common.net.json.bean.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InfringeConfig extends JsonUtils
{
    /**
     * The int fields default to 0, and optInt also gives 0 for missing keys, so a stored 0 cannot
     * be told apart from an absent key.
     */
    private int    id;
    private int    code;
    private String rank;

    /**
     * Kept as a string, unlike the int group id used by AlarmWithGroup.
     */
    private String groupId;

    private String remarks;
    private int    carType;
    private String infringe;
    private int    sort;

    public void setGroupId(String groupId)
    {
        this.groupId = groupId;
    }

    public void setCarType(int carType)
    {
        this.carType = carType;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setSort(int sort)
    {
        this.sort = sort;
    }

    public int getId()
    {
        return id;
    }

    public int getCarType()
    {
        return carType;
    }

    public int getCode()
    {
        return code;
    }

    public String getGroupId()
    {
        return groupId;
    }

    public String getInfringe()
    {
        return infringe;
    }

    public String getRank()
    {
        return rank;
    }

    public String getRemarks()
    {
        return remarks;
    }

    public int getSort()
    {
        return sort;
    }

    @Override
    public void parseFrom(JSONObject msgInfo)
    {
        // The base parse runs before the null check.
        super.parseFrom(msgInfo);
        if (null == msgInfo)
        {
            return;
        }
        // Every field is overwritten: absent string keys become "" and absent int keys become 0.
        setId(msgInfo.optInt("id"));
        setCode(msgInfo.optInt("code"));
        setRank(msgInfo.optString("rank"));
        setGroupId(msgInfo.optString("groupId"));
        setRemarks(msgInfo.optString("remarks"));
        setCarType(msgInfo.optInt("carType"));
        setInfringe(msgInfo.optString("infringe"));
        setSort(msgInfo.optInt("sort"));
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject jsObj = super.toJson();

        try
        {
            // The int fields are always written. A string field is left out only while it is null,
            // which after a parse happens only if a setter later stored null.
            jsObj.putOpt("id", getId());
            jsObj.putOpt("code", getCode());
            jsObj.putOpt("rank", getRank());
            jsObj.putOpt("groupId", getGroupId());
            jsObj.putOpt("remarks", getRemarks());
            jsObj.putOpt("carType", getCarType());
            jsObj.putOpt("infringe", getInfringe());
            jsObj.putOpt("sort", getSort());

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return jsObj;
    }

    public void setInfringe(String infringe)
    {
        this.infringe = infringe;
    }

    public void setRank(String rank)
    {
        this.rank = rank;
    }

    public void setRemarks(String remarks)
    {
        this.remarks = remarks;
    }

    /**
     * getName and getStateName both return rank, so the two always agree.
     */
    public String getName() {
        return getRank();
    }

    /**
     * getSortOrder and getStateCode are plain aliases of getSort and getCode.
     */
    public int getSortOrder() {
        return getSort();
    }

    public int getStateCode() {
        return getCode();
    }

    public String getStateName() {
        return getRank();
    }
}
