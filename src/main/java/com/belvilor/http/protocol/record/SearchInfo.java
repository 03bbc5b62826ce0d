/*
 * Holds the search criteria carried by RecordListApi: a begin and end time as strings, an event
 * list, a bookmark name with a bookmark search tag, and a from value. Its setters return void, so
 * unlike RecordListApi it is filled in separate statements. The strings and the list start null,
 * and bookMarkSearchTag starts at 0.
 */
package com.belvilor.http.protocol.record;

import java.util.List;

public class SearchInfo {
    private String beginTime;
    private String endTime;
    private List<EventBean> eventList;
    private String bookMarkName;
    /**
     * bookMarkSearchTag is an int with no named values here, so its meaning rests on the numbers
     * the caller passes.
     */
    private int bookMarkSearchTag;
    private String from;

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEventList(List<EventBean> eventList) {
        this.eventList = eventList;
    }

    public void setBookMarkName(String bookMarkName) {
        this.bookMarkName = bookMarkName;
    }

    public void setBookMarkSearchTag(int bookMarkSearchTag) {
        this.bookMarkSearchTag = bookMarkSearchTag;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public List<EventBean> getEventList() {
        return eventList;
    }

    public String getBookMarkName() {
        return bookMarkName;
    }

    public int getBookMarkSearchTag() {
        return bookMarkSearchTag;
    }

    public String getFrom() {
        return from;
    }
}
