/*
 * Holds one external app entry bound to an account and converts it to and from JSON under matching
 * keys, so toJSON output reads back through fromJSON. fromJSON uses optString, so missing keys
 * become empty strings rather than null. SPSecIDProvider matches pkgname against the calling
 * package.
 */
package com.garvira.sportal.secid;

import android.graphics.Bitmap;

import app.device.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class SPSecIDExtAppInfo implements Serializable {
	private static final long serialVersionUID = 1422226930065993788L;
	
	public String appid;
	public String pkgname;
	public String sighash;
	public String title;
	public String icon;
	public String url;
	
	/**
	 * Neither written by toJSON nor set by fromJSON, so it must be filled separately.
	 */
	public Bitmap icon_bitmap = null;
	
	public static SPSecIDExtAppInfo fromJSON(JSONObject jo) {
		SPSecIDExtAppInfo app_info = new SPSecIDExtAppInfo();
		app_info.appid = jo.optString("app_id");
		app_info.pkgname = jo.optString("app_android_pkgname");
		app_info.sighash = jo.optString("app_android_sighash");
		app_info.title = jo.optString("app_title");
		app_info.icon = jo.optString("app_icon");
		app_info.url = jo.optString("app_web_url");
		return app_info;
	}
	
	public JSONObject toJSON() {
		JSONObject jo = new JSONObject();
		JsonUtils.putValue(jo, "app_id", appid);
		JsonUtils.putValue(jo, "app_android_pkgname", pkgname);
		JsonUtils.putValue(jo, "app_android_sighash", sighash);
		JsonUtils.putValue(jo, "app_title", title);
		JsonUtils.putValue(jo, "app_icon", icon);
		JsonUtils.putValue(jo, "app_web_url", url);
		return jo;
	}
}
