/*
 * Records where content has been stored locally: each row ties a content id to a file path, a save
 * time and an integer business code. save inserts or replaces a row stamped with the current time.
 * get fetches one row by content id, and listByType returns rows whose functionId equals the given
 * code. Lookups return null or an empty list when the input is empty or the database session is
 * not yet available.
 */
package com.belvilor.app.db.cache;

import com.belvilor.app.db.DaoSession;
import com.belvilor.app.db.DbManager;
import com.belvilor.app.db.LocalFile;
import com.belvilor.app.db.LocalFileDao;

import app.file.LogUtils;

import app.device.StringUtils;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地文件缓存
 *
 */
public class LocalFileCache {

    /**
     * 插入一条记录
     *
     * @param id    内容ID
     * @param path  内容路径
     * @param scode 业务编码
     */
    public static void save(String id, String path, int scode) {
        if (StringUtils.isEmpty(id) || StringUtils.isEmpty(path)) {
            LogUtils.error("content id or localPath is empty.");
            return;
        }

        LocalFileDao dao = getDao();
        if (dao != null) {
            // The save time is always the current clock; callers cannot supply their own.
            LocalFile file = new LocalFile(id, path, System.currentTimeMillis(), scode);
            dao.insertOrReplace(file);
        }
    }

    /**
     * 根据ID查询
     */
    public static LocalFile get(String contentId) {
        if (StringUtils.isEmpty(contentId)) {
            return null;
        }

        LocalFileDao dao = getDao();
        if (dao == null) {
            return null;
        }

        // unique throws if more than one row carries this content id.
        return dao.queryBuilder()
                .where(LocalFileDao.Properties.contentId.eq(contentId))
                .build()
                .forCurrentThread()
                .unique();
    }

    /**
     * 列举该Type的本地文件
     *
     * @param scode 文件类型
     * @param limit 列举数量
     */
    public static List<LocalFile> listByType(int scode, int limit) {
        LocalFileDao dao = getDao();
        if (dao == null) {
            return new ArrayList<>();
        }

        QueryBuilder<LocalFile> builder = dao.queryBuilder();

        builder.where(LocalFileDao.Properties.functionId.eq(scode));

        // A limit of zero or below means no limit. No ordering is set, so a positive limit keeps
        // whichever rows the database returns first.
        if (limit > 0) {
            builder.limit(limit);
        }

        List<LocalFile> list = builder
                .build()
                .forCurrentThread()
                .list();

        // Callers always receive a list and never null.
        return list == null ? new ArrayList<LocalFile>() : list;
    }

    private static LocalFileDao getDao() {
        DaoSession daoSession = DbManager.getInstance().getDaoSession();
        if (null == daoSession) {
            LogUtils.error("database not init yet.");
            return null;
        }

        return daoSession.getLocalFileDao();
    }
}
