/*
 * Playback request for a camera, carrying the camera ID, stream, URL and agent type codes, a
 * search type, an optional RecordItem naming the recording, and a client nonce. toJson adds all of
 * these to the ErrorMessage fields seeded from the client sequence.
 */
package com.belvilor.towerlibrary.protocol.vod;

import org.json.JSONException;
import org.json.JSONObject;

import net.valnelor.service.ErrorMessage;
import app.file.LogUtils;

/**
 * ClassName: VodRequest
 * Description: 视频请求数据结构
 * 
 */
public class VodRequest extends ErrorMessage {

    /** 摄像头ID */
    private String cameraId;

    /** 录像资源 */
    private RecordItem vodInfo;

    /** 请求的流类型 */
    private int streamType;

    /**
     * 媒体地址的请求方式
     */
    private int urlType;

    /**
     * 媒体流提供类型
     */
    private int agentType;

    /** 平台转发客户端nonce */
    private String clientNonce;

    /** 录像检索类型 */
    private String vodType;

    public void setCameraId(String cameraId) {

        this.cameraId = cameraId;
    }

    public void setAgentType(int agentType) {

        this.agentType = agentType;
    }

    public void setStreamType(int streamType) {

        this.streamType = streamType;
    }

    public void setUrlType(int urlType) {

        this.urlType = urlType;
    }

    public int getAgentType() {

        return agentType;
    }

    public String getCameraId() {

        return cameraId;
    }

    public String getClientNonce() {

        return clientNonce;
    }

    public RecordItem getVodInfo() {

        return vodInfo;
    }

    public int getStreamType() {

        return streamType;
    }

    public int getUrlType() {

        return urlType;
    }

    public String getVodType() {

        return vodType;
    }

    public void setVodInfo(RecordItem vodInfo) {

        this.vodInfo = vodInfo;
    }

    public void setClientNonce(String clientNonce) {

        this.clientNonce = clientNonce;
    }

    public void setVodType(String vodType) {

        this.vodType = vodType;
    }

    public VodRequest(String clientSeq) {

        super(clientSeq);
    }

    @Override
    public JSONObject toJson() {

        JSONObject json = super.toJson();

        try {

            json.putOpt("cameraId", getCameraId());
            // The three int codes are written with put and are always present; any left unset go
            // out as 0.
            json.put("streamType", getStreamType());
            json.put("urlType", getUrlType());
            json.put("agentType", getAgentType());
            json.putOpt("vodType", getVodType());

            // vodInfo is optional; when set it is serialized through RecordItem.toJson, which also
            // cleans its time strings and sends a placeholder content ID as "".
            if (vodInfo != null) {

                json.putOpt("vodInfo", getVodInfo().toJson());
            }

            // cuType is always written with the fixed value 3, while a null clientNonce, like a
            // null vodType above, is omitted.
            json.put("cuType", 3);
            json.putOpt("clientNonce", getClientNonce());
        } catch (JSONException e) {
            // On a JSONException the error is logged and the object built so far is returned.
            LogUtils.logException(e);
        }

        return json;
    }

}
