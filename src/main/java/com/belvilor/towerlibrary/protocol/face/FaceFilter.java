/*
 * Holds the criteria for a face lookup: name, sex, card number, a face file id and a threshold.
 * toJson writes them under matching keys on top of what the JsonUtils superclass produces. The
 * class has no parseFrom of its own.
 */
package com.belvilor.towerlibrary.protocol.face;

import core.common.net.json.bean.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceFilter extends JsonUtils {
    private String name;
    /**
     * sex and threshold are primitive ints, so they default to 0 and can never be absent.
     */
    private int sex;
    private String cardNumber;
    private String faceRecFileId;
    private int threshold;

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public String getName() {
        return name;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getFaceRecFileId() {
        return faceRecFileId;
    }

    public int getThreshold() {
        return threshold;
    }

    @Override
    public JSONObject toJson() {
        JSONObject obj = super.toJson();
        try {
            obj.putOpt("name", getName());
            // putOpt drops only nulls, so the int values are always written. An untouched filter
            // sends sex 0 and threshold 0, while its null string fields are omitted.
            obj.putOpt("sex", getSex());
            obj.putOpt("cardNumber", getCardNumber());
            obj.putOpt("faceRecFileId", getFaceRecFileId());
            obj.putOpt("threshold", getThreshold());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

    public void setFaceRecFileId(String faceRecFileId) {
        this.faceRecFileId = faceRecFileId;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }
}
