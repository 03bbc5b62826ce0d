/*
 * Describes one recorded video, parsed from the JSON metadata string kept for each file: camera id
 * and name, start and end times, a time value and the file url. VideoFileManager accepts a record
 * only when isValid passes, and sorts records with compareTo.
 */
package com.belvilor.smartpark.videomanage;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import app.device.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoRecordBean implements Comparable<VideoRecordBean> {

	private String cameraId;

	private String cameraName;

	private long startTime;
	private long endTime;

	private long time;

	private String url;

	private Bitmap thumbnail;

	public VideoRecordBean(String data) {
		try {
			// getString throws JSONException on a missing key, and the catch leaves that field and
			// every later one at null or 0. Since url is read last, any missing key leaves url
			// null and isValid false.
			JSONObject obj = new JSONObject(data);
			this.setCameraId(obj.getString("cameraId"));
			this.setCameraName(obj.getString("cameraName"));
			this.setStartTime(obj.getString("startTime"));
			this.setEndTime(obj.getString("endTime"));
			this.setTime(obj.getString("time"));
			this.setUrl(obj.getString("url"));
			this.thumbnail = null;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setCameraId(String cameraId) {
		this.cameraId = cameraId;
	}

	public String getCameraId() {
		return cameraId;
	}

	public String getCameraName() {
		return cameraName;
	}

	/**
	 * Empty text gives 0, which isValid rejects; non-numeric text makes Long.valueOf throw
	 * NumberFormatException, which the constructor does not catch.
	 */
	public void setStartTime(String st) {
		if (StringUtils.isEmpty(st)) {
			this.startTime = 0;
		} else {
			this.startTime = Long.valueOf(st);
		}
	}

	public long getStartTime() {
		return startTime;
	}

	public long getTime() {
		return time;
	}

	public String getUrl() {
		return url;
	}

	public boolean isValid() {
		// time is not checked, so a record can be valid with time 0.
		return !StringUtils.isEmpty(cameraId) && !StringUtils.isEmpty(cameraName) && !StringUtils.isEmpty(url) && startTime != 0 && endTime != 0;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("VideoRecordBean{");
		sb.append("cameraId='").append(cameraId).append('\'');
		sb.append(", cameraName='").append(cameraName).append('\'');
		sb.append(", startTime=").append(startTime);
		sb.append(", endTime=").append(endTime);
		sb.append(", time=").append(time);
		sb.append(", url='").append(url).append('\'');
		sb.append('}');
		return sb.toString();
	}

	public Bitmap getThumbnail() {
		if (this.thumbnail == null) {
			loadThumbnail();
		}
		return thumbnail;
	}

	public void loadThumbnail() {

	}

	public void setCameraName(String cameraName) {
		this.cameraName = cameraName;
	}

	public void setEndTime(String et) {
		if (StringUtils.isEmpty(et)) {
			this.endTime = 0;
		} else {
			this.endTime = Long.valueOf(et);
		}
	}

	public void setTime(String time) {
		if (StringUtils.isEmpty(time)) {
			this.time = 0;
		} else {
			this.time = Long.valueOf(time);
		}
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getEndTime() {
		return endTime;
	}

	@Override
	public int compareTo(@NonNull VideoRecordBean vrbOther) {
		// A later endTime sorts first; equal end times compare as equal.
		return Long.compare(vrbOther.getEndTime(), getEndTime());
	}
}
