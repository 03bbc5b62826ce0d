/*
 * Reply giving a count of users in SOS and a user's name.
 */
package com.belvilor.towerlibrary.protocol.sos;

import net.valnelor.service.ApiResponse;

import org.json.JSONObject;

public class SosUserInfo extends ApiResponse {
    /**
     * SOS人数
     */
    private int sosNums;
    /**
     * SOS用户姓名
     */
    private String userName;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setSosNums(int sosNums) {
        this.sosNums = sosNums;
    }

    public int getSosNums() {
        return this.sosNums;
    }

    public String getUserName() {
        return this.userName;
    }

    /**
     * Runs the ApiResponse base parse, then, if the object is not null, reads sosNums with optInt
     * and userName with optString. A missing or non-numeric sosNums gives 0, and a missing
     * userName gives an empty string.
     */
    @Override
    public void parseFrom(JSONObject jsonObj) {
        super.parseFrom(jsonObj);
        if (null == jsonObj) {
            return;
        }
        setSosNums(jsonObj.optInt("sosNums"));
        setUserName(jsonObj.optString("userName"));
    }
}
