/*
 * Request for the login log endpoint: pageInfo carries paging and searchInfo the LoginSearch
 * filter, both null until set.
 */
package com.belvilor.http.protocol.Login;

import com.belvilor.http.protocol.AcProtocol;
import com.belvilor.http.protocol.base.PageInfo;

import com.hjq.http.config.IRequestApi;

/**
 * 获得登陆日志参数
 */
public class LoginRecordApi implements AcProtocol, IRequestApi {


    private PageInfo pageInfo;
    private LoginSearch searchInfo;

    public PageInfo getPageInfo() {
        return pageInfo;
    }


    public LoginSearch getSearchInfo() {
        return searchInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setSearchInfo(LoginSearch searchInfo) {
        this.searchInfo = searchInfo;
    }

    /**
     * The path is fixed by the class; neither field affects which endpoint is called.
     */
    @Override
    public String getApi() {
        return API_LOGIN_HISTORY;
    }
}
