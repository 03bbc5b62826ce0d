/*
 * Keeps a liked flag and a like count for a UserRef-based item, read from and written to JSON
 * under isPraised and praiseCount.
 */
package app.praise;

import app.feed.user.UserRef;
import app.file.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** 点赞信息 */
public abstract class PraiseInfo extends UserRef implements Praisable {
    // 是否已点赞
    private int praised;
    // 点赞数量
    private int praiseCount;

    /** 设置是否已点赞 */
    public void setPraised(boolean praised) {
        // The flag is stored as an int and only 1 counts as liked; a raw value such as 2 reads as
        // not liked but is written back unchanged by toJson.
        this.praised = praised ? 1 : 0;
    }

    /** 设置点赞数量 */
    public void setPraiseCount(int praiseCount) {
        // Negative counts are clamped, so -3 is stored as 0.
        this.praiseCount = praiseCount < 0 ? 0 : praiseCount;
    }

    /** 设置是否已点赞 */
    public void setPraisedRaw(int praised) {
        this.praised = praised;
    }

    @Override
    public boolean isPraised() {
        return 1 == praised;
    }

    /** 获取点赞次数 */
    @Override
    public int getPraiseCount() {
        return praiseCount;
    }

    @Override
    public void parseFrom(JSONObject json) {
        super.parseFrom(json);

        if (null == json) {
            return;
        }

        // Missing keys give 0 from optInt, meaning not liked and a count of 0.
        setPraisedRaw(json.optInt("isPraised"));
        setPraiseCount(json.optInt("praiseCount"));
    }

    /** 获取是否已点赞 */
    public int getPraised() {
        return praised;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();

        try {
            json.put("isPraised", getPraised());
            json.put("praiseCount", getPraiseCount());
        } catch (JSONException ignored) {
            LogUtils.logException(ignored);
        }

        return json;
    }
}
