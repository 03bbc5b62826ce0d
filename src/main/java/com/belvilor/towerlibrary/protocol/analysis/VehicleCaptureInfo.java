/*
 * Holds one vehicle capture record: camera, capture time, plate text, brand and model details, and
 * URLs of the plate, capture and picture files. parseFrom reads fourteen keys into same-named
 * fields and toJson writes those fourteen back in the same order, so parsing then serialising
 * gives every key, empty or not. All values stay strings, with no parsing of times or URLs. Three
 * read-only aliases at the end return vehicleBrand, thumPicFileUrl and picFileUrl under other
 * names.
 */
package com.belvilor.towerlibrary.protocol.analysis;

import org.json.JSONException;
import org.json.JSONObject;

import core.common.net.json.bean.JsonUtils;

/**
 * 视图库-车牌抓拍记录
 *
 */
public class VehicleCaptureInfo extends JsonUtils
{
    // 摄像头id
    private String cameraId;
    // 摄像头名称
    private String cameraName;

    // 抓拍时间
    private String captureTime;

    // 车牌识别
    private String carNumber;

    // 车牌小图
    private String plateUrl;

    // 抓拍大图
    private String captureUrl;

    // 车型小图
    private String carPreBrand;

    /**
     * Read from and written to the picFileUrl key; getImageUrl returns this same value.
     */
    private String picFileUrl;

    /**
     * The key is thumPicFileUrl exactly as spelt; getThumbUrl returns this field.
     */
    private String thumPicFileUrl;

    /**
     * getCarBrand returns this, not carPreBrand, which is a separate field read from its own key.
     */
    private String vehicleBrand;

    private String vehicleSub;

    /**
     * Key yearlogo is all lower case and must match exactly, since optString looks keys up by
     * exact name.
     */
    private String yearlogo;

    /**
     * Kept apart from captureTime; each comes from its own key and neither is computed from the
     * other.
     */
    private String imageTimestamp;

    /**
     * Separate from carNumber; both are read and written under their own keys and nothing here
     * copies one to the other.
     */
    private String plateNumber;

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public void setCaptureTime(String captureTime) {
        this.captureTime = captureTime;
    }

    public void setCaptureUrl(String captureUrl) {
        this.captureUrl = captureUrl;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public void setCarPreBrand(String carPreBrand) {
        this.carPreBrand = carPreBrand;
    }

    public void setImageTimestamp(String imageTimestamp) {
        this.imageTimestamp = imageTimestamp;
    }

    public void setPicFileUrl(String picFileUrl) {
        this.picFileUrl = picFileUrl;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public void setPlateUrl(String plateUrl) {
        this.plateUrl = plateUrl;
    }

    public void setThumPicFileUrl(String thumPicFileUrl) {
        this.thumPicFileUrl = thumPicFileUrl;
    }

    public void setVehicleSub(String vehicleSub) {
        this.vehicleSub = vehicleSub;
    }

    public void setVehicleBrand(String vehicleBrand) {
        this.vehicleBrand = vehicleBrand;
    }

    public void setYearlogo(String yearlogo) {
        this.yearlogo = yearlogo;
    }

    public String getCameraId() {
        return cameraId;
    }

    public String getCameraName() {
        return cameraName;
    }

    public String getCaptureTime() {
        return captureTime;
    }

    public String getCaptureUrl() {
        return captureUrl;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getCarPreBrand() {
        return carPreBrand;
    }

    public String getImageTimestamp() {
        return imageTimestamp;
    }

    public String getPicFileUrl() {
        return picFileUrl;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public String getPlateUrl() {
        return plateUrl;
    }

    public String getThumPicFileUrl() {
        return thumPicFileUrl;
    }

    public String getVehicleSub() {
        return vehicleSub;
    }

    public String getVehicleBrand() {
        return vehicleBrand;
    }

    public String getYearlogo() {
        return yearlogo;
    }

    /**
     * Parent parsing runs first even for null; a null object then leaves all fields unchanged. A
     * missing key gives an empty string, so {"carNumber":"A1"} sets carNumber to "A1" and the
     * other thirteen fields to "".
     */
    @Override
    public void parseFrom(JSONObject json)
    {
        super.parseFrom(json);

        if (null == json)
        {
            return;
        }

        setCameraId(json.optString("cameraId"));
        setCameraName(json.optString("cameraName"));
        setCaptureTime(json.optString("captureTime"));
        setCarNumber(json.optString("carNumber"));
        setPlateUrl(json.optString("plateUrl"));
        setCaptureUrl(json.optString("captureUrl"));
        setCarPreBrand(json.optString("carPreBrand"));
        setPicFileUrl(json.optString("picFileUrl"));
        setThumPicFileUrl(json.optString("thumPicFileUrl"));
        setVehicleBrand(json.optString("vehicleBrand"));
        setVehicleSub(json.optString("vehicleSub"));
        setYearlogo(json.optString("yearlogo"));
        setImageTimestamp(json.optString("imageTimestamp"));
        setPlateNumber(json.optString("plateNumber"));
    }

    /**
     * Fields never set are null and putOpt omits them; a JSONException is printed and the object
     * returned with the keys written before it.
     */
    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();

        try
        {
            json.putOpt("cameraId", getCameraId());
            json.putOpt("cameraName", getCameraName());
            json.putOpt("captureTime", getCaptureTime());
            json.putOpt("carNumber", getCarNumber());
            json.putOpt("plateUrl", getPlateUrl());
            json.putOpt("captureUrl", getCaptureUrl());
            json.putOpt("carPreBrand", getCarPreBrand());
            json.putOpt("picFileUrl", getPicFileUrl());
            json.putOpt("thumPicFileUrl", getThumPicFileUrl());
            json.putOpt("vehicleBrand", getVehicleBrand());
            json.putOpt("vehicleSub", getVehicleSub());
            json.putOpt("yearlogo", getYearlogo());
            json.putOpt("imageTimestamp", getImageTimestamp());
            json.putOpt("plateNumber", getPlateNumber());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Reads vehicleBrand; CarAndFaceData.getCarBrand reads carPreBrand instead, so the two types
     * differ under the same name.
     */
    public String getCarBrand() {
        return getVehicleBrand();
    }

    public String getThumbUrl() {
        return getThumPicFileUrl();
    }

    public String getImageUrl() {
        return getPicFileUrl();
    }
}
