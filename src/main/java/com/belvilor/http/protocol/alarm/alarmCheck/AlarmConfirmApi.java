/*
 * Request body for confirming a single alarm. It carries the same alarm identity fields as the
 * check request, but a confirm type takes the place of the check result. The caller sets the
 * fields, and getApi returns the fixed confirm path. No field is checked, so unset values remain
 * null.
 */
package com.belvilor.http.protocol.alarm.alarmCheck;

import com.belvilor.http.protocol.AcProtocol;

import com.hjq.http.config.IRequestApi;

public class AlarmConfirmApi implements AcProtocol, IRequestApi
{
	private String alarmGroupType;

	private String alarmId;

	private String alarmTime;

	private String cameraId;

	private String confirmDesc;

	/**
	 * The confirm type is an Integer, not an int, so a request built without setConfirmType holds
	 * null rather than 0.
	 */
	private Integer confirmType;

	public String getAlarmGroupType()
	{
		return alarmGroupType;
	}

	public String getAlarmId()
	{
		return alarmId;
	}

	public String getAlarmTime()
	{
		return alarmTime;
	}

	public String getCameraId()
	{
		return cameraId;
	}

	public String getConfirmDesc()
	{
		return confirmDesc;
	}

	public Integer getConfirmType()
	{
		return confirmType;
	}

	public void setAlarmGroupType(String alarmGroupType)
	{
		this.alarmGroupType = alarmGroupType;
	}

	public void setAlarmId(String alarmId)
	{
		this.alarmId = alarmId;
	}

	public void setAlarmTime(String alarmTime)
	{
		this.alarmTime = alarmTime;
	}

	public void setCameraId(String cameraId)
	{
		this.cameraId = cameraId;
	}

	public void setConfirmDesc(String confirmDesc)
	{
		this.confirmDesc = confirmDesc;
	}

	public void setConfirmType(Integer confirmType)
	{
		this.confirmType = confirmType;
	}

	/**
	 * This constant path is kept apart from the check request's path even though the two bodies
	 * share most of their fields.
	 */
	@Override
	public String getApi()
	{
		return "/ecs/v1/api/alarm/confirm";
	}
}
