/*
 * Query request for the patrol task list. It carries a name filter, an integer state and paging,
 * all added to the ClientQueryRequest fields in toJson. The type string goes straight to the
 * superclass.
 */
package com.belvilor.towerlibrary.protocol.patrol.task;

import org.json.JSONException;
import org.json.JSONObject;

import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;
import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

/**
 * 巡检任务列表
 * 
 */
public class PatrolTaskInfo extends ClientQueryRequest
{

    /** 任务名称 */
    private String name;

    /** 任务状态 */
    private int state;

    /** 列表分页信息 */
    private PageInfo2 pageInfo = new PageInfo2();

    public PatrolTaskInfo(String type)
    {
        super(type);
    }

    /**
     * 分页信息
     * 
     * @param pageInfo
     */
    public void setPageInfo(PageInfo2 pageInfo)
    {
        // Must not be null, since toJson calls getPageInfo().toJson() without a check.
        this.pageInfo = pageInfo;
    }

    /**
     * 任务名称
     * 
     * @param name
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * 任务状态
     * 
     * @param state
     */
    public void setState(int state)
    {
        this.state = state;
    }

    /**
     * 获取任务名
     * 
     * @return
     */
    public String getName()
    {
        return name;
    }

    /**
     * 获取分页信息
     * 
     * @return
     */
    public PageInfo2 getPageInfo()
    {
        return pageInfo;
    }

    /**
     * 获取任务状态
     * 
     * @return
     */
    public int getState()
    {
        return state;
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
            json.putOpt("name", getName());
            // The int is boxed and never null, so "state" is always sent, as 0 when setState was
            // not called. A null name, by contrast, is left out.
            json.putOpt("state", getState());
            // Paging is nested under "pageInfo" using PageInfo2's own serialization.
            json.putOpt("pageInfo", getPageInfo().toJson());

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return json;
    }


}
