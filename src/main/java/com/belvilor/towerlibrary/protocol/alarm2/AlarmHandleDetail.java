/*
 * Collects what goes with handling one alarm: its id, the result text, the uploaded attachments as
 * AlarmFile entries, and local attachments as Attachment objects. parseFrom and toJson move all
 * four through JSON, and each local entry is rebuilt as a VideoInfo or a GalleryPhoto according to
 * its type value. addFile appends an uploaded file unless one with the same id is already listed.
 * Both lists start empty, so a new detail can be filled without any setup.
 */
package com.belvilor.towerlibrary.protocol.alarm2;

import app.device.StringUtils;
import core.common.net.json.bean.JsonUtils;
import sdk.core.app.module.media.Attachment;
import com.belvilor.app.plugin.image.select.GalleryPhoto;
import com.belvilor.app.plugin.video.select.VideoInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 告警处理详情
 */
public class AlarmHandleDetail extends JsonUtils {

    /** 告警id*/
    private String alarmId;

    /** 处理结果*/
    private String handleResult;

    /** 附件列表*/
    private List<AlarmFile> fileList = new ArrayList<>();

    /** 本地附件详细信息*/
    private List<Attachment> localList = new ArrayList<>();





    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public void setHandleResult(String handleResult) {
        this.handleResult = handleResult;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public List<AlarmFile> getFileList() {
        return fileList;
    }

    public String getHandleResult() {
        return handleResult;
    }

    public List<Attachment> getLocalList() {
        return localList;
    }

    @Override
    public void parseFrom(JSONObject jsonNode) {
        super.parseFrom(jsonNode);
        if (null == jsonNode) return;
        setAlarmId(jsonNode.optString("alarmId"));
        setHandleResult(jsonNode.optString("handleResult"));

        // The file list is replaced only when the key gives non-empty text; otherwise the existing
        // list stays.
        String variable = obtString(jsonNode, "fileList");
        if(!StringUtils.isEmpty(variable)) {
            setFileList(parseJsonList(AlarmFile.class, variable));
        }

        // Parsed local attachments are appended to the current localList rather than replacing it.
        variable = obtString(jsonNode, "localList");
        if(!StringUtils.isEmpty(variable)) {
            JSONArray jsonArray = jsonNode.optJSONArray("localList");
            for (int i = 0; i < jsonArray.length(); i++){
                Attachment item;
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // type 2 is a video, anything else an image
                    if (jsonObject.optInt("type") == 2) {
                        item = new VideoInfo();
                    } else {
                        item = new GalleryPhoto();
                    }
                    // The chosen subclass reads its own fields from the same element object.
                    item.parseFrom(jsonObject);
                    localList.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        try {
            object.putOpt("alarmId", getAlarmId());
            object.putOpt("handleResult", getHandleResult());
            object.putOpt("fileList", getJSONArrayFrom(getFileList()));
            // Both lists go out as JSON arrays built by getJSONArrayFrom, under the same keys that
            // parseFrom reads.
            object.putOpt("localList", getJSONArrayFrom(getLocalList()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public void setFileList(List<AlarmFile> fileList) {
        this.fileList = fileList;
    }

    public void setLocalList(List<Attachment> localList) {
        this.localList = localList;
    }

    public void addFile(AlarmFile file) {
        // Nothing is added when the file is null or the list has been set to null.
        if (null == file || null == fileList) return;
        // Duplicates are found by comparing ids with equals. For example, adding a file with id
        // "a1" while a file with id "a1" is already listed returns without any change, whatever
        // the new file's type or URL.
        for (AlarmFile i : fileList) {
            if (i.getFileId().equals(file.getFileId())) {
                return;
            }
        }
        fileList.add(file);
    }
}
