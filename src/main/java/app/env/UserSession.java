package app.env;

import core.json.contract.JsonParsable;

/**
 * 用户会话
 */
public interface UserSession extends JsonParsable{

    /**
     * Key of the current session; AppInfo keeps a single static session.
     */
    String getSessionKey();
}
