/*
 * Describes one alarm attachment by id, type and URL, and converts it to and from JSON under those
 * same three keys. The three constructors give an empty object to parse into, a file known by id
 * and type, or a file with its URL as well.
 */
package com.belvilor.towerlibrary.protocol.alarm2;

import org.json.JSONException;
import org.json.JSONObject;

import core.common.net.json.bean.JsonUtils;

/**
 * 文件信息
 */
public class AlarmFile extends JsonUtils{

    /** 文件id*/
    private String fileId;

    /** 文件类型*/
    private int fileType;

    /** 附件地址*/
    private String fileUrl;

    public AlarmFile() {
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileId() {
        return fileId;
    }

    public int getFileType() {
        return fileType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    @Override
    public void parseFrom(JSONObject jsonNode) {
        super.parseFrom(jsonNode);
        // With no node, parsing returns after the base parse and the fields keep their values.
        if (null == jsonNode) return;
        // Missing keys give empty strings for the URL and id and 0 for the type.
        setFileUrl(jsonNode.optString("fileUrl"));
        setFileType(jsonNode.optInt("fileType"));
        setFileId(jsonNode.optString("fileId"));
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        try {
            object.putOpt("fileUrl", getFileUrl());
            // fileType is always written, while a null id or URL is skipped by putOpt.
            object.putOpt("fileType", getFileType());
            object.putOpt("fileId", getFileId());
        } catch (JSONException e) {
            // The error is only printed, and the object is returned with whatever keys it holds so
            // far.
            e.printStackTrace();
        }
        return object;
    }

    public AlarmFile(String fileId, int fileType) {
        this.fileId = fileId;
        this.fileType = fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public AlarmFile(String fileId, int fileType, String fileUrl) {
        this.fileUrl = fileUrl;
        this.fileType = fileType;
        this.fileId = fileId;
    }
}
