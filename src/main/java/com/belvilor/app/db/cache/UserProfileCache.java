/*
 * Reads and writes account profiles keyed by user id, lower-casing the id both when saving and
 * when querying, so lookups ignore case. getProfile returns one row or null. saveProfile inserts
 * or replaces a profile after normalising its user id. Both obtain the DAO through getDao and do
 * nothing when the database session is missing.
 */
package com.belvilor.app.db.cache;

import com.belvilor.app.db.DaoSession;
import com.belvilor.app.db.DbManager;
import com.belvilor.app.db.UserProfile;
import com.belvilor.app.db.UserProfileDao;

import app.file.LogUtils;

import app.device.StringUtils;

/**
 * 账号相关配置
 *
 */
public class UserProfileCache {
    /**
     * 根据配置账号获取缓存配置
     *
     * @param userId 配置账号
     */
    public static UserProfile getProfile(String userId) {
        LogUtils.debug("userId: ", userId);

        if (StringUtils.isEmpty(userId)) {
            return null;
        }

        UserProfileDao dao = getDao();
        if (dao == null) {
            return null;
        }

        // The query uses the lowered id, e.g. 'Alice' and 'alice' both search for 'alice'. unique
        // throws if several rows match.
        return dao.queryBuilder()
                .where(UserProfileDao.Properties.userId.eq(userId.toLowerCase()))
                .build()
                .forCurrentThread()
                .unique();
    }

    /**
     * 新增或更新配置信息
     *
     * @param profile 该账号配置
     */
    public static void saveProfile(UserProfile profile) {
        LogUtils.getCallerInfo();

        // profile must not be null, because it is dereferenced before any check.
        if (StringUtils.isEmpty(profile.getUserId())) {
            LogUtils.error("profile user id is empty.");
            return;
        }


        UserProfileDao dao = getDao();
        if (dao != null) {
            // The caller's object is changed in place, so afterwards profile.getUserId() returns
            // the lower-case form even if the caller passed mixed case.
            profile.setUserId(profile.getUserId().toLowerCase());
            dao.insertOrReplace(profile);
        }
    }

    private static UserProfileDao getDao() {
        DaoSession daoSession = DbManager.getInstance().getDaoSession();
        if (null == daoSession) {
            LogUtils.error("database not init yet.");
            return null;
        }

        return daoSession.getUserProfileDao();
    }
}
