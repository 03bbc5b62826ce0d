/*
 * Request description for the audio talk endpoint. The setters return this so calls can be
 * chained, as in new AudioTalkApi().setCameraId(id).setAgentType(2).
 */
package com.belvilor.http.protocol.audiotalk;

import com.belvilor.http.protocol.AcProtocol;

import network.http.request.config.ApiEndpoint;

public class AudioTalkApi implements ApiEndpoint, AcProtocol {

    private String cameraId;

    /**
     * Stays 1 unless setAgentType is called. cameraId has no default and stays null.
     */
    private int agentType = 1;


    public int getAgentType() {
        return agentType;
    }

    public String getCameraId() {
        return cameraId;
    }

    public AudioTalkApi setAgentType(int agentType) {
        this.agentType = agentType;
        return this;
    }

    public AudioTalkApi setCameraId(String cameraId) {
        this.cameraId = cameraId;
        return this;
    }

    @Override
    public String getApi() {
        return "/uas/v1/api/audio/talk";
    }
}
