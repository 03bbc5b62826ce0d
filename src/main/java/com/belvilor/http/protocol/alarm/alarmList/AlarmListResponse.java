/*
 * Response to the alarm list query: one page of AlarmList records and the page info that came back
 * with it, added to the BaseBean fields.
 */
package com.belvilor.http.protocol.alarm.alarmList;

import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.base.PageInfo;

import java.util.List;

public class AlarmListResponse extends BaseBean
{

	/**
	 * These are the records of the returned page; each is Parcelable, so a single entry can be
	 * handed on through a Parcel.
	 */
	private List<AlarmList> alarmList;

	private PageInfo pageInfo;

	public List<AlarmList> getAlarmList()
	{
		return alarmList;
	}

	public PageInfo getPageInfo()
	{
		return pageInfo;
	}

	public void setAlarmList(List<AlarmList> alarmList)
	{
		this.alarmList = alarmList;
	}

	public void setPageInfo(PageInfo pageInfo)
	{
		this.pageInfo = pageInfo;
	}

}
