/*
 * Holds an account alias and a user id as plain, unchecked strings for a request whose path comes
 * from getApi.
 */
package com.belvilor.http.protocol.resetUserInfo;

import com.belvilor.http.protocol.AcProtocol;

import network.http.request.config.ApiEndpoint;

public class RestAliasApi implements AcProtocol, ApiEndpoint {


    /**
     * accountAlias : string
     * userId : string
     */

    private String accountAlias;
    private String userId;

    public String getAccountAlias() {
        return accountAlias;
    }

    public String getUserId() {
        return userId;
    }

    public void setAccountAlias(String accountAlias) {
        this.accountAlias = accountAlias;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    /**
     * Returns a constant path that never depends on the alias or user id, so both fields stay null
     * unless they are set.
     */
    @Override
    public String getApi() {
        return "/uas/v1/api/udc/user/self/modify";
    }

}
