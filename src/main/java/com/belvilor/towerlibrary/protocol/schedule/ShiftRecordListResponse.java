package com.belvilor.towerlibrary.protocol.schedule;

import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.base.PageInfo;

import java.util.List;

/**
 * Response bean for a page of duty-replacement records. It holds the records, a PageInfo and an
 * isAdmin flag. isAdmin is a primitive int, so it reads 0 when never set, while the list and
 * pageInfo read null.
 */
public class ShiftRecordListResponse extends BaseBean {

    private int isAdmin;
    private PageInfo pageInfo;
    private List<ShiftRecordDetail> ruleList;

    public int getIsAdmin() {
        return isAdmin;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public List<ShiftRecordDetail> getRuleList() {
        return ruleList;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setRuleList(List<ShiftRecordDetail> ruleList) {
        this.ruleList = ruleList;
    }


}
