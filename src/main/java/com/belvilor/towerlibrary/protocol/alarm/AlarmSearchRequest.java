/*
 * Search request that combines page info, search criteria, a fixed cuType of 3 and an optional
 * client nonce on top of the ErrorMessage JSON. Both nested objects come through getters that
 * substitute defaults, so toJson always has objects to serialise.
 */
package com.belvilor.towerlibrary.protocol.alarm;

import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;
import net.valnelor.service.ErrorMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmSearchRequest extends ErrorMessage
{

    private String clientNonce;

    private PageInfo2 pageInfo;

    private SearchInfo searchInfo;

    public AlarmSearchRequest(String mid)
    {
        super(mid);
    }

    public void setSearchInfo(SearchInfo searchInfo)
    {
        this.searchInfo = searchInfo;
    }

    public SearchInfo getSearchInfo()
    {
        // A missing searchInfo yields a new default object on each call, and that object is not
        // stored. Changes made to it are lost, so call setSearchInfo to keep criteria.
        return null == searchInfo ? new SearchInfo() : searchInfo;
    }

    public String getClientNonce()
    {
        return clientNonce;
    }

    public PageInfo2 getPageInfo()
    {
        // Same as getSearchInfo: a null pageInfo gives a fresh default that is not saved.
        return null == pageInfo ? new PageInfo2() : pageInfo;
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject jsObj = super.toJson();
        try
        {
            jsObj.putOpt("pageInfo", getPageInfo().toJson());
            jsObj.putOpt("searchInfo", getSearchInfo().toJson());
            // cuType is written on every request. clientNonce is left out while it is null.
            jsObj.put("cuType", 3);
            jsObj.putOpt("clientNonce", getClientNonce());

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return jsObj;
    }

    /**
     * @param pageInfo the pageInfo to set
     */
    public void setPageInfo(PageInfo2 pageInfo)
    {
        this.pageInfo = pageInfo;
    }

    public void setClientNonce(String clientNonce)
    {
        this.clientNonce = clientNonce;
    }
}
