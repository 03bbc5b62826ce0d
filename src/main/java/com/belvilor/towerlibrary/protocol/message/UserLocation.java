/*
 * Holds one user's reported position as JSON delivers it: user id and name, longitude and latitude
 * kept as strings, and a free-text address. parseFrom fills all five fields, and the coordinates
 * are neither checked nor converted here.
 */
package com.belvilor.towerlibrary.protocol.message;

import core.common.net.json.bean.JsonUtils;

import org.json.JSONObject;

public class UserLocation extends JsonUtils {
    /**
     * 用户标识
     */
    private String userId;
    /**
     * 用户名称
     */
    private String userName;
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

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public String getUserId() {
        return this.userId;
    }

    public String getUserName() {
        return this.userName;
    }

    /**
     * Runs the JsonUtils base parse, stops on null, then reads each key with optString. A numeric
     * coordinate in the JSON is turned into its string form, and a missing one becomes an empty
     * string.
     */
    @Override
    public void parseFrom(JSONObject jsonObj) {
        super.parseFrom(jsonObj);
        if (null == jsonObj) {
            return;
        }
        setUserId(jsonObj.optString("userId"));
        setUserName(jsonObj.optString("userName"));
        setLongitude(jsonObj.optString("longitude"));
        setLatitude(jsonObj.optString("latitude"));
        setLocation(jsonObj.optString("location"));
    }
}
