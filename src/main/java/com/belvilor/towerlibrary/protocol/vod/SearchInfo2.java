/*
 * Search criteria for recordings: a source, whose two defined values are "PLATFORM" and "DEVICE",
 * begin and end time strings, and a list of event types. toJson adds them to what the JsonUtils
 * parent writes, for use inside RecordQueryRequest.
 */
package com.belvilor.towerlibrary.protocol.vod;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.file.LogUtils;
import core.common.net.json.bean.JsonUtils;

/**
 * ClassName: SearchInfo2 
 * Description: 录像检索信息描述
 * 
 */
public class SearchInfo2 extends JsonUtils {

	/**
	 * 来源于平台
	 */
	public static final String SOURCE_PLATFORM = "PLATFORM";
	
	/**
	 * 来源于设备
	 */
	public static final String SOURCE_DEVICE = "DEVICE";
	
	/**
	 * 检索来源
	 */
	private String from;
	
	/** 
	 * 待检索起始时间
	 */
	private String beginTime;

	/** 
	 * 待检索截止时间
	 */
	private String endTime;

	/** 
	 * 录像类型列表 
	 **/
	private List<String> eventList;

	public void setBeginTime(String beginTime) {

		this.beginTime = beginTime;
	}

	public void setEndTime(String endTime) {

		this.endTime = endTime;
	}

	public void setFrom(String from) {
	
		this.from = from;
	}

	public String getBeginTime() {

		return beginTime;
	}

	public String getEndTime() {

		return endTime;
	}

	public List<String> getEventList() {

		return eventList;
	}
	
	public String getFrom() {
	
		return from;
	}

	@Override
	public JSONObject toJson() {

		JSONObject json = super.toJson();
		try {

			// Null fields are dropped by putOpt; the event list is passed to the inherited
			// buildJSONArray helper with the name "event" and stored under "eventList".
			json.putOpt("from", getFrom());
			json.putOpt("beginTime", getBeginTime());
			json.putOpt("endTime", getEndTime());
			json.putOpt("eventList", buildJSONArray("event", getEventList()));
		} catch (JSONException e) {
			LogUtils.logException(e);
		}
		return json;
	}

	public void setEventList(List<String> eventList) {
		this.eventList = eventList;
	}

}
