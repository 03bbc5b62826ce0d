/*
 * Creates one greenDAO DAO per entity over a single Database and registers each under its entity
 * class. That lets the session's generic entity calls reach the right table. The six DAOs are
 * built once in the constructor and exposed through getters. TaskRecord rows go through
 * TreeTaskDao.
 */
package com.belvilor.app.db;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/** Holds one DAO per table of the app database. */
public class DaoSession extends AbstractDaoSession {
    private final JsonCacheDao jsonCacheDao;
    private final LocalFileDao localFileDao;
    private final ChatSettingDao chatSettingDao;
    private final TreeTaskDao treeTaskDao;
    private final PrivateFileDao privateFileDao;
    private final UserProfileDao userProfileDao;

    public DaoSession(Database db) {
        super(db);
        jsonCacheDao = new JsonCacheDao(config(db, JsonCacheDao.class), this);
        localFileDao = new LocalFileDao(config(db, LocalFileDao.class), this);
        chatSettingDao = new ChatSettingDao(config(db, ChatSettingDao.class), this);
        treeTaskDao = new TreeTaskDao(config(db, TreeTaskDao.class), this);
        privateFileDao = new PrivateFileDao(config(db, PrivateFileDao.class), this);
        userProfileDao = new UserProfileDao(config(db, UserProfileDao.class), this);
        // registerDao maps an entity class to its DAO. An entity class left out here would not be
        // found by the session's class-based operations.
        registerDao(com.belvilor.app.db.JsonCache.class, jsonCacheDao);
        registerDao(LocalFile.class, localFileDao);
        registerDao(ChatSetting.class, chatSettingDao);
        registerDao(TaskRecord.class, treeTaskDao);
        registerDao(PrivateFile.class, privateFileDao);
        registerDao(UserProfile.class, userProfileDao);
    }

    private static DaoConfig config(Database db, Class<? extends AbstractDao<?, ?>> daoClass) {
        DaoConfig config = new DaoConfig(db, daoClass);
        // IdentityScopeType.None turns off greenDAO's entity cache. Every load builds a fresh
        // object, so two loads of the same row give two separate instances.
        config.initIdentityScope(IdentityScopeType.None);
        return config;
    }

    public JsonCacheDao getJsonCacheDao() { return jsonCacheDao; }

    public LocalFileDao getLocalFileDao() { return localFileDao; }

    public ChatSettingDao getChatSettingDao() { return chatSettingDao; }

    public TreeTaskDao getTreeTaskDao() { return treeTaskDao; }

    public PrivateFileDao getPrivateFileDao() { return privateFileDao; }

    public UserProfileDao getUserProfileDao() { return userProfileDao; }
}
