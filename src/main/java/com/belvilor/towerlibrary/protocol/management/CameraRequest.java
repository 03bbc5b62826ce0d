/*
 * Request body that names one camera by id, on top of whatever the base message writes.
 */
package com.belvilor.towerlibrary.protocol.management;

import net.valnelor.service.ErrorMessage;
import app.file.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraRequest extends ErrorMessage
{

    public CameraRequest(String method)
    {
        super(method);
    }

    private String cameraId;

    public void setCameraId(String cameraId)
    {
        this.cameraId = cameraId;
    }

    public String getCameraId()
    {
        return cameraId;
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();
        try
        {
            // With a null cameraId, putOpt writes no key, so the body holds only the base fields.
            json.putOpt("cameraId", cameraId);
        }
        catch (JSONException e)
        {
            LogUtils.logException(e);
        }
        return json;
    }

}
/* end CameraRequest.java */
