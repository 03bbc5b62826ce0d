/*
 * A request with no fields whose only role is to supply, through getApi, the fixed path of the
 * password-complexity configuration endpoint.
 */
package com.belvilor.http.protocol.passwordrule;

import com.belvilor.http.protocol.AcProtocol;

import network.http.request.config.ApiEndpoint;

/**
 * 获取当前平台密码复杂度规则
 *
 */
public class PasswordRuleApi implements AcProtocol, ApiEndpoint {

    @Override
    public String getApi() {
        return "/uas/v1/api/config/password/complex";
    }
}
