package com.belvilor.http.protocol.live;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * Reply of a live, talk or playback URL request. getCode is 0 on success.
 */
public class LiveBean extends BaseBean {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
