/*
 * Singleton key-value store backed by a private SharedPreferences file that init() opens. The
 * typed getters and putters check that init() has run; otherwise they return the given default, or
 * skip the write, and log an error. Writes use apply(), so they reach disk asynchronously.
 * getUserPreferences() opens a separate file for each logged-in user, and checkFirstLogin() uses
 * the common file as a one-shot flag.
 */
package sdk.core.app.module.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvilor.app.core.base.BaseComponent;

import app.env.AppInfo;
import app.file.LogUtils;
import net.valnelor.content.Identifiable;
import app.device.StringUtils;

/**
 * 本地文件配置信息存储
 */
public class ConfigStore extends BaseComponent {

	private static final String SP_FILE = "belvilor.config";

	private SharedPreferences prefs;

	private ConfigStore() {

	}


	public static ConfigStore getInstance() {
		return InstanceHolder.instance;

	}

	@Override
	public void init(Context context) {
		super.init(context);
		// Until this runs, prefs is null, so all reads return their defaults and all writes are
		// dropped.
		prefs = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
	}


	public String getString(String key, String def) {
		String result = def;
		if (initialized && prefs != null) {
			result = prefs.getString(key, def);
		} else {
			LogUtils.error("init() method should call first or sp is null");
		}

		return result;

	}


	public int getInt(String key, int def) {
		int result = def;
		if (initialized && prefs != null) {
			result = prefs.getInt(key, def);
		} else {
			LogUtils.error("init() method should call first or sp is null");
		}

		return result;
	}

	public boolean getBoolean(String key, boolean def) {
		boolean ret = def;
		if (initialized && prefs != null) {
			ret = prefs.getBoolean(key, def);
		} else {
			LogUtils.error("init() method should call first or sp is null");
		}

		return ret;
	}


	public void putString(String key, String value) {
		if (initialized && prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key, value);
			editor.apply();
		} else {
			LogUtils.error("init() method should call first or sp is null");
		}
	}


	public void putInt(String key, int value) {
		if (initialized && prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(key, value);
			editor.apply();
		} else {
			LogUtils.error("init() method should call first or sp is null");
		}
	}


	public void putBoolean(String key, boolean value) {
		if (initialized && prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(key, value);
			editor.apply();
		} else {
			LogUtils.error("init() method should call first or sp is null");
		}
	}


	/**
	 * Falls back to the common file, which is null before init(), when there is no session or its
	 * id is empty. Otherwise the user id, passed through StringUtils.toFileName, names a per-user
	 * file.
	 */
	public SharedPreferences getUserPreferences() {
		SharedPreferences result = prefs;
		Identifiable session = AppInfo.getSession();
		String userId = session == null ? null : session.getId();
		if (!StringUtils.isEmpty(userId)) {
			String fileName = StringUtils.toFileName(userId);
			result = this.context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		} else {
			LogUtils.warn("user id is empty.");
		}

		return result;
	}

	/**
	 * 判定是否是首次
	 */
	public boolean checkFirstLogin() {
		// Returns true only on the first call after the file is created, because the flag defaults
		// to true and is then stored as false. Before init() it always returns false.
		boolean result = false;
		if (initialized && prefs != null) {
			result = getBoolean("APP_FIRST_LOGIN", true);
			if (result) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("APP_FIRST_LOGIN", false);
				editor.apply();
			}
		} else {
			LogUtils.error("init() method should call first or sp is null");
		}

		return result;
	}


	/**
	 * Holder idiom: the instance is created when getInstance() first touches this class.
	 */
	private static class InstanceHolder {
		static ConfigStore instance = new ConfigStore();
	}
}
