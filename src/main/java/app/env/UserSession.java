/*
 * A UserInfo that also provides a session key; AppInfo stores the active one.
 */
package app.env;

import app.kit.common.model.user.UserInfo;

/**
 * 用户会话
 */
public interface UserSession extends UserInfo {

    String getSessionKey();
}
