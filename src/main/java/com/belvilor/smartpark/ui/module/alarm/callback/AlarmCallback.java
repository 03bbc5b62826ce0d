/*
 * Callback that reports whether each alarm list load succeeded.
 */
package com.belvilor.smartpark.ui.module.alarm.callback;

public interface AlarmCallback {
    void onAlarmGroupsLoaded(boolean success);

    void onAlarmTypesLoaded(boolean success);
}
