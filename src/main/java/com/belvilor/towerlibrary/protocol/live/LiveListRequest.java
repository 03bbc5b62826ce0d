/*
 * Serializes a paged request for the list of live broadcasts. The caller sets a PageInfo2 before
 * calling toJson, and may also set a clientNonce. toJson nests the PageInfo2's own JSON under
 * pageInfo and adds cuType 3 and clientNonce to the base ErrorMessage object.
 */
package com.belvilor.towerlibrary.protocol.live;

import net.valnelor.service.ErrorMessage;

import org.json.JSONException;
import org.json.JSONObject;

import app.file.LogUtils;
import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;

/**
 * @description 直播列表请求消息
 * 
 * 
 */
public class LiveListRequest extends ErrorMessage
{

    public static final int DEFAULT_PAGE_NO = 1;

    public static final int MAX_PAGE_SIZE = 50;

    public static final int DEFAULT_TIMEOUT_MS = 5000;

    private String clientNonce;

    private PageInfo2 pageInfo;

    public LiveListRequest(String nonce)
    {
        super(nonce);
    }

    /**
     * @param pageInfo the pageInfo to set
     */
    public void setPageInfo(PageInfo2 pageInfo)
    {
        this.pageInfo = pageInfo;
    }

    /**
     * @return the clientNonce
     */
    public String getClientNonce()
    {
        return clientNonce;
    }

    /**
     * @return the pageInfo
     */
    public PageInfo2 getPageInfo()
    {
        return pageInfo;
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();

        try
        {
            // pageInfo must be set before toJson runs. If it is null, pageInfo.toJson() throws a
            // NullPointerException, which the JSONException handler below does not catch.
            json.putOpt("pageInfo", pageInfo.toJson());

            json.put("cuType", 3);
            // putOpt leaves out clientNonce when it is null.
            json.putOpt("clientNonce", getClientNonce());
        }
        catch (JSONException e)
        {
            LogUtils.logException(e);
        }

        return json;
    }

    /**
     * @param nonce the nonce to set
     */
    public void setClientNonce(String nonce)
    {
        clientNonce = nonce;
    }

}
