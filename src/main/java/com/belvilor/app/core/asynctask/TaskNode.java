/*
 * Holds a tree of tasks that runs its subtasks one after another and rolls their status and
 * progress up to the parent. refresh() starts a node, and executeNext() gives the current subtask
 * this node's inner observer as its callback before refreshing it. When that subtask leaves
 * RUNNING, onSubTaskResult stops it, advances currentIndex and calls executeNext() again. Once the
 * list is used up, the node becomes FAILED if any subtask failed, otherwise SUCCESS. Status
 * changes reach the parent's callback synchronously and reach an external observer through a post
 * to the UI thread. Nodes are saved to and restored from TaskRecord rows whose content is JSON
 * written by subclasses.
 */
package com.belvilor.app.core.asynctask;

import app.env.AppHandlers;
import app.env.AppInfo;
import app.file.LogUtils;
import com.belvilor.app.core.base.Refreshable;
import com.belvilor.app.db.TaskRecord;
import app.device.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务节点
 *
 */
public abstract class TaskNode<T extends TaskNode> implements Refreshable {

    /** 日志tag */
    private String                                logTag;

    /** 任务id */
    String                                        taskId;

    /** 任务状态 */
    private TaskStatus                            status        = TaskStatus.PREPARE;

    /** 任务进度 */
    private int                                   progress      = 0;

    /** 当前执行的子任务下标 */
    private int                                   currentIndex  = 0;

    /**
     * A value of 0 marks a root node (see isRootType).
     */
    private int                                   taskType;

    /**
     * Result of the most recent subtask that finished FAILED; it is passed on when this node
     * itself fails.
     */
    private Object                                result        = null;

    /** 任务重试次数 */
    private int                                   retryCount    = 0;

    /** 子任务是否全部完成后自动结束工作 */
    private boolean                               autoComplete  = true;

    /** 子任务列表 */
    private List<T>                               subTasks      = new ArrayList<T>();

    /**
     * Installed as each subtask's callback by executeNext, so a subtask's progress and finish
     * notifications re-enter this parent.
     */
    private TaskObserver<T>                       innerObserver = new TaskObserver<T>() {

                                                                    @Override
                                                                    public void onProgress(T task,
                                                                                           int progress) {
                                                                        onSubTaskProgress(task,
                                                                                          progress);
                                                                    }

                                                                    @Override
                                                                    public void onFinished(T task,
                                                                                           Object result) {
                                                                        onSubTaskResult(task,
                                                                                        result);
                                                                    }
                                                                };

    /** 进度数据回调 */
    private TaskObserver<TaskNode>                observer;

    /**
     * The parent's inner observer, set by the parent just before it refreshes this node and
     * cleared by stop(); unlike observer, it is called synchronously.
     */
    private TaskObserver<TaskNode>                callback;

    TaskNode(String taskId, String logTag, int taskType) {
        this.taskId = taskId;
        this.taskType = taskType;

        // Prefix for every log line of this node; a null taskId appears as the text "null".
        this.logTag = logTag.concat(String.valueOf(taskId)).concat(" | ");
    }

    TaskNode(String logTag, int taskType) {
        this(null, logTag, taskType);
    }

    /**
     * Restores a node from a stored record. Content that is not valid JSON is only logged,
     * loadFromJson is skipped, and subclass fields keep their defaults.
     */
    protected TaskNode(TaskRecord record, String logTag) {
        this.taskId = record.getTaskId();
        this.taskType = record.getTaskType();
        this.status = TaskStatus.fromCode(record.getStatus());
        this.logTag = logTag.concat(String.valueOf(taskId)).concat(" | ");

        try {
            JSONObject json = new JSONObject(record.getContent());
            loadFromJson(json);
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
    }

    public void setObserver(TaskObserver<TaskNode> observer) {
        this.observer = observer;
    }

    public TaskRecord toRecord() {
        TaskRecord record = new TaskRecord();
        record.setTaskId(getTaskId());
        record.setTaskType(taskType);
        record.setStatus(status.getCode());
        // Every record is stamped with the current session's user id.
        record.setUserId(AppInfo.getSession().getId());

        try {
            JSONObject json = new JSONObject();
            saveToJson(json);
            record.setContent(json.toString());
        } catch (JSONException e) {
            LogUtils.logException(e);
        }

        return record;
    }

    /**
     * Flattens one level only: each direct subtask's own record gets this node's id as parent, and
     * this node's record is appended last.
     */
    public List<TaskRecord> toRecords() {
        List<TaskRecord> records = new ArrayList<TaskRecord>();
        for (T task : subTasks) {
            TaskRecord record = task.toRecord();
            record.setParentId(getTaskId());
            records.add(record);
        }

        records.add(toRecord());
        return records;
    }

    public boolean hasStatus(TaskStatus status) {
        return this.status == status;
    }

    protected abstract void saveToJson(JSONObject json) throws JSONException;

    protected abstract void loadFromJson(JSONObject json);

    /**
     * Subclasses return true when they must not run after an earlier sibling has failed;
     * executeNext then fails the whole parent instead of running them.
     */
    protected boolean shouldBlockOnFail() {
        return false;
    }

    /**
     * Hook called by finishTask after the same cascade has reached all subtasks.
     */
    protected void onCompleted() {
        // do nothing
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * A subtask added to a non-root node loses autoComplete, so its success alone does not run
     * finishTask; the parent's finishTask reaches it later.
     */
    public void addSubTask(T task) {
        LogUtils.debug(logTag);

        if (task != null) {
            if (!isRootType()) {
                ((TaskNode) task).disableAutoComplete();
            }
            subTasks.add(task);
        }
    }

    /**
     * Linear search of direct subtasks only; returns the first match or null.
     */
    public T findSubTask(String taskId) {
        for (T task : subTasks) {
            if (StringUtils.isEqual(task.getTaskId(), taskId)) {
                return task;
            }
        }

        return null;
    }

    /**
     * 过滤指定类型的子任务
     *
     * @param taskType 任务类型
     * @return 指定类型的子任务
     */
    public List<T> findSubTasksByType(int taskType) {
        List<T> tasks = new ArrayList<T>();

        for (T task : subTasks) {
            if (task.getTaskType() == taskType) {
                tasks.add(task);
            }
        }

        return tasks;
    }

    public String getTaskId() {
        return StringUtils.nullToEmpty(taskId);
    }

    public List<T> getSubTasks() {
        // Callers get a copy, so changing it does not affect the list that executeNext walks by
        // index.
        return new ArrayList<T>(subTasks);
    }

    /**
     * Recursive: a node counts only when its own status is SUCCESS and every descendant passes the
     * same check; with no subtasks, only its own status matters.
     */
    public boolean isAllSuccess() {
        for (T task : subTasks) {
            if (!task.isAllSuccess()) {
                LogUtils.debug(logTag, " subTask not success.");
                return false;
            }
        }
        LogUtils.debug(logTag, " this subTask is all success.");
        return hasStatus(TaskStatus.SUCCESS);
    }

    public int getTaskType() {
        return taskType;
    }

    public boolean isRootType() {
        return taskType == 0;
    }

    public boolean hasFailedSubTask() {
        return hasSubTaskWithStatus(TaskStatus.FAILED);
    }

    /**
     * Checks direct subtasks only, not deeper descendants.
     */
    public boolean hasSubTaskWithStatus(TaskStatus status) {

        for (T task : subTasks) {
            if (task.hasStatus(status)) {
                LogUtils.debug(logTag, String.valueOf(status), " subTask exist.");
                return true;
            }
        }

        LogUtils.debug(logTag, String.valueOf(status), " subTask not exist.");
        return false;
    }

    public T getCurrentSubTask() {
        LogUtils.debug(logTag);

        // Null when the index is out of range, for example after the last subtask or after
        // removeSubTask lowered it to -1.
        return currentIndex >= 0 && currentIndex < getSubTaskCount()
                ? subTasks.get(currentIndex) : null;
    }

    /**
     * A RUNNING node is left alone. SUCCESS and FAILED nodes only re-announce their status so
     * listeners catch up, and a FAILED node needs retry() to return to PREPARE first. PREPARE and
     * STOPPED nodes restart from the first subtask.
     */
    @Override
    public final void refresh() {
        if (hasStatus(TaskStatus.RUNNING)) {
            LogUtils.warn(logTag, "task already running.");
            return;
        } else if (hasStatus(TaskStatus.SUCCESS)) {
            LogUtils.debug(logTag, "task already success.");
            updateStatus(TaskStatus.SUCCESS, null);
            return;
        } else if (hasStatus(TaskStatus.FAILED)) {
            LogUtils.debug(logTag, "task in fail, you should failToRetry() before execute.");
            updateStatus(TaskStatus.FAILED, null);
            return;
        }

        // Always restarts at the first subtask. A subtask that already succeeded re-reports
        // SUCCESS on refresh, which at once moves the loop to the next one.
        currentIndex = 0;
        updateStatus(TaskStatus.RUNNING, null);
        executeNext();
    }

    private void executeNext() {
        LogUtils.debug(logTag, "currTaskIndex: ", Integer.toString(currentIndex));

        if (!hasStatus(TaskStatus.RUNNING)) {
            LogUtils.debug(logTag, "task is not running.");
            return;
        }

        // 子任务列表空或已完成所有
        if (currentIndex >= getSubTaskCount()) {
            // With no subtasks this branch is reached immediately and markSuccess is called.
            if (hasFailedSubTask()) {
                // Fails with the result stored from the last failed subtask.
                updateStatus(TaskStatus.FAILED, result);
            } else {
                markSuccess();
            }
            return;
        }

        // 获得下一个待执行子任务
        TaskNode task = subTasks.get(currentIndex);

        // 表示此任务先决条件不满足（上一个任务已失败），必须要放弃这条任务线
        if (task.shouldBlockOnFail() && hasFailedSubTask()) {
            // Remaining subtasks are skipped and currentIndex stays on the blocked subtask.
            updateStatus(TaskStatus.FAILED, result);
            return;
        }

        LogUtils.debug(logTag, "subTask execute...");
        // Raw cast because innerObserver is typed on T while callback expects TaskNode. It must be
        // set before refresh so that the subtask's first status change already reaches this
        // parent.
        task.callback = (TaskObserver) innerObserver;
        task.refresh();
    }

    /**
     * The parent callback runs first and synchronously, so it may advance the parent and start the
     * next sibling before this method returns. The external observer runs later on the UI thread
     * and sees the status current at that time. finishTask runs last.
     */
    protected void updateStatus(TaskStatus status, final Object result) {
        LogUtils.debug(logTag, "status: ", String.valueOf(status), " | result: ", String.valueOf(result));
        this.status = status;

        boolean isSuccess = hasStatus(TaskStatus.SUCCESS);
        if (isSuccess) {
            // Success pins progress at 100, whatever the last reported subtask progress was.
            progress = 100;
        }
        if (callback != null) {
            callback.onFinished(this, result);
        }

        if (observer != null) {
            AppHandlers.getInstance().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Checked again because the observer can be cleared, for example by a detached
                    // view, between posting and running.
                    if (observer != null) {
                        observer.onFinished(TaskNode.this, result);
                    }
                }
            });
        }

        // Nodes under a non-root parent have autoComplete off, so only the others cascade
        // finishTask on their own success.
        if (autoComplete && isSuccess) {
            finishTask();
        }
    }

    protected void reportProgress(int progress) {
        LogUtils.debug(logTag, "progress: ", Integer.toString(progress));
        this.progress = progress;

        if (callback != null) {
            callback.onProgress(this, this.progress);
        }

        if (observer != null) {
            AppHandlers.getInstance().runOnUiThread(new Runnable() {

                @SuppressWarnings("unchecked")
                @Override
                public void run() {
                    if (observer != null) {
                        // Reads the field when the runnable runs, so a later reportProgress may
                        // already have replaced the value.
                        observer.onProgress(TaskNode.this, TaskNode.this.progress);
                    }
                }
            });
        }
    }

    protected void markSuccess() {
        LogUtils.debug(logTag);
        updateStatus(TaskStatus.SUCCESS, null);
    }

    protected void onSubTaskProgress(T sender, int subProgress) {
        // Maps subtask progress into this node's share: with 4 subtasks, the subtask at index 1 at
        // 50 gives (100 + 50) / 4 = 37, truncated by integer division.
        reportProgress((currentIndex * 100 + subProgress) / getSubTaskCount());
    }

    /**
     * A report from a subtask that is still RUNNING is ignored. Any other status moves on to the
     * next subtask, and only FAILED keeps its result. stop() also clears the sender's callback, so
     * its later status changes no longer arrive here.
     */
    protected void onSubTaskResult(T sender, Object result) {
        LogUtils.debug(logTag, "result: ", String.valueOf(result));

        if (!sender.hasStatus(TaskStatus.RUNNING)) {
            if (sender.hasStatus(TaskStatus.FAILED)) {
                this.result = result;
            }

            sender.stop();
            currentIndex++;
            executeNext();
        }
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Reaches subtasks recursively before this node's onCompleted, so hooks fire children first.
     */
    private void finishTask() {
        LogUtils.debug(logTag);
        for (TaskNode task : subTasks) {
            task.finishTask();
        }
        onCompleted();
    }

    /**
     * Only FAILED or STOPPED nodes reset, and only a failure increases retryCount. Subtasks are
     * reset the same way, each by its own status; successful ones keep SUCCESS and re-announce it
     * when refresh reaches them.
     */
    public void retry() {
        // 任务失败，重试次数+1
        boolean isFailed = hasStatus(TaskStatus.FAILED);
        boolean isStop = hasStatus(TaskStatus.STOPPED);
        if (isFailed) {
            retryCount++;
        }

        if (isFailed || isStop) {
            for (TaskNode task : subTasks) {
                task.retry();
            }
            updateStatus(TaskStatus.PREPARE, null);
        }
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Clearing the callback first keeps the STOPPED update below from advancing the parent. A
     * RUNNING node also stops its current subtask, whose callback is cleared the same way.
     * SUCCESS, FAILED and STOPPED nodes only lose the callback.
     */
    public void stop() {
        LogUtils.debug(logTag);

        callback = null;
        if (hasStatus(TaskStatus.PREPARE)) {
            updateStatus(TaskStatus.STOPPED, null);
        } else if (hasStatus(TaskStatus.RUNNING)) {
            // 结束当前正在执行任务
            TaskNode task = getCurrentSubTask();
            if (task != null) {
                task.stop();
            }
            updateStatus(TaskStatus.STOPPED, null);
        }
    }

    public int getStatusCode() {
        return status.getCode();
    }

    public int getSubTaskCount() {
        return subTasks.size();
    }

    private void disableAutoComplete() {
        this.autoComplete = false;
    }

    /**
     * Keeps currentIndex on the same next subtask. With [A, B, C] and B running at index 1,
     * removing B stops it, lowers the index to 0 and removes it, giving [A, C]. It then raises the
     * index back to 1 and runs C. Removing A instead leaves B at index 0.
     */
    void removeSubTask(T task) {
        LogUtils.debug(logTag);
        if (task == null) {
            return;
        }

        int index = subTasks.indexOf(task);
        if (index < 0) {
            LogUtils.error(logTag, "subTask not belong this task.");
            return;
        }

        boolean advance = false;
        if (index <= currentIndex) {
            if (currentIndex == index && task.hasStatus(TaskStatus.RUNNING)) {
                task.stop();
                // Continues only if this node is still running; stopping the subtask cleared its
                // callback, so nothing else has advanced the loop.
                advance = hasStatus(TaskStatus.RUNNING);
            }

            currentIndex--;
        }
        subTasks.remove(task);
        if (advance) {
            currentIndex++;
            executeNext();
        }
    }

    /**
     * 任务观察者
     *
     */
    public interface TaskObserver<Q extends TaskNode> {

        /**
         * 任务进度通知
         *
         * @param task 任务
         * @param progress 任务进度
         */
        void onProgress(Q task, int progress);

        /**
         * 任务结束通知
         *
         * @param task 任务
         * @param result 任务执行结束结果
         */
        void onFinished(Q task, Object result);
    }
}
