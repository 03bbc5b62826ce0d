/*
 * Stores JSON strings in a greenDAO table, matching the cache id against the infoId column and
 * recording a timestamp for each write. get looks up one row, and getParsed creates an instance of
 * a JsonUtils subclass and fills it from the stored value. put and putWithTimestamp insert or
 * replace a row, and remove deletes the row that get finds. Every method first obtains the DAO
 * from DbManager and returns quietly when the session is not ready.
 */
package com.belvilor.app.db.cache;

import com.belvilor.app.db.DaoSession;
import com.belvilor.app.db.DbManager;
import com.belvilor.app.db.JsonCacheDao;

import app.file.LogUtils;

import core.common.net.json.bean.JsonUtils;

import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;

/**
 * json数据库缓存操作类
 *
 */
public class JsonCache {
    /**
     * @param cacheId 缓存ID
     */
    public static com.belvilor.app.db.JsonCache get(String cacheId) {
        if (StringUtils.isEmpty(cacheId)) {
            return null;
        }

        JsonCacheDao dao = getDao();
        if (dao == null) {
            return null;
        }

        // greenDAO's unique returns null when nothing matches and throws when several rows share
        // the id.
        return dao.queryBuilder()
                .where(JsonCacheDao.Properties.infoId.eq(cacheId))
                .build()
                .forCurrentThread()
                .unique();
    }

    /**
     * @param clz     类对象
     */
    public static <T extends JsonUtils> T getParsed(Class<T> clz, String cacheId) {
        // The instance is created before the lookup. An empty id or a missing row therefore yields
        // an unparsed object, and the null check on obj covers newInstance returning null.
        T obj = CollectionUtils.newInstance(clz);

        com.belvilor.app.db.JsonCache cache = get(cacheId);
        if (null != cache && null != obj) {
            obj.parseFrom(cache.getValue());
        }

        return obj;
    }

    /**
     * 新增缓存,默认缓存时间为当前系统时间
     *
     * @param cacheId    缓存id
     * @param cacheValue 缓存值
     */
    public static void put(String cacheId, String cacheValue) {
        putWithTimestamp(cacheId, cacheValue, System.currentTimeMillis());
    }

    /**
     * 新增缓存
     *
     * @param cacheId    缓存id
     * @param cacheValue 缓存值
     * @param timestamp  缓存时间
     */
    public static void putWithTimestamp(String cacheId, String cacheValue, long timestamp) {
        if (StringUtils.isEmpty(cacheId)) {
            LogUtils.error("cache id is empty.");
            return;
        }

        JsonCacheDao dao = getDao();
        if (dao == null) {
            return;
        }

        // A zero or negative timestamp is replaced by the clock, so putWithTimestamp(id, v, 0)
        // behaves like put(id, v).
        if (timestamp <= 0) {
            timestamp = System.currentTimeMillis();
        }

        com.belvilor.app.db.JsonCache cache = new com.belvilor.app.db.JsonCache(null, cacheId, cacheValue, timestamp);
        dao.insertOrReplace(cache);
    }


    /**
     * 对cache表进行删除
     *
     * @param cacheId 缓存id
     */
    public static void remove(String cacheId) {
        if (StringUtils.isEmpty(cacheId)) {
            LogUtils.error("cache id is empty.");
            return;
        }

        JsonCacheDao dao = getDao();
        if (dao == null) {
            return;
        }

        // delete takes the entity rather than the id, so the row is fetched first. A missing row
        // makes this a no-op.
        com.belvilor.app.db.JsonCache cache = get(cacheId);
        if (cache != null) {
            dao.delete(cache);
        }
    }


    private static JsonCacheDao getDao() {
        DaoSession daoSession = DbManager.getInstance().getDaoSession();
        if (null == daoSession) {
            LogUtils.error("database not init yet.");
            return null;
        }

        return daoSession.getJsonCacheDao();
    }
}
