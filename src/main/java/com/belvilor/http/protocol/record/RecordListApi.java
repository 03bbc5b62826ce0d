/*
 * Builds a record-list query from a camera list, paging info and a SearchInfo object, and getApi
 * returns a fixed path. Each setter returns this, so the whole query can be written as new
 * RecordListApi().setCameraList(cams).setPageInfo(page).setSearchInfo(search).
 */
package com.belvilor.http.protocol.record;

import com.belvilor.http.protocol.AcProtocol;
import com.belvilor.http.protocol.base.PageInfo;

import network.http.request.config.ApiEndpoint;

import java.util.List;

public class RecordListApi implements ApiEndpoint, AcProtocol {


    /**
     * All three fields start as null. Each is stored by reference as passed, so later changes to
     * the caller's list or objects show up here.
     */
    private List<CameraBean> cameraList;
    private PageInfo pageInfo;
    private SearchInfo searchInfo;

    public List<CameraBean> getCameraList() {
        return cameraList;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public SearchInfo getSearchInfo() {
        return searchInfo;
    }

    public RecordListApi setCameraList(List<CameraBean> cameraList) {
        this.cameraList = cameraList;
        return this;
    }

    public RecordListApi setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
        return this;
    }

    public RecordListApi setSearchInfo(SearchInfo searchInfo) {
        this.searchInfo = searchInfo;
        return this;
    }

    @Override
    public String getApi() {
        return "/uas/v1/api/record/list";
    }
}
