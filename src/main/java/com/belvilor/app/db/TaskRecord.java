/*
 * Entity for one task row: a text task id as the key, an optional parent id and user id, two int
 * codes for type and status, and a text content field.
 */
package com.belvilor.app.db;

/** Row of table_tree_task (see TreeTaskDao): one persisted upload task or sub-task, keyed by its task id. */
public class TaskRecord {
    private String taskId;
    private String parentId;
    private String userId;
    /**
     * taskType and status are primitive ints, so they can never be null, matching their NOT NULL
     * columns. A record made with the empty constructor holds 0 in both until they are set, and
     * TaskStatus.fromCode(0) is PREPARE.
     */
    private int taskType;
    private int status;
    private String content;

    public TaskRecord() {
    }

    public TaskRecord(String taskId, String parentId, String userId, int taskType, int status, String content) {
        this.taskId = taskId;
        this.parentId = parentId;
        this.userId = userId;
        this.taskType = taskType;
        this.status = status;
        this.content = content;
    }

    /** The key of the row, which is the task id. */
    public String getId() { return taskId; }

    public String getTaskId() { return taskId; }

    public void setTaskId(String taskId) { this.taskId = taskId; }

    public String getParentId() { return parentId; }

    public void setParentId(String parentId) { this.parentId = parentId; }

    public String getUserId() { return userId; }

    public void setUserId(String userId) { this.userId = userId; }

    public int getTaskType() { return taskType; }

    public void setTaskType(int taskType) { this.taskType = taskType; }

    public int getStatus() { return status; }

    public void setStatus(int status) { this.status = status; }

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }
}
