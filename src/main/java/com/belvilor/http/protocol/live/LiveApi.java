/*
 * Describes a live-media request with four fields, getters and chained setters, and a getApi that
 * returns a fixed relative path. Each setter returns this, so a caller can build the request in
 * one expression, such as new LiveApi().setCameraId(id).setStreamType(0).
 */
package com.belvilor.http.protocol.live;

import com.belvilor.http.protocol.AcProtocol;

import network.http.request.config.ApiEndpoint;

public class LiveApi implements ApiEndpoint, AcProtocol {

    /**
     * agentType and urlType start at 1, while cameraId stays null and streamType 0 until set.
     */
    private int  agentType = 1;
    private String  cameraId;
    private int     streamType;
    private int     urlType=1;

    public int getAgentType() {
        return agentType;
    }

    public String getCameraId() {
        return cameraId;
    }

    public int getStreamType() {
        return streamType;
    }

    public int getUrlType() {
        return urlType;
    }

    public LiveApi setAgentType(int agentType) {
        this.agentType = agentType;
        return this;
    }

    public LiveApi setCameraId(String cameraId) {
        this.cameraId = cameraId;
        return this;
    }

    public LiveApi setStreamType(int streamType) {
        this.streamType = streamType;
        return this;
    }

    public LiveApi setUrlType(int urlType) {
        this.urlType = urlType;
        return this;
    }

    @Override
    public String getApi() {
        return "/uas/v1/api/media/live";
    }
}
