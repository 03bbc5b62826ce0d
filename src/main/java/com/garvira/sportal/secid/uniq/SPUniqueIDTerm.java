/*
 * Holds one device registration: server address, device GUID, protection types, plus the session
 * token, key and expiry from the server. Only host, port, GUID and protections are written to the
 * SM4-encrypted cache file, so a freshly loaded term is never validated until fromBrokerJSON fills
 * the token and expiry.
 */
package com.garvira.sportal.secid.uniq;

import android.content.Context;
import android.text.TextUtils;

import com.garvira.sportal.jni.SPLibBridge;

import app.device.FileUtils;
import app.device.JsonUtils;
import app.device.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SPUniqueIDTerm {

	/** 面部识别 */
	public static final String PROTECTION_FACE = "face";
	/** 手势密码 */
	public static final String PROTECTION_GESTURE = "gesture";
	/** 声纹识别 */
	public static final String PROTECTION_VOICEPRINT = "voidprint";

	public String             svr_host;
	public int                svr_port;

	public String             dev_guid;
	public List<String>       protection;
	public long               ctime;
	public long               expires;

	public String             access_token;
	public String             key;
	public String             hint_text;

	public SPUniqueIDTerm() {

		svr_host = "";
		svr_port = 443;
		dev_guid = "";
		protection = new ArrayList<String>();
		hint_text = "";

		// cleanup(true) also zeroes the times, token and key, which the fields above do not set.
		cleanup(true);
	}

	/**
	 * With false, the server identity and GUID survive and only session values are cleared;
	 * hint_text is kept in both cases.
	 */
	public void cleanup(boolean clear) {

		if (clear) {
			svr_host = "";
			svr_port = 443;
			dev_guid = "";
			protection = new ArrayList<String>();
		}
		ctime = 0;
		expires = 0;
		access_token = "";
		key = "";
	}

	public boolean isValidated() {
		// All three must hold: ctime above a fixed threshold, an expiry still in the future, and a
		// non-empty token.
		return (ctime > 1500000000000L && expires > System.currentTimeMillis() && !TextUtils.isEmpty(access_token));
	}

	public void fromBrokerJSON(JSONObject json) {

		dev_guid = json.optString("dev_guid");

		access_token = json.optString("access_token");
		key = json.optString("encrypt_key");
		ctime = System.currentTimeMillis();
		// The reply gives seconds: expires 5000 with time_offset 200 gives 5000000 - 200000 =
		// 4800000 ms, compared later against System.currentTimeMillis().
		expires = json.optLong("expires") * 1000L;
		expires -= json.optLong("time_offset") * 1000L;
		hint_text = json.optString("hint_text");
	}

	public void loadCache(Context context) {

		String cacheStr = (String) FileUtils.readObject(context, "spuniqid.cache");
		// The false flag reverses the encryption done in storeCache with the same key.
		cacheStr = encryptCahce(cacheStr, false);
		JSONObject json = JsonUtils.parseJsonObject(cacheStr);
		svr_host = json.optString("svr_host");
		svr_port = json.optInt("svr_port", 443);
		dev_guid = json.optString("dev_guid");

		protection = new ArrayList<String>();
		JSONArray array = json.optJSONArray("protection");
		// The null check also covers a missing "protection" key, and empty entries are skipped.
		for (int i = 0; array != null && i < array.length(); i++) {
			String item = array.optString(i);
			if (!TextUtils.isEmpty(item)) {
				protection.add(item);
			}
		}
	}

	public void storeCache(Context context) {

		// Token, key, times and hint_text are not stored, so they last only for the life of the
		// process.
		JSONObject json = new JSONObject();
		JsonUtils.putValue(json, "svr_host", svr_host);
		JsonUtils.putInt(json, "svr_port", svr_port);
		JsonUtils.putValue(json, "dev_guid", dev_guid);
		JSONArray array = new JSONArray();
		for (String protect_type : protection) {
			array.put(protect_type);
		}
		JsonUtils.putValue(json, "protection", array);
		String cacheStr = encryptCahce(json.toString(), true);
		FileUtils.writeObject(context, "spuniqid.cache", cacheStr);
	}

	private static String encryptCahce(String value, boolean forEncrypt) {

		// The key joins a fixed prefix with the value from NetworkUtils.getMacAddress2, so if that
		// value changes the key changes and the old cache no longer decrypts.
		String key = "SPUniqueID_" + NetworkUtils.getMacAddress2((Context) null);
		return SPLibBridge.encryptString(forEncrypt, value, key, "sm4");
	}

	@SuppressWarnings("unused")
	private static String cacheFilepath() {

		final String cacheFile = FileUtils.getExternalStoragePath()
				+ "/Android/data/com.garvira.secid.unique/" + ".cache";
		new File(cacheFile).getParentFile().mkdirs();
		return cacheFile;
	}
}
