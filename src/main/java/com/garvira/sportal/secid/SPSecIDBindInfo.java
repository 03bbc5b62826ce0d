/*
 * Account-binding records that are saved to and restored from a JSON array backup. parseBackup
 * turns the backup text into a list of records, and buildBackup writes each record through toJSON
 * in list order. Both sides use the same keys, and int fields are written as strings and parsed
 * back from strings. Unlike SPSecIDAppInfo, the backup includes the account name, password and
 * save_time.
 */
package com.garvira.sportal.secid;

import app.device.JsonUtils;
import app.device.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SecID账号绑定管理表
 */
public class SPSecIDBindInfo {
	public String svr_host;
	public int svr_port;
	public String uid;
	public String appid;

	public String app_name;
	public String icon_name;

	public int type; // 0:认证  1:绑定
	public String auth_hint; // 认证提示信息
	public String bind_hint; // 绑定提示信息
	public int bind_uname;
	public int bind_passw;
	public String bind_data; // 绑定账号密码
	public String bind_policy;//密码策略

	/**
	 * These default to empty strings, so a record built by the constructor serializes these keys
	 * with empty values.
	 */
	public String account_name = ""; //运行时账号信息
	public String account_pass = ""; //运行时密码信息

	public String save_time = ""; //运行时保存日期


	public SPSecIDBindInfo() {}


	/**
	 * Produces one record per array element, in the same order as the array.
	 */
	public static List<SPSecIDBindInfo> parseBackup(String text) {
		final List<SPSecIDBindInfo> items = new ArrayList<SPSecIDBindInfo>();

		final JSONArray jsonArray = JsonUtils.parseJsonArray(text);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);

			final SPSecIDBindInfo bean = new SPSecIDBindInfo();
			bean.svr_host = jsonObject.optString("svr_host");
			// Passes a default of 443 and bounds of 1 and 65535 to optClampedInt for the port.
			bean.svr_port = JsonUtils.optClampedInt(jsonObject, "svr_port", 443, 1, 65535);
			bean.uid = jsonObject.optString("uid");
			bean.appid = jsonObject.optString("appid");

			bean.app_name = jsonObject.optString("app_name");
			bean.icon_name = jsonObject.optString("icon_name");

			// The int fields go through optString and then parseIntSafe, which matches the strings
			// written by putIntAsString.
			bean.type = StringUtils.parseIntSafe(jsonObject.optString("type"));
			bean.auth_hint = jsonObject.optString("auth_hint");
			bean.bind_hint = jsonObject.optString("bind_hint");
			bean.bind_uname = StringUtils.parseIntSafe(jsonObject.optString("bind_uname"));
			bean.bind_passw = StringUtils.parseIntSafe(jsonObject.optString("bind_passw"));
			bean.bind_data = jsonObject.optString("bind_data");
			bean.bind_policy = jsonObject.optString("bind_policy");

			bean.account_name = jsonObject.optString("account_name");
			bean.account_pass = jsonObject.optString("account_pass");

			bean.save_time = jsonObject.optString("save_time");

			items.add(bean);
		}

		return items;
	}

	static public JSONArray buildBackup(List<SPSecIDBindInfo> bindInfoList) {
		final JSONArray jsonArray = new JSONArray();

		for (SPSecIDBindInfo bindInfo : bindInfoList) {
			jsonArray.put(bindInfo.toJSON());
		}

		return jsonArray;
	}

	/**
	 * Used only by buildBackup. Its keys must stay identical to those read in parseBackup, or a
	 * backup will not restore.
	 */
	private JSONObject toJSON() {
		final JSONObject jsonObject = new JSONObject();

		JsonUtils.putValue(jsonObject, "svr_host", svr_host);
		JsonUtils.putIntAsString(jsonObject, "svr_port", svr_port);
		JsonUtils.putValue(jsonObject, "uid", uid);
		JsonUtils.putValue(jsonObject, "appid", appid);

		JsonUtils.putValue(jsonObject, "app_name", app_name);
		JsonUtils.putValue(jsonObject, "icon_name", icon_name);

		JsonUtils.putIntAsString(jsonObject, "type", type);
		JsonUtils.putValue(jsonObject, "auth_hint", auth_hint);
		JsonUtils.putValue(jsonObject, "bind_hint", bind_hint);
		JsonUtils.putIntAsString(jsonObject, "bind_uname", bind_uname);
		JsonUtils.putIntAsString(jsonObject, "bind_passw", bind_passw);
		JsonUtils.putValue(jsonObject, "bind_data", bind_data);
		JsonUtils.putValue(jsonObject, "bind_policy", bind_policy);

		JsonUtils.putValue(jsonObject, "account_name", account_name);
		JsonUtils.putValue(jsonObject, "account_pass", account_pass);
		JsonUtils.putValue(jsonObject, "save_time", save_time);

		return jsonObject;
	}
}
