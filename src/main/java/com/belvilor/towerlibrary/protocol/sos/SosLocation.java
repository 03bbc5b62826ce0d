/*
 * Request that sends a position for an SOS, built on ClientQueryRequest. Longitude, latitude and
 * address are held as strings and written unchanged.
 */
package com.belvilor.towerlibrary.protocol.sos;

import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SosLocation extends ClientQueryRequest {
    /**
     * 经度
     */
    private String longitude;
    /**
     * 纬度
     */
    private String latitude;
    /**
     * 地址
     */
    private String location;

    public SosLocation(String userNonce) {
        super(userNonce);
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return this.latitude;
    }

    public String getLocation() {
        return this.location;
    }

    public String getLongitude() {
        return this.longitude;
    }

    /**
     * Appends the three fields to the base JSON. putOpt drops any that are still null, so a caller
     * that sets only the address sends just that key, while empty strings are still written. A
     * JSONException is printed and the partly filled object is returned.
     */
    @Override
    public JSONObject toJson() {
        JSONObject jsonObj = null;
        jsonObj = super.toJson();
        try {
            jsonObj.putOpt("longitude", getLongitude());
            jsonObj.putOpt("latitude", getLatitude());
            jsonObj.putOpt("location", getLocation());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }
}
