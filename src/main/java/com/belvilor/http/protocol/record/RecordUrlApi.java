/*
 * Requests a playback URL for one recording through agent type, camera id, stream type, URL type
 * and VOD type, plus a VodInfo naming the segment. Each setter returns this so calls can be
 * chained, and getApi returns a fixed path.
 */
package com.belvilor.http.protocol.record;

import com.belvilor.http.protocol.AcProtocol;

import network.http.request.config.ApiEndpoint;

/**
 * 获取回放播放地址
 *
 */

public class RecordUrlApi implements ApiEndpoint, AcProtocol {


    /**
     * In LiveApi, agentType, streamType and urlType are ints, and agentType and urlType start at
     * 1. Here they are Strings that stay null until set, so no default is applied.
     */
    private String agentType;
    private String cameraId;
    private String streamType;
    private String urlType;
    /**
     * vodInfo names the segment by camera, content id, time range, location and NVR code. It is
     * held by reference, so later changes to that VodInfo object show up here.
     */
    private VodInfo vodInfo;
    private String vodType;


    public String getAgentType() {
        return agentType;
    }

    public String getCameraId() {
        return cameraId;
    }

    public String getStreamType() {
        return streamType;
    }

    public String getUrlType() {
        return urlType;
    }

    public VodInfo getVodInfo() {
        return vodInfo;
    }

    public String getVodType() {
        return vodType;
    }

    public RecordUrlApi setAgentType(String agentType) {
        this.agentType = agentType;
        return this;
    }

    public RecordUrlApi setCameraId(String cameraId) {
        this.cameraId = cameraId;
        return this;
    }

    public RecordUrlApi setStreamType(String streamType) {
        this.streamType = streamType;
        return this;
    }

    public RecordUrlApi setUrlType(String urlType) {
        this.urlType = urlType;
        return this;
    }

    public RecordUrlApi setVodInfo(VodInfo vodInfo) {
        this.vodInfo = vodInfo;
        return this;
    }

    public RecordUrlApi setVodType(String vodType) {
        this.vodType = vodType;
        return this;
    }

    @Override
    public String getApi() {
        return "/uas/v1/api/record/url";
    }
}
