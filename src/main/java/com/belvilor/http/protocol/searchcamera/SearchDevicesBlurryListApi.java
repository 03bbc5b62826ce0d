/*
 * Pairs a search name and a device type with a PageInfo, and returns a fixed device search path
 * from getApi.
 */
package com.belvilor.http.protocol.searchcamera;

import com.belvilor.http.protocol.AcProtocol;
import com.belvilor.http.protocol.base.PageInfo;

import network.http.request.config.ApiEndpoint;

public class SearchDevicesBlurryListApi implements ApiEndpoint, AcProtocol {


    /**
     * deviceType : 1
     * searchName : string
     */

    private Integer deviceType = 1;
    private PageInfo pageInfo;
    private String searchName;

    public Integer getDeviceType() {
        return deviceType;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }



    @Override
    public String getApi() {
        return "/uas/v1/api/udc/device/search";
    }
}
