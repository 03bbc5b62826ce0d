/*
 * Represents one person record from a search reply, filled from JSON by parseFrom. String fields
 * come from optString, type and sex from optInt, and the image list from
 * JsonUtils.parseStringJsonArr. Unlike CarInfo, the class defines no toJson of its own.
 */
package com.belvilor.towerlibrary.protocol.face;

import core.common.net.json.bean.JsonUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class PersonInfo extends JsonUtils implements Serializable {
    private String id;
    private String groupId;
    private String name;
    private String cardNumber;
    private int type;
    private int sex;
    private String groupName;
    private List<String> imageUrls;
    private String remarks;

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public String getRemarks() {
        return remarks;
    }

    @Override
    public void parseFrom(JSONObject object) {
        super.parseFrom(object);
        // super.parseFrom receives the object even when it is null; only the field copying below
        // is skipped.
        if(object == null) {
            return ;
        }
        // A missing string key becomes an empty string, not null, because optString defaults to
        // "".
        setId(object.optString("id"));
        setGroupId(object.optString("groupId"));
        setName(object.optString("name"));
        setCardNumber(object.optString("cardNumber"));
        // optInt returns 0 when the key is missing or cannot be read as a number, so a record
        // without type or sex reads the same as one that sends 0.
        setType(object.optInt("type"));
        setSex(object.optInt("sex"));
        setGroupName(object.optString("groupName"));
        // optJSONArray gives null when imageUrlList is missing or is not an array; that result is
        // passed on to parseStringJsonArr together with the key name.
        setImageUrls(JsonUtils.parseStringJsonArr("imageUrlList", object.optJSONArray("imageUrlList")));
        setRemarks(object.optString("remarks"));
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
