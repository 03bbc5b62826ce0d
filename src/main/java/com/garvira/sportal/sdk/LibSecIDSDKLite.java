/*
 * Client side of a companion ID app, reached in one of two ways. It can launch that app's home
 * activity for a result, carrying a command and its parameters as intent extras. It can also call
 * the app's content provider in the background and report back through OnLibSecIDSDKCallback on
 * the main thread. The target package is chosen on each call by preferring an OEM name set with
 * setOemPackageName, then the new package name, then the old one. The public launch entry points
 * store the application context in mContext, which getLaunchAuthCodeImpl reads to compute a
 * signature hash.
 */
package com.garvira.sportal.sdk;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.garvira.sportal.secid.SPSecIDClient;

import app.Logger;
import app.device.DeviceUtils;
import app.device.IntentUtils;
import app.device.StringUtils;
import app.device.UserObjectRunnable;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;

public class LibSecIDSDKLite {

	/**
	 * errcode comes from the provider's KEY_SECID_ERRCODE (0 when absent), with the provider's
	 * Bundle as data. Otherwise it is one of the ERR_SECID_* codes, and data is null when the
	 * provider call threw or returned nothing.
	 */
	public interface OnLibSecIDSDKCallback {
		void onLibSecIDSDKResponse(int errcode, String errmsg, Bundle data);
	}

	// ID APP认证相关
	public static final int ERR_SECID_LAUNCH_FAILED = 0x0f000201;
	public static final int ERR_SECID_NOT_INSTALLED = 0x0f000202;
	public static final int ERR_SECID_UNKOWN        = 0x0f000203;

	/**
	 * These strings are the keys under which the provider and the launched activity receive
	 * request values and return results.
	 */
	public static final String KEY_SECID_ERRCODE  = "secid_errcode";
	public static final String KEY_SECID_ERRMSG   = "secid_errmsg";
	public static final String KEY_SECID_USERNAME = "secid_username";
	public static final String KEY_SECID_APP_QRCODE          = "secid_app_qrcode";
	public static final String KEY_SECID_APP_UNAME          = "secid_app_uname";
	public static final String KEY_SECID_APP_PASSW          = "secid_app_passw";
	
	public static final String KEY_SECID_PASSWORD     = "secid_password";
	public static final String KEY_SECID_VERIFY_CODE  = "secid_verify_code";

	/**
	 * The TOTP keys exist under two names with identical values, so either constant reads the same
	 * Bundle entry.
	 */
	public static final String KEY_TOTP_TOKEN         = "totp_token";
	public static final String KEY_TOTP_EXPIRES       = "totp_expires";
	public static final String KEY_SECID_TOTP_TOKEN   = "totp_token";
	public static final String KEY_SECID_TOTP_EXPIRES = "totp_expires";

	public static final String KEY_SECID_APP_PKGNAME = "secid_app_pkgname";
	public static final String KEY_SECID_APP_SIGHASH = "secid_app_sighash";

	public static final String KEY_SECID_AUTHCODE      = "secid_authcode";
	public static final String KEY_SECID_AUTHCODE_TTL  = "secid_authcode_ttl";
	public static final String KEY_SECID_AUTHCODE_JSONARRAY = "secid_authcode_jsonarray";

	/**
	 * Request codes passed to startActivityForResult; the caller's onActivityResult receives the
	 * outcome under the same code.
	 */
	public static final int REQUEST_CODE_LOGIN       = 0x00008CB5;
	public static final int REQUEST_CODE_LOGOUT      = 0x00008CB6;
	public static final int REQUEST_CODE_AUTH_APP    = 0x00008CB7;
	public static final int REQUEST_CODE_GEN_TOKEN   = 0x00008CB8;
	public static final int REQUEST_CODE_GET_AUTHCODE = 0x00008CB9;

	public static final String KEY_SECID_HOST = "secid_svr_host";
	public static final String KEY_SECID_PORT = "secid_svr_port";

	public static final String KEY_SECID_POPUP = "secid_popup";

	/**
	 * Every request carries the command, the sending package and the time it was built.
	 */
	public static final String KEY_REQUEST_CMD     = "secid_requset_cmd";
	public static final String KEY_REQUEST_PKGNAME = "secid_requset_pkgname";
	public static final String KEY_REQUEST_TIME    = "secid_request_time";

	private static final String REQUEST_CMD_LOGIN  = "login"; // 安全门户登录验证
	private static final String REQUEST_CMD_LOGOUT = "logout"; // 注销安全门户会话
	public static final String REQUEST_CMD_AUTH_APP = "authorize_app"; // 注册应用
	public static final String REQUEST_CMD_GEN_TOKEN = "generate_token"; // 生成OTP口令
	public static final String REQUEST_CMD_GET_AUTHCODE = "get_authcode"; // 获取应用认证码

	public  static final String SECID_PACKAGE_NAME_OLD = "com.garvira.secid";
	public  static final String SECID_PACKAGE_NAME_NEW = "com.esg360.id";
	private static final String SECID_MAIN_ACTIVITY = "com.garvira.secid.activity.HomeActivity";
	/**
	 * Application context captured by the public launch methods. Only getLaunchAuthCodeImpl reads
	 * it, and it stays null until one of those methods has run.
	 */
	private static Context mContext = null;

	/**
	 * Public and mutable. An empty value disables the OEM preference in both SecidPkgName and
	 * secIDInstalled(Context).
	 */
	public static String secid_oem_package_name = "";
	public static void setOemPackageName(String new_pkg_name) {
		secid_oem_package_name = StringUtils.trimToEmpty(new_pkg_name);
	}

	/**
	 * Picks the installed package in the order OEM, new, old. If none is installed it still
	 * returns the new name. Example: an OEM name is set but not installed, and only the old app is
	 * present, so SECID_PACKAGE_NAME_OLD is returned.
	 */
	private static String SecidPkgName(Context ctx) {
		if (!TextUtils.isEmpty(secid_oem_package_name)) {
			if (secIDInstalled(ctx, secid_oem_package_name)) {
				return secid_oem_package_name;
			}
		}

		if (secIDInstalled(ctx, SECID_PACKAGE_NAME_NEW)) {
			return SECID_PACKAGE_NAME_NEW;
		}
		else if (secIDInstalled(ctx, SECID_PACKAGE_NAME_OLD)) {
			return SECID_PACKAGE_NAME_OLD;
		}

		return SECID_PACKAGE_NAME_NEW;
	}

	/**
	 * When an OEM name is set, only that package counts and there is no fallback to the new or old
	 * names. SecidPkgName, by contrast, does fall back.
	 */
	private static boolean secIDInstalled(Context ctx) {
		if (TextUtils.isEmpty(secid_oem_package_name)) {
			return secIDInstalled(ctx, SECID_PACKAGE_NAME_NEW)
					|| secIDInstalled(ctx, SECID_PACKAGE_NAME_OLD);
		} else {
			return secIDInstalled(ctx, secid_oem_package_name);
		}
	}

	/**
	 * Only a NameNotFoundException maps to false; any package the manager knows counts as
	 * installed.
	 */
	private static boolean secIDInstalled(Context ctx, String pkg_name) {
		try {
			ctx.getPackageManager().getPackageInfo(pkg_name,
					PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}

		return true;
	}

	public static String getSecidProviderName(Context ctx) {
		return SecidPkgName(ctx) + ".provider";
	}

	/**
	 * Calls the provider's probe method to see whether its authority resolves. Only an
	 * IllegalArgumentException whose message starts with the unknown-URI prefix counts as not
	 * running. A successful call, or any other IllegalArgumentException, gives true, and other
	 * exceptions propagate to the caller.
	 */
	private static boolean secIDRunning(Context ctx) {
		final Uri cstURI = Uri.parse("content://" + getSecidProviderName(ctx));

		try {
	        ctx.getContentResolver().call(cstURI, "probe", null, null);
        }
		catch (IllegalArgumentException ex) {
			// Unknown URI content://${provider-name}
			if (ex.getMessage().startsWith("Unknown URI content://")) {
				return false;
			}
        }

		return true;
	}

	/**
	 * Unlike silentInvoke, this does not fail when the provider is not answering. It starts the ID
	 * app's home activity, pauses through DeviceUtils.sleep(2000), then hands the request and
	 * callback to SPSecIDClient.request.
	 */
	private static void silentInvokeMsg(final Context ctx, String strCmd,
	                                String secSvrHost, int secSvrPort, String strUsername,
	                                Bundle extra, OnLibSecIDSDKCallback callback) {

		//
		// 异常处理
		if (!secIDInstalled(ctx)) {
			if (callback != null) {
				callback.onLibSecIDSDKResponse(ERR_SECID_NOT_INSTALLED, "请安装并运行ID", null);
			}
			return;
		}

		final String strSecIDPkgname = SecidPkgName(ctx);
		
		//
		// 运行ID
		//
		if (!secIDRunning(ctx)) {
			IntentUtils.startAppActivity(ctx, strSecIDPkgname, SECID_MAIN_ACTIVITY, null);
			DeviceUtils.sleep(2000);
		}

		//
		// 发送请求
		//
		final Bundle reqdata = new Bundle();
		// A negative port becomes an empty string while 0 is sent as "0". Host, username and
		// command are trimmed.
		reqdata.putString(KEY_SECID_HOST, StringUtils.trimToEmpty(secSvrHost));
		reqdata.putString(KEY_SECID_PORT, (secSvrPort < 0) ? "" : String.valueOf(secSvrPort));
		reqdata.putString(KEY_SECID_USERNAME, StringUtils.trimToEmpty(strUsername));

		reqdata.putString(KEY_REQUEST_CMD, StringUtils.trimToEmpty(strCmd));
		reqdata.putString(KEY_REQUEST_TIME, "" + System.currentTimeMillis());
		reqdata.putString(KEY_REQUEST_PKGNAME, ctx.getPackageName());

		// Extra is added after the standard keys, so an entry in extra with the same key replaces
		// them.
		if (extra != null) {
			reqdata.putAll(extra);
		}

		// On the main thread the request runs on a new thread, so this method never calls
		// SPSecIDClient.request on the main thread.
		if (DeviceUtils.isMainThread()) {
			new Thread() {
				public void run() {
					// 调用接口
					SPSecIDClient.request(ctx, reqdata.getString(KEY_REQUEST_CMD), reqdata, callback);
				}
			}.start();
		} else {
			// 调用接口
			SPSecIDClient.request(ctx, reqdata.getString(KEY_REQUEST_CMD), reqdata, callback);
		}
	}

	/**
	 * Holds one silent call's outcome; the defaults mean success with no data until a branch
	 * overwrites them.
	 */
	private static class SilentResult {
		int errcode = 0;
		String errmsg = "";
		Bundle rspdata = null;
	}

	/**
	 * Synchronous provider call kept off the main thread. When invoked on the main thread it
	 * starts a thread that calls itself again; there isMainThread is false and the work proceeds.
	 * It checks installation, then that the provider answers probe, then calls the provider method
	 * named by strCmd and posts the outcome to the callback.
	 */
	private static void silentInvoke(final Context context,
		                             String strCmd,
		                             String secSvrHost, int secSvrPort, String strUsername,
		                             Bundle extra, OnLibSecIDSDKCallback callback) {

		if ( DeviceUtils.isMainThread() ) {
			new Thread()
			{
				public void run() {
					silentInvoke( context, strCmd, secSvrHost, secSvrPort, strUsername, extra, callback);
				}
			}.start();
		} else {
			SilentResult silentResult = new SilentResult();

			//
			// 异常处理
			if (!secIDInstalled(context)) {
				silentResult.errcode = ERR_SECID_NOT_INSTALLED;
				silentResult.errmsg = "请安装并运行ID";
			} else if (!secIDRunning(context)) {
				silentResult.errcode = ERR_SECID_LAUNCH_FAILED;
				silentResult.errmsg = "请先手动运行ID";
			} else {
				try {
					//
					// 获取ID响应
					//
					Bundle args = new Bundle();

					// Extra is copied first, so the standard keys written next override any entry
					// in extra with the same name.
					if (extra != null)
						args.putAll(extra);

					args.putString(KEY_SECID_HOST, StringUtils.trimToEmpty(secSvrHost));
					// Port mapping: -1 gives "", 0 gives "0" (silentGetOtp sends this), and 443
					// gives "443".
					args.putString(KEY_SECID_PORT, (secSvrPort < 0) ? "" : String.valueOf(secSvrPort));
					args.putString(KEY_SECID_USERNAME, strUsername);

					args.putString(KEY_REQUEST_CMD, strCmd);
					args.putString(KEY_REQUEST_TIME, "" + System.currentTimeMillis());
					args.putString(KEY_REQUEST_PKGNAME, context.getPackageName());

					// The command string is used as the provider method name and args as its
					// extras. The returned Bundle carries both the result data and the error code
					// and message.
					silentResult.rspdata = context.getContentResolver().call(
							Uri.parse("content://" + getSecidProviderName(context)),
							strCmd, null, args);

					// A null reply is turned into an exception, so it is reported as
					// ERR_SECID_UNKOWN with the message in brackets.
					if (silentResult.rspdata == null)
						throw new Exception( "不支持的请求" );

					silentResult.errcode = silentResult.rspdata.getInt(KEY_SECID_ERRCODE, 0);
					silentResult.errmsg = silentResult.rspdata.getString(KEY_SECID_ERRMSG, "");

				} catch (Exception e) {

					Logger.trace(e);

					// The same unknown-URI message checked in secIDRunning is mapped to a launch
					// failure here as well.
					if (e instanceof IllegalArgumentException &&
							e.getMessage().startsWith("Unknown URI content://")) {
						silentResult.errcode = ERR_SECID_LAUNCH_FAILED;
						silentResult.errmsg = "请先运行ID";
					} else {
						silentResult.errcode = ERR_SECID_UNKOWN;
						silentResult.errmsg = "未知错误[" + e.getLocalizedMessage() + "]";
					}
				}
			}

			//
			// 回调结果
			//
			if (callback != null) {
				// The callback is delivered through IntentUtils.postToMainThread, not on the
				// worker thread. With no callback, the outcome is discarded.
				IntentUtils.postToMainThread(new UserObjectRunnable<SilentResult>(silentResult) {
					@Override
					public void run() {
						callback.onLibSecIDSDKResponse(mUserObject.errcode, mUserObject.errmsg,
								mUserObject.rspdata);
					}
				}, 10);
			}

		}
	}

	/**
	 * Packs the authorize-app request and hands it to launchSecID; a port of 0 or below is sent as
	 * an empty string.
	 */
	private static int authorizeAppImpl(Object createFor, String secSvrHost, int secSvrPort, String strUsername,
	                                       String strQrcode, String strNewUname, String strNewPasswd) {

		Bundle args = new Bundle();
		putBundleStr(args, KEY_SECID_HOST, secSvrHost);
		putBundleInt(args, KEY_SECID_PORT, secSvrPort, "");
		putBundleStr(args, KEY_SECID_USERNAME, strUsername);
		putBundleStr(args, KEY_SECID_APP_QRCODE, strQrcode);
		putBundleStr(args, KEY_SECID_APP_UNAME, strNewUname);
		putBundleStr(args, KEY_SECID_APP_PASSW, strNewPasswd);

		return launchSecID(createFor, REQUEST_CMD_AUTH_APP, args, REQUEST_CODE_AUTH_APP);
	}

	/**
	 * Builds user@host:port, with null parts as empty and a non-positive port replaced by 443.
	 * Example: ("h", 0, "u") gives "u@h:443".
	 */
	private static String formatUserID(final String secSvrHost, final int svrPort, final String username) {
		return String.format(Locale.ENGLISH, "%s@%s:%d", 
			username==null ? "" : username, 
			secSvrHost==null ? "" : secSvrHost, 
			svrPort <= 0 ? 443 : svrPort );
	}

	/**
	 * appPkgList is sent as given and is also used to look up signatures through mContext. That
	 * result is hashed with StringUtils.md5 and sent as the signature hash, and the popup flag
	 * travels as "1" or "0".
	 */
	private static int getLaunchAuthCodeImpl(Object createFor, String secSvrHost,
	                                int secSvrPort, String strUsername, String appPkgList, boolean bPopup) {
		Bundle args = new Bundle();
		putBundleStr(args, KEY_SECID_HOST, secSvrHost);
		putBundleInt(args, KEY_SECID_PORT, secSvrPort, "");
		putBundleStr(args, KEY_SECID_USERNAME, strUsername);
		putBundleStr(args, KEY_SECID_APP_PKGNAME, appPkgList);

		// 取应用签名的摘要后传值
		putBundleStr(args, KEY_SECID_APP_SIGHASH,
				StringUtils.md5(DeviceUtils.getSignatureString(mContext, appPkgList)));
		putBundleStr(args, KEY_SECID_POPUP, bPopup ? "1" : "0");

		return launchSecID(createFor, REQUEST_CMD_GET_AUTHCODE, args, REQUEST_CODE_GET_AUTHCODE);
	}

	/**
	 * Same launch path as the auth-code request, but without package or signature data.
	 */
	private static int generateTokenImpl(Object createFor, String secSvrHost, int secSvrPort,
	                                        String strUsername, boolean bPopup) {

		Bundle args = new Bundle();
		putBundleStr(args, KEY_SECID_HOST, secSvrHost);
		putBundleInt(args, KEY_SECID_PORT, secSvrPort, "");
		putBundleStr(args, KEY_SECID_USERNAME, strUsername);
		putBundleStr(args, KEY_SECID_POPUP, bPopup ? "1" : "0");

		return launchSecID(createFor, REQUEST_CMD_GEN_TOKEN, args, REQUEST_CODE_GEN_TOKEN);
	}

	/**
	 * The three overloads of each public method differ only in how they reach the application
	 * context. The Fragment forms need the fragment attached, because getActivity() is
	 * dereferenced directly.
	 */
	public static int authorizeApp(Activity createFor, String secSvrHost, int secSvrPort, String strUsername,
	                               String strQrcode, String strNewUname, String strNewPasswd) {

		mContext = createFor.getApplicationContext();

		return authorizeAppImpl(createFor, secSvrHost, secSvrPort, strUsername, strQrcode, strNewUname, strNewPasswd);
	}

	public static int authorizeApp(Fragment createFor, String secSvrHost, int secSvrPort, String strUsername,
	                               String strQrcode, String strNewUname, String strNewPasswd) {
		mContext = createFor.getActivity().getApplicationContext();

		return authorizeAppImpl(createFor, secSvrHost, secSvrPort, strUsername, strQrcode, strNewUname, strNewPasswd);
	}

	public static int authorizeApp(androidx.fragment.app.Fragment createFor, String secSvrHost, int secSvrPort,
	                               String strUsername, String strQrcode, String strNewUname, String strNewPasswd) {
		mContext = createFor.getActivity().getApplicationContext();

		return authorizeAppImpl(createFor, secSvrHost, secSvrPort, strUsername, strQrcode, strNewUname, strNewPasswd);
	}

	public static int generateToken(Activity createFor, String secSvrHost, int secSvrPort,
		                                           String strUsername, boolean bPopup) {
		mContext = createFor.getApplicationContext();

		return generateTokenImpl(createFor, secSvrHost, secSvrPort, strUsername, bPopup);
	}

	public static int generateToken(Fragment createFor, String secSvrHost, int secSvrPort,
	                                String strUsername, boolean bPopup) {
		mContext = createFor.getActivity().getApplicationContext();

		return generateTokenImpl(createFor, secSvrHost, secSvrPort, strUsername, bPopup);
	}

	public static int generateToken(androidx.fragment.app.Fragment createFor, String secSvrHost, int secSvrPort,
	                                String strUsername, boolean bPopup) {
		mContext = createFor.getActivity().getApplicationContext();

		return generateTokenImpl(createFor, secSvrHost, secSvrPort, strUsername, bPopup);
	}



	public static int getLaunchAuthCode(Activity createFor, String secSvrHost,
			                                   int secSvrPort, String strUsername, String appPkgList, boolean bPopup) {
		mContext = createFor.getApplicationContext();

		return getLaunchAuthCodeImpl(createFor, secSvrHost, secSvrPort, strUsername, appPkgList, bPopup);
	}

	public static int getLaunchAuthCode(Fragment createFor, String secSvrHost,
	                                    int secSvrPort, String strUsername, String appPkgList, boolean bPopup) {
		mContext = createFor.getActivity().getApplicationContext();

		return getLaunchAuthCodeImpl(createFor, secSvrHost, secSvrPort, strUsername, appPkgList, bPopup);
	}

	public static int getLaunchAuthCode(androidx.fragment.app.Fragment createFor, String secSvrHost,
	                                    int secSvrPort, String strUsername, String appPkgList, boolean bPopup) {
		mContext = createFor.getActivity().getApplicationContext();

		return getLaunchAuthCodeImpl(createFor, secSvrHost, secSvrPort, strUsername, appPkgList, bPopup);
	}



	/**
	 * Encodes the package list as a JSON array string, e.g. [a, b] becomes ["a","b"], or "" when
	 * the list is null or empty. ctx is passed to launchSecID as createFor, which returns
	 * ERR_SECID_LAUNCH_FAILED unless ctx is an Activity.
	 */
	public static int getAuthCode(Context ctx, String secSvrHost,
	                              int secSvrPort, String strUsername, ArrayList<String> appPkgList, boolean bPopup) {
		mContext = ctx.getApplicationContext();

		String appPkgString = "";
		if (appPkgList!= null && appPkgList.size() > 0) {
			JSONArray jsonArray = new JSONArray();
			for (String s : appPkgList)
				jsonArray.put(s);
			appPkgString = jsonArray.toString();
		}

		return getLaunchAuthCodeImpl(ctx, secSvrHost, secSvrPort, strUsername, appPkgString, bPopup);
	}



	/**
	 * Logout sends only server and user; the result arrives under REQUEST_CODE_LOGOUT.
	 */
	public static int logout(Activity createFor, String secSvrHost,
	                         int secSvrPort, String strUsername) {
		mContext = createFor.getApplicationContext();

		Bundle args = new Bundle();
		putBundleStr(args, KEY_SECID_HOST, secSvrHost);
		putBundleInt(args, KEY_SECID_PORT, secSvrPort, "");
		putBundleStr(args, KEY_SECID_USERNAME, strUsername);

		return launchSecID(createFor, REQUEST_CMD_LOGOUT, args, REQUEST_CODE_LOGOUT);
	}

	/**
	 * The password goes into the intent extras, and the verify code is always sent empty.
	 */
	public static int login(Activity createFor, String secSvrHost, int secSvrPort, String strUsername,
			                       String strPasswd ) {
		mContext = createFor.getApplicationContext();

		Bundle args = new Bundle();
		putBundleStr(args, KEY_SECID_HOST, secSvrHost);
		putBundleInt(args, KEY_SECID_PORT, secSvrPort, "");
		putBundleStr(args, KEY_SECID_USERNAME, strUsername);

		putBundleStr(args, KEY_SECID_PASSWORD, strPasswd);
		putBundleStr(args, KEY_SECID_VERIFY_CODE, "");

		return launchSecID(createFor, REQUEST_CMD_LOGIN, args, REQUEST_CODE_LOGIN);
	}

	/**
	 * Starts the ID app's home activity for a result from whichever Activity, framework Fragment
	 * or androidx Fragment was given, so onActivityResult reaches that same object. Returns 0 once
	 * started, and ERR_SECID_LAUNCH_FAILED for an unsupported caller or an unresolvable activity.
	 * After an exception it returns NOT_INSTALLED or LAUNCH_FAILED, depending on whether the app
	 * is installed.
	 */
	private static int launchSecID(Object createFor, String strCmd, Bundle extra, int requestCode) {

		// 检测androidx的Fragment类是否可用
		boolean androidXAvailable = false;
		try {
			boolean probe = createFor instanceof androidx.fragment.app.Fragment;
			androidXAvailable = true;
		} catch ( Exception e ) {
		}

		Activity activity;
		boolean isFragment = false;
		boolean isAndroidXFragment = false;
		// The framework Fragment is checked before the androidx one, and the Activity found
		// supplies the package manager and package name.
		if (createFor instanceof Activity) {
			activity = (Activity) createFor;
		} else if (createFor instanceof Fragment) {
			activity = ((Fragment) createFor).getActivity();
			isFragment = true;
		} else if (androidXAvailable && createFor instanceof androidx.fragment.app.Fragment) {
			activity = ((androidx.fragment.app.Fragment) createFor).getActivity();
			isAndroidXFragment = true;
		} else {
			return ERR_SECID_LAUNCH_FAILED;
		}

		try {

			//
			// ID应用已安装
			String strSecIDPkgName = SecidPkgName(activity);

			//
			// 组装调用入参
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setComponent(new ComponentName( strSecIDPkgName, SECID_MAIN_ACTIVITY));

			// Resolving first reports a missing activity as a launch failure instead of letting
			// startActivityForResult throw.
			if (activity.getPackageManager().resolveActivity(intent, 0) == null)
				return ERR_SECID_LAUNCH_FAILED;

			// 透传调用参数
			if (extra != null) {
				// Extras go in before the command, time and package keys, so those overwrite any
				// matching keys in extra.
				intent.putExtras(extra);
			}

			// 调用接口
			intent.putExtra(KEY_REQUEST_CMD, strCmd);
			// Here the time is a long extra, whereas the silent paths send it as a string.
			intent.putExtra(KEY_REQUEST_TIME, System.currentTimeMillis());

			// The caller's package is sent under two keys, package_name and KEY_REQUEST_PKGNAME.
			intent.putExtra("package_name", activity.getPackageName());
			intent.putExtra(KEY_REQUEST_PKGNAME, activity.getPackageName());

			if ( isFragment )
				((Fragment) createFor).startActivityForResult(intent, requestCode);
			else if ( isAndroidXFragment )
				((androidx.fragment.app.Fragment) createFor).startActivityForResult(intent, requestCode);
			else
				activity.startActivityForResult(intent, requestCode);


		} catch (Exception e) {

			return secIDInstalled(activity) ? ERR_SECID_LAUNCH_FAILED : ERR_SECID_NOT_INSTALLED;

		}

		return 0;
	}

	/**
	 * Requests an OTP with empty host and user and port 0, which silentInvoke sends as "0".
	 */
	public static void silentGetOtp(final Context context, final OnLibSecIDSDKCallback callback) {
		silentInvoke( context, REQUEST_CMD_GEN_TOKEN, "", 0, "", new Bundle(), callback );
	}

	/**
	 * Like getLaunchAuthCode but goes through the provider with no activity, and uses ctx rather
	 * than mContext for the signature lookup.
	 */
	public static void silentGetLaunchAuthCode(final Context ctx, final String secSvrHost,
			                             final int secSvrPort,  final String strUsername, final String appPkgList,
			                             final OnLibSecIDSDKCallback callback) {

		Bundle args = new Bundle();
		putBundleStr( args, KEY_SECID_APP_PKGNAME, appPkgList);
		putBundleStr( args, KEY_SECID_APP_SIGHASH, StringUtils.md5(DeviceUtils.getSignatureString(ctx, appPkgList)));

		silentInvoke( ctx, REQUEST_CMD_GET_AUTHCODE, secSvrHost, secSvrPort, strUsername, args ,callback);
	}

	/**
	 * Same as silentGetLaunchAuthCode, with empty host and user and port 0.
	 */
	public static void silentGetAuthCode(final Context ctx, final String appPkgList,
	                             final OnLibSecIDSDKCallback callback) {

		Bundle args = new Bundle();
		putBundleStr( args, KEY_SECID_APP_PKGNAME, appPkgList);
		putBundleStr( args, KEY_SECID_APP_SIGHASH, StringUtils.md5(DeviceUtils.getSignatureString(ctx, appPkgList)));

		silentInvoke( ctx, REQUEST_CMD_GET_AUTHCODE, "", 0, "", args ,callback);
	}
	
	/**
	 * Null becomes "", so the receiver always finds a string under the key.
	 */
	private static void putBundleStr(Bundle bundle, String key, String val) {
		bundle.putString(key, val == null ? "" : val);
	}
	
	/**
	 * Only positive values are written as text: 8443 gives "8443", while 0 or -1 gives defval,
	 * which every caller passes as "".
	 */
	private static void putBundleInt(Bundle bundle, String key, int val, String defval) {
		bundle.putString(key, val > 0 ? String.valueOf(val) : defval);
	}
}
