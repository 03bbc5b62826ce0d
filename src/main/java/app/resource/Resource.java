/*
 * Describes one media resource, with its type, id, name, description, URLs and labels, that can be
 * parsed from and written to JSON and used as a Content. Preview URLs fall back in a chain:
 * getLabel uses previewUrl, else getBPreviewUrl, which uses bPreviewUrl, else url, and toJson
 * writes these derived values rather than the raw fields. toLocalResource turns a resource that
 * only points at a local file into the matching local content object, and copyFrom copies every
 * field from another Resource.
 */
package app.resource;

import app.feed.content.ContentAction;
import app.file.LogUtils;
import app.file.UrlSchemes;
import app.media.audio.RecordItem;

import com.belvilor.app.plugin.image.select.GalleryPhoto;
import com.belvilor.app.plugin.video.select.VideoInfo;

import e.c.b.d.message.IdentifiedItem;
import core.common.net.json.bean.JsonUtils;
import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;
import net.valnelor.content.Content;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 资源 */
public class Resource extends IdentifiedItem implements Content {
    // 资源排序号
    private int seq;

    // 资源类型
    private int type;

    // 资源ID
    private String id;

    // 资源名称
    private String name;

    // 资源描述
    private String description;

    // 发布时间
    private String postTime;

    // 资源地址
    private String url;

    // 资源大预览地址
    private String bPreviewUrl;

    // 资源预览地址
    private String previewUrl;

    // 资源标记
    private List<ContentAction> labels;

    public Resource() {}

    /**
     * 转换为本地内容
     *
     * @param content 内容
     */
    public static Content toLocalResource(Content content) {
        // Anything that is not a Resource passes through unchanged.
        if (!(content instanceof Resource)) {
            return content;
        }

        Resource resource = (Resource) content;
        // A non-empty id means the resource came from the server, so it is returned as is.
        if (!StringUtils.isEmpty(resource.getId())) {
            LogUtils.debug("resource is load from server.");
            return content;
        }

        String url = resource.getUrl();
        if (null == url || !url.startsWith("file://")) {
            LogUtils.warn("resource url is not file-prefix.");
            return content;
        }

        // 文件地址
        String filePath = UrlSchemes.stripFilePrefix(url);
        LogUtils.debug("resource is from local, maybe load from task.");

        // 本地转换
        int type = resource.getType();
        // Types other than 0, 1 and 2 fall through and return the original resource.
        switch (type) {
            case 0: // 图片
                return new GalleryPhoto(filePath);

            case 1: // 音频
                return new RecordItem(filePath);

            case 2: // 视频
                File videoFile = new File(filePath);

                VideoInfo video = new VideoInfo(filePath);
                // File.length returns 0 when the file does not exist, so a missing video gets size
                // 0.
                video.setSize(videoFile.length());
                return video;

            default:
                break;
        }

        return content;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** 设置资源类型 */
    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    /** 设置地址 */
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** 获取资源类型 */
    @Override
    public int getType() {
        return type;
    }

    /** 获取地址 */
    @Override
    public String getUrl() {
        return url;
    }

    /** 获取大预览地址 */
    public String getBPreviewUrl() {
        // An empty big preview falls back to the main URL.
        if (StringUtils.isEmpty(bPreviewUrl)) {
            return getUrl();
        }

        return bPreviewUrl;
    }

    /** 获取标记 */
    public List<ContentAction> getLabels() {
        return labels;
    }

    /** 获取排序号 */
    public int getSeq() {
        return seq;
    }

    /** 获取发布时间 */
    public String getPostTime() {
        return postTime;
    }

    @Override
    public void parseFrom(JSONObject json) {
        super.parseFrom(json);

        if (null == json) {
            return;
        }

        setSeq(json.optInt("resSeq"));
        // A missing resType gives 0, the type toLocalResource turns into a photo.
        setType(json.optInt("resType", 0));
        setId(json.optString("resId"));
        setName(json.optString("resName", null));
        setDescription(json.optString("resDesc", null));
        setPostTime(json.optString("postTime", null));
        setUrl(json.optString("resUrl", null));
        setBPreviewUrl(json.optString("resBPreviewUrl", null));
        setPreviewUrl(json.optString("resPreviewUrl", null));

        // labelList is read only when the key exists, so JSON without it keeps the current labels.
        if (json.has("labelList")) {
            setLabels(JsonUtils.parseJsonList(ContentAction.class, json.optJSONArray("labelList")));
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();

        try {
            // seq is written only when positive, and the description only when non-empty.
            if (getSeq() > 0) {
                json.put("resSeq", getSeq());
            }

            if (!StringUtils.isEmpty(getSummary())) {
                json.putOpt("resDesc", getSummary());
            }

            json.put("resType", getType());
            json.putOpt("resId", getId());
            json.putOpt("resName", getName());
            json.putOpt("postTime", getPostTime());
            json.putOpt("resUrl", getUrl());
            // Both preview keys take the fallback values, so a resource with only url set writes
            // that url under resUrl, resBPreviewUrl and resPreviewUrl.
            json.putOpt("resBPreviewUrl", getBPreviewUrl());
            json.putOpt("resPreviewUrl", getLabel());

            if (CollectionUtils.size(getLabels()) > 0) {
                json.putOpt("labelList", JsonUtils.getJSONArrayFrom(getLabels()));
            }
        } catch (JSONException ignored) {
            LogUtils.logException(ignored);
        }

        return json;
    }

    /**
     * Builds a Resource from any Content, using its URL for both url and bPreviewUrl and its label
     * as the preview URL; id, name, seq and labels stay unset.
     */
    public Resource(Content content) {
        this();

        // 地址
        setUrl(content.getUrl());
        setType(content.getType());
        setDescription(content.getSummary());
        setBPreviewUrl(content.getUrl());
        setPreviewUrl(content.getLabel());
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getLabel() {
        // An empty previewUrl falls back to getBPreviewUrl, and from there to url.
        if (StringUtils.isEmpty(previewUrl)) {
            return getBPreviewUrl();
        }

        return previewUrl;
    }

    @Override
    public String getSummary() {
        return description;
    }

    /** 赋值 */
    public void copyFrom(Resource resource) {
        // A null source leaves every field unchanged.
        if (null == resource) {
            return;
        }

        this.id = resource.id;
        this.seq = resource.seq;
        this.type = resource.type;
        this.name = resource.name;
        this.description = resource.description;
        this.postTime = resource.postTime;
        this.url = resource.url;
        this.bPreviewUrl = resource.bPreviewUrl;
        this.previewUrl = resource.previewUrl;
        // The labels list is assigned by reference, so both resources hold the same list.
        this.labels = resource.labels;
    }

    public void setBPreviewUrl(String bPreviewUrl) {
        this.bPreviewUrl = bPreviewUrl;
    }

    /** 设置标记 */
    public void setLabels(List<ContentAction> labels) {
        this.labels = labels;
    }
}
