/*
 * Response for an alarm type list, carrying the BaseBean result fields; alarmTypeList holds the
 * list reference exactly as set and stays null until setAlarmTypeList runs.
 */
package com.belvilor.http.protocol.alarm.alarmType;

import com.belvilor.http.protocol.base.BaseBean;

import java.util.List;

public class AlarmTypeResponse extends BaseBean {

    private List<AlarmTypeBean> alarmTypeList;

    public List<AlarmTypeBean> getAlarmTypeList() {
        return alarmTypeList;
    }

    public void setAlarmTypeList(List<AlarmTypeBean> alarmTypeList) {
        this.alarmTypeList = alarmTypeList;
    }
}
