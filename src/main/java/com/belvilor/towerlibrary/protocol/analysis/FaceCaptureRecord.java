/*
 * Holds one face capture record: camera, capture time, appear and disappear times, image URLs and
 * face attributes such as age, gender, mask, glasses, hat and expression. parseFrom reads sixteen
 * keys into fields of the same names and toJson writes the same sixteen back, so a parsed record
 * round-trips with every key present. Read-only aliases at the end expose some fields under other
 * names, for example getMask for mouthMask and getFaceAttribute for hat.
 */
package com.belvilor.towerlibrary.protocol.analysis;

import org.json.JSONException;
import org.json.JSONObject;

import core.common.net.json.bean.JsonUtils;

/**
 * 视图库-人脸抓拍记录
 *
 */
public class FaceCaptureRecord extends JsonUtils
{

    private String cameraId;

    private String cameraName;

    private String captureTime;

    private String faceImgUrl;

    /**
     * Separate from captureUrl further down; each is read from its own key and nothing copies one
     * to the other.
     */
    private String captureImgUrl;

    /**
     * Appear and disappear times are kept as strings; nothing here compares or orders them against
     * captureTime.
     */
    private String faceAppearTime;

    private String faceDisappearTime;

    /**
     * 抓拍图片地址
     */
    private String captureUrl;

    /**
     * 检测图片地址
     */
    private String detectUrl;

    /**
     * 年龄
     */
    private String age;

    /**
     * 性别
     */
    private String gender;

    /**
     * 口罩
     */
    private String mouthMask;
    /**
     * 眼镜
     */
    private String eyeGlass;

    /**
     * 帽子
     */
    private String hat;
    /**
     * 表情
     */
    private String expression;

    /**
     * Distinct from age: read from the ageValue key and never derived from age or the reverse.
     */
    private String ageValue;

    public String getMouthMask() {
        return mouthMask;
    }

    public void setAge(String age) {
        this.age = age;
    }
    public void setAgeValue(String ageValue){this.ageValue = ageValue;}

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public void setCaptureImgUrl(String captureImgUrl) {
        this.captureImgUrl = captureImgUrl;
    }

    public void setCaptureTime(String captureTime) {
        this.captureTime = captureTime;
    }

    public void setCaptureUrl(String captureUrl) {
        this.captureUrl = captureUrl;
    }

    public void setDetectUrl(String detectUrl) {
        this.detectUrl = detectUrl;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public void setEyeGlass(String eyeGlass) {
        this.eyeGlass = eyeGlass;
    }

    public void setFaceAppearTime(String faceAppearTime) {
        this.faceAppearTime = faceAppearTime;
    }

    public void setFaceDisappearTime(String faceDisappearTime) {
        this.faceDisappearTime = faceDisappearTime;
    }

    public void setFaceImgUrl(String faceImgUrl) {
        this.faceImgUrl = faceImgUrl;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHat(String hat) {
        this.hat = hat;
    }

    public void setMouthMask(String mouthMask) {
        this.mouthMask = mouthMask;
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

    public String getFaceImgUrl() {
        return faceImgUrl;
    }

    public String getFaceAppearTime() {
        return faceAppearTime;
    }

    public String getFaceDisappearTime() {
        return faceDisappearTime;
    }

    public String getCaptureUrl() {
        return captureUrl;
    }

    public String getDetectUrl() {
        return detectUrl;
    }

    public String getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }

    public String getEyeGlass() {
        return eyeGlass;
    }

    public String getHat() {
        return hat;
    }

    public String getExpression() {
        return expression;
    }

    public String getAgeValue() {
        return ageValue;
    }

    public String getCaptureImgUrl() {
        return captureImgUrl;
    }

    /**
     * Parent parsing runs first even for null, after which a null object leaves every field
     * unchanged. Each missing key becomes an empty string, so {"cameraId":"c1","hat":"1"} sets
     * those two and leaves the other fourteen fields as "".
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
        setFaceImgUrl(json.optString("faceImgUrl"));
        setCaptureImgUrl(json.optString("captureImgUrl"));
        setFaceAppearTime(json.optString("faceAppearTime"));
        setFaceDisappearTime(json.optString("faceDisappearTime"));
        JsonUtils.obtString(json, "faceAttributes");
        setCaptureUrl(json.optString("captureUrl"));
        setDetectUrl(json.optString("detectUrl"));
        setAge(json.optString("age"));
        setGender(json.optString("gender"));
        setMouthMask(json.optString("mouthMask"));
        setEyeGlass(json.optString("eyeGlass"));
        setHat(json.optString("hat"));
        setExpression(json.optString("expression"));
        setAgeValue(json.optString("ageValue"));
    }

    /**
     * Writes the same sixteen keys that parseFrom reads; putOpt drops null fields, so a record
     * built with setters writes only what was set. A JSONException is printed and the object
     * returned as filled so far.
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
            json.putOpt("faceImgUrl", getFaceImgUrl());
            json.putOpt("captureImgUrl", getCaptureImgUrl());
            json.putOpt("faceAppearTime", getFaceAppearTime());
            json.putOpt("faceDisappearTime", getFaceDisappearTime());
            json.putOpt("captureUrl", getCaptureUrl());
            json.putOpt("detectUrl", getDetectUrl());
            json.putOpt("age", getAge());
            json.putOpt("gender", getGender());
            json.putOpt("mouthMask", getMouthMask());
            json.putOpt("eyeGlass", getEyeGlass());
            json.putOpt("hat", getHat());
            json.putOpt("expression", getExpression());
            json.putOpt("ageValue", getAgeValue());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return json;
    }
    /**
     * The label reads FaceList, and only the first seven fields are printed; the capture and
     * detection URLs, age, ageValue and the face attributes are left out.
     */
    @Override
    public String toString()
    {
        return "FaceList{" +
                "cameraId='" + cameraId + '\'' +
                ", cameraName='" + cameraName + '\'' +
                ", captureTime='" + captureTime + '\'' +
                ", faceImgUrl='" + faceImgUrl + '\'' +
                ", captureImgUrl='" + captureImgUrl + '\'' +
                ", faceAppearTime='" + faceAppearTime + '\'' +
                ", faceDisappearTime='" + faceDisappearTime + '\'' +
                '}';
    }

    /**
     * Returns the hat field; there is no separate face attribute field and no matching setter.
     */
    public String getFaceAttribute() {
        return getHat();
    }

    /**
     * Returns expression, the same value as getExpression.
     */
    public String getFaceExtra() {
        return getExpression();
    }

    /**
     * Same value as getFaceImgUrl.
     */
    public String getFaceUrl() {
        return getFaceImgUrl();
    }

    /**
     * getGlasses and getMask return eyeGlass and mouthMask under the names FaceAttributes uses;
     * setting still goes through setEyeGlass and setMouthMask.
     */
    public String getGlasses() {
        return getEyeGlass();
    }

    public String getMask() {
        return getMouthMask();
    }
}
