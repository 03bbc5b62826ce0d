/*
 * Recording URL reply; url is null when the reply omits it, so check resultCode first.
 */
package com.belvilor.http.protocol.record;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * Reply of the recording URL request.
 */
public class RecordUrlBean extends BaseBean {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
