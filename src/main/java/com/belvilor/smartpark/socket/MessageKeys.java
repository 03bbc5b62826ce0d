/*
 * Collects string constants shared by the socket message code, such as the type and content keys
 * and several message category names.
 */
package com.belvilor.smartpark.socket;

public interface MessageKeys {
    String TYPE_KEY = "type";
    String CONTENT_KEY = "content";
    String WORK_SHEET_KEY = "work_sheet";
    String CHILD_WORK_SHEET_KEY = "child_work_sheet";
    String SCS_NOTICE_KEY = "scsNotice";
    String SCS_SOS_KEY = "scsSos";
    String SCS_ASSET_KEY = "scsAsset";
    String SCS_PATROL_KEY = "scsPatrol";
    String SCS_ALARM_KEY ="scsAlarm";
}
