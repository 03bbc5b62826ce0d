/*
 * Integer task type codes; each record upload type is followed by the next number, which is the
 * type of its resource upload sub-tasks.
 */
package com.belvilor.smartpark.upload2;

public interface TaskTypes {

    int ALARM_UPLOAD_TYPE = 257;            // 处警记录上传任务

    int ALARM_UPLOAD_QUERY_TYPE = 258;      // 处警资源上传任务

    int DEVICE_ALARM_UPLOAD_TYPE = 259;     // 设备告警记录上传任务

    int DEVICE_ALARM_QUERY_TYPE = 260;      // 设备告警资源上传任务

    int MAP_REPORT_UPLOAD_TYPE = 261;     // 地图事件上传任务

    int MAP_REPORT_QUERY_TYPE = 262;      // 地图事件资源上传任务
}
