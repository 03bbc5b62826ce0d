package app.kit.common.model.user;

import core.json.contract.JsonParsable;

/**
 * A user as the display helpers show it: id, name and avatar.
 */
public interface UserInfo extends JsonParsable {

    default String getAvatarUrl() {
        return getAvatar();
    }
}
