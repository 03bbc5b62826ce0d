/*
 * A reference to a user, holding its own id plus the target user's id, name, avatar and type. It
 * maps to and from JSON under the keys userId, userName, userAvatar and userType, and turns into a
 * UserContact through toUserInfo. Its own id is neither read nor written by this class's JSON
 * methods.
 */
package app.feed.user;

import app.env.AppInfo;
import app.file.LogUtils;
import e.c.b.d.message.IdentifiedItem;
import app.device.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRef extends IdentifiedItem {
    private String id;
    private String userId;
    private String userName;
    private String userAvatar;
    private int userType;

    public void setId(String id) {
        this.id = id;
    }

    public void setAvatar(String avatar) {
        userAvatar = avatar;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String getId() {
        return StringUtils.nullToEmpty(id);
    }

    public String getTargetId() {
        return userId;
    }
    /**
     * The target user id becomes the contact's id; userType has no place in the contact, and the
     * contact's sex stays 0.
     */
    public UserContact toUserInfo() {
        UserContact user = new UserContact();
        user.setId(getTargetId());
        user.setName(getUserName()) ;
        user.setAvatar(getAvatar());
        return user;
    }
    public String getAvatar() {
        return userAvatar;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserType() {
        return userType;
    }

    @Override
    public void parseFrom(JSONObject json) {
        super.parseFrom(json);
        if (json != null) {
            // Missing string keys become empty strings through optString, and a missing userType
            // becomes 0.
            setUserId(json.optString("userId"));
            setUserName(json.optString("userName"));
            setAvatar(json.optString("userAvatar"));
            setUserType(json.optInt("userType"));
        }
    }
    public boolean isCurrentUser() {
        // Compares the current session's id with the target user id, not with this reference's own
        // id.
        return StringUtils.equals(AppInfo.getSession().getId(), getTargetId());
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            // putOpt leaves out null values, while userType is always written.
            json.putOpt("userId", getTargetId());
            json.putOpt("userName", getUserName());
            json.putOpt("userAvatar", getAvatar());
            json.put("userType", getUserType());
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        return json;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
