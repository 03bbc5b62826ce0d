/*
 * Request that sends a task id under "id" and a user id under "userId" on top of the
 * ClientQueryRequest fields. The type string passed to the constructor goes straight to the
 * superclass.
 */
package com.belvilor.towerlibrary.protocol.patrol.record;

import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PatrolPlanQuery extends ClientQueryRequest
{

    /** 当前任务id */
    private String id;

    /** 用户id */
    private String userId;

    public PatrolPlanQuery(String type)
    {
        super(type);
    }

    /**
     * 
     * 设置当前任务id
     * <br>功能简述: 
     * <br>功能详细描述:
     * <br>注意:
     * @param id
     */
    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * 
     * 设置用户id
     * <br>功能简述:
     * <br>功能详细描述:
     * <br>注意:
     * @param userId
     */
    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    /**
     * 
     * 获取任务id
     * <br>功能简述:
     * <br>功能详细描述:
     * <br>注意:
     * @return
     */
    public String getId()
    {
        return id;
    }

    /**
     * 
     * 获取用户id
     * <br>功能简述:
     * <br>功能详细描述:
     * <br>注意:
     * @return
     */
    public String getUserId()
    {
        return userId;
    }

    /**
     * 转换为json串
     * 
     * @return
     */
    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();

        try
        {
            // Either id that is still null is left out by putOpt instead of being sent empty.
            json.putOpt("id", getId());
            json.putOpt("userId", getUserId());
        }
        catch (JSONException e)
        {
            // The exception is printed and the partly built object is returned.
            e.printStackTrace();
        }

        return json;
    }
}
