/*
 * Response carrying a snapshot URL string and its snapUrlType string on top of the BaseBean result
 * fields. Both stay null when no value was set.
 */
package com.belvilor.http.protocol.alarm.alarmUrl;

import com.belvilor.http.protocol.base.BaseBean;

public class AlarmSnapUrlResponse extends BaseBean {

    private String snapUrl;

    private String snapUrlType;

    public String getSnapUrl() {
        return snapUrl;
    }

    public String getSnapUrlType() {
        return snapUrlType;
    }

    public void setSnapUrl(String snapUrl) {
        this.snapUrl = snapUrl;
    }

    public void setSnapUrlType(String snapUrlType) {
        this.snapUrlType = snapUrlType;
    }
}
