/*
 * Holds the sid and auth code read from an authorization result's JSON; a null argument to parse
 * keeps the earlier values.
 */
package com.garvira.sportal.secid;

import org.json.JSONObject;

/**
 * 应用认证（允许或拒绝）的结果。
 */
public class SPSecIDAuthResult {
	public String sid = "";
	public String authCode = "";
	public JSONObject json = new JSONObject();

	public void parse(JSONObject json) {
		if (json != null) {
			this.json = json;
			sid = json.optString("sid");
			authCode = json.optString("auth_code");
		}
	}
}
