package com.belvilor.http.protocol.record;

/**
 * An event type of the recording search filter.
 */
public class EventBean {

    private String event;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
