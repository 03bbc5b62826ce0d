/*
 * Collects an agent type, a list of camera strings, a PageInfo and a SearchBean for the request at
 * the fixed snap/list path.
 */
package com.belvilor.http.protocol.snap;

import com.belvilor.http.protocol.AcProtocol;
import com.belvilor.http.protocol.base.PageInfo;

import network.http.request.config.ApiEndpoint;

import java.util.List;

public class DevSnapListApi implements AcProtocol, ApiEndpoint {

    /**
     * agentType : string
     * cameraList : ["string"]
     */

    private String agentType;
    /**
     * The field comment lists only agentType and cameraList; pageInfo and searchInfo are extra
     * fields set through their own setters.
     */
    private List<String> cameraList;
    private PageInfo pageInfo;
    private SearchBean searchInfo;

    public String getAgentType() {
        return agentType;
    }

    public List<String> getCameraList() {
        return cameraList;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public SearchBean getSearchInfo() {
        return searchInfo;
    }

    public void setAgentType(String agentType) {
        this.agentType = agentType;
    }

    /**
     * Keeps the caller's list itself, so adding to that list afterwards changes what this object
     * holds.
     */
    public void setCameraList(List<String> cameraList) {
        this.cameraList = cameraList;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setSearchInfo(SearchBean searchInfo) {
        this.searchInfo = searchInfo;
    }

    @Override
    public String getApi() {
        return "/uas/v1/api/snap/list";
    }
}
