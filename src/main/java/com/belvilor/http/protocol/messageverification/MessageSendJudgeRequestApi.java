/*
 * Carries a message code, phone number and user id for the message-send judge endpoint, and getApi
 * returns its fixed path. Unlike LiveApi or RecordListApi, its setters return void, so they cannot
 * be chained and each value is set in a separate statement.
 */
package com.belvilor.http.protocol.messageverification;

import com.belvilor.http.protocol.AcProtocol;

import network.http.request.config.ApiEndpoint;

public class MessageSendJudgeRequestApi implements AcProtocol, ApiEndpoint {

    private String messageCode;
    private String phone;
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

    @Override
    public String getApi() {

        return "/uas/v1/api/message/send/judge";
    }
}
