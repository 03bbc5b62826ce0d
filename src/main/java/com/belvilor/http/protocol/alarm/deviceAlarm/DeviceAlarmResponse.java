/*
 * Alarm counts for one device, on top of the BaseBean result fields. Both counts are primitive
 * ints, so a count that was never set reads as 0 rather than null. A missing count therefore
 * cannot be told apart from a real zero.
 */
package com.belvilor.http.protocol.alarm.deviceAlarm;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * 设备的报警数
 */
public class DeviceAlarmResponse extends BaseBean {

    //设备的总报警数
    private int alarmTotal;

    //设备未确认的报警数
    private int alarmUnconfirmed;

    public int getAlarmTotal() {
        return alarmTotal;
    }

    public int getAlarmUnconfirmed() {
        return alarmUnconfirmed;
    }

    public void setAlarmTotal(int alarmTotal) {
        this.alarmTotal = alarmTotal;
    }

    public void setAlarmUnconfirmed(int alarmUnconfirmed) {
        this.alarmUnconfirmed = alarmUnconfirmed;
    }
}
