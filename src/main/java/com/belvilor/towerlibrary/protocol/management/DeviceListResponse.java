/*
 * Holds the device list and group list from an API response. parseFrom replaces each list only
 * when its key is present. The getters create empty lists on demand, so toJson always passes
 * non-null lists to the converter.
 */
package com.belvilor.towerlibrary.protocol.management;

import java.util.ArrayList;
import java.util.List;

import core.common.net.json.bean.JsonUtils;
import net.valnelor.service.ApiResponse;
import app.file.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListResponse extends ApiResponse
{
    
    /**
     * 设备列表
     */
    private List<CameraDevice> devices;
    
    /**
     * 分组列表
     */
    private List<Group2> groups;
    
    
    public void setDevices(List<CameraDevice> devices)
    {
        this.devices = devices;
    }
    
    public void setGroups(List<Group2> groups)
    {
        this.groups = groups;
    }
    
    public List<CameraDevice> getDevices()
    {
        // Lazy creation means callers never see null, even after setDevices(null).
        if (devices == null)
        {
            devices = new ArrayList<>();
        }
        return devices;
    }
    
    public List<Group2> getGroups()
    {
        if (groups == null)
        {
            groups = new ArrayList<>();
        }
        return groups;
    }
    
    @Override
    public void parseFrom(JSONObject json)
    {
        super.parseFrom(json);
        if (json == null)
        {
            return;
        }

        // When "groupList" is absent, the groups already held (or null) are kept instead of being
        // cleared.
        if (json.has("groupList"))
        {
            // 设置分组
            setGroups(JsonUtils.parseJsonList(Group2.class, json.optJSONArray("groupList")));
        }
        
        // Each device is parsed with CameraDevice.parseFrom, which in turn builds the cameras
        // attached to it.
        if (json.has("devList"))
        {
            // 设置设备列表
            setDevices(JsonUtils.parseJsonList(CameraDevice.class, json.optJSONArray("devList")));
        }

    }
    
    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();
        try
        {
            // Going through the getters rather than the fields makes sure a list exists before it
            // is converted.
            json.putOpt("groupList", JsonUtils.getJSONArrayFrom(this.getGroups()));
            json.putOpt("devList", JsonUtils.getJSONArrayFrom(this.getDevices()));
        }
        catch (JSONException e)
        {
            LogUtils.logException(e);
        }
        
        return json;
    }
    
}

/* end DeviceListResponse.java */
