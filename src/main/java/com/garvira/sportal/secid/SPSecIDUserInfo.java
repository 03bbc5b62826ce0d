/*
 * Holds one user's sign-in session and one-time-password settings as read from a server JSON
 * response, and turns them back into JSON. fromJSON overwrites every field from the response,
 * then, when an encrypted "__otp_offline__" block is present, decrypts it with a key made from the
 * password and lets its values replace the OTP fields. toJSON writes the identity fields, extras
 * and apps, and re-encrypts the OTP fields into that block when otp_offline is set. The same
 * password must be passed to both calls, or the block cannot be read back.
 */
package com.garvira.sportal.secid;

import android.text.TextUtils;

import com.garvira.sportal.entry.SPLiteBundle;
import com.garvira.sportal.entry.SPPasswordPolicy;
import com.garvira.sportal.jni.SPLibBridge;

import app.device.JsonUtils;
import app.device.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SPSecIDUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String         host;
	public int            port;
	public String         username;
	public String         access_token;
	public String         refresh_token;
	/**
	 * Default lifetime; fromJSON keeps 7200 only when the response has no "token_timeout" key at
	 * all.
	 */
	public int            token_timeout = 7200;
	public String         secid_uname;
	public boolean        gesture;
	public String         password;
	public int            req_code = 0;

	/**
	 * These initial values last only until fromJSON, which replaces each one with whatever the
	 * response or the offline block holds.
	 */
	public String         otp_key = "";
	public String         otp_mask = "";
	public long           otp_expires = 0;
	public long           otp_offset = 0;
	public long           otp_step = 30;
	public long           otp_digits = 6;
	public String         otp_algo = "sha1";

	public String         sid_pubkey = "";
	public int            sid_backup = 0;

	public String         vcode_phone = "";
	public String         vcode_email = "";
	public int            vcode_timeout = 0;

	public boolean        otp_offline = false;

	public String         notice_msg = "";

	public int            net_type = 0;
	public boolean        gather_dev_feature = false;

	public String         its_id = "";

	public String         push_list = "";
	/**
	 * Stays null until fromJSON runs, which then always stores JSON array text, "[]" when the key
	 * is missing.
	 */
	public String         bind_dev_list = null;

	/**
	 * Holds every response key that starts with "extra_", prefix included, so toJSON can write
	 * each one back under the same name.
	 */
	public SPLiteBundle   extras = new SPLiteBundle();
	public List<SPSecIDExtAppInfo> apps = new ArrayList<SPSecIDExtAppInfo>();
	public boolean        pass_resetable;
	public SPPasswordPolicy  pass_policy;

	/**
	 * Convenience factory: a new instance filled by fromJSON, with the password used only for the
	 * offline OTP block.
	 */
	public static SPSecIDUserInfo parse(JSONObject json, String password) {

		SPSecIDUserInfo info = new SPSecIDUserInfo();
		info.fromJSON(json, password);
		return info;
	}

	/**
	 * Missing string keys become "" through optString, and missing numeric keys become whatever
	 * parseIntSafe or parseLongSafe returns for "".
	 */
	public void fromJSON(JSONObject json, String password) {

		host = json.optString("svr_host");
		port = JsonUtils.optClampedInt(json, "svr_port", 443, 1, 65535);
		username = json.optString("username");
		access_token = json.optString("access_token");
		refresh_token = json.optString("refresh_token");
		// has() separates an absent key, which gives 7200, from a present one, which is parsed
		// even if it is not a number.
		token_timeout = json.has("token_timeout") ? StringUtils.parseIntSafe(json.optString("token_timeout")) : 7200;
		secid_uname = json.optString("secid_uname");
		// Any positive number turns gesture on, for example "1" is true and "0" or "" is false.
		gesture = (StringUtils.parseIntSafe(json.optString("gesture")) > 0);
		req_code = StringUtils.parseIntSafe(json.optString("req_code"));
		vcode_phone = json.optString("vcode_phone");
		vcode_email = json.optString("vcode_email");
		vcode_timeout = json.optInt("vcode_timeout", 0);

		otp_key = json.optString("otp_key");
		otp_mask = json.optString("otp_mask");
		otp_expires = StringUtils.parseIntSafe(json.optString("otp_expires"));
		otp_offset = StringUtils.parseLongSafe(json.optString("otp_offset"));
		otp_step = StringUtils.parseLongSafe(json.optString("otp_step"));
		otp_digits = StringUtils.parseIntSafe(json.optString("otp_digits"));
		otp_algo = json.optString("otp_algo");
		otp_offline = (StringUtils.parseIntSafe(json.optString("otp_offline")) != 0);

		sid_pubkey = json.optString("secid_pubkey");
		sid_backup = StringUtils.parseIntSafe(json.optString("secid_backup"));
		net_type = StringUtils.parseIntSafe(json.optString("net_type"));
		// Only the exact number 1 counts; 2 or "yes" give false.
		gather_dev_feature = (1 == json.optInt("gather_dev_feature")) ? true : false;
		its_id = json.optString("its_id");
		// Kept as serialized JSON text rather than an array; a missing key or a non-array value
		// both become "[]".
		if (null != json.optJSONArray("push_list")) {
			push_list = json.optJSONArray("push_list").toString();
		} else {
			push_list = "[]";
		}
		if (null != json.optJSONArray("bind_dev_list")) {
			bind_dev_list = json.optJSONArray("bind_dev_list").toString();
		} else {
			bind_dev_list = "[]";
		}

		// Clearing first stops extras from earlier calls mixing with this response.
		extras.clear();
		Iterator<?> it = json.keys();
		while (it.hasNext()) {
			String key = (String) it.next();
			if (key.startsWith("extra_")) {
				extras.put(key, json.optString(key));
			}
		}

		// getJSONArray throws when "app_list" is missing, so the catch leaves apps empty. An
		// element that throws ends the loop and keeps the apps added before it. Elements that
		// SPSecIDExtAppInfo.fromJSON returns as null are skipped.
		apps.clear();
		try {
			JSONArray jsonArray = json.getJSONArray("app_list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				SPSecIDExtAppInfo app = SPSecIDExtAppInfo.fromJSON(jsonObject);
				if (app != null) {
					apps.add(app);
				}
			}
		} catch (Exception e) {
			// pass
		}

		pass_resetable = StringUtils.parseIntSafe(json.optString("password_resetable")) > 0;
		pass_policy = SPPasswordPolicy.fromBrokerRsp(json.optJSONObject("password_policy"));
		notice_msg = json.optString("notice_msg");

		// The block is used only when it is longer than 32 characters; a shorter or empty value
		// leaves the plain OTP fields above in place.
		String otp_offline_info = json.optString("__otp_offline__");
		if (!TextUtils.isEmpty(otp_offline_info) && otp_offline_info.length() > 32) {
			String md5pwd = StringUtils.md5(password);
			// The cipher key is the MD5 string of the password cut to its first 16 characters, the
			// same key toJSON builds.
			md5pwd = ((md5pwd!=null&&md5pwd.length()>16) ? md5pwd.substring(0,16) : md5pwd);
			// The false flag is the opposite of the true passed in toJSON, so this call reverses
			// the encryption done there.
			JSONObject offlineJSON = JsonUtils.parseJsonObject(
					SPLibBridge.encryptString(false, otp_offline_info, md5pwd, "sm4"));
			gesture = (StringUtils.parseIntSafe(offlineJSON.optString("gesture")) > 0);
			otp_key = offlineJSON.optString("otp_key");
			otp_mask = offlineJSON.optString("otp_mask");
			otp_expires = StringUtils.parseIntSafe(offlineJSON.optString("otp_expires"));
			otp_offset = StringUtils.parseLongSafe(offlineJSON.optString("otp_offset"));
			otp_step = StringUtils.parseLongSafe(offlineJSON.optString("otp_step"));
			otp_digits = StringUtils.parseIntSafe(offlineJSON.optString("otp_digits"));
			otp_algo = offlineJSON.optString("otp_algo");
			// Set explicitly so that a later toJSON writes the block again, even if the response's
			// own "otp_offline" was 0.
			otp_offline = true;
		}
	}

	/**
	 * Writes only host, port, user and token fields, secid_uname, gather_dev_feature, its_id,
	 * extras and apps. Fields such as token_timeout, req_code and the vcode fields are not
	 * written, so a round trip through fromJSON gives them their missing-key values.
	 */
	public JSONObject toJSON(String password) {

		JSONObject json = new JSONObject();
		JsonUtils.putValue(json, "svr_host", host);
		JsonUtils.putValue(json, "svr_port", String.valueOf(port));
		JsonUtils.putValue(json, "username", username);
		JsonUtils.putValue(json, "access_token", access_token);
		JsonUtils.putValue(json, "refresh_token", refresh_token);
		// A null secid_uname is written as "" so the key is always present.
		JsonUtils.putValue(json, "secid_uname", secid_uname!=null ? secid_uname : "");
		JsonUtils.putValue(json, "gather_dev_feature", gather_dev_feature?"1":"0");
		JsonUtils.putValue(json, "its_id", its_id);
		// An exception here stops the loop, so extras after the failing key are left out of the
		// output.
		try {
			Iterator<?> it = extras.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				JsonUtils.putValue(json, key, extras.getStr(key));
			}
		} catch (Exception e) { }
		
		try {
			JSONArray jsonArray = new JSONArray();
			for (SPSecIDExtAppInfo app : apps) {
				jsonArray.put(app.toJSON());
			}
			json.put("app_list", jsonArray);
		} catch (Exception e) { }

		// The OTP fields leave this object only inside the encrypted block, and only when
		// otp_offline is true.
		if (otp_offline) {

			JSONObject offlineJSON = new JSONObject();
			JsonUtils.putValue(offlineJSON, "gesture", gesture?"1":"0");
			JsonUtils.putValue(offlineJSON, "otp_key", otp_key);
			JsonUtils.putValue(offlineJSON, "otp_mask", otp_mask);
			JsonUtils.putValue(offlineJSON, "otp_expires", String.valueOf(otp_expires));
			JsonUtils.putValue(offlineJSON, "otp_offset", String.valueOf(otp_offset));
			JsonUtils.putValue(offlineJSON, "otp_step", String.valueOf(otp_step));
			JsonUtils.putValue(offlineJSON, "otp_digits", String.valueOf(otp_digits));
			JsonUtils.putValue(offlineJSON, "otp_algo", otp_algo);
			JsonUtils.putValue(offlineJSON, "otp_offline", "1");

			// The key comes from the password exactly as in fromJSON, so the block decrypts only
			// with the same password.
			String md5pwd = StringUtils.md5(password);
			md5pwd = ((md5pwd!=null&&md5pwd.length()>16) ? md5pwd.substring(0,16) : md5pwd);
			JsonUtils.putValue(json, "__otp_offline__",
					SPLibBridge.encryptString(true, offlineJSON.toString(), md5pwd, "sm4"));
		}
		return json;
	}
}
