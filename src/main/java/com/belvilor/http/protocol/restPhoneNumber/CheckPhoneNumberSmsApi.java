/*
 * Holds a message code, a phone number and a user id as plain strings, and getApi returns a fixed
 * path ending in message/send/judge.
 */
package com.belvilor.http.protocol.restPhoneNumber;

import com.belvilor.http.protocol.AcProtocol;

import network.http.request.config.ApiEndpoint;

public class CheckPhoneNumberSmsApi implements AcProtocol, ApiEndpoint {


    /**
     * messageCode : string
     * phone : string
     * userId : string
     */

    private String messageCode;
    private String phone;
    /**
     * Setters return void and do no checks; an unset field stays null.
     */
    private String userId;

    public String getMessageCode() {
        return messageCode;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserId() {
        return userId;
    }

    public void setMessageCode(String messageCode) {
        this.messageCode = messageCode;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The path is constant and does not include the phone number or the user id.
     */
    @Override
    public String getApi() {
        return "/uas/v1/api/message/send/judge";
    }
}
