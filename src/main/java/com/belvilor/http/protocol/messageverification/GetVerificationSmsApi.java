package com.belvilor.http.protocol.messageverification;

import com.belvilor.http.protocol.AcProtocol;
import network.http.request.config.ApiEndpoint;

/**
 * Request for an SMS code to a phone (old path, API_MESSAGE_VERIFY_SEND).
 */
public class GetVerificationSmsApi implements AcProtocol, ApiEndpoint {

    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String getApi() {
        return API_MESSAGE_VERIFY_SEND;
    }
}
