package com.belvilor.http.protocol.alarm.alarmGroup;

import com.belvilor.http.protocol.AcProtocol;

import e.l.a.j.c_2;

public class AlarmGroupApi implements AcProtocol, c_2
{
	/**
	 * Carries no fields; only the group query endpoint path is supplied.
	 */
	@Override
	public String getApi()
	{
		return "/uas/v1/api/alarm/group/query";
	}
}
