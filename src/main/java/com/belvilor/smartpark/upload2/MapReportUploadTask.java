/*
 * Completes a map event report and submits it through addMapAlarmInfo once markSuccess runs. It
 * collects the media items of the successful ResourceUploadTask sub-tasks of type
 * MAP_REPORT_QUERY_TYPE. Each item whose alarm id equals the report's alarm location gets an
 * AlarmFile with its saved file id. The report lives under the "bean" key of the task JSON, which
 * lets a task rebuilt from a TaskRecord restore it. The task fails early when the report is
 * missing or a sub-task failed; otherwise the SDK callback sets the final status.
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
import com.belvilor.towerlibrary.protocol.alarmreport.AlarmReport;

import app.file.LogUtils;
import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MapReportUploadTask extends UploadTask {

    private static final String TAG = "MapReportUploadTask";

    /**
     * The report to complete and submit; assigned by addSubTask or loadFromJson and null before
     * that.
     */
    private AlarmReport uploadInfo;

    public MapReportUploadTask() {

        super(TaskTypes.MAP_REPORT_UPLOAD_TYPE);
    }

    public MapReportUploadTask(TaskRecord record) {

        super(record);
    }

    /**
     * Despite its name this only stores the report; no sub-task is added here.
     */
    public void addSubTask(AlarmReport info) {

        this.uploadInfo = info;
    }

    @Override
    protected void loadFromJson(JSONObject json) {

        super.loadFromJson(json);

        // An absent "bean" leaves uploadInfo as it was.
        JSONObject beanJson = json.optJSONObject("bean");
        if (beanJson != null) {
            uploadInfo = new AlarmReport();
            uploadInfo.parseFrom(beanJson);
        }
    }

    @Override
    protected void markSuccess() {

        if (uploadInfo == null) {
            updateStatus(TaskStatus.FAILED, "uploadInfo is null.");
            return;
        }

        // The report is submitted only if none of the sub-tasks failed.
        if (hasFailedSubTask()) {
            updateStatus(TaskStatus.FAILED, "has fail sub Task.");
            return;
        }

        LogUtils.debug(TAG, " finishTask submit before : " + uploadInfo.toJson());

        // 事件回传记录后，保存子任务返回的文件id
        List<MediaItem> completedRes = collectSuccessResources();
        markUploadResults(completedRes);

        LogUtils.debug(TAG, " finishTask submit uploadInfo : " + uploadInfo.toJson());

        // Status is set asynchronously in the addMapAlarmInfo callback.
        uploadAlarm();
    }

    public void markUploadResults(List<MediaItem> resList) {
        if (CollectionUtils.isEmpty(resList)) {
            return;
        }

        // The report's alarm location is the value matched against each item's alarm id. For
        // example, location "A" keeps only items whose alarm id is "A", adding kind 2 for type 2
        // and kind 1 otherwise.
        String leader = uploadInfo.getAlarmLocation();
        for (MediaItem t : resList) {

            String saveFileId = t.getSaveFileId();
            if (isMatchingResource(leader, t)) {

                if (t.getType() == 2) {
                    uploadInfo.addFile(new AlarmFile(saveFileId, 2));
                } else {
                    uploadInfo.addFile(new AlarmFile(saveFileId, 1));
                }
            }
        }
    }

    public boolean isMatchingResource(String alarmId, MediaItem t) {

        // Requires a non-empty key and a non-null item; String.equals makes the comparison exact
        // and case-sensitive.
        return !StringUtils.isEmpty(alarmId) && t != null && t.getAlarmId().equals(alarmId);
    }

    @Override
    protected void onSubTaskDone(SubTask subTask, @Nullable Object obj) {

        super.onSubTaskDone(subTask, obj);
        LogUtils.debug(TAG, " onSubTaskResult");
    }

    private void uploadAlarm() {

        BelvilorSdk.getInstance().addMapAlarmInfo(uploadInfo, (success, code, result) -> {
            if (success) {
                updateStatus(TaskStatus.SUCCESS, "public task upload success.");
            } else {
                // The failure code and result are handed to ResultNotifier.showResult before the
                // FAILED status.
                ResultNotifier.showResult(code, result);
                updateStatus(TaskStatus.FAILED, "public task upload failed.");
            }
        });
    }

    /**
     * Gathers non-null items from ResourceUploadTask sub-tasks of MAP_REPORT_QUERY_TYPE that
     * reached SUCCESS; other sub-tasks are skipped.
     */
    public List<MediaItem> collectSuccessResources() {

        List<MediaItem> completedRes = new ArrayList<>();
        List<SubTask> subTasks = findSubTasksByType(TaskTypes.MAP_REPORT_QUERY_TYPE);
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

        // Same "bean" key as loadFromJson.
        json.put("bean", uploadInfo.toJson());
    }

    /**
     * The alarm location, when present and non-empty, serves as the description.
     */
    @Override
    public String getDescription() {

        if (uploadInfo != null) {
            String text = uploadInfo.getAlarmLocation();
            if (!StringUtils.isEmpty(text)) {
                return text;
            }
        }

        return super.getDescription();
    }

    /**
     * An empty base title is replaced by the alarm location and saved with setTitle.
     */
    @Override
    public String getTitle() {

        String title = super.getTitle();
        if (StringUtils.isEmpty(title)) {
            title = uploadInfo.getAlarmLocation();
            setTitle(title);
        }

        return title;
    }
}
