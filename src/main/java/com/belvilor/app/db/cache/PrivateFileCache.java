/*
 * Wraps the greenDAO table of private file records, each carrying a file id, an owning user id, a
 * file path and a functionId code. insert writes without checks, while save (insert or replace)
 * and update refuse records with an empty file id, user id or path. get looks a record up by file
 * id, and listByUser returns one user's records of one code, optionally limited. All methods go
 * through getDao, which logs and returns null when DbManager has no session; the method then does
 * nothing.
 */
package com.belvilor.app.db.cache;

import com.belvilor.app.db.DaoSession;
import com.belvilor.app.db.DbManager;
import com.belvilor.app.db.PrivateFile;
import com.belvilor.app.db.PrivateFileDao;

import app.file.LogUtils;

import app.device.StringUtils;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 私有文件存储，缓存文件
 *
 */
public class PrivateFileCache {
    /**
     * Name of the database column that greenDAO maps the fileId property to, exposed for callers
     * building their own queries.
     */
    public static final String defaultColumn = com.belvilor.app.db.PrivateFileDao.Properties.fileId.columnName;


    /**
     * Performs no field checks, and as a plain insert it fails on a key that already exists,
     * unlike save.
     */
    public static void insert(PrivateFile pFile) {
        PrivateFileDao dao = getDao();
        if (dao != null) {
            dao.insert(pFile);
        }
    }

    /**
     * 新增或更新
     */
    public static void save(PrivateFile pFile) {
        // pFile must not be null, because it is dereferenced before any check.
        if (StringUtils.isEmpty(pFile.getFileId())
                || StringUtils.isEmpty(pFile.getUserId())
                || StringUtils.isEmpty(pFile.getFilePath())) {
            LogUtils.error("pFile has empty param.");
            return;
        }

        PrivateFileDao dao = getDao();
        if (dao != null) {
            dao.insertOrReplace(pFile);
        }
    }

    /**
     * 根据fileId进行更新
     */
    public static void update(PrivateFile pFile) {
        if (StringUtils.isEmpty(pFile.getFileId())
                || StringUtils.isEmpty(pFile.getUserId())
                || StringUtils.isEmpty(pFile.getFilePath())) {
            LogUtils.error("pFile has empty param.");
            return;
        }

        PrivateFileDao dao = getDao();
        if (dao != null) {
            // update writes by the entity's key, so pFile must carry the key of a stored row. It
            // has the same non-null precondition as save.
            dao.update(pFile);
        }
    }

    /**
     * 根据ID查询
     */
    public static PrivateFile get(String fileId) {
        if (StringUtils.isEmpty(fileId)) {
            return null;
        }

        PrivateFileDao dao = getDao();
        if (dao == null) {
            return null;
        }

        // unique throws if several rows share this file id.
        return dao.queryBuilder()
                .where(com.belvilor.app.db.PrivateFileDao.Properties.fileId.eq(fileId))
                .build()
                .forCurrentThread()
                .unique();
    }

    /**
     * 获取该账户下的该类文件信息
     */
    public static List<PrivateFile> listByUser(String userId, int scode, int limit) {
        if (StringUtils.isEmpty(userId)) {
            LogUtils.error("user id is empty.");
            return new ArrayList<>();
        }

        PrivateFileDao dao = getDao();
        if (dao == null) {
            return new ArrayList<>();
        }

        QueryBuilder<PrivateFile> builder = dao.queryBuilder();

        builder.where(com.belvilor.app.db.PrivateFileDao.Properties.userId.eq(userId),
                com.belvilor.app.db.PrivateFileDao.Properties.functionId.eq(scode));

        // Zero or a negative limit returns every match. Rows come back in database order because
        // no ordering is set.
        if (limit > 0) {
            builder.limit(limit);
        }

        List<PrivateFile> list = builder
                .build()
                .forCurrentThread()
                .list();

        // Always returns a list, never null.
        return list == null ? new ArrayList<PrivateFile>() : list;
    }

    private static PrivateFileDao getDao() {
        DaoSession daoSession = DbManager.getInstance().getDaoSession();
        if (null == daoSession) {
            LogUtils.error("database not init yet.");
            return null;
        }

        return daoSession.getPrivateFileDao();
    }
}
