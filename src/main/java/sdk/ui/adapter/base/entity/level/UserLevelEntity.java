package sdk.ui.adapter.base.entity.level;

/**
 * An item of a levelled list (a user in a group list): its level.
 */
public interface UserLevelEntity {
    int getUserLevel();
}
