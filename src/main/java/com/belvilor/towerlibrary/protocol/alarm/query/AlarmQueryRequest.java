/*
 * Builds a paged alarm search request whose JSON holds a pageInfo object and a searchInfo object,
 * each made by its own toJson, next to whatever the ClientQueryRequest superclass writes.
 */
package com.belvilor.towerlibrary.protocol.alarm.query;

import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;
import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmQueryRequest extends ClientQueryRequest {

    private PageInfo2 pageInfo;

    private AlarmSearchInfo searchInfo;

    public AlarmQueryRequest(String nonce) {
        super(nonce);
    }

    /**
     * This getter and getSearchInfo both create a default object on first call, so callers can set
     * paging or filter values without assigning one first, and toJson never calls toJson on null.
     */
    public PageInfo2 getPageInfo() {
        if (pageInfo == null) {
            pageInfo = new PageInfo2();
        }
        return pageInfo;
    }

    public void setPageInfo(PageInfo2 pageInfo) {
        this.pageInfo = pageInfo;
    }

    public AlarmSearchInfo getSearchInfo() {
        if (null == searchInfo) {
            searchInfo = new AlarmSearchInfo();
        }
        return searchInfo;
    }

    public void setSearchInfo(AlarmSearchInfo searchInfo) {
        this.searchInfo = searchInfo;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();

        try {
            json.putOpt("pageInfo", getPageInfo().toJson());
            json.putOpt("searchInfo", getSearchInfo().toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

}
