/*
 * Holds one person-and-vehicle record: identity, contact, tags, organization, plate, type codes
 * with their descriptions and photo references. parseFrom fills it from a JSON object, and the
 * Parcelable methods let it pass between Android components; writeToParcel and the Parcel
 * constructor must handle the fields in the same order and with the same types. Only the fourteen
 * fields declared here go into the parcel, so state held by ApiResponse is not carried across.
 */
package com.belvilor.towerlibrary.protocol.vehicle;

import android.os.Parcel;
import android.os.Parcelable;

import net.valnelor.service.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 人车信息
 *
 */

public class VehicleInfo extends ApiResponse implements Parcelable {

    private String createTime;//创建时间
    private String id;//主键ID
    private String idCardNo;//身份证号
    private String mobile;//手机号码
    /**
     * Null until parseFrom sees a JSON array or setTags supplies one; the other fields default to
     * null or 0.
     */
    private String[] tags;//标签数组
    private String orgName;//组织名称
    private String personName;//人员名称
    private String plateNo;//车牌号码
    private int type;//类型
    private String typeStr;//类型描述
    private String vehiclePhoto;//车辆图片
    private String vehiclePhotoShow;//车辆展示图片
    private int vehicleType;//车辆类型
    private String vehicleTypeStr;//车辆类型描述

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }


    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
    }

    public void setVehiclePhoto(String vehiclePhoto) {
        this.vehiclePhoto = vehiclePhoto;
    }

    public int getType() {
        return type;
    }


    public void setVehiclePhotoShow(String vehiclePhotoShow) {
        this.vehiclePhotoShow = vehiclePhotoShow;
    }


    public void setVehicleTypeStr(String vehicleTypeStr) {
        this.vehicleTypeStr = vehicleTypeStr;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }


    public String getCreateTime() {
        return createTime;
    }

    public String getMobile() {
        return mobile;
    }

    public String[] getTags() {
        return tags;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPersonName() {
        return personName;
    }

    public String getPlateNo() {
        return plateNo;
    }


    @Override
    public void parseFrom(JSONObject jsonObject) {
        super.parseFrom(jsonObject);
        // With null input only the superclass runs, and every field here keeps its previous value.
        if (jsonObject == null) {
            return;
        }
        // optString and optInt give "" and 0 for missing keys, so after parsing the string getters
        // return empty text rather than null; tags is the exception.
        setCreateTime(jsonObject.optString("createTime"));
        setId(jsonObject.optString("id"));
        setIdCardNo(jsonObject.optString("idCardNo"));
        setMobile(jsonObject.optString("mobile"));
        // A missing or non-array tags value leaves tags null, while an empty array gives a
        // zero-length array; for example, ["vip","night"] becomes a two-element String array in
        // the same order.
        JSONArray tagArray = jsonObject.optJSONArray("tags");
        String[] tagValues = null;
        if (tagArray != null) {
            tagValues = new String[tagArray.length()];
            for (int i = 0; i < tagArray.length(); i++) {
                // optString converts non-string elements to text instead of failing.
                tagValues[i] = tagArray.optString(i);
            }
        }
        setTags(tagValues);
        setOrgName(jsonObject.optString("orgName"));
        setPersonName(jsonObject.optString("personName"));
        setPlateNo(jsonObject.optString("plateNo"));
        setType(jsonObject.optInt("type"));
        setTypeStr(jsonObject.optString("typeStr"));
        setVehiclePhoto(jsonObject.optString("vehiclePhoto"));
        setVehiclePhotoShow(jsonObject.optString("vehiclePhotoShow"));
        setVehicleType(jsonObject.optInt("vehicleType"));
        setVehicleTypeStr(jsonObject.optString("vehicleTypeStr"));
    }

    public String getTypeStr() {
        return typeStr;
    }

    public String getVehiclePhoto() {
        return vehiclePhoto;
    }

    public String getVehiclePhotoShow() {
        return vehiclePhotoShow;
    }

    public int getVehicleType() {
        return vehicleType;
    }

    public String getVehicleTypeStr() {
        return vehicleTypeStr;
    }

    public String getId() {
        return id;
    }


    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // This order is the parcel layout: the Parcel constructor reads back in exactly this
        // sequence, so adding, removing or reordering a field must change both places together.
        dest.writeString(this.createTime);
        dest.writeString(this.id);
        dest.writeString(this.idCardNo);
        dest.writeString(this.mobile);
        // writeStringArray accepts null and createStringArray returns null for it, so unset tags
        // survive the trip.
        dest.writeStringArray(this.tags);
        dest.writeString(this.orgName);
        dest.writeString(this.personName);
        dest.writeString(this.plateNo);
        dest.writeInt(this.type);
        dest.writeString(this.typeStr);
        dest.writeString(this.vehiclePhoto);
        dest.writeString(this.vehiclePhotoShow);
        dest.writeInt(this.vehicleType);
        dest.writeString(this.vehicleTypeStr);
    }

    public String getIdCardNo() {
        return idCardNo;
    }


    /**
     * Public no-argument constructor for creating an empty record to fill with setters or
     * parseFrom.
     */
    public VehicleInfo() {
    }

    /**
     * Reads fields in the order writeToParcel wrote them; a mismatch shifts every later value into
     * the wrong field.
     */
    protected VehicleInfo(Parcel dest) {
        this.createTime = dest.readString();
        this.id = dest.readString();
        this.idCardNo = dest.readString();
        this.mobile = dest.readString();
        this.tags = dest.createStringArray();
        this.orgName = dest.readString();
        this.personName = dest.readString();
        this.plateNo = dest.readString();
        this.type = dest.readInt();
        this.typeStr = dest.readString();
        this.vehiclePhoto = dest.readString();
        this.vehiclePhotoShow = dest.readString();
        this.vehicleType = dest.readInt();
        this.vehicleTypeStr = dest.readString();
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVehicleType(int vehicleType) {
        this.vehicleType = vehicleType;
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays from a parcel; createFromParcel
     * delegates to the Parcel constructor.
     */
    public static final Creator<VehicleInfo> CREATOR = new Creator<VehicleInfo>() {
        @Override
        public VehicleInfo createFromParcel(Parcel source) {
            return new VehicleInfo(source);
        }

        @Override
        public VehicleInfo[] newArray(int size) {
            return new VehicleInfo[size];
        }
    };
}
