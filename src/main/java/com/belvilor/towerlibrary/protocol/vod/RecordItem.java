/*
 * Describes one recording and maps it to and from JSON. parseFrom substitutes DEFAULT_CONTENT_ID
 * for an empty ID, and toJson turns that placeholder back into "", so the in-memory ID is not
 * empty while the wire form keeps its empty value. The time getters rewrite their fields, and
 * toJson reads times through them.
 */
package com.belvilor.towerlibrary.protocol.vod;

import net.valnelor.content.Identifiable;
import app.device.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.file.LogUtils;
import core.common.net.json.bean.JsonUtils;

/**
 * ClassName: RecordItem Description: 录像信息数据结构
 * 
 */
public class RecordItem extends JsonUtils implements Identifiable {

	/** 默认录像ID */
	public static final String DEFAULT_CONTENT_ID = "rec_id_def";

	/** 本地录像 **/
	public static final int LOCATION_LOCAL = 0;

	/** 远端录像 **/
	public static final int LOCATION_REMOTE = 1;

	/** 录像ID */
	private String contentId;

	/** 摄像头ID */
	private String cameraId;

	/** 录像类型 */
	private String event;

	/** 录像开始时间 */
	private String beginTime;

	/** 录像结束时间 */
	private String endTime;

	/** 录像位置 */
	private int location;

	/** 录像大小 */
	private String contentSize;

    /** NVR编码 */
    private String nvrCode;

	public void setBeginTime(String beginTime) {

		this.beginTime = beginTime;
	}

	public void setCameraId(String cameraId) {

		this.cameraId = cameraId;
	}

	public void setContentSize(String contentSize) {

		this.contentSize = contentSize;
	}

	public void setEndTime(String endTime) {

		this.endTime = endTime;
	}

	public void setEvent(String event) {

		this.event = event;
	}

	public void setContentId(String contentId) {

		this.contentId = contentId;
	}

    public void setNvrCode(String nvrCode) {
    
        this.nvrCode = nvrCode;
    }
    
	@Override
	public String getId() {

		return contentId;
	}

	public String getBeginTime() {

		// replaceAll takes regular expressions: every Z is removed and every T becomes a space, so
		// "T12:30:00Z" becomes " 12:30:00". The result is stored back into the field, and null
		// gives "".
		if (null != beginTime) {

			beginTime = beginTime.replaceAll("Z", "").replaceAll("T", " ").replaceAll(".sss", "");
			return beginTime;
		}

		return "";
	}

	public String getCameraId() {

		return cameraId;
	}

	public String getContentSize() {

		return contentSize;
	}

	public String getEndTime() {

		// Same cleaning as getBeginTime, applied to endTime and stored back into it.
		if (null != endTime) {

			endTime = endTime.replaceAll("Z", "").replaceAll("T", " ").replaceAll(".sss", "");
			return endTime;
		}

		return "";
	}

	public String getEvent() {

		return event;
	}

	public int getLocation() {

		return location;
	}

    public String getNvrCode() {
    
        return nvrCode;
    }
    
	@Override
	public void parseFrom(JSONObject json) {

		super.parseFrom(json);

		if (null != json) {

			setContentId(json.optString("contentId"));
			setCameraId(json.optString("cameraId"));
			setEvent(json.optString("event"));
			// optString gives "" for a missing key, so absent text fields become empty strings
			// rather than null.
			setBeginTime(json.optString("beginTime"));
			setEndTime(json.optString("endTime"));
			setLocation(json.optInt("location"));
			setContentSize(json.optString("contentSize"));
            setNvrCode(json.optString("nvrCode"));
		}

		// An empty ID, which is what optString returns when contentId is missing, is replaced by
		// the placeholder.
		if (StringUtils.isEmpty(getId())) {

			setContentId(DEFAULT_CONTENT_ID);
		}

	}

	public void setLocation(int location) {

		this.location = location;
	}

	@Override
	public JSONObject toJson() {

		JSONObject json = super.toJson();
		try {

			String contentId = getId();
			// Reverses the placeholder set in parseFrom, so an item read without an ID is written
			// back with an empty contentId.
			if (DEFAULT_CONTENT_ID.equals(contentId)) {

				contentId = "";
			}

			json.putOpt("contentId", contentId);
			json.putOpt("cameraId", getCameraId());
			json.putOpt("event", getEvent());
			json.putOpt("beginTime", getBeginTime());
			json.putOpt("endTime", getEndTime());
			// location is written with put and is always present; 0 is LOCATION_LOCAL and 1 is
			// LOCATION_REMOTE.
			json.put("location", getLocation());
			json.putOpt("contentSize", getContentSize());
			json.putOpt("nvrCode", getNvrCode());
		} catch (JSONException e) {
			LogUtils.logException(e);
		}
		return json;
	}

}
