/*
 * Filter criteria nested inside the alarm list request: organization, time range, level, alarm
 * types, confirm and check states, devices and group type. The caller sets whichever filters it
 * needs, and any field left alone keeps its default value.
 */
package com.belvilor.http.protocol.alarm.alarmList;

import java.util.ArrayList;
import java.util.List;

public class AlarmSearch
{

	private String organizationId;

	private String beginTime;

	private String alarmLevel;

	/**
	 * The type list starts as an empty ArrayList, so getTypeList returns a list that can be added
	 * to in place unless setTypeList has replaced it, with null for example.
	 */
	private List<String> typeList = new ArrayList<>();

	private String endTime;

	/**
	 * The confirm and check states are Strings here, while AlarmList holds the same kinds of state
	 * as Integers.
	 */
	private String confirmState;

    private String checkState;

    /**
     * Unlike typeList, the device list starts as null until setDevList is called.
     */
    private List<DevInfo> devList;

	/**
	 * The group type is a nullable Integer; left unset, it stays null.
	 */
	private Integer alarmGroupType;

	public Integer getAlarmGroupType()
	{
		return alarmGroupType;
	}

	public String getAlarmLevel()
	{
		return alarmLevel;
	}

	public String getBeginTime()
	{
		return beginTime;
	}

	public String getCheckState() {
		return checkState;
	}

	public String getConfirmState() {
		return confirmState;
	}

	public List<DevInfo> getDevList()
	{
		return devList;
	}

	public String getEndTime()
	{
		return endTime;
	}

	public String getOrganizationId()
	{
		return organizationId;
	}

	public List<String> getTypeList()
	{
		return typeList;
	}

	public void setAlarmGroupType(Integer alarmGroupType)
	{
		this.alarmGroupType = alarmGroupType;
	}

	public void setAlarmLevel(String alarmLevel)
	{
		this.alarmLevel = alarmLevel;
	}

	public void setBeginTime(String beginTime)
	{
		this.beginTime = beginTime;
	}

	public void setCheckState(String checkState) {
		this.checkState = checkState;
	}

	public void setConfirmState(String confirmState) {
		this.confirmState = confirmState;
	}

	public void setDevList(List<DevInfo> devList)
	{
		this.devList = devList;
	}

	public void setEndTime(String endTime)
	{
		this.endTime = endTime;
	}

	public void setOrganizationId(String organizationId)
	{
		this.organizationId = organizationId;
	}

	public void setTypeList(List<String> typeList)
	{
		this.typeList = typeList;
	}
}
