/*
 * Describes one snap entry as five strings (camera id, content id, content size, snap time and
 * url), extending BaseBean with getters and setters only.
 */
package com.belvilor.http.protocol.snap;

import com.belvilor.http.protocol.base.BaseBean;

public class SnapBean extends BaseBean {


    /**
     * cameraId : string
     * contentId : string
     * contentSize : string
     * snapTime : string
     * url : string
     */

    private String cameraId;
    private String contentId;
    /**
     * contentSize and snapTime are strings, not numbers or dates, so any arithmetic or time
     * comparison needs the caller to parse them first.
     */
    private String contentSize;
    private String snapTime;
    private String url;

    public String getCameraId() {
        return cameraId;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentSize() {
        return contentSize;
    }

    public String getSnapTime() {
        return snapTime;
    }

    public String getUrl() {
        return url;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentSize(String contentSize) {
        this.contentSize = contentSize;
    }

    public void setSnapTime(String snapTime) {
        this.snapTime = snapTime;
    }

    /**
     * No check is made on the url format.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
