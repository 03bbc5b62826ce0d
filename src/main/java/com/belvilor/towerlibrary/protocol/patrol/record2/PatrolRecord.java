/*
 * Describes one patrol point record (point and record IDs, report time, description, position
 * name, coordinates as strings, attached files and their IDs) and serializes it to JSON for
 * PatrolPointRequest. Both lists start empty, and the setters store the caller's list itself, so
 * later changes by the caller show up in the next toJson.
 */
package com.belvilor.towerlibrary.protocol.patrol.record2;

import com.belvilor.towerlibrary.protocol.alarm2.AlarmFile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import core.common.net.json.bean.JsonUtils;

/**
 * ClassName: PatrolRecord Description: 巡逻记录数据结构
 * 
 */
public class PatrolRecord extends JsonUtils {

	/**
	 * 巡逻巡逻记录ID
	 */
	private String pointRecordId;

	/**
	 * 巡逻点ID
	 */
	private String pointId;

	/**
	 * 上报时间
	 */
	private String reportTime;

	/**
	 * 文件列表
	 */
	private List<AlarmFile> files = new ArrayList<AlarmFile>();

	/**
	 * 文件ID列表
	 */
	private List<String> fileIds = new ArrayList<String>();

	/**
	 * 描述
	 */
	private String recordDescribe;

	/**
	 * 位置名称
	 */
	private String positionName;

	/**
	 * ......中心点X坐标（经度）
	 */
	private String longitude;

	/**
	 * ......中心点Y坐标（纬度）
	 */
	private String latitude;

	/**
	 * The list must not be null, since toJson iterates it to build the "fileIds" array.
	 */
	public void setFileIds(List<String> fileIds) {

		this.fileIds = fileIds;
	}

	public void setLatitude(String latitude) {

		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {

		this.longitude = longitude;
	}

	public void setPointId(String pointId) {

		this.pointId = pointId;
	}

	public void setPointRecordId(String pointRecordId) {

		this.pointRecordId = pointRecordId;
	}

	public void setPositionName(String positionName) {

		this.positionName = positionName;
	}

	public void setRecordDescribe(String recordDescribe) {

		this.recordDescribe = recordDescribe;
	}

	public void setReportTime(String reportTime) {

		this.reportTime = reportTime;
	}

	public String getRecordDescribe() {

		return recordDescribe;
	}

	public List<String> getFileIds() {

		return fileIds;
	}

	public List<AlarmFile> getFiles() {

		return files;
	}

	public String getLatitude() {

		return latitude;
	}

	public String getLongitude() {

		return longitude;
	}

	public String getPointId() {

		return pointId;
	}

	public String getPointRecordId() {

		return pointRecordId;
	}

	public String getPositionName() {

		return positionName;
	}

	public String getReportTime() {

		return reportTime;
	}
	
	public void setFiles(List<AlarmFile> files) {
	
		this.files = files;
	}

	@Override
	public JSONObject toJson() {

		JSONObject json = super.toJson();
		try {

			json.putOpt("pointId", getPointId());
			json.putOpt("longitude", getLongitude());
			json.putOpt("latitude", getLatitude());
			json.putOpt("reportTime", getReportTime());
			// The AlarmFile list goes through the inherited getJSONArrayFrom helper, while fileIds
			// below is copied into a JSONArray by hand, one string per element.
			json.putOpt("files", getJSONArrayFrom(getFiles()));
			json.putOpt("recordDescribe", getRecordDescribe());
			json.putOpt("pointRecordId", getPointRecordId());
			json.putOpt("positionName", getPositionName());
			JSONArray array = new JSONArray();
			for (String fileId : fileIds) {
				array.put(fileId);
			}
			// An empty fileIds list still yields an empty "fileIds" array, because putOpt only
			// skips null values.
			json.putOpt("fileIds", array);

		} catch (JSONException e) {
			// On a JSONException the stack trace is printed and the partly filled object is
			// returned.
			e.printStackTrace();
		}
		return json;
	}

}
