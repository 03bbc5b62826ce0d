/*
 * Holds one comment as it is parsed from JSON and written back: parseFrom fills the comment text,
 * time, the replied-to comment's id, text and user fields, plus an optional nested Resource, and
 * toJson writes the same keys. Both methods run the UserRef version first and layer the comment
 * fields on top of it, and the id taken from commentId overwrites whatever id the superclass set.
 * The p-prefixed fields describe the earlier comment this one answers; CommentViewHolder treats an
 * empty pId as a plain, non-reply comment.
 */
package app.comment;

import app.resource.Resource;
import app.feed.user.UserRef;
import app.file.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Comment extends UserRef {
    // 评论内容
    private String content;
    // 评论时间
    private String commentTime;
    // 原评论ID
    private String pId;
    // 原评论内容
    private String pContent;
    // 原评论用户名
    private String pUserName;
    // 原评论用户头像URL
    private String pUserAvatar;
    // 原评论用户ID
    private String pUserId;
    // 评论资源
    private Resource resInfo;

    public void setResInfo(Resource resInfo) {
        this.resInfo = resInfo;
    }

    /** 设置评论内容 */
    public void setContent(String content) {
        this.content = content;
    }

    /** 设置评论时间 */
    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    /** 设置原评论内容 */
    public void setPContent(String pContent) {
        this.pContent = pContent;
    }

    /** 设置原评论ID */
    public void setPId(String pId) {
        this.pId = pId;
    }

    /** 设置原评论用户头像 */
    public void setPUserAvatar(String pUserAvatar) {
        this.pUserAvatar = pUserAvatar;
    }

    /** 设置原评论用户ID */
    public void setPUserId(String pUserId) {
        this.pUserId = pUserId;
    }

    /** 设置原评论用户名 */
    public void setPUserName(String pUserName) {
        this.pUserName = pUserName;
    }

    @Override
    public void parseFrom(JSONObject json) {
        // The superclass is called before the null check, so a null json still reaches it.
        super.parseFrom(json);

        if (null == json) {
            return;
        }

        // optString without a default yields an empty string for a missing key, so a missing field
        // becomes "" rather than null.
        setId(json.optString("commentId"));
        setCommentTime(json.optString("commentTime"));
        setContent(json.optString("content"));
        setPId(json.optString("pId"));
        setPContent(json.optString("pContent"));
        setPUserId(json.optString("pUserId"));
        setPUserName(json.optString("pUserName"));
        setPUserAvatar(json.optString("pUserAvatar"));

        JSONObject jsonResInfo = json.optJSONObject("resInfo");
        // An absent or empty resInfo object leaves the current resInfo untouched instead of
        // clearing it.
        if (null != jsonResInfo && jsonResInfo.length() > 0) {
            resInfo = new Resource();
            resInfo.parseFrom(jsonResInfo);
        }
    }

    /** 获取评论内容 */
    public String getContent() {
        return content;
    }

    public Resource getResInfo() {
        return resInfo;
    }

    /** 获取评论时间 */
    public String getCommentTime() {
        return commentTime;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            // putOpt skips null values, so fields never set are left out, while empty strings
            // stored by parseFrom are still written.
            json.putOpt("commentId", getId());
            json.putOpt("commentTime", getCommentTime());
            json.putOpt("content", getContent());
            json.putOpt("pId", getPId());
            json.putOpt("pContent", getPContent());
            json.putOpt("pUserId", getPUserId());
            json.putOpt("pUserName", getPUserName());
            json.putOpt("pUserAvatar", getPUserAvatar());

            if (null != resInfo) {
                json.putOpt("resInfo", resInfo.toJson());
            }
        } catch (JSONException ignored) {
            // A JSON error is only logged, and the object built so far is still returned.
            LogUtils.logException(ignored);
        }

        return json;
    }

    /** 获取原评论内容 */
    public String getPContent() {
        return pContent;
    }

    /** 获取原评论ID */
    public String getPId() {
        return pId;
    }

    /** 获取原评论用户头像 */
    public String getPUserAvatar() {
        return pUserAvatar;
    }

    /** 获取原评论用户ID */
    public String getPUserId() {
        return pUserId;
    }

    /** 获取原评论用户名 */
    public String getPUserName() {
        return pUserName;
    }
}
