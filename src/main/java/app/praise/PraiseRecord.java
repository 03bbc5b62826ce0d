/*
 * Records one like event on top of UserRef, mapping praiseId to the inherited id and keeping the
 * like time as a string.
 */
package app.praise;

import app.feed.user.UserRef;
import app.file.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** 点赞记录 */
public class PraiseRecord extends UserRef {
    /** 点赞 */
    public static final int TYPE_PRAISE = 0;

    /** 取消点赞 */
    public static final int TYPE_CANCEL = 1;

    // 点赞时间
    private String praiseTime;

    /** 设置点赞时间 */
    public void setPraiseTime(String praiseTime) {
        this.praiseTime = praiseTime;
    }

    @Override
    public void parseFrom(JSONObject json) {
        super.parseFrom(json);

        if (null == json) {
            return;
        }

        setId(json.optString("praiseId"));
        // The null fallback keeps a missing time as null, and putOpt in toJson then leaves the key
        // out; a missing praiseId instead becomes an empty string.
        setPraiseTime(json.optString("praiseTime", null));
    }

    /** 获取点赞时间 */
    public String getPraiseTime() {
        return praiseTime;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();

        try {
            json.putOpt("praiseId", getId());
            json.putOpt("praiseTime", getPraiseTime());
        } catch (JSONException ignored) {
            LogUtils.logException(ignored);
        }

        return json;
    }
}
