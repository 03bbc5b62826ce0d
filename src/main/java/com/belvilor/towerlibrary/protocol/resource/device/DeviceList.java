/*
 * Wraps a paged device reply: a PageInfo2 with paging data and a list of Device objects. The
 * constructor creates both, so a fresh instance returns empty values rather than null. parseFrom
 * then refreshes the page data and replaces the device list from the deviceList array.
 */
package com.belvilor.towerlibrary.protocol.resource.device;

import java.util.ArrayList;
import java.util.List;

import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;

import core.common.net.json.bean.JsonUtils;
import net.valnelor.service.ApiResponse;

import org.json.JSONObject;

public class DeviceList extends ApiResponse {

    /**
     * 设备列表
     */
    private List<Device> deviceList;

    /**
     * 页码信息
     */
    private PageInfo2 pageInfo;

    public DeviceList() {

        this.pageInfo = new PageInfo2();
        this.deviceList = new ArrayList<Device>();
    }

    public void setPageInfo(PageInfo2 pageInfo) {

        this.pageInfo = pageInfo;
    }

    public List<Device> getDeviceList() {

        return deviceList;
    }

    /**
     * 获取页码数据
     *
     * @return 页码数据
     */
    public PageInfo2 getPageInfo() {

        return pageInfo;
    }

    @Override
    public void parseFrom(JSONObject jsonObj) {

        super.parseFrom(jsonObj);

        if (null == jsonObj) {
            return;
        }

        if (null == pageInfo) {
            pageInfo = new PageInfo2();
        }
        // PageInfo2 is given the whole reply object, not a nested key, so it reads its fields from
        // the top level of the reply.
        pageInfo.parseFrom(jsonObj);

        if (null == deviceList) {
            deviceList = new ArrayList<Device>();
        }
        // The list that JsonUtils.parseJsonList builds from the deviceList array replaces the
        // current one, whatever it held before.
        setDeviceList(JsonUtils.parseJsonList(Device.class, jsonObj.optJSONArray("deviceList")));
    }

    /**
     * 设置设备信息
     *
     * @param deviceList 设备信息
     */
    public void setDeviceList(List<Device> deviceList) {

        this.deviceList = deviceList;
    }

}
