/*
 * Describes a device (id, name, status) together with the cameras attached to it, converting to
 * and from JSON. parseFrom fills the camera list from either of two key spellings and builds each
 * entry with Camera2.parseFrom. toJson writes the list back under the lower-case key, and only
 * when the list has entries.
 */
package com.belvilor.towerlibrary.protocol.management;

import java.util.ArrayList;
import java.util.List;

import core.common.net.json.bean.JsonUtils;
import net.valnelor.content.Identifiable;
import lib.core.common.util.CollectionUtils;
import app.file.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息
 *
 */
public class CameraDevice extends JsonUtils implements Identifiable
{

    /**
     * 设备ID
     */
    private String devId;
    
    /**
     * 设备名称
     */
    private String name;
    
    /**
     * 状态
     */
    private int status;
    
    /**
     * 设备下的摄像机列表
     */
    private List<Camera2> cameras;


    
    public void setDevId(String devId)
    {
        this.devId = devId;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }



    @Override
    public String getId()
    {
        return devId;
    }

    public String getName()
    {
        return name;
    }
    
    /**
     * Creates an empty list on first access, so callers always get a list they can add to, even
     * after setCameras(null).
     */
    public List<Camera2> getCameras()
    {
        if (this.cameras == null)
        {
            this.cameras = new ArrayList<Camera2>();
        }
        return cameras;
    }


    public int getStatus()
    {
        return status;
    }
    
    @Override
    public void parseFrom(JSONObject json)
    {
        super.parseFrom(json);
        
        this.setDevId(json.optString("devId"));
        this.setName(json.optString("name"));
        this.setStatus(json.optInt("status"));

        // 服务器响应字段不固定
        if (json.has("CameraList"))
        {
            // The capitalized key is checked first; if both keys are present, "cameraList" is
            // ignored, and if neither is present the current list is kept.
            setCameras(parseJsonList(Camera2.class,json.optJSONArray("CameraList")));
        }
        else if (json.has("cameraList"))
        {
            setCameras(parseJsonList(Camera2.class,json.optJSONArray("cameraList")));
        }
        
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();
        try
        {
            json.putOpt("devId", this.getId());
            json.putOpt("name", this.getName());
            json.put("status", this.getStatus());
            // Calling getCameras here creates the empty list as a side effect when none was set;
            // the key is written only when the list has entries, so an empty device carries no
            // "cameraList".
            if (CollectionUtils.size(getCameras()) != 0)
            {
                json.putOpt("cameraList", getJSONArrayFrom(this.getCameras()));
            }
        }
        catch (JSONException e)
        {
            LogUtils.logException(e);
        }
        return json;
    }

    public void setCameras(List<Camera2> cameras)
    {
        this.cameras = cameras;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }
}
