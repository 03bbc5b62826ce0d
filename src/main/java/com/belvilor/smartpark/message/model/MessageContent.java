/*
 * JSON-backed message body holding a type, a text, a link and a voice duration. parseFrom reads
 * them and toJson writes them under the keys type, text, url and voiceTime. setMsgType, setContent
 * and setDuration are aliases that forward to the plain setters.
 */
package com.belvilor.smartpark.message.model;

import org.json.JSONException;
import org.json.JSONObject;

import core.common.net.json.bean.JsonUtils;

/**
 * Description : 消息正文
 */
public class MessageContent extends JsonUtils {
    
    /**
     * 消息类型
     */
    public int type;
    
    /**
     * 消息文本
     */
    public String text;
    
    /**
     * 消息链接
     */
    public String url;
    
    /**
     * 语音时长
     */
    private long voiceTime;
    
    public void setText(String text) {
        this.text = text;
    }
    
    public void setType(int type) {
        this.type = type;
    }
    
    public int getType() {
        return type;
    }
    
    public String getUrl() {
        return url;
    }
    
    public String getText() {
        return text;
    }
    
    public long getVoiceTime() {
        return voiceTime;
    }
    
    /**
     * The parent parses first, and a null object then leaves every field unchanged. Absent keys
     * fall back to the opt defaults, which is 0 for the numeric fields.
     */
    @Override
    public void parseFrom(JSONObject src) {
        super.parseFrom(src);
        if (src == null) {
            return;
        }
        setType(src.optInt("type"));
        setText(src.optString("text"));
        setUrl(src.optString("url"));
        setVoiceTime(src.optLong("voiceTime"));
    }
    
    @Override
    public JSONObject toJson() {
        // putOpt skips null values, so a null text or url is left out of the output rather than
        // written. On JSONException, the object built so far is still returned.
        JSONObject dest = super.toJson();
        try {
            dest.putOpt("type", getType());
            dest.putOpt("text", getText());
            dest.putOpt("url", getUrl());
            dest.putOpt("voiceTime", getVoiceTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dest;
    }
    
    public void setVoiceTime(long voiceTime) {
        this.voiceTime = voiceTime;
    }
    
    public void setUrl(String url) {
        this.url = url;
    }

    public void setMsgType(int type) {
        setType(type);
    }

    public void setContent(String text) {
        setText(text);
    }

    public void setDuration(long voiceTime) {
        setVoiceTime(voiceTime);
    }
}
