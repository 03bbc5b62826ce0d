/*
 * Response bean that adds a single clockInId to BaseBean. It has no parsing of its own.
 */
package com.belvilor.towerlibrary.protocol.schedule;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * 个人打卡
 *
 */
public class PersonPunchClockResponse extends BaseBean {
    private String clockInId;

    public String getClockInId() {
        return clockInId;
    }

    public void setClockInId(String clockInId) {
        this.clockInId = clockInId;
    }
}
