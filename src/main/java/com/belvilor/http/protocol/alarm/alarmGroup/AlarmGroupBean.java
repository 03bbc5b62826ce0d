/*
 * One alarm group from the group query response: a code, a display name and a sort value, plus a
 * selection flag that callers can toggle.
 */
package com.belvilor.http.protocol.alarm.alarmGroup;

public class AlarmGroupBean
{
	private String groupCode;

	private String groupName;

	private int sort;
	
	/**
	 * The selection flag starts as false; isSelect and setSelect read and write it.
	 */
	private boolean isSelect;
	
	public String getGroupCode()
	{
		return groupCode;
	}

	public String getGroupName()
	{
		return groupName;
	}

	public int getSort()
	{
		return sort;
	}

	public boolean isSelect()
	{
		return isSelect;
	}

	public void setGroupCode(String groupCode)
	{
		this.groupCode = groupCode;
	}

	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}
	
	/**
	 * The setter name drops the "is" prefix, but it still writes the isSelect field.
	 */
	public void setSelect(boolean select)
	{
		isSelect = select;
	}

	public void setSort(int sort)
	{
		this.sort = sort;
	}
}
