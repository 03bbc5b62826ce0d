/*
 * Alarm group query request with no body fields; only the fixed path is sent.
 */
package com.belvilor.http.protocol.alarm.alarmGroup;

import com.belvilor.http.protocol.AcProtocol;

import com.hjq.http.config.IRequestApi;

public class AlarmGroupApi implements AcProtocol, IRequestApi
{
	@Override
	public String getApi()
	{
		return "/uas/v1/api/alarm/group/query";
	}
}
