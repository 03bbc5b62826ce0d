/*
 * Parses a snapshot search reply into paging info and a list of SnapItem, and serializes them back
 * to JSON. Both getters return fresh empty objects when nothing was parsed, so callers never see
 * null, but changes made to those defaults are not kept.
 */
package com.belvilor.towerlibrary.protocol.snap.search;

import app.device.StringUtils;
import core.common.net.json.bean.JsonUtils;
import net.valnelor.service.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抓拍搜索返回结果
 *
 */

public class SnapSearchResult extends ApiResponse {
    private PageInfo2 pageInfo;
    private List<SnapItem> snapList;

    public void setPageInfo(PageInfo2 pageInfo) {
        this.pageInfo = pageInfo;
    }

    public PageInfo2 getPageInfo() {

        return pageInfo == null ? new PageInfo2() : pageInfo;
    }

    public List<SnapItem> getSnapList() {

        return snapList == null ? new ArrayList<SnapItem>() : snapList;
    }

    @Override
    public void parseFrom(JSONObject jsonObject) {
        super.parseFrom(jsonObject);

        // pageInfo is fetched as text and parsed through the String overload; an absent or empty
        // value keeps whatever page object was set before.
        String pageInfoJson = JsonUtils.obtString(jsonObject, "pageInfo");
        if (!StringUtils.isEmpty(pageInfoJson)) {
            setPageInfo(new PageInfo2());
            getPageInfo().parseFrom(pageInfoJson);
        }
        String snapJsonStr = JsonUtils.obtString(jsonObject, "snapList");
        if (!StringUtils.isEmpty(snapJsonStr)) {

            // The whole list is replaced only when snapList text is present.
            setSnapList(JsonUtils.parseJsonList(SnapItem.class,snapJsonStr));
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            // A missing page still writes a zeroed pageInfo object.
            jsonObject.putOpt("pageInfo", getPageInfo().toJson());
            jsonObject.putOpt("snapList", JsonUtils.getJSONArrayFrom(getSnapList()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public void setSnapList(List<SnapItem> snapList) {
        this.snapList = snapList;
    }
}
