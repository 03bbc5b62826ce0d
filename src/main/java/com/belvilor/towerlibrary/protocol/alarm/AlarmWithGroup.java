/*
 * Request carrying one integer group id under "groupId" on top of the ClientQueryRequest fields.
 * parseFrom reads it back and toJson writes it.
 */
package com.belvilor.towerlibrary.protocol.alarm;

import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmWithGroup extends ClientQueryRequest
{

    /**
     * 0 until set. A parse without "groupId" also resets it to 0, through optInt.
     */
    private int groupId = 0;

    public AlarmWithGroup(String mid)
    {
        super(mid);
    }

    /**
     * 设置报警组ID
     * 
     * @param groupId
     */
    public void setGroupId(int groupId)
    {
        this.groupId = groupId;
    }

    /**
     * @return the groupId
     */
    public int getGroupId()
    {
        return groupId;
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

        setGroupId(msgInfo.optInt("groupId"));
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject jsObj = super.toJson();
        try
        {
            // An int is never null, so the key is always sent, including a value of 0.
            jsObj.putOpt("groupId", getGroupId());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return jsObj;
    }

}
