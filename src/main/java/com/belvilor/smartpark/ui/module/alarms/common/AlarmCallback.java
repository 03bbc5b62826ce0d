/*
 * Single-method callback reporting whether an alarm operation succeeded, as a boolean.
 */
package com.belvilor.smartpark.ui.module.alarms.common;

public interface AlarmCallback {

    void onResult(boolean sucessed);
}
