/*
 * Platform response carrying one URL, read by parseFrom after the ApiResponse fields and written
 * back by toJson.
 */
package com.belvilor.towerlibrary.protocol.vod;

import org.json.JSONException;
import org.json.JSONObject;

import net.valnelor.service.ApiResponse;
import app.file.LogUtils;

/**
 * ClassName: UrlInfo 
 * Description: 平台返回url数据结构
 * 
 */
public class UrlInfo extends ApiResponse {

	/** URL地址 */
	private String url;
	
	public void setUrl(String url) {
	
		this.url = url;
	}

	public String getUrl() {
		
		return url;
	}
	
	@Override
	public void parseFrom(JSONObject json) {

		super.parseFrom(json);
		// optString yields "" when the key is missing, so a parsed url is never null.
		setUrl(json.optString("url"));
	}

	@Override
	public JSONObject toJson() {

		JSONObject json = super.toJson();
		try {

			json.putOpt("url", getUrl());
			
		} catch (JSONException e) {
			LogUtils.logException(e);
		}

		return json;
	}
}
