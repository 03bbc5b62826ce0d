/*
 * Holds a single integer count, alarmNum, on top of BaseBean; it reads 0 until it is set.
 */
package com.belvilor.towerlibrary.protocol.alarm;

import com.belvilor.http.protocol.base.BaseBean;

public class AlarmDealNumResponse extends BaseBean {

    private int alarmNum;

    public int getAlarmNum() {
        return alarmNum;
    }

    public void setAlarmNum(int alarmNum) {
        this.alarmNum = alarmNum;
    }

}
