/*
 * Response to the group query; it holds the returned alarm groups on top of the BaseBean fields.
 */
package com.belvilor.http.protocol.alarm.alarmGroup;

import com.belvilor.http.protocol.base.BaseBean;

import java.util.List;

public class AlarmGroupResponse extends BaseBean
{
	private List<AlarmGroupBean> alarmGroups;

	public List<AlarmGroupBean> getAlarmGroups()
	{
		return alarmGroups;
	}

	public void setAlarmGroups(List<AlarmGroupBean> alarmGroups)
	{
		this.alarmGroups = alarmGroups;
	}

}
