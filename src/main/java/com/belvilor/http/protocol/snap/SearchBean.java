/*
 * Begin and end time of a search, kept as text; nothing checks their format or that begin comes
 * first, and LoginSearch reuses both fields.
 */
package com.belvilor.http.protocol.snap;

/**
 * Time filter of the snapshot list request.
 */
public class SearchBean {

    private String beginTime;
    private String endTime;

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
