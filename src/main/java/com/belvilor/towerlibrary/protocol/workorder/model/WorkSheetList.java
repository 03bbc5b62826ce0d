/*
 * Parses one page of work orders from a response: the paging info, the list of orders and the list
 * of child orders. parseFrom fills the existing PageInfo2 in place. It replaces each list only
 * when its key holds non-empty text; otherwise the earlier list is kept, which is an empty
 * ArrayList on a fresh object.
 */
package com.belvilor.towerlibrary.protocol.workorder.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;

import core.common.net.json.bean.JsonUtils;

import net.valnelor.service.ApiResponse;

import org.json.JSONObject;

/**
 * 工单结果
 *
 */
public class WorkSheetList extends ApiResponse {

    private PageInfo2 pageInfo = new PageInfo2();               //分页信息

    private List<WorkSheetInfo> workSheetInfoList = new ArrayList<>();  //工单列表

    private List<WorkSheetInfo> childWorkSheetInfoList = new ArrayList<>();  //子工单列表

    public void setPageInfo(PageInfo2 pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setWorkSheetInfoList(List<WorkSheetInfo> workSheetInfoList) {
        this.workSheetInfoList = workSheetInfoList;
    }

    public List<WorkSheetInfo> getChildWorkSheetInfoList() {
        return childWorkSheetInfoList;
    }

    public PageInfo2 getPageInfo() {
        return pageInfo;
    }

    public List<WorkSheetInfo> getWorkSheetInfoList() {
        return workSheetInfoList;
    }

    @Override
    public void parseFrom(JSONObject jsonObj) {
        super.parseFrom(jsonObj);

        if (jsonObj == null) {
            return;
        }

        // optJSONObject gives null when the key is missing or not an object, and that null is
        // passed to PageInfo2.parseFrom as it is.
        pageInfo.parseFrom(jsonObj.optJSONObject("pageInfo"));

        if(!TextUtils.isEmpty(jsonObj.optString("workSheetInfoList"))){
            setWorkSheetInfoList(JsonUtils.parseJsonList(WorkSheetInfo.class,jsonObj.optJSONArray("workSheetInfoList")));
        }

        if(!TextUtils.isEmpty(jsonObj.optString("childWorkSheetInfoList"))){
            setChildWorkSheetInfoList(JsonUtils.parseJsonList(WorkSheetInfo.class,jsonObj.optJSONArray("childWorkSheetInfoList")));
        }

    }

    public void setChildWorkSheetInfoList(List<WorkSheetInfo> childWorkSheetInfoList) {
        this.childWorkSheetInfoList = childWorkSheetInfoList;
    }

    /**
     * Returns the same list object as getWorkSheetInfoList; getChildWorkSheetList below does the
     * same for the child list.
     */
    public List<WorkSheetInfo> getWorkSheetList() {
        return getWorkSheetInfoList();
    }

    public List<WorkSheetInfo> getChildWorkSheetList() {
        return getChildWorkSheetInfoList();
    }
}
