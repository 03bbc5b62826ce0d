/*
 * Runs a portal login off the UI thread: the task reports busy, calls login() in the background,
 * then hands the error text and any differing app build to the listener. login() fetches portal
 * info if none was given and checks the current network against the portal's carrier mask. It then
 * picks an auth server and prepares card-based credentials for certain server sub-types. Finally
 * it logs in and loads user data and app policy into the shared PortalSession. An empty returned
 * string means success; any other string is the message for the caller.
 */
package com.garvira.sportal.sdk.deprecated;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.garvira.sportal.entry.SPAppInfo;
import com.garvira.sportal.entry.SPAuthServerInfo;
import com.garvira.sportal.entry.SPLiteBundle;
import com.garvira.sportal.entry.SPMsgRsp;
import com.garvira.sportal.entry.SPPortalInfo;
import com.garvira.sportal.entry.SPUserDataInfo;
import com.garvira.sportal.entry.SPUserInfo;
import com.garvira.sportal.entry.SPortalConf;
import com.garvira.sportal.gateway.GatewayAgentAppstore;
import com.garvira.sportal.gateway.GatewayAgentAuth;
import com.garvira.sportal.gateway.GatewayErrorText;
import com.garvira.sportal.gateway.msg.GatewayRsp;
import com.garvira.sportal.jni.SPLibBridge;
import com.garvira.sportal.service.PortalSession;

import app.Logger;
import app.resources.SdkApplication;
import app.device.FileUtils;
import app.device.JsonUtils;
import app.device.NetworkUtils;
import app.device.StringUtils;
import app.device.DeviceUtils;

import java.util.List;

import org.json.JSONObject;

public class SPLoginTaskV1 extends AsyncTask<String, String, String> {
	/**
	 * Both callbacks run on the UI thread; onLoginFinish gets an empty string on success, and
	 * newApp stays null unless a store build with a different mtime was found.
	 */
	public interface OnLoginListener {
		void onLoginBusy(boolean busy);
		void onLoginFinish(String errmsg, SPAppInfo newApp);
	}
	public SPLoginTaskV1(Context context, SPPortalInfo portal, String e_mark, String authsvr,
	                     String username, String password, String sdcard_pin,
	                     SPLiteBundle extras, OnLoginListener listener) {
		// Holding the application context rather than the caller's keeps an Activity from staying
		// alive while the task runs.
		mContext = context.getApplicationContext();
		mPortalInfo = portal;
		mEMark = e_mark;
		mAuthSvrName = authsvr;
		mUsername = username;
		mPassword = password;
		mSdcardPin = sdcard_pin;
		// Null extras and listener are replaced with empty defaults, so login() and the callbacks
		// never need null checks on them.
		mExtras = extras != null ? extras : new SPLiteBundle();
		mListener = listener != null ? listener : new OnLoginListener() {
			@Override
			public void onLoginBusy(boolean busy) {
			}
			@Override
			public void onLoginFinish(String errmsg, SPAppInfo newApp) {
			}
		};
	}
	/**
	 * Only the first set bit is named, checked in the order 1, 2, 4, 8; e.g. netinfo 0x6 names the
	 * bit-2 network, and 0 gives the unknown-network text.
	 */
	public static String disallowedNetworkMsg(int netinfo) {
		StringBuilder builder = new StringBuilder();
		builder.append("[0F000011]").append("您所使用的网络『");
		if ( (netinfo & 1) > 0 ) {
			builder.append("WIFI");
		} else if ( (netinfo & 2) > 0 ) {
			builder.append("中国移动");
		} else if ( (netinfo & 4) > 0 ) {
			builder.append("中国电信");
		} else if ( (netinfo & 8) > 0 ) {
			builder.append("中国联通");
		} else {
			builder.append("未知网络");
		}
		builder.append("』不被允许登录。");
		return builder.toString();
	}
	/**
	 * Returns an empty string on success or an error message; it overwrites mPortalInfo,
	 * mUsername, mPassword, mExtras and mAppInfo along the way.
	 */
	public String login() {
		PortalSession pSession = PortalSession.instance(mContext);
		GatewayRsp mResponse;
		String mVpnHost = PortalSession.vpnHost();
		int mVpnPort = PortalSession.vpnPort();
		String mVpnSNI = PortalSession.vpnSNI();
		Logger.info("LOGIN vpn=[%s/%s]:%d, username='%s'",
				mVpnHost, mVpnSNI, mVpnPort, StringUtils.ellipsize(mUsername, 32));
		// With no portal info supplied it is fetched; a fetch failure ends the login only when no
		// e_mark was given, otherwise login goes on with mPortalInfo still null.
		if (mPortalInfo == null) {
			mResponse = GatewayAgentAuth.getPortal(
					mVpnHost, mVpnPort, mVpnSNI);
			if (mResponse.errcode == 0) {
				mPortalInfo = (SPPortalInfo) mResponse.getData();
			} else if (TextUtils.isEmpty(mEMark)) {
				return mResponse.errmsg;
			}
		}
		// The carrier check applies only when carrierTypes is set; it passes if any network flag
		// overlaps the terminal mask or netinfo has bit 0x100, e.g. mask 0x1 with netinfo 0x1
		// passes, with 0x2 fails.
		if (mPortalInfo != null && mPortalInfo.carrierTypes > 0) {
			int netinfo = NetworkUtils.getNetworkTypeFlags(mContext);
			int tflags = SPPortalInfo.terminalMask(mPortalInfo.carrierTypes);
			Logger.trace("term_limit=0x%08x, term_mask=0x%08X, netinfo=0x%08X",
					mPortalInfo.carrierTypes,
					tflags,
					netinfo);
			if ( !((tflags & netinfo) != 0 ||
					(netinfo & 0x100) != 0) ) {
				return disallowedNetworkMsg(netinfo);
			}
		}
		// This empty record stays in use whenever an e_mark is given.
		SPAuthServerInfo sAuthInfo = new SPAuthServerInfo();
		// use the auth server with the requested name, otherwise the first one
		if (TextUtils.isEmpty(mEMark) && !mPortalInfo.authList.isEmpty()) {
			// The first server is the fallback when no name equals mAuthSvrName.
			sAuthInfo = mPortalInfo.authList.get(0);
			for (SPAuthServerInfo x : mPortalInfo.authList) {
				if (x.name.equals(mAuthSvrName)) {
					sAuthInfo = x;
					break;
				}
			}
		}
		// For sub-type 5 with SMX certs enabled, the external card must be present and set up with
		// the PIN before the login request is sent.
		if (sAuthInfo.sub_type == 5 && mPortalInfo.smxCertEnable) {
			if (FileUtils.findExternalSdCardPath(mContext) == null) {
				return "没有发现国密TF卡";
			}
			SPMsgRsp mInitResult = com.garvira.sportal.jni.SPLibBridge.setSSLSMX(
					mPortalInfo.smxAlgCipher, mPortalInfo.smxContainer,
					mPortalInfo.smxApp, mSdcardPin);
			if (mInitResult.errcode != 0) {
				return "初始化国密TF卡失败";
			}
		} else if (sAuthInfo.sub_type == 0x13) {
			// Without both username and password, the card signs instead: the returned PEM and
			// signature replace username and password. auth_cert_type records which path supplied
			// the credentials.
			if (TextUtils.isEmpty(mUsername) || TextUtils.isEmpty(mPassword)) {
				if (FileUtils.findExternalSdCardPath(mContext) == null) {
					return "没有发现国密TF卡";
				}
				JSONObject joArgs = new JSONObject();
				JsonUtils.putValue(joArgs, "container", sAuthInfo.sub_key_container);
				JsonUtils.putValue(joArgs, "app", sAuthInfo.sub_key_app);
				JsonUtils.putValue(joArgs, "pin", mSdcardPin);
				SPMsgRsp mSignResult = com.garvira.sportal.jni.SPLibBridge.exeCmdEx("sys_ssl_sign_cert", joArgs);
				if (mSignResult.errcode != 0) {
					return TextUtils.isEmpty(mSignResult.errmsg) ? "签名证书失败" : mSignResult.errmsg;
				}
				mUsername = mSignResult.json.optString("pem");
				mPassword = mSignResult.json.optString("signature");
				mExtras.put("auth_cert_type", "SM2_SM3_SM2_SKF");
			} else {
				mExtras.put("auth_cert_type", "SM2_SM3_SM2_OPENSSL");
			}
		}
		mResponse = GatewayAgentAuth.login(mVpnHost, mVpnPort, mVpnSNI,
				mEMark, mPortalInfo, sAuthInfo, mUsername, mPassword,
				0, mExtras);
		// The session stores the credentials actually sent, which may be the card-derived PEM and
		// signature.
		if (mResponse.errcode == 0) {
			SPUserInfo rsp_user = (SPUserInfo) mResponse.getData();
			pSession.username = mUsername;
			pSession.password = mPassword;
			pSession.authsvr = sAuthInfo;
			pSession.setLogin(rsp_user, mExtras);
			// User data is fetched only for uid 1 or above; lower uids return success right after
			// setLogin.
			if (rsp_user.uid >= 1) {
				SPLiteBundle bundle = new SPLiteBundle();
				bundle.put("app_identify", pSession.app_identify);
				mResponse = GatewayAgentAuth.getUserdata(mVpnHost, mVpnPort, mVpnSNI, bundle);
				// If the server asks for a host binding, bind and fetch user data again; a failed
				// bind clears the session, undoing the login.
				if (mResponse.errcode == 0 && mResponse.getData() != null &&
						((SPUserDataInfo) mResponse.getData()).needsBind != 0) {
					if (!GatewayAgentAuth.putHostbind(mVpnHost, mVpnPort, mVpnSNI)) {
						pSession.setLogin(null, mExtras);
						return GatewayErrorText.getErrMsg(268435455);
					}
					mResponse = GatewayAgentAuth.getUserdata(mVpnHost, mVpnPort, mVpnSNI, bundle);
				}
				if (mResponse.errcode == 0) {
					SPUserDataInfo user_data = (SPUserDataInfo) mResponse.getData();
					if (mPortalInfo != null) {
						user_data.smxAlgCipher = mPortalInfo.smxAlgCipher;
					}
					// Local app policy overrides the server's package-app fields; keys missing
					// from the stored JSON leave them disabled or 0.
					SPortalConf mPortalConf = SPortalConf.load(mContext);
					user_data.policy.pkgappNCEnable = false;
					user_data.policy.pkgappNotifyEnable = false;
					user_data.policy.pkgappUpgrade = 0;
					JSONObject app_policy = JsonUtils.parseJsonObject(mPortalConf.app_policy);
					user_data.policy.pkgappNCEnable = app_policy.optInt("nc_enable", 0) != 0;
					user_data.policy.pkgappNotifyEnable = app_policy.optInt("notify_enable", 0) != 0;
					user_data.policy.pkgappUpgrade = app_policy.optInt("upgrade_policy", 0);
					pSession.setUserdata(user_data);
					// Reset so that app info from an earlier run is never reported.
					mAppInfo = null;
					if (user_data.policy.pkgappUpgrade != 0) {
						String pkgname = SdkApplication.packageNameOf(mContext);
						SPAppInfo mAppInfo2 = null;
						mResponse = GatewayAgentAppstore.queryAppList(mVpnHost, mVpnPort,
								rsp_user.ticketstr, pkgname, pSession.app_identify);
						if (mResponse.errcode == 0) {
							// newest published build of this package
							for (SPAppInfo mApp : (List<SPAppInfo>) mResponse.getData()) {
								if (pkgname.equals(mApp.pkgname)) {
									if (mAppInfo2 == null || mApp.mtime > mAppInfo2.mtime) {
										mAppInfo2 = mApp;
									}
								}
							}
							// Store mtime is in seconds, so the APK time in milliseconds is
							// divided by 1000; any difference, older or newer, is reported.
							if (mAppInfo2 != null && mAppInfo2.mtime != DeviceUtils.getApkModifiedTime(mContext) / 1000) {
								mAppInfo = mAppInfo2;
							}
						}
					}
				} else {
					pSession.setLogin(null, mExtras);
					return mResponse.errmsg;
				}
			}
			// Also reached when the app-store query fails, so that failure does not fail the
			// login.
			return "";
		} else {
			return mResponse.errmsg;
		}
	}
	@Override
	protected void onPreExecute() {
		mListener.onLoginBusy(true);
		super.onPreExecute();
	}
	@Override
	protected String doInBackground(String... params) {
		return login();
	}
	@Override
	protected void onPostExecute(String errmsg) {
		// Busy is cleared before the finish callback, which receives the mAppInfo set during
		// login().
		mListener.onLoginBusy(false);
		mListener.onLoginFinish(errmsg, mAppInfo);
		super.onPostExecute(errmsg);
	}
	private Context mContext;
	private SPPortalInfo mPortalInfo;
	private String mEMark = "";
	private String mAuthSvrName = "";
	private String mUsername = "";
	private String mPassword = "";
	private String mSdcardPin = "";
	private SPLiteBundle mExtras = null;
	private SPAppInfo mAppInfo = null;
	private OnLoginListener mListener;
}
