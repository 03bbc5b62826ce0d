package com.belvilor.smartpark.base;

import com.belvilor.towerlibrary.protocol.alarm.AlarmListResponse2;

/**
 * Result of a loader: the result code and the reply.
 */
public interface ResultListener {

    void onResult(int code, AlarmListResponse2 result);
}
