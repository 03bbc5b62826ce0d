/*
 * Response bean that wraps one ShiftRecordDetail under replaceDutyInfo. It is null until set.
 */
package com.belvilor.towerlibrary.protocol.schedule;

import com.belvilor.http.protocol.base.BaseBean;

public class ShiftRecordDetailResponse extends BaseBean {

    private ShiftRecordDetail replaceDutyInfo;

    public ShiftRecordDetail getReplaceDutyInfo() {
        return replaceDutyInfo;
    }

    public void setReplaceDutyInfo(ShiftRecordDetail replaceDutyInfo) {
        this.replaceDutyInfo = replaceDutyInfo;
    }
}
