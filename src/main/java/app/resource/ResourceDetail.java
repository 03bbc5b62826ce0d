/*
 * Holds a resource's detail (text, media size and length, view count, thumbnail, share URL and
 * labels) together with the like state and user fields from PraiseInfo. JSON handling adds only
 * shareUrl to what PraiseInfo reads and writes; the other fields are set through setters or copied
 * from another detail by copyFrom. getSummary derives a short summary from the content when none
 * is set, and fillFromCurrentAccount puts the signed-in user's id, name and avatar onto the item.
 */
package app.resource;

import app.env.AppInfo;
import app.env.UserSession;
import app.feed.content.ContentAction;
import app.praise.PraiseInfo;
import app.file.LogUtils;
import core.common.net.json.bean.JsonUtils;
import app.device.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 资源详情 */
public class ResourceDetail extends PraiseInfo {
    /** 摘要的最大长度 */
    private static final int MAX_SUMMARY_LENGTH = 32;

    // 资源描述
    private String summary;

    // 资源内容
    private String content;

    // 资源排序
    private int index;

    // 作者信息
    private String author;

    // 宽度
    private int width;

    // 高度
    private int height;

    // 长度
    private int length;

    // 文件大小
    private int fileSize;

    // 被播放，阅读数量
    private int viewCount;

    // 缩略图地址
    private String thumbnail;

    // 分享地址
    private String shareUrl;

    // 资源标签记录
    private List<ContentAction> labels;

    /** 获取资源下标 */
    public int getIndex() {
        return index;
    }

    /** 获取标签 */
    public List<ContentAction> getLabels() {
        return labels;
    }

    /** 获取摘要 */
    public String getSummary() {
        // With no summary, the normalised content is cut to MAX_SUMMARY_LENGTH characters plus
        // "...", so 40 characters of content give the first 32 followed by "...", 35 in all;
        // content of 32 or fewer characters is returned whole.
        if (StringUtils.isEmpty(summary)) {
            String result = StringUtils.normalize(getContent());
            if (result.length() > MAX_SUMMARY_LENGTH) {
                return result.substring(0, MAX_SUMMARY_LENGTH).concat("...");
            }

            return result;
        }

        return summary;
    }

    /** 获取文件大小 */
    public int getFileSize() {
        return fileSize;
    }

    /** 获取是否任务资源 */
    public boolean isTaskResource() {
        String id = getId();
        // Task resources are recognised only by an id starting with "aTask:"; a null id is never
        // one.
        return null != id && id.startsWith("aTask:");
    }

    /** 使用当前用户信息填充 */
    public void fillFromCurrentAccount() {
        UserSession session = AppInfo.getSession();
        // Without a session the user fields are left as they are.
        if (null == session) {
            return;
        }

        setUserId(session.getId());
        setUserName(session.getName());
        setAvatar(session.getAvatar());
    }

    @Override
    public void copyFrom(Object source) {
        // Any source that is not a ResourceDetail, including null, is handed to the superclass
        // copy.
        if (null == source || !(source instanceof ResourceDetail)) {
            super.copyFrom(source);
            return;
        }

        ResourceDetail other = (ResourceDetail) source;

        setId(other.getId());
        // getSummary is used, so a summary derived from the source's content is stored here as a
        // fixed summary.
        setSummary(other.getSummary());
        setContent(other.getContent());
        setThumbnail(other.getThumbnail());
        setAuthor(other.getAuthor());
        setShareUrl(other.getShareUrl());
        setFileSize(other.getFileSize());
        setIndex(other.getIndex());
        setLength(other.getLength());
        setWidth(other.getWidth());
        setHeight(other.getHeight());
        setViewCount(other.getViewCount());
        // The raw int flag is copied so a value other than 0 or 1 carries over, while
        // setPraiseCount still clamps negatives to 0.
        setPraisedRaw(other.getPraised());
        setPraiseCount(other.getPraiseCount());
        // The source's getTargetId supplies the user id.
        setUserId(other.getTargetId());
        setUserName(other.getUserName());
        setAvatar(other.getAvatar());


        // 标签
        setLabels(JsonUtils.listOf(other.getLabels()));
    }

    /** 设置内容 */
    public void setContent(String content) {
        this.content = content;
    }

    /** 设置作者 */
    public void setAuthor(String author) {
        this.author = author;
    }

    /** 设置缩略图地址 */
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /** 设置分享地址 */
    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /** 设置文件大小 */
    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public void parseFrom(JSONObject json) {
        super.parseFrom(json);

        if (null == json) {
            return;
        }

        // The null fallback keeps a missing shareUrl as null, so putOpt in toJson then omits it.
        setShareUrl(json.optString("shareUrl", null));
    }

    /** 获取宽度 */
    public int getWidth() {
        return width;
    }

    /** 获取高度 */
    public int getHeight() {
        return height;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();

        try {
            json.putOpt("shareUrl", getShareUrl());
        } catch (JSONException ignored) {
            LogUtils.logException(ignored);
        }

        return json;
    }

    /** 获取已查看数量 */
    public int getViewCount() {
        return viewCount;
    }

    /** 获取内容 */
    public String getContent() {
        return content;
    }

    /** 获取作者 */
    public String getAuthor() {
        return author;
    }

    /** 获取缩略图地址 */
    public String getThumbnail() {
        return thumbnail;
    }

    /** 获取长度 */
    public int getLength() {
        return length;
    }

    /** 获取分享地址 */
    public String getShareUrl() {
        return shareUrl;
    }

    /** 设置宽度 */
    public void setWidth(int width) {
        this.width = width;
    }

    /** 设置高度 */
    public void setHeight(int height) {
        this.height = height;
    }

    /** 设置已查看数量 */
    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    /** 设置长度 */
    public void setLength(int length) {
        this.length = length;
    }

    /** 设置资源下标 */
    public void setIndex(int nIndex) {
        this.index = nIndex;
    }

    /** 设置标签 */
    public void setLabels(List<ContentAction> labels) {
        this.labels = labels;
    }

    /** When this resource was published, as formatted text. */
    private String publishTime;

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }
}
