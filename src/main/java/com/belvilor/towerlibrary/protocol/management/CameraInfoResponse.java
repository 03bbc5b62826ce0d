/*
 * Parses a single camera out of the "cameraInfo" object of an API response into a Camera2.
 */
package com.belvilor.towerlibrary.protocol.management;

import net.valnelor.service.ApiResponse;

import org.json.JSONObject;

public class CameraInfoResponse extends ApiResponse
{
    private Camera2 cameraInfo;

    public void setCameraInfo(Camera2 cameraInfo)
    {
        this.cameraInfo = cameraInfo;
    }

    public Camera2 getCameraInfo()
    {
        return cameraInfo;
    }

    @Override
    public void parseFrom(JSONObject json)
    {
        super.parseFrom(json);
        // The null check comes after super.parseFrom, so the base class receives the null before
        // this method returns.
        if (json == null)
        {
            return;
        }

        if (json.has("cameraInfo"))
        {
            // A fresh Camera2 is built on each parse that carries the key; without the key, the
            // previously held camera stays.
            cameraInfo = new Camera2();
            cameraInfo.parseFrom(json.optJSONObject("cameraInfo"));
        }
    }

}

/* end CameraInfoResponse.java */
