/*
 * Represents one media resource: an image, audio, video or document, chosen by an integer type
 * code, with its path, thumbnail, order, creation time and several ids. It implements Content, so
 * it can be turned into JSON and back and exposed as a file URL. Subclasses pass a fixed type code
 * to the (path, type) constructor, which records the current time. parseFrom and toJson share the
 * same keys, with the thumbnail under "tPath" and the description under "desc". getSummary returns
 * that description, while getLabel always returns null.
 */
package com.belvilor.smartpark.model2;

import app.file.LogUtils;
import app.file.UrlSchemes;

import net.valnelor.content.Content;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目中的多媒体资源
 *
 */
public class MediaItem implements Content {

    /**
     * 资源类型
     */
    private int type;

    /**
     * 资源路径
     */
    private String path;

    /**
     * 资源名称
     */
    private String desc;

    /**
     * 用于标识媒体的顺序
     */
    private int seq;

    /**
     * 缩略图路径
     */
    private String thumbPath;

    /**
     * 创建时间
     */
    private long cTime;

    private String alarmId;

    private String saveFileId;

    private String id;

    public MediaItem() {

    }

    /**
     * 根据路径和类型创建资源，创建时间为当前时间
     */
    public MediaItem(String path, int type) {

        // The creation time is the wall-clock milliseconds at construction; a later parseFrom
        // overwrites it through init.
        init(path, type, System.currentTimeMillis());
    }

    /**
     * Shared by the constructor and parseFrom, so type, path and creation time are always assigned
     * together.
     */
    private void init(String path, int type, long cTime) {

        this.type = type;
        this.path = path;
        this.cTime = cTime;
    }

    @Override
    public String getLabel() {

        // No label is ever provided; callers wanting text must use getSummary, which returns desc.
        return null;
    }

    @Override
    public String getSummary() {

        return desc;
    }

    /**
     * @return 返回path
     */
    public String getPath() {

        return path;
    }

    /**
     * 设置desc
     *
     * @param value desc
     */
    public void setDesc(String value) {

        desc = value;
    }

    /**
     * @return 返回id
     */
    public String getId() {

        return id;
    }

    /**
     * 设置id
     *
     * @param value id
     */
    public void setId(String value) {

        id = value;
    }

    /**
     * @return 返回cTime
     */
    public long getCTime() {

        return cTime;
    }

    /**
     * 设置cTime
     *
     * @param value cTime
     */
    public void setCTime(long value) {

        cTime = value;
    }

    /**
     * 设置saveFileId
     *
     * @param value saveFileId
     */
    public void setSaveFileId(String value) {

        saveFileId = value;
    }

    /**
     * 设置thumbPath
     *
     * @param value thumbPath
     */
    public void setThumbPath(String value) {

        thumbPath = value;
    }

    /**
     * @return 返回type
     */
    public int getType() {

        return type;
    }

    /**
     * 设置type
     *
     * @param value type
     */
    public void setType(int value) {

        type = value;
    }

    /**
     * @return 返回alarmId
     */
    public String getAlarmId() {

        return alarmId;
    }

    /**
     * 设置alarmId
     *
     * @param value alarmId
     */
    public void setAlarmId(String value) {

        alarmId = value;
    }

    /**
     * @return 返回seq
     */
    public int getSeq() {

        return seq;
    }

    /**
     * 设置seq
     *
     * @param value seq
     */
    public void setSeq(int value) {

        seq = value;
    }

    /**
     * @return 返回saveFileId
     */
    public String getSaveFileId() {

        return saveFileId;
    }

    /**
     * @return 返回thumbPath
     */
    public String getThumbPath() {

        return thumbPath;
    }

    /**
     * 设置path
     *
     * @param value path
     */
    public void setPath(String value) {

        path = value;
    }

    /**
     * Maps the type code to a fixed MIME string, using the same codes the subclasses pass (image
     * 0, audio 1, video 2); any other code, such as 4 or -1, falls through to "text/plain".
     */
    public String getMimeType() {

        String mimeType;

        switch (getType()) {
            case 0: // 图片
                mimeType = "image/jpeg";
                break;
            case 1: // 音频
                mimeType = "audio/basic";
                break;
            case 2: // 视频
                mimeType = "media/video";
                break;
            case 3: // 文档
                mimeType = "application/msword";
                break;
            default:
                mimeType = "text/plain";
                break;
        }

        return mimeType;
    }

    @Override
    public String getUrl() {

        // Built from the current path on every call, so it follows any change made by setPath or
        // parseFrom.
        return UrlSchemes.withFilePrefix(getPath());
    }

    @Override
    public void parseFrom(JSONObject json) {

        // A null object leaves every field unchanged.
        if (null != json) {
            // The opt* getters return defaults for missing keys: an empty string for text and 0
            // for numbers, so a JSON without "path" gives an empty path and a creation time of 0.
            id = json.optString("id");
            init(json.optString("path"), json.optInt("type"), json.optLong("cTime"));

            desc = json.optString("desc");
            seq = json.optInt("seq");
            // The thumbnail is read from "tPath", the same key toJson writes.
            thumbPath = json.optString("tPath");
            alarmId = json.optString("alarmId");
            saveFileId = json.optString("saveFileId");
        }
    }

    @Override
    public JSONObject toJson() {

        JSONObject json = new JSONObject();

        try {
            // putOpt skips null values, so a null id, desc, path or thumbnail produces no key and
            // is read back as an empty string.
            json.putOpt("id", getId());
            json.putOpt("desc", getSummary());
            json.putOpt("path", getPath());
            json.putOpt("tPath", getThumbPath());
            // Primitive fields are always written, including a seq, type or cTime of 0.
            json.put("seq", getSeq());
            json.put("type", getType());
            json.put("cTime", cTime);
            json.put("alarmId", getAlarmId());
            json.put("saveFileId", getSaveFileId());
        } catch (JSONException e) {
            // On failure the exception is only logged, and the partly filled object is still
            // returned.
            LogUtils.logException(e);
        }

        return json;
    }
}
