/*
 * Builds the request body for querying alarm level configuration. Callers set a page descriptor, a
 * filter object and a keyword, then toJson adds pageInfo and searchInfo on top of whatever the
 * parent request writes. Only the two nested objects are serialized: keyword is stored and
 * returned by its getter but never written to the JSON.
 */
package com.belvilor.towerlibrary.protocol.alarm.config;

import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;
import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询告警等级配置
 *
 */
public class AlarmConfigQuery extends ClientQueryRequest {
    /** 分页信息 */
    private PageInfo2         pageInfo;
    /** 查询条件 */
    private AlarmLevelConfig searchInfo;
    /** 关键字 */
    private String            keyword;

    public AlarmConfigQuery(String nonce) {
        super(nonce);
    }

    public void setPageInfo(PageInfo2 pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public PageInfo2 getPageInfo() {
        return pageInfo;
    }

    public AlarmLevelConfig getSearchInfo() {
        return searchInfo;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        try {
            // Both nested objects must be set before toJson runs, because toJson is called
            // directly on what the getters return and neither getter creates a default.
            object.putOpt("pageInfo", getPageInfo().toJson());
            object.putOpt("searchInfo", getSearchInfo().toJson());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    public void setSearchInfo(AlarmLevelConfig searchInfo) {
        this.searchInfo = searchInfo;
    }
}
