/*
 * Reads the upload replies from server JSON, on top of the common reply fields that the base class
 * parses.
 */
package com.belvilor.towerlibrary.protocol;

import net.valnelor.service.ApiResponse;

import org.json.JSONObject;

/**
 * Reply of the upload-URL call ({fileId, uploadUrl}) and of the permanent upload ({fileId, filePath}).
 */
public class UploadResponse extends ApiResponse {

    private String fileId;
    private String uploadUrl;
    private String filePath;

    public String getFileId() {
        return fileId;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public void parseFrom(JSONObject object) {
        super.parseFrom(object);
        // A null object leaves all three fields null rather than empty.
        if (object == null) {
            return;
        }
        // optString gives an empty string for a missing key, so a field that one reply shape
        // lacks, such as filePath in the upload-URL reply, reads as empty.
        fileId = object.optString("fileId");
        uploadUrl = object.optString("uploadUrl");
        filePath = object.optString("filePath");
    }
}
