/*
 * Holds the response listing devices. parseFrom lets ApiResponse read its own fields first, then
 * builds DeviceInfo objects from the deviceInfoList array.
 */
package com.belvilor.towerlibrary.protocol.devicealarm;

import core.common.net.json.bean.JsonUtils;
import net.valnelor.service.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * <b>功能：</b>设备列表<br>
 */
public class DeviceInfoList extends ApiResponse
{
    /**
     * 设备信息列表
     */
    private List<DeviceInfo> deviceInfos = new ArrayList<>();


    public void setDeviceInfos(List<DeviceInfo> deviceInfos)
    {
        this.deviceInfos = deviceInfos;
    }


    public List<DeviceInfo> getDeviceInfos()
    {
        return deviceInfos;
    }


    @Override
    public void parseFrom(JSONObject jsonObject)
    {
        super.parseFrom(jsonObject);

        if (jsonObject == null)
        {
            return;
        }

        // The list is replaced on every non-null parse; when deviceInfoList is missing or is not
        // an array, optJSONArray passes null to parseJsonList.
        setDeviceInfos(
            JsonUtils.parseJsonList(DeviceInfo.class, jsonObject.optJSONArray("deviceInfoList")));
    }

    /**
     * Returns the same list instance as getDeviceInfos.
     */
    public List<DeviceInfo> getDeviceList() {
        return getDeviceInfos();
    }
}
