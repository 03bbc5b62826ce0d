/*
 * Serializable record of one SecID app, with JSON conversion for the list fields and the bind
 * settings. parse builds a record from a JSON object and toJSON writes the same keys back.
 * save_time, db_json, the account fields, the bitmap and icon_need_update are not part of either
 * conversion. Numbers are written as strings, and parse reads them back through string parsing or
 * optInt.
 */
package com.garvira.sportal.secid;

import android.graphics.Bitmap;

import com.garvira.sportal.entry.SPPasswordPolicy;

import app.device.JsonUtils;
import app.device.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * SecID应用信息表
 */
public class SPSecIDAppInfo implements Serializable {
	private static final long serialVersionUID = 45671234L;

	public static final int SECID_APP_TYPE_AUTH               = 0;
	public static final int SECID_APP_TYPE_BIND               = 1;//类型

	public static final int SECID_APP_BIND_NONE               = 0;
	public static final int SECID_APP_BIND_MASTER             = 1;//使用主认证的账号密码
	public static final int SECID_APP_BIND_CUSTOM             = 2;//使用不同的账号密码

	// 列表信息
    public String appid;
    public String name;
    public String sid;
    public String icon;
    public String db_json;
	public String save_time;

	// 其它信息
    public int type;
	public String auth_hint;
	public String bind_hint;
	public int bind_uname;
	public int bind_passw;
	public SPPasswordPolicy bind_passw_policy;

	//运行时缓存被打开的应用数据
	public transient Bitmap app_bitmap;
	public String account_name;//应用账号
	public String account_pass;//应用密码

	//判断icon是否需要更新
	public boolean icon_need_update;


	/**
	 * Account fields start as empty strings rather than null, and icon_need_update starts true.
	 */
	public SPSecIDAppInfo() {
		bind_passw_policy = new SPPasswordPolicy();
		app_bitmap = null;
		account_name = "";
		account_pass = "";
		icon_need_update = true;
	}


	/**
	 * 从json对象创建, 列表类型字段
	 */
	public static SPSecIDAppInfo parse(JSONObject jsonObject)
	{
		SPSecIDAppInfo bean = new SPSecIDAppInfo();
		bean.appid = jsonObject.optString("app_id");
		bean.name = jsonObject.optString("name");
		bean.sid = jsonObject.optString("sid");
		bean.icon = jsonObject.optString("icon");

		// type is read with optString and then parsed, so either a JSON number or a numeric string
		// is accepted. toJSON writes it back as a string.
		bean.type = StringUtils.parseIntSafe(jsonObject.optString("type"));
		bean.auth_hint = jsonObject.optString("auth_hint");
		bean.bind_hint = jsonObject.optString("bind_hint");
		// optInt returns 0 when the key is missing or not numeric, and it also converts numeric
		// strings such as "2". This lets it read back the string values that toJSON writes.
		bean.bind_uname = jsonObject.optInt("bind_uname");
		bean.bind_passw = jsonObject.optInt("bind_passw");
		// This replaces the default policy set by the constructor with whatever fromBrokerRsp
		// returns for the nested object.
		bean.bind_passw_policy = SPPasswordPolicy.fromBrokerRsp(jsonObject.optJSONObject("bind_passw_policy"));

		return bean;
	}

	//将列表字段和其它字段都以json格式构造json对象
	public JSONObject toJSON()
	{
		JSONObject jsonObject = new JSONObject();

		JsonUtils.putValue(jsonObject, "app_id", appid);
		JsonUtils.putValue(jsonObject, "name", name);
		JsonUtils.putValue(jsonObject, "sid", sid);
		JsonUtils.putValue(jsonObject, "icon", icon);

		// The int fields are stored as strings, which matches how parse reads type.
		JsonUtils.putValue(jsonObject, "type", String.valueOf(type));
		JsonUtils.putValue(jsonObject, "auth_hint", auth_hint);
		JsonUtils.putValue(jsonObject, "bind_hint", bind_hint);
		JsonUtils.putValue(jsonObject, "bind_uname", String.valueOf(bind_uname));
		JsonUtils.putValue(jsonObject, "bind_passw", String.valueOf(bind_passw));

		JsonUtils.putValue(jsonObject, "bind_passw_policy", bind_passw_policy.toJSON());

		return jsonObject;
	}
}
