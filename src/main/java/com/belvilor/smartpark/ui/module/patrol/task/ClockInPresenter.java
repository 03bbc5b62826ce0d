/*
 * Collects the data for one patrol check-in and submits it. The constructor takes the task id and
 * a serialized point record from the Intent. The screen then sets location, remark, time and files
 * through setters. submitClockIn copies the scalar fields into the PatrolPunch and sends it with
 * the task id. The result goes to StatusListener.onStatusChanged, with an error shown first on
 * failure.
 */
package com.belvilor.smartpark.ui.module.patrol.task;

import android.content.Context;
import android.content.Intent;

import com.belvilor.smartpark.ui.module.patrol.status.StatusListener;
import com.belvilor.smartpark.utils.ResultNotifier;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.protocol.alarm2.AlarmFile;
import com.belvilor.towerlibrary.protocol.patrol.record.PatrolPointRecord;
import com.belvilor.towerlibrary.protocol.patrol.punch.PatrolPunch;

import java.util.List;

public class ClockInPresenter {
    private StatusListener view;
    private Context context;

    private PatrolPunch punch = new PatrolPunch();
    /**
     * Used only to parse the "point_detail" extra in the constructor.
     */
    private PatrolPointRecord point = new PatrolPointRecord();

    /**
     * Both stay 0 until set, so a check-in without a location sends "0.0" for each.
     */
    private double latitude = 0;
    private double longitude = 0;

    private String address;
    private String location;
    private String remark; // 打卡备注

    private String pointName;

    private String pointId;

    private String taskId;

    public ClockInPresenter(Context context, StatusListener view, Intent intent) {
        this.context = context;
        this.view = view;

        // Without an intent, taskId and pointName must come from their setters, and pointId stays
        // null. Without the "point_detail" extra, pointId also stays null.
        if (intent != null) {
            taskId = intent.getStringExtra("task_id");
            String detail = intent.getStringExtra("point_detail");

            if (detail != null) {
                point.parseFrom(detail);
                // pointName receives the record's getPointId() and pointId its getId();
                // submitClockIn sends them back as point id and point record id.
                pointName = point.getPointId();
                pointId = point.getId();
            }
        }
    }

    /**
     * The fields are copied into punch at this call, so setter changes made after it reach the
     * server only with another submit. Example: latitude 31.23 is sent as the string "31.23". A
     * null remark or address is passed on as null.
     */
    public void submitClockIn() {
        punch.setPointRecordId(pointId);
        punch.setPointId(pointName); // point name
        punch.setLongitude(String.valueOf(longitude)); // 经度
        punch.setLatitude(String.valueOf(latitude)); // 纬度
        punch.setRecordDescribe(remark); // 备注信息

        punch.setPositionName(address); // 详细地址信息

        // The callback runs on success and on failure; the error is shown only on failure, and the
        // view hears the result either way.
        BelvilorSdk.getInstance().clockInPatrolPunch(taskId, punch, (result, errorCode, response) -> {
            if (!result) {
                ResultNotifier.showResult(errorCode, response);
            }
            view.onStatusChanged(result);
        });
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getPointName() {
        return pointName;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getRemark() {
        return remark;
    }

    public String getTaskId() {
        return taskId;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Writes the same field as setRemark, so whichever of the two is called last is sent.
     */
    public void setDescription(String description) {
        this.remark = description;
    }

    /**
     * Unlike the other fields, the punch time goes into punch immediately.
     */
    public void setPunchTime(String time) {
        punch.setReportTime(time);
    }

    public PatrolPunch getPunch() {
        return punch;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    /**
     * Files are stored on punch directly; the null check matters only after setPunch(null).
     */
    public void setImages(List<AlarmFile> files) {
        if (punch == null) {
            return;
        }
        punch.setFiles(files);
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPhotoPaths(List<String> photos) {
        if (punch == null) {
            return;
        }
        punch.setFileIds(photos);
    }

    /**
     * Replacing punch drops the report time, files and file ids already set on the old object;
     * submitClockIn then fills the scalar fields on the new one.
     */
    public void setPunch(PatrolPunch punch) {
        this.punch = punch;
    }

    /**
     * Like setAddress, this is sent as the position name at submit time; the later of the two wins.
     */
    public void setLocation(String location) {
        this.location = location;
        this.address = location; // 详细地址信息
    }
}
