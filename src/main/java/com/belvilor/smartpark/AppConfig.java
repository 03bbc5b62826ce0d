/*
 * Holds process-wide static configuration and session state: the version and app credentials read
 * from the installed package, a cached current-user object, a request id, and several flags kept
 * in two key-value stores. `loadAppInfo` must run before the version and credential getters return
 * anything but 0 or null. Usage-agreement timestamps are appended as a JSON array string in
 * `PreferenceStore` by `recordUsageAgreement`. `uploadUsageHistory` sends them and, on success,
 * removes only the entries it sent. The in-memory `usageHistory` list is separate from that stored
 * record.
 */
package com.belvilor.smartpark;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.belvilor.smartpark.preference.PreferenceStore;
import com.belvilor.smartpark.user.UserInfo;
import com.belvilor.smartpark.utils.VerifyCodeManager;
import com.belvilor.towerlibrary.BelvilorSdk;

import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;
import app.date.DateUtils;
import app.file.LogUtils;
import app.support.KeyValueStore;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

// 应用配置信息,部分从工程配置表AndroidManifest.xml中读取
public class AppConfig {
	
	/**
	 * Public and non-final, so any code can reassign it at run time.
	 */
	public static String PLATFORM_TYPE = "PLATFORM";
	
	private static int versionCode;
	
	private static String versionName;
	
	private static String appId;
	
	private static String appSecret;

	private static final String REMEMBER_PASSWORD_KEY = "remember_password";

	private static final String USE_AGENT_KEY = "use_agent";

	private static final String USE_VPN_KEY = "use_vpn";

	private static final String USAGE_AGREEMENT_RECORD_KEY = "USAGE_AGREEMENT_RECORD_KEY";

	/**
	 * Shared by `getLoginInfo` (returned as-is, possibly null), `getSharedInstance` (created
	 * lazily) and the two setters.
	 */
	private static UserInfo cachedInstance;

	/**
	 * Stays null until `initRequestId` has run.
	 */
	private static String requestId;

	/**
	 * Replaced wholesale by `setUsageHistory` and returned by reference from `getUsageHistory`, so
	 * all callers share one list object; nothing here syncs it with the stored agreement record.
	 */
	private static List<String> usageHistory = new ArrayList<>();
	
	/**
	 * 检测程序信息
	 */
	public static void loadAppInfo(Context context) {

		// A null context leaves every field with its previous value.
		if (context == null) {
			return;
		}

		PackageInfo info = null;
		ApplicationInfo appInfo1 = null;
		try {

			PackageManager manager = context.getPackageManager();
			info = manager.getPackageInfo(context.getPackageName(), 0);
			// `GET_META_DATA` is what makes `ApplicationInfo.metaData` get filled; without the
			// flag it would be null.
			appInfo1 = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			// On lookup failure both info objects stay null, so the version and credential fields
			// keep whatever they held before.
			LogUtils.logException(e);
		}
		if (info != null) {
			versionCode = info.versionCode;
			versionName = info.versionName;
		}

		if (appInfo1 != null) {
			// read resource of App ID
			appId = appInfo1.metaData.getString("BELVILOR_APPID");
			// Removes every occurrence of "APPID" from the manifest value, e.g. "APPID12345"
			// becomes "12345"; a missing key leaves `appId` null.
			if (null != appId) {
				appId = appId.replace("APPID", "");
			}
			
			// Stored as read, with no stripping; null when the key is absent.
			appSecret = appInfo1.metaData.getString("BELVILOR_APPSECRET");
		}
	}

	public static String getAppId() {

		return appId;
	}

	public static String getAppSecret() {

		return appSecret;
	}

	public static String getRequestId() {
		return requestId;
	}

	public static Boolean getUseAgent() {
		// Defaults to true when nothing has been stored yet.
		return PreferenceStore.getInstance().getBoolean(USE_AGENT_KEY, true);
	}

	public static Boolean getUseVpn(){
		// Uses `KeyValueStore` rather than `PreferenceStore`, so `KeyValueStore` must already be
		// initialized (`MyApplication.initComponents` does this); defaults to true.
		return KeyValueStore.getInstance().getBoolean(USE_VPN_KEY, true);
	}

	/**
	 *　使用须知历史记录
	 * @return　List<String>
	 */
	public static List<String> getUsageHistory(){
		return usageHistory;
	}

	public static Boolean getRememberPassword() {
		// Defaults to false when never set.
		return PreferenceStore.getInstance().getBoolean(REMEMBER_PASSWORD_KEY, false);
	}

	/**
	 * The logged-in user, or null before any user is set.
	 */
	public static UserInfo getLoginInfo() {
		return cachedInstance;
	}

	public static UserInfo getSharedInstance() {
		// Creates an empty `UserInfo` on first use, so this never returns null, and afterwards
		// `getLoginInfo` also returns that object.
		if (cachedInstance == null) {
			setSharedInstance(new UserInfo());
		}

		return cachedInstance;
	}

	public static int getVersionCode() {

		return versionCode;
	}

	public static String getVersionName() {

		return versionName;
	}
	
	/**
	 * 将使用须知记录上报
	 *
	 */
	public static void uploadUsageHistory() {
		List<String> list = new ArrayList<>();
		// If the stored text cannot be parsed, the catch leaves `list` empty and nothing is
		// reported.
		String historyTimes = PreferenceStore.getInstance().getString(USAGE_AGREEMENT_RECORD_KEY, "");
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(historyTimes);
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					list.add(jsonArray.getString(i));
				}
			}

			LogUtils.info("report agreement historyTimes:" + list.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Reports only when at least one timestamp was read.
		if(!CollectionUtils.isEmpty(list)) {
			// The callback runs later, and `recordUsageAgreement` may have appended entries in the
			// meantime, so the success branch re-reads the store rather than clearing it.
			BelvilorSdk.getInstance().reportUsageAgreement(list, (result, errCode, res) -> {
				if (result) {
					String currentTimes = PreferenceStore.getInstance().getString(USAGE_AGREEMENT_RECORD_KEY, "");
					JSONArray remaining = new JSONArray();
					try {
						JSONArray currentArray = new JSONArray(currentTimes);
						List<String> reported = new ArrayList<>(list);
						for (int i = 0; i < currentArray.length(); i++) {
							String time = currentArray.getString(i);
							// Removes one matching copy per reported item, so duplicates are
							// counted. Example: reported [A,B], store now [A,A,B,C]; the first A
							// and B are consumed, leaving [A,C].
							if (!reported.remove(time)) {
								remaining.put(time);
							}
						}
					} catch (JSONException e) {
						// If re-parsing fails, `remaining` holds only entries added before the
						// failure, and that is what gets written.
						e.printStackTrace();
					}
					// An empty result is stored as the empty string, which `recordUsageAgreement`
					// treats as "no record"; on a failed report nothing is changed and the same
					// entries are sent next time.
					PreferenceStore.getInstance().putString(USAGE_AGREEMENT_RECORD_KEY, remaining.length() > 0 ? remaining.toString() : "");
				}
			});
		}
	}

	/**
	 * 记录使用须知时间
	 *
	 */
	public static void recordUsageAgreement() {

		// The timestamp text comes from `DateUtils.formatDateTime`, whose format is defined there.
		String usageAgreementTime = DateUtils.formatDateTime(new Date());
		LogUtils.info("usage agreement time:" + usageAgreementTime);

		//取出已有记录
		String historyTimes = PreferenceStore.getInstance().getString(USAGE_AGREEMENT_RECORD_KEY, "");

		JSONArray jsonArray = null;
		if (StringUtils.isEmpty(historyTimes)) {
			jsonArray = new JSONArray();
		}else{
			try {
				jsonArray = new JSONArray(historyTimes);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Covers a parse failure in the `else` branch, so an unreadable record is replaced by a
		// fresh array holding only the new entry.
		if(jsonArray == null){
			jsonArray = new JSONArray();
		}

		// Appends with no duplicate check; two calls with the same formatted time store two equal
		// entries.
		jsonArray.put(usageAgreementTime);
		LogUtils.info("usage agreement JsonArray:" + jsonArray.toString());

		PreferenceStore.getInstance().putString(USAGE_AGREEMENT_RECORD_KEY,  jsonArray.toString());
	}

	public static void setUseAgent(boolean isAgent) {
		PreferenceStore.getInstance().putBoolean(USE_AGENT_KEY, isAgent);
	}

	public static void setUseVpn(boolean isUse){
		KeyValueStore.getInstance().putBoolean(USE_VPN_KEY, isUse);
	}

	/**
	 * 初始化网络请求的requestId
	 *
	 */
	public static void initRequestId() {
		// `generate()` runs before `getCode()` is read, so the id embeds the code produced by this
		// call.
		VerifyCodeManager.getInstance().generate();
		// The id is "new" + "03" + a 17-digit timestamp (yyyyMMddHHmmssSSS) + the verify code, so
		// it is 22 characters plus the code length.
		requestId = new StringBuffer()
				.append("new")
				.append("03")
				.append(DateUtils.formatDate(new Date(), "yyyyMMddHHmmssSSS"))
				.append(VerifyCodeManager.getInstance().getCode())
				.toString();
	}

	public static void setSharedInstance(UserInfo userInfo) {
		AppConfig.cachedInstance = userInfo;
	}

	/**
	 * Sets the logged-in user; null clears it.
	 */
	public static void setCurrentUser(UserInfo userInfo) {
		// Same as `setSharedInstance`; after clearing with null, `getSharedInstance` would create
		// a new empty `UserInfo`.
		setSharedInstance(userInfo);
	}

	public static void setRememberPassword(boolean isRemember) {
		PreferenceStore.getInstance().putBoolean(REMEMBER_PASSWORD_KEY, isRemember);
	}

	/**
	 * 设置使用须知记录
	 * @param list　使用须知历史记录
	 */
	public static void setUsageHistory(List<String> list){
		// Keeps the caller's list object itself; passing null makes `getUsageHistory` return null.
		AppConfig.usageHistory = list;
	}

	/**
	 * 列表是否包含指定字符串
	 */
	public static boolean listContains(List<String> a, String b) {
		// Builds a new `HashSet` on every call, so each lookup costs a full pass over the list; a
		// null list throws `NullPointerException` from the `HashSet` constructor.
		Set<String> ha = new HashSet<>(a);
		return ha.contains(b);
	}
}
