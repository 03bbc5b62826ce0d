package com.belvilor.app.core.asynctask;

import com.belvilor.app.db.TaskRecord;

import app.device.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 子任务
 */
public abstract class SubTask extends TaskNode<TaskNode> {

    /**
     * 封面图片
     */
    private String cover;

    /**
     * 子任务名称
     */
    private String name;

    /**
     * 新建子任务时
     *
     * @param tag 任务分类
     */
    public SubTask(int tag) {
        // New subtasks have no id yet. UploadTask.addSubTask assigns one through setId.
        super("AsyncSubTask", tag);
    }

    /** 从json反序列化 **/
    @Override
    protected void loadFromJson(JSONObject jsonObject) {
        // optString returns "" for a missing key, so restored fields are never null.
        setName(jsonObject.optString("nm"));
        setCover(jsonObject.optString("cv"));
    }

    /** 序列化为json **/
    @Override
    protected void saveToJson(JSONObject jsonObject) throws JSONException {
        // putOpt skips null values, so a null cover is not written and is restored as "".
        jsonObject.putOpt("nm", getName());
        jsonObject.putOpt("cv", getCover());
    }

    /** 设置id,外面不允许直接调用 **/
    void setId(String id) {
        // This is package-private so only code in this package, such as UploadTask.addSubTask,
        // assigns ids.
        this.taskId = id;
    }

    /**
     * 反序列化时
     *
     * @param record 任务记录
     */
    protected SubTask(TaskRecord record) {
        super(record, "AsyncSubTask");
    }

    /**
     * 设置名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 子任务封面
     */
    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * 封面图片
     */
    public String getCover() {
        return cover;
    }

    /** The address of this step's media to preview; the cover unless a step says otherwise. */
    public String getPreviewUrl() {
        return getCover();
    }

    /**
     * 子任务名称
     */
    public String getName() {
        return StringUtils.nullToEmpty(name);
    }
}
