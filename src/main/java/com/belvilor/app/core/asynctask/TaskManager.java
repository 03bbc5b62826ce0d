/*
 * Keeps the app's single list of upload tasks, saves each task's records to TreeTaskCache and
 * starts tasks according to the network type. New tasks enter through add or startTask, which
 * persist them and open the detail screen. loadTasks rebuilds the task tree from stored records
 * after a restart. When a task finishes, onSubTaskResult logs failures, caches successful results
 * in resultCache and removes or re-saves the task, and updateStatus keeps the manager going while
 * waiting tasks remain.
 */
package com.belvilor.app.core.asynctask;

import android.content.Intent;

import androidx.collection.ArrayMap;

import com.belvilor.app.db.TaskRecord;
import com.belvilor.app.db.cache.TreeTaskCache;
import com.belvilor.app.device.network.ConnectionManager;
import com.belvilor.app.device.network.NetworkInfo2;

import lib.analytics.sdk.event.EventStats;
import app.ui.activity.ActivityStack;
import app.env.AppEnvironment;
import app.file.LogUtils;
import app.device.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步任务管理类
 */
public class TaskManager extends TaskNode<UploadTask> {

    /**
     * Holds the result of each successfully finished task, keyed by task id; entries are added in
     * onSubTaskResult, and nothing in this class removes them.
     */
    public static final Map<String, Object> resultCache = new ArrayMap<>();

    public TaskManager() {
        super("AsyncTaskManager", 0);
    }

    /**
     * 序列化为json
     *
     * @param jsonObject json
     */
    @Override
    protected void saveToJson(JSONObject jsonObject) throws JSONException {

    }

    /**
     * 反序列化
     *
     * @param jsonObject json
     */
    @Override
    protected void loadFromJson(JSONObject jsonObject) {

    }

    /**
     * 获取单例
     */
    public static TaskManager getInstance() {
        // The holder class is initialised on first access, so the instance is created lazily, and
        // JVM class initialisation makes that creation happen once.
        return SingletonHolder.INSTANCE;
    }

    /** The name the task screens and upload callers use for {@link #getInstance()}. */
    public static TaskManager finishTask() {
        return getInstance();
    }

    /** Queues a new upload task: it starts on Wi-Fi, else it waits stopped (see startTask). */
    public void add(UploadTask task) {
        // startTask also opens the detail screen for the task and asks it to check the network.
        startTask(task);
    }

    /** 删除本地记录并从列表中移除任务 **/
    @Override
    public void removeSubTask(UploadTask task) {
        // The task's stored records are deleted first, so a later loadTasks will not bring it
        // back.
        TreeTaskCache.deleteAll(task.toRecords());
        // 从列表中移除
        super.removeSubTask(task);
    }

    /**
     * 重试任务
     */
    public void retryTask(UploadTask task) {
        if (task != null) {
            task.retry();

            // If the manager is already running, only task.retry() happens here; the retry event
            // and the refresh run only when the manager is idle.
            if (!hasStatus(TaskStatus.RUNNING)) {
                // 获取上传重试的次数
                final int cn = task.getRetryCount();
                // A retry count of zero sends no analytics event.
                if (cn > 0) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("任务名称", String.valueOf(task.getTitle()));
                    map.put("重试次数", String.valueOf(cn));
                    EventStats.onEventObject(AppEnvironment.getInstance().getContext(), "上传任务重试操作", map);
                }

                refresh();
            }
        }
    }

    /**
     * 根据网络状态添加任务并打开详情页
     */
    public void startTask(UploadTask task) {
        // 判断网络类型
        NetworkInfo2 networkInfo = ConnectionManager.getInstance().getNetworkState();
        // Only a connected Wi-Fi network starts the task now. On mobile data or with no connection
        // the task is stopped and saved without starting, and the detail screen then prompts
        // because EXTRA_NET_START is true.
        if (networkInfo.isConnected() && networkInfo.isWifi()) {
            addAndPersist(task, true);
        } else {
            task.stop();
            addAndPersist(task, false);
        }

        // 打开详情页
        Intent detailIntent = new Intent();
        detailIntent.putExtra(AsyncTaskDetailActivity.EXTRA_NET_START, true);
        detailIntent.putExtra(AsyncTaskDetailActivity.EXTRA_TASK_ID, task.getTaskId());

        ActivityStack.getInstance().launchActivity(detailIntent, AsyncTaskDetailActivity.class);
    }

    /**
     * 从本地记录还原任务
     */
    public void loadTasks(TaskFactory creator) {
        LogUtils.trace();

        // 判断缓存中是否有正等待或执行的任务
        if (getSubTaskCount() > 0) {
            // Restoring is skipped when any task is already held, so calling this twice does not
            // duplicate tasks.
            LogUtils.debug("has sub task in running, not need to load.");
            return;
        }

        // 获取任务
        List<TaskRecord> records = TreeTaskCache.listTasks();
        if (records == null || records.isEmpty()) {
            LogUtils.debug("saved tasks not found.");
            return;
        }

        // 遍历所有任务，kv映射为id-任务
        Map<String, UploadTask> uploadTasks = new ArrayMap<>();
        for (Iterator<TaskRecord> it = records.iterator(); it.hasNext(); ) {
            // 从记录数据还原任务状态
            TaskRecord record = it.next();
            // Every unfinished record is marked STOPPED, so restored tasks start out stopped
            // instead of running or waiting; successes keep their status.
            if (record.getStatus() != TaskStatus.SUCCESS.getCode()) {
                record.setStatus(TaskStatus.STOPPED.getCode());
            }

            // 没有父任务的记录为上传任务
            if (StringUtils.isEmpty(record.getParentId())) {
                // Top-level records are removed from the list as they become UploadTasks, leaving
                // only subtask records for the next passes; a null from the factory drops the
                // record.
                it.remove();
                UploadTask task = creator.createTask(record);
                if (task != null) {
                    uploadTasks.put(task.getTaskId(), task);
                }
            }
        }

        if (uploadTasks.isEmpty()) {
            LogUtils.debug("async tasks not found.");
            return;
        }

        Map<String, SubTask> subTasks = new ArrayMap<>();
        // In the second pass every remaining record becomes a SubTask indexed by id, and those
        // whose parent is an upload task are attached and removed. For records A, A:0 with parent
        // A, and B with parent A:0, this gives task A with A:0 attached, and B waits for the third
        // pass.
        for (Iterator<TaskRecord> it = records.iterator(); it.hasNext(); ) {
            // 从记录数据还原子任务状态
            TaskRecord record = it.next();
            SubTask subTask = creator.createSubTask(record);
            if (subTask == null || StringUtils.isEmpty(subTask.getTaskId())) {
                continue;
            }
            subTasks.put(subTask.getTaskId(), subTask);
            String parentId = String.valueOf(record.getParentId());
            if (uploadTasks.containsKey(parentId)) {
                it.remove();
                uploadTasks.get(parentId).addSubTask(subTask);
            }
        }

        // 其余记录挂到其父子任务下
        for (TaskRecord t : records) {
            // The third pass attaches each leftover record's subtask to its parent subtask through
            // the map built above, so parents are found whatever their order in the list; records
            // whose parent is unknown stay unattached.
            SubTask st = subTasks.get(t.getParentId());
            if (st != null) {
                st.addSubTask(subTasks.get(t.getId()));
            }
        }

        for (UploadTask task : uploadTasks.values()) {
            // super.addSubTask is used so restored tasks are neither saved again nor started; they
            // stay stopped until retried.
            super.addSubTask(task);
        }
    }

    /**
     * 获取到指定任务
     *
     * @param taskId 任务id
     */
    public UploadTask findTask(String taskId) {
        if (StringUtils.isEmpty(taskId)) {
            return null;
        }

        // Linear search by id; an empty id or no match returns null, which closes the detail
        // screen.
        for (UploadTask task : getSubTasks()) {
            if (StringUtils.isEqual(task.getTaskId(), taskId)) {
                return task;
            }
        }
        return null;
    }

    /** 添加任务到缓存执行 **/
    @Override
    public void addSubTask(UploadTask task) {
        // Any addSubTask call on the manager saves the task and starts it.
        addAndPersist(task, true);
    }

    /**
     * 添加任务并保存到本地，按需开始执行
     */
    public void addAndPersist(UploadTask task, boolean start) {
        // The task joins the list before it is saved; start false only skips refresh, which
        // startTask uses on non-Wi-Fi networks.
        super.addSubTask(task);

        if (task != null) {
            // 保存到本地缓存
            TreeTaskCache.saveAll(task.toRecords());
            if (start) {
                refresh();
            }
        }
    }

    /**
     * override super's method,
     *
     * @param mainTask 上传任务
     * @param result   task result or exception
     */
    @Override
    protected void onSubTaskResult(UploadTask mainTask, Object result) {
        // A failure sends one analytics event that records whether the upload task itself or one
        // of its subtasks was running, with that subtask's index and name.
        if (mainTask.hasStatus(TaskStatus.FAILED)) {
            // 上传任务失败
            Map<String, Object> map = new HashMap<>();
            map.put("任务名称", String.valueOf(mainTask.getTitle()));
            map.put("子任务数", String.valueOf(mainTask.getSubTaskCount()));

            SubTask subTask = mainTask.getCurrentSubTask();
            if (subTask == null) {
                map.put("当前执行", "主任务");
            } else {
                map.put("当前执行", "子任务");
                map.put("当前执行子任务索引", String.valueOf(mainTask.getCurrentIndex()));
                map.put("当前执行子任务名称", subTask.getName());
            }
            map.put("失败原因", String.valueOf(result));

            EventStats.onEventObject(AppEnvironment.getInstance().getContext(), "上传任务执行失败", map);
        }

        // A successful task is removed, which also deletes its stored records; a stopped or failed
        // one has its status written back so loadTasks sees it, and a running one changes nothing
        // stored.
        if (mainTask.hasStatus(TaskStatus.SUCCESS)) {
            if (result != null) {
                resultCache.put(mainTask.getTaskId(), result);
            }
            // 从列表中移除
            removeSubTask(mainTask);
        } else if (!mainTask.hasStatus(TaskStatus.RUNNING)) {
            // 更新任务状态
            TreeTaskCache.updateStatus(mainTask.getTaskId(), mainTask.getStatusCode());
        }

        super.onSubTaskResult(mainTask, result);
    }

    /**
     * update task status with errors
     *
     * @param status      task status
     * @param description description of error
     */
    @Override
    protected void updateStatus(TaskStatus status, Object description) {
        // 成功或失败时管理器状态记为已停止
        super.updateStatus(status == TaskStatus.SUCCESS || status == TaskStatus.FAILED ? TaskStatus.STOPPED : status,
                description);

        // 已停止但仍有等待中的任务时继续执行
        if (hasStatus(TaskStatus.STOPPED) && hasSubTaskWithStatus(TaskStatus.PREPARE)) {
            // The success or failure of one task is recorded as STOPPED for the manager, so the
            // manager never takes on a finished status. If tasks are still waiting in PREPARE,
            // refresh continues with them: when task one fails while task two is in PREPARE, the
            // manager becomes STOPPED and refresh runs.
            refresh();
        }
    }

    /**
     * single holder
     */
    private static class SingletonHolder {

        private static TaskManager INSTANCE = new TaskManager();
    }
}
