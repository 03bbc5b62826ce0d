package com.belvilor.http.protocol.restPhoneNumber;

import com.belvilor.http.protocol.AcProtocol;
import network.http.request.config.ApiEndpoint;

/**
 * Request for an SMS code to a new phone (old path, API_REST_PHONE_NUMBER_VER).
 */
public class RestPhoneNumberVerApi implements AcProtocol, ApiEndpoint {

    private String newPhone;

    public String getNewPhone() {
        return newPhone;
    }

    public void setNewPhone(String newPhone) {
        this.newPhone = newPhone;
    }

    @Override
    public String getApi() {
        return API_REST_PHONE_NUMBER_VER;
    }
}
