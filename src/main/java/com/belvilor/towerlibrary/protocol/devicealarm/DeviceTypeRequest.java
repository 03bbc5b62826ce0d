/*
 * Sends a list of device type numbers as the JSON array deviceTypes, alongside the base
 * ClientQueryRequest fields.
 */
package com.belvilor.towerlibrary.protocol.devicealarm;

import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceTypeRequest extends ClientQueryRequest
{


    private List<Integer> deviceTypes = new ArrayList<>();


    public DeviceTypeRequest(String msgId)
    {
        super(msgId);
    }


    /**
     * Copies each Integer into a new JSONArray in list order; a null list gives an empty array, so
     * deviceTypes is always present. Example: [1, 3] becomes [1,3].
     */
    public JSONArray toJsonArray(List<Integer> dataList)
    {

        JSONArray jsonArray = new JSONArray();
        if (dataList != null)
        {
            for (Integer integer : dataList)
            {
                jsonArray.put(integer);
            }
        }
        return jsonArray;
    }


    /**
     * A null list is accepted, because toJsonArray turns it into an empty array.
     */
    public void setDeviceTypes(List<Integer> info)
    {
        this.deviceTypes = info;
    }


    public List<Integer> getDeviceTypes()
    {
        return deviceTypes;
    }


    @Override
    public JSONObject toJson()
    {
        JSONObject jsonObject = super.toJson();
        try
        {
            jsonObject.putOpt("deviceTypes", toJsonArray(getDeviceTypes()));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return jsonObject;
    }

}
