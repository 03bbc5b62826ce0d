/*
 * Holds an alarm-handling detail and, when markSuccess runs, finishes it and submits it to the
 * server through handleAlarm. To finish it, the task collects the media items of its successful
 * ResourceUploadTask sub-tasks of type ALARM_UPLOAD_QUERY_TYPE. It then adds an AlarmFile for each
 * item whose alarm id matches the detail's alarm id. The detail is kept under the "bean" key of
 * the task JSON, which lets a task rebuilt from a TaskRecord get it back in loadFromJson. The
 * final SUCCESS or FAILED status is set in the SDK callback, or earlier if the detail is missing
 * or a sub-task failed.
 */
package com.belvilor.smartpark.upload2;

import androidx.annotation.Nullable;

import com.belvilor.app.core.asynctask.SubTask;
import com.belvilor.app.core.asynctask.TaskStatus;
import com.belvilor.app.core.asynctask.UploadTask;
import com.belvilor.app.db.TaskRecord;
import com.belvilor.smartpark.model2.MediaItem;
import com.belvilor.smartpark.utils.ResultNotifier;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.protocol.alarm2.AlarmFile;
import com.belvilor.towerlibrary.protocol.alarm2.AlarmHandleDetail;

import app.file.LogUtils;
import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmUploadTask extends UploadTask {

    private static final String TAG = "AlarmUploadTask";

    /**
     * Detail that receives the file entries and is submitted; set by setUploadInfo for a new task
     * or rebuilt from "bean" for a restored one, and null until either happens.
     */
    private AlarmHandleDetail uploadInfo;

    /**
     * A new task must get setUploadInfo before markSuccess, or it ends FAILED with "uploadInfo is
     * null.".
     */
    public AlarmUploadTask() {

        super(TaskTypes.ALARM_UPLOAD_TYPE);
    }

    public AlarmUploadTask(TaskRecord record) {

        super(record);
    }

    public void setUploadInfo(AlarmHandleDetail info) {

        this.uploadInfo = info;
    }

    @Override
    protected void loadFromJson(JSONObject json) {

        super.loadFromJson(json);

        // When "bean" is absent optJSONObject gives null and uploadInfo keeps its current value.
        JSONObject beanJson = json.optJSONObject("bean");
        if (beanJson != null) {
            uploadInfo = new AlarmHandleDetail();
            uploadInfo.parseFrom(beanJson);
        }
    }

    @Override
    protected void markSuccess() {

        // The order of the checks means nothing is sent unless a detail exists and no sub-task
        // failed.
        if (uploadInfo == null) {
            updateStatus(TaskStatus.FAILED, "uploadInfo is null.");
            return;
        }

        if (hasFailedSubTask()) {
            updateStatus(TaskStatus.FAILED, "has fail sub Task.");
            return;
        }

        LogUtils.debug("AlarmUploadTask", " finishTask submit before : " + uploadInfo.toJson());

        // 处警回传记录后，保存子任务返回的文件id
        List<MediaItem> completedRes = collectSuccessResources();
        markUploadResults(completedRes);

        LogUtils.debug("AlarmUploadTask", " finishTask submit uploadInfo : " + uploadInfo.toJson());

        // No status is set here; it arrives later through the handleAlarm callback.
        uploadAlarm();
    }

    /**
     * Adds one AlarmFile per matching item: type 2 becomes kind 2 and every other type kind 1. For
     * example, a matching type 2 item and a matching type 0 item add kinds 2 and 1. A null or
     * empty list adds nothing.
     */
    public void markUploadResults(List<MediaItem> resList) {
        if (CollectionUtils.isEmpty(resList)) {
            return;
        }

        String alarmId = uploadInfo.getAlarmId();
        for (MediaItem t : resList) {

            // saveFileId is the server file id that ResourceUploadTask stored after its HTTP
            // upload succeeded.
            String saveFileId = t.getSaveFileId();
            if (isMatchingResource(alarmId, t)) {

                if (t.getType() == 2) {
                    uploadInfo.addFile(new AlarmFile(saveFileId, 2));
                } else {
                    uploadInfo.addFile(new AlarmFile(saveFileId, 1));
                }
            }
        }
    }

    /**
     * True only for a non-empty alarmId, a non-null item, and an item alarm id equal to it under
     * String.equals.
     */
    public boolean isMatchingResource(String alarmId, MediaItem t) {

        return !StringUtils.isEmpty(alarmId) && t != null && t.getAlarmId().equals(alarmId);
    }


    @Override
    protected void onSubTaskDone(SubTask subTask, @Nullable Object obj) {

        super.onSubTaskDone(subTask, obj);
        LogUtils.debug("AlarmUploadTask", " onSubTaskResult");

    }

    private void uploadAlarm() {
        // On failure the code and result go to ResultNotifier.showResult before the task is marked
        // FAILED.
        BelvilorSdk.getInstance().handleAlarm(uploadInfo, (success, code, result) -> {
            if (success) {
                updateStatus(TaskStatus.SUCCESS, "public task upload success.");
            } else {
                ResultNotifier.showResult(code, result);
                updateStatus(TaskStatus.FAILED, "public task upload failed.");
            }
        });
    }

    /**
     * Returns the items of sub-tasks of type ALARM_UPLOAD_QUERY_TYPE that are ResourceUploadTask
     * and in SUCCESS status. Sub-tasks of other classes or statuses and null items are skipped.
     * executeNext returns the sub-task's own item, so any saveFileId it set is visible here.
     */
    public List<MediaItem> collectSuccessResources() {

        List<MediaItem> completedRes = new ArrayList<>();

        List<SubTask> subTasks = findSubTasksByType(TaskTypes.ALARM_UPLOAD_QUERY_TYPE);
        for (SubTask task : subTasks) {

            if (!(task instanceof ResourceUploadTask)) {
                continue;
            }

            ResourceUploadTask resTask = (ResourceUploadTask) task;
            if (!resTask.hasStatus(TaskStatus.SUCCESS)) {
                continue;
            }

            MediaItem resource = resTask.executeNext();
            if (resource != null) {
                completedRes.add(resource);
            }
        }

        return completedRes;
    }

    @Override
    protected void saveToJson(JSONObject json) throws JSONException {
        super.saveToJson(json);

        // Uses the same "bean" key that loadFromJson reads.
        json.put("bean", uploadInfo.toJson());
    }


    /**
     * A non-empty alarm id wins over the base description.
     */
    @Override
    public String getDescription() {

        if (uploadInfo != null) {
            String text = uploadInfo.getAlarmId();
            if (!StringUtils.isEmpty(text)) {
                return text;
            }
        }

        return super.getDescription();
    }

    /**
     * An empty title is replaced by the alarm id and stored with setTitle, so later calls return
     * the stored title.
     */
    @Override
    public String getTitle() {

        String title = super.getTitle();
        if (StringUtils.isEmpty(title)) {
            title = uploadInfo.getAlarmId();
            setTitle(title);
        }

        return title;
    }
}
