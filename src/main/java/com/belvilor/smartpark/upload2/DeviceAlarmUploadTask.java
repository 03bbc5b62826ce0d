/*
 * Completes a device alarm record and submits it through addDeviceAlarmInfo once markSuccess runs.
 * First it gathers the media items of its successful ResourceUploadTask sub-tasks of type
 * DEVICE_ALARM_QUERY_TYPE. Then, for each item whose alarm id equals the record's device id, it
 * appends an AlarmFile carrying the item's saved file id. The record is written to and read from
 * the "bean" key of the task JSON so it survives a restore from a TaskRecord. A missing record or
 * any failed sub-task ends the task FAILED without a submit; otherwise the SDK callback decides
 * SUCCESS or FAILED.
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
import com.belvilor.towerlibrary.protocol.devicealarm.AlarmUploadInfo;

import app.file.LogUtils;
import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceAlarmUploadTask extends UploadTask {

    private static final String TAG = "AlarmUploadTask";

    /**
     * The device alarm record to complete and submit; null until setUploadInfo or loadFromJson
     * supplies it.
     */
    private AlarmUploadInfo uploadInfo;

    public DeviceAlarmUploadTask() {

        // New tasks get DEVICE_ALARM_UPLOAD_TYPE; their resource sub-tasks must use
        // DEVICE_ALARM_QUERY_TYPE to be collected.
        super(TaskTypes.DEVICE_ALARM_UPLOAD_TYPE);
    }

    public DeviceAlarmUploadTask(TaskRecord record) {

        super(record);
    }

    public void setUploadInfo(AlarmUploadInfo info) {

        this.uploadInfo = info;
    }

    @Override
    protected void loadFromJson(JSONObject json) {

        super.loadFromJson(json);

        // If "bean" is missing, uploadInfo is left unchanged.
        JSONObject beanJson = json.optJSONObject("bean");
        if (beanJson != null) {
            uploadInfo = new AlarmUploadInfo();
            uploadInfo.parseFrom(beanJson);
        }
    }

    @Override
    protected void markSuccess() {

        if (uploadInfo == null) {
            updateStatus(TaskStatus.FAILED, "uploadInfo is null.");
            return;
        }

        // Checked only after the null check, so a missing record is reported first.
        if (hasFailedSubTask()) {
            updateStatus(TaskStatus.FAILED, "has fail sub Task.");
            return;
        }

        LogUtils.debug("AlarmUploadTask", " finishTask submit before : " + uploadInfo.toJson());

        // 处警回传记录后，保存子任务返回的文件id
        List<MediaItem> completedRes = collectSuccessResources();
        markUploadResults(completedRes);

        LogUtils.debug("AlarmUploadTask", " finishTask submit uploadInfo : " + uploadInfo.toJson());

        // The final status comes from the callback of addDeviceAlarmInfo.
        uploadAlarm();
    }

    /**
     * The key compared against each item's alarm id is the record's device id. With device id
     * "D1", an item whose alarm id is "D1" and type 2 adds AlarmFile kind 2, a matching type 0 or
     * 1 item adds kind 1, and any other id adds nothing.
     */
    public void markUploadResults(List<MediaItem> resList) {
        if (CollectionUtils.isEmpty(resList)) {
            return;
        }

        String alarmId = uploadInfo.getDevId();
        for (MediaItem t : resList) {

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

    public boolean isMatchingResource(String alarmId, MediaItem t) {

        // An empty key never matches, so a record without a device id gets no files.
        return !StringUtils.isEmpty(alarmId) && t != null && t.getAlarmId().equals(alarmId);
    }


    @Override
    protected void onSubTaskDone(SubTask subTask, @Nullable Object obj) {

        super.onSubTaskDone(subTask, obj);
        LogUtils.debug("AlarmUploadTask", " onSubTaskResult");

    }

    private void uploadAlarm() {
        // A failed submit passes code and result to ResultNotifier.showResult, then marks the task
        // FAILED.
        BelvilorSdk.getInstance().addDeviceAlarmInfo(uploadInfo, (success, code, result) -> {
            if (success) {
                updateStatus(TaskStatus.SUCCESS, "public task upload success.");
            } else {
                ResultNotifier.showResult(code, result);
                updateStatus(TaskStatus.FAILED, "public task upload failed.");
            }
        });
    }

    /**
     * Only ResourceUploadTask sub-tasks of DEVICE_ALARM_QUERY_TYPE in SUCCESS status contribute,
     * and only when their item is non-null; the list can be empty.
     */
    public List<MediaItem> collectSuccessResources() {

        List<MediaItem> completedRes = new ArrayList<>();

        List<SubTask> subTasks = findSubTasksByType(TaskTypes.DEVICE_ALARM_QUERY_TYPE);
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

        // Stored under "bean" so loadFromJson can rebuild the record.
        json.put("bean", uploadInfo.toJson());
    }


    /**
     * The device id is preferred when present and non-empty; otherwise the base description is
     * used.
     */
    @Override
    public String getDescription() {

        if (uploadInfo != null) {
            String text = uploadInfo.getDevId();
            if (!StringUtils.isEmpty(text)) {
                return text;
            }
        }

        return super.getDescription();
    }

    /**
     * If the base title is empty, the device id becomes the title and is kept via setTitle.
     */
    @Override
    public String getTitle() {

        String title = super.getTitle();
        if (StringUtils.isEmpty(title)) {
            title = uploadInfo.getDevId();
            setTitle(title);
        }

        return title;
    }
}
