/*
 * Pairs a camera name string with a PageInfo object and returns a fixed camera list path from
 * getApi.
 */
package com.belvilor.http.protocol.searchcamera;

import com.belvilor.http.protocol.AcProtocol;
import com.belvilor.http.protocol.base.PageInfo;

import network.http.request.config.ApiEndpoint;

/**
 * 搜索摄像头list
 */
public class SearchCameraListApi  implements ApiEndpoint, AcProtocol {


    /**
     * cameraName : string
     */

    private String cameraName;
    /**
     * The PageInfo reference is stored as given, so later changes a caller makes to that same
     * object are seen here too.
     */
    private PageInfo pageInfo;

    public String getCameraName() {
        return cameraName;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    @Override
    public String getApi() {
        return "/uas/v1/api/uvs/camera/list";
    }


}
