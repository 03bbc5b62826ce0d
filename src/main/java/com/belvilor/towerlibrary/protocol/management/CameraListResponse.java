/*
 * Parses the "cameraList" array of an API response into FavoriteCamera objects, so each entry
 * carries favorite fields in addition to the camera fields.
 */
package com.belvilor.towerlibrary.protocol.management;

import java.util.List;

import core.common.net.json.bean.JsonUtils;
import net.valnelor.service.ApiResponse;

import org.json.JSONObject;

/**
 * 摄像机列表响应
 *
 */
public class CameraListResponse extends ApiResponse
{
    private List<FavoriteCamera> cameraList;

    public void setCameraList(List<FavoriteCamera> cameraList)
    {
        this.cameraList = cameraList;
    }

    public List<FavoriteCamera> getCameraList()
    {
        return cameraList;
    }

    @Override
    public void parseFrom(JSONObject json)
    {
        super.parseFrom(json);
        // Replaces the list on every call; each element goes through FavoriteCamera.parseFrom,
        // which reads favoriteId and favoriteName before the Camera2 fields.
        cameraList = JsonUtils.parseJsonList(FavoriteCamera.class, json.optJSONArray("cameraList"));
    }

}

/* end CameraListResponse.java */
