/*
 * Represents one upload made up of subtasks, with a cover, title, description and creation time
 * saved as JSON fields. New tasks get an id of ID_PREFIX plus random characters, and addSubTask
 * gives subtasks that have no id one derived from it. Each finished subtask has its status written
 * to TreeTaskCache through onSubTaskDone, the hook subclasses override. isEditable and onEdit let
 * subclasses support editing.
 */
package com.belvilor.app.core.asynctask;

import androidx.annotation.Nullable;

import com.belvilor.app.db.TaskRecord;
import com.belvilor.app.db.cache.TreeTaskCache;

import app.file.LogUtils;
import app.device.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多步骤任务
 */
public class UploadTask extends TaskNode<SubTask> {

    public static final String ID_PREFIX = "aTask:";

    /**
     * 封面图片
     */
    private String cover;

    /**
     * 任务标题
     */
    private String title;

    /**
     * 任务描述
     */
    private String description;

    /**
     * 任务创建时间
     */
    private long createTime;

    /**
     * 新建任务时，生成随机id
     *
     * @param tag 任务分类
     */
    public UploadTask(int tag) {
        // Five random characters follow ID_PREFIX, so new ids are "aTask:" plus five characters;
        // createTime is set in the constructor this delegates to.
        this(StringUtils.randomString(5), tag);
    }

    /** 序列化为json **/
    @Override
    protected void saveToJson(JSONObject jsonObject) throws JSONException {
        jsonObject.putOpt("cv", getCover());
        jsonObject.putOpt("tt", getTitle());
        jsonObject.putOpt("dc", getDescription());
        // putOpt skips null values, so a missing cover, title or description is left out and later
        // loads as an empty string through optString.
        jsonObject.put("ct", createTime);
    }

    /**
     * 设置任务描述
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 反序列化时
     *
     * @param record recorder
     */
    public UploadTask(TaskRecord record) {
        super(record, "AsyncTask-");
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /** 设置封面 **/
    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * 设置任务Id
     *
     * @param identity task id
     * @param tag      类型
     */
    public UploadTask(String identity, int tag) {
        super(ID_PREFIX.concat(identity), "AsyncTask-", tag);
        // Only newly created tasks take the current time; restored ones read it from the "ct"
        // field and get 0 if it is absent.
        createTime = System.currentTimeMillis();
    }

    /**
     * 编辑任务，子类重写
     */
    public void onEdit() {
        LogUtils.debug("override to do the edit job.");
    }

    /**
     * 是否可编辑，子类重写
     */
    public boolean isEditable() {
        return false;
    }

    /**
     * 可编辑时编辑任务
     */
    public final void edit() {
        // edit() checks isEditable before onEdit; the detail screen calls onEdit directly and
        // relies on its edit button being enabled only when isEditable is true.
        if (!isEditable()) {
            LogUtils.error("task is not editable, plz set to editable first.");
            return;
        }
        onEdit();
    }

    /**
     * 反序列化
     */
    @Override
    protected void loadFromJson(JSONObject jsonObject) {
        setCover(jsonObject.optString("cv"));
        setTitle(jsonObject.optString("tt"));
        setDescription(jsonObject.optString("dc"));
        createTime = jsonObject.optLong("ct");
    }

    /**
     * 添加子任务
     */
    @Override
    public void addSubTask(SubTask subTask) {
        if (subTask == null) {
            LogUtils.error("subTask is null.");
            return;
        }

        String taskId = getTaskId();
        // 如果创建任务Id未生成则返回
        if (StringUtils.isEmpty(taskId)) {
            LogUtils.error("this task id is empty.");
            return;
        }

        if (StringUtils.isEmpty(subTask.getTaskId())) {
            // Only subtasks without an id get one here, so restored subtasks keep theirs. The
            // suffix is the count taken before adding, so the first subtask gets ":0" after the
            // task id and the next gets ":1".
            subTask.setId(taskId.concat(":" + getSubTaskCount()));
        }
        super.addSubTask(subTask);
    }

    /**
     * 封面图片
     */
    public String getCover() {
        return cover;
    }

    /**
     * 创建时间
     */
    public long getCreateTime() {
        return createTime;
    }

    /**
     * 任务描述
     */
    public String getDescription() {
        return description;
    }

    /**
     * 任务名称
     */
    public String getTitle() {
        return title;
    }

    @Override
    protected void onSubTaskResult(SubTask subTask, @Nullable Object rt) {
        // Every subtask result is routed through the overridable hook.
        onSubTaskDone(subTask, rt);
    }

    /** 重写处理子任务结果 (the hook upload tasks override) **/
    protected void onSubTaskDone(SubTask subTask, @Nullable Object rt) {
        if (!subTask.hasStatus(TaskStatus.RUNNING)) {
            // 更新子任务状态
            TreeTaskCache.updateStatus(subTask.getTaskId(), subTask.getStatusCode());
        }
        // This calls TaskNode's onSubTaskResult, not the override above, so the hook does not call
        // itself; an override of onSubTaskDone that skips super loses both the status save and
        // this call.
        super.onSubTaskResult(subTask, rt);
    }
}
