/*
 * A request with no fields whose only role is to supply, through getApi, the fixed path of the
 * user permission-code endpoint.
 */
package com.belvilor.http.protocol.permission;

import com.belvilor.http.protocol.AcProtocol;

import network.http.request.config.ApiEndpoint;

/**
 * 获取用户权限码
 *
 */
public class UserPermissionCodeApi implements AcProtocol, ApiEndpoint {
    @Override
    public String getApi() {


        return "/uas/v1/api/udc/management/use/perms";
    }
}
