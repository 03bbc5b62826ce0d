/*
 * Changes a user's phone on the old path: userId picks the user and phone is the new number, and
 * getApi returns API_REST_PHONE_NUMBER. Neither field is checked here for emptiness or format.
 */
package com.belvilor.http.protocol.restPhoneNumber;

import com.belvilor.http.protocol.AcProtocol;
import network.http.request.config.ApiEndpoint;

/**
 * Request to change a user's phone (old path, API_REST_PHONE_NUMBER).
 */
public class RestPhoneNumberApi implements AcProtocol, ApiEndpoint {

    private String userId;
    private String phone;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String getApi() {
        return API_REST_PHONE_NUMBER;
    }
}
