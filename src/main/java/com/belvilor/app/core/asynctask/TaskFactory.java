/*
 * Builds upload tasks and their subtasks from stored task records.
 */
package com.belvilor.app.core.asynctask;

import com.belvilor.app.db.TaskRecord;

/**
 * 根据任务记录创建任务
 *
 */
public interface TaskFactory {

    UploadTask createTask(TaskRecord task);

    SubTask createSubTask(TaskRecord task);
}
