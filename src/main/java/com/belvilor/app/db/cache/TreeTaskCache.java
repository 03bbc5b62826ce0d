/*
 * Manages task records in a greenDAO table: it creates one from a task id, lists the signed-in
 * user's tasks, inserts and deletes in batches, and saves, updates and changes status. Every write
 * is wrapped in a try/catch that only logs, so database failures never reach the caller. Each
 * method fetches the DAO through getDao and skips its work when DbManager has no session.
 * listTasks returns null rather than an empty list when nobody is logged in or the database is
 * unavailable.
 */
package com.belvilor.app.db.cache;

import com.belvilor.app.db.DaoSession;
import com.belvilor.app.db.DbManager;
import com.belvilor.app.db.TaskRecord;
import com.belvilor.app.db.TreeTaskDao;

import app.file.LogUtils;
import app.env.AppInfo;

import net.valnelor.content.Identifiable;
import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;

import java.util.Collection;

/**
 * 右键配置任务缓存管理类
 *
 */
public class TreeTaskCache {
    /**
     * @param taskId 任务ID
     */
    public static void createTask(String taskId) {
        LogUtils.getCallerInfo();

        if (StringUtils.isEmpty(taskId)) {
            return;
        }

        // Only the task id is set before the insert; every other field keeps TaskRecord's
        // defaults.
        TaskRecord record = new TaskRecord();
        record.setTaskId(taskId);

        TreeTaskDao dao = getDao();
        if (dao != null) {
            try {
                // A plain insert, so a clash with an existing row throws; the exception is caught
                // and logged below.
                dao.insert(record);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

    /**
     * 列举该用户下的任务
     */
    public static java.util.List<TaskRecord> listTasks() {
        Identifiable session = AppInfo.getSession();
        String userId = session == null ? null : session.getId();
        if (StringUtils.isEmpty(userId)) {
            LogUtils.error("account not login.");
            return null;
        }

        TreeTaskDao dao = getDao();
        if (dao == null) {
            return null;
        }

        // No limit or order is applied, so every row for this user comes back in database order.
        return dao.queryBuilder()
                .where(TreeTaskDao.Properties.userId.eq(userId))
                .build()
                .forCurrentThread()
                .list();
    }

    /**
     * 批量存入任务
     *
     * @param taskList 存入的任务列表
     */
    public static void saveAll(Collection<TaskRecord> taskList) {
        LogUtils.getCallerInfo();
        // An empty collection returns before the DAO is fetched.
        if (CollectionUtils.size(taskList) <= 0) {
            return;
        }

        TreeTaskDao dao = getDao();
        if (dao != null) {
            try {
                // insertInTx writes the whole batch in one transaction, so a failure leaves none
                // of it written and is only logged.
                dao.insertInTx(taskList);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

    /**
     * 更新该taskId的状态
     *
     * @param taskId 任务ID
     * @param status 状态值
     */
    public static void updateStatus(String taskId, int status) {
        LogUtils.getCallerInfo();

        TreeTaskDao dao = getDao();
        if (dao != null) {
            try {
                TaskRecord record = dao.queryBuilder()
                        .where(TreeTaskDao.Properties.taskId.eq(taskId))
                        .build()
                        .unique();
                // The row is written only when the status really changes, e.g. updateStatus(id, 2)
                // on a record already at 2 performs no write. An unknown taskId is ignored.
                if (record != null && record.getStatus() != status) {
                    record.setStatus(status);

                    dao.update(record);
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

    /**
     * 存入一个数据
     *
     * @param record 任务对象
     */
    public static void save(TaskRecord record) {
        LogUtils.getCallerInfo();

        if (null == record || StringUtils.isEmpty(record.getTaskId())) {
            LogUtils.error("param is null.");
            return;
        }

        TreeTaskDao dao = getDao();
        if (dao != null) {
            try {
                // insertOrReplace overwrites the row that has the same key instead of failing as
                // createTask's insert would.
                dao.insertOrReplace(record);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

    /**
     * 更新任务
     *
     * @param record 任务对象
     */
    public static void update(TaskRecord record) {
        LogUtils.getCallerInfo();

        // A null record or one without a task id is dropped silently, unlike save, which logs.
        if (null == record || StringUtils.isEmpty(record.getTaskId())) {
            return;
        }

        TreeTaskDao dao = getDao();
        if (dao != null) {
            try {
                dao.update(record);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

    /**
     * 清空所有任务
     *
     * @param taskList 任务列表
     */
    public static void deleteAll(Collection<TaskRecord> taskList) {
        LogUtils.getCallerInfo();
        if (CollectionUtils.size(taskList) <= 0) {
            return;
        }

        TreeTaskDao dao = getDao();
        if (dao != null) {
            try {
                // Removes only the records passed in, all in one transaction, not every row in the
                // table.
                dao.deleteInTx(taskList);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

    private static TreeTaskDao getDao() {
        DaoSession daoSession = DbManager.getInstance().getDaoSession();
        if (null == daoSession) {
            LogUtils.error("database not init yet.");
            return null;
        }

        return daoSession.getTreeTaskDao();
    }
}
