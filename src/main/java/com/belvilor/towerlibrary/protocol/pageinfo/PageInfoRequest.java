/*
 * Sends a PageInfo2 paging object nested under the key pageInfo in the base ClientQueryRequest
 * JSON.
 */
package com.belvilor.towerlibrary.protocol.pageinfo;

import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;
import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PageInfoRequest extends ClientQueryRequest
{

    /**
     * 列表分页信息
     */
    private PageInfo2 pageInfo = new PageInfo2();


    public PageInfoRequest(String msgId)
    {
        super(msgId);
    }


    /**
     * info must not be null, because toJson calls getPageInfo().toJson() without a check.
     */
    public void setPageInfo(PageInfo2 info)
    {
        this.pageInfo = info;
    }


    public PageInfo2 getPageInfo()
    {
        return pageInfo;
    }


    @Override
    public JSONObject toJson()
    {
        JSONObject jsonObject = super.toJson();
        try
        {
            // The nested object comes from PageInfo2's own toJson, so its keys are defined there.
            jsonObject.putOpt("pageInfo", getPageInfo().toJson());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
