/*
 * Response holding one page of algorithm entries: parseFrom fills the pre-created page info from
 * the pageInfo object and builds the list from the algorithmAccessList array, each element
 * becoming an AlgorithmAccess.
 */
package com.belvilor.towerlibrary.protocol.analysis;

import java.util.List;

import org.json.JSONObject;

import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;
import core.common.net.json.bean.JsonUtils;
import net.valnelor.service.ApiResponse;

/**
 * 视图库算法列表
 *
 */
public class AlgorithmAccessPage extends ApiResponse
{
    /**
     * 分页信息
     */
    private PageInfo2 pageInfo = new PageInfo2();

    /**
     * 视图库算法列表
     */
    private List<AlgorithmAccess> accessList;

    public void setPageInfo(PageInfo2 pageInfo)
    {
        this.pageInfo = pageInfo;
    }

    public List<AlgorithmAccess> getAccessList()
    {
        return accessList;
    }

    public PageInfo2 getPageInfo()
    {
        return pageInfo;
    }

    /**
     * pageInfo must be non-null here, which holds unless setPageInfo was given null; accessList
     * stays null until this runs past the null check or setAccessList is called.
     */
    @Override
    public void parseFrom(JSONObject json)
    {
        super.parseFrom(json);

        if (null == json)
        {
            return;
        }

        pageInfo.parseFrom(json.optJSONObject("pageInfo"));
        accessList = JsonUtils.parseJsonList(AlgorithmAccess.class,
            json.optJSONArray("algorithmAccessList"));
    }

    public void setAccessList(List<AlgorithmAccess> accessList)
    {
        this.accessList = accessList;
    }
}
