/*
 * Response to the login log request: a list of LoginHistory entries plus a PageInfo for the
 * returned page.
 */
package com.belvilor.http.protocol.Login;

import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.base.PageInfo;

import java.util.List;

/**
 * 登陆日志返回参数
 */
public class LoginRecordResponse extends BaseBean {

    /**
     * Null, not an empty list, until setLogList is called, so check for null before iterating.
     */
    private List<LoginHistory> logList;

    private PageInfo pageInfo;


    public List<LoginHistory> getLogList() {
        return logList;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setLogList(List<LoginHistory> logList) {
        this.logList = logList;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}
