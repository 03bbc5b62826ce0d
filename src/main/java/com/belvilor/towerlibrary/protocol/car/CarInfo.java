/*
 * Carries one vehicle record in both directions. parseFrom fills the six string fields from a JSON
 * object, and toJson writes them back under the same keys. Each method calls the JsonUtils
 * superclass version first, then handles its own fields.
 */
package com.belvilor.towerlibrary.protocol.car;

import core.common.net.json.bean.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc : 车辆信息
 */
public class CarInfo extends JsonUtils implements Serializable {

    private String number;
    private String color;
    private String brand;
    private String ownerName;
    private String phone;
    private String fileUrl;

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBrand() {
        return brand;
    }

    public String getColor() {
        return color;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getNumber() {
        return number;
    }

    public String getOwnerName() {
        return ownerName;
    }

    @Override
    public void parseFrom(JSONObject object) {
        super.parseFrom(object);
        // The superclass receives the object before this check, so a null input still reaches
        // super.parseFrom and then leaves every field unchanged.
        if(object == null) {
            return ;
        }
        // optString returns an empty string for a missing key, so an absent field reads as ""
        // after parsing, not null. toJson later writes that "" back out, because putOpt skips only
        // nulls.
        setNumber(object.optString("number"));
        setColor(object.optString("color"));
        setBrand(object.optString("brand"));
        setOwnerName(object.optString("ownerName"));
        setPhone(object.optString("phone"));
        setFileUrl(object.optString("fileUrl"));
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public JSONObject toJson() {
        // Fields never set stay null and are left out. For example, a CarInfo with only number set
        // adds just a number key to the superclass keys.
        JSONObject obj = super.toJson();
        try {
            obj.putOpt("number", getNumber());
            obj.putOpt("color", getColor());
            obj.putOpt("brand", getBrand());
            obj.putOpt("ownerName", getOwnerName());
            obj.putOpt("phone", getPhone());
            obj.putOpt("fileUrl", getFileUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /** The plate number as typed, province prefix included. */
    public void setNumberWithProvince(String number) {
        // Stores the value exactly as given, with no splitting of the prefix, so the result is the
        // same as calling setNumber.
        setNumber(number);
    }
}
