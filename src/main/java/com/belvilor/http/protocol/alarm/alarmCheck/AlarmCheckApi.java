/*
 * Request body for checking a single alarm. The caller fills in the alarm's identity (group type,
 * id, time and camera) plus a check result and a description, and getApi gives the fixed path.
 * Nothing is validated here, so any field left unset stays null. An IRequestApi request holds an
 * instance of this class while it is sent.
 */
package com.belvilor.http.protocol.alarm.alarmCheck;

import com.belvilor.http.protocol.AcProtocol;

import com.hjq.http.config.IRequestApi;

public class AlarmCheckApi implements AcProtocol, IRequestApi
{

	private String alarmGroupType;

	private String alarmId;

	private String alarmTime;

	private String cameraId;

	/**
	 * The result is an Integer rather than an int, so it stays null until setCheckResult is called
	 * instead of quietly defaulting to 0.
	 */
	private Integer checkResult;

	private String confirmDesc;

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

	public Integer getCheckResult()
	{
		return checkResult;
	}

	public String getConfirmDesc()
	{
		return confirmDesc;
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

	public void setCheckResult(Integer checkResult)
	{
		this.checkResult = checkResult;
	}

	public void setConfirmDesc(String confirmDesc)
	{
		this.confirmDesc = confirmDesc;
	}

	/**
	 * This is the same path on every call; only the field values change from one check to the
	 * next.
	 */
	@Override
	public String getApi()
	{
		return "/ecs/v1/api/alarm/check";
	}
}
