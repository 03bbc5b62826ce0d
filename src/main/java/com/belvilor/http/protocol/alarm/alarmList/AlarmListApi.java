/*
 * Request body for the paged alarm list: it pairs a page descriptor with search criteria, and
 * getApi gives the fixed list path.
 */
package com.belvilor.http.protocol.alarm.alarmList;

import com.belvilor.http.protocol.AcProtocol;
import com.belvilor.http.protocol.base.PageInfo;

import com.hjq.http.config.IRequestApi;

/**
 * 报警查询列表
 */

public class AlarmListApi implements IRequestApi, AcProtocol
{

	/**
	 * The page to fetch; it is null unless setPageInfo is called.
	 */
	private PageInfo pageInfo;

	/**
	 * The filters for the list, described by AlarmSearch.
	 */
	private AlarmSearch searchInfo;

	public PageInfo getPageInfo()
	{
		return pageInfo;
	}

	public AlarmSearch getSearchInfo()
	{
		return searchInfo;
	}

	public void setPageInfo(PageInfo pageInfo)
	{
		this.pageInfo = pageInfo;
	}

	public void setSearchInfo(AlarmSearch searchInfo)
	{
		this.searchInfo = searchInfo;
	}

	@Override
	public String getApi()
	{
		return "/ecs/v1/api/alarm/list";
	}
}
