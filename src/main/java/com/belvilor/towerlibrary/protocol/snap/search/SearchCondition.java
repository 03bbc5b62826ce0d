/*
 * Holds the filters for a snapshot search (agent type, page position and size, camera ids and a
 * time window), which SearchRequest reads when it builds its JSON body. Some getters substitute
 * defaults for unset values instead of returning null.
 */
package com.belvilor.towerlibrary.protocol.snap.search;

import core.common.net.json.bean.JsonUtils;
import app.device.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 抓拍搜索条件
 *
 */

public class SearchCondition extends JsonUtils {
    private String agentType;
    private int pageNum;
    private int pageSize;
    private List<String> cameraList;

    private String beginTime;
    private String endTime;

    public void setAgentType(String agentType) {
        this.agentType = agentType;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getAgentType() {
        // An unset or empty agent type reads as "1", so the request always sends one.
        return StringUtils.isEmpty(agentType) ? "1" : agentType;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public List<String> getCameraList() {

        // A null list yields a new empty list on each call; adding to it stores nothing here, so
        // use setCameraList.
        return cameraList == null ? new ArrayList<String>() : cameraList;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setCameraList(List<String> cameraList) {

        this.cameraList = cameraList;
    }

    public void setBeginTime(String beginTime) {

        this.beginTime = beginTime;
    }

    public void setEndTime(String endTime) {

        this.endTime = endTime;
    }
}
