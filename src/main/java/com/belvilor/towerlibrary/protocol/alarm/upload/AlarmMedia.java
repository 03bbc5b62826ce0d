/*
 * Holds one uploaded alarm media item (name, id, type, code and url) with getters and setters
 * only. It overrides neither parseFrom nor toJson, so any JSON mapping comes from JsonUtils
 * unchanged.
 */
package com.belvilor.towerlibrary.protocol.alarm.upload;

import core.common.net.json.bean.JsonUtils;

/**
 * 上传的告警媒体信息
 *
 */
public class AlarmMedia extends JsonUtils {
    private String name;
    private String id;
    private String type;
    private String code;
    private String url;

    /**
     * The no-argument constructor leaves every field null.
     */
    public AlarmMedia() {

    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

}
