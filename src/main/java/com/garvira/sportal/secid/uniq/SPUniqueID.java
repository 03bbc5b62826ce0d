/*
 * Registers the device with a gateway server and keeps the resulting session in one static
 * SPUniqueIDTerm shared by every method. authDevice loads cached host, GUID and protection data on
 * the first call, answers at once from memory when the session is still valid, and otherwise sends
 * a "secid_uniq_regist" request. A success stores the token and key and writes the cache. The SM4
 * buffer helpers work only while that session holds a key.
 */
package com.garvira.sportal.secid.uniq;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.garvira.sportal.gateway.GatewayBroker;
import com.garvira.sportal.gateway.msg.GatewayReq;
import com.garvira.sportal.gateway.msg.GatewayRsp;
import com.garvira.sportal.jni.SPLibBridge;

import app.Logger;
import app.resources.SdkApplication;
import app.device.IntentUtils;
import app.device.StringUtils;

import java.util.Properties;

public class SPUniqueID {

	public static interface Callback {
		public void onSecIDUniqueAuthError(int errcode, String errmsg, String hint_text);
	}

	private static class AuthRequest {
		public Context context;
		public String host;
		public int port;
		public java.util.Properties params;
		public Callback callback;
	}

	/**
	 * Shared session state: null until the first authDevice, then replaced only in memory and
	 * persisted through its own cache methods.
	 */
	private static SPUniqueIDTerm mUniqIDTerm = null;

	/**
	 * 判断当前设备是否已通过在线认证<br>
	 * 若未认证或者认证过期，请调用authDevice()接口重新认证
	 * @return true - 设备已认证
	 */
	public static boolean isValidated() {
		return (mUniqIDTerm != null && mUniqIDTerm.isValidated());
	}

	/**
	 * 重置会话信息
	 */
	public static void resetSession(Context context) {

		// cleanup(false) drops the token, key and times but keeps host, port, GUID and protection,
		// which storeCache then writes, so the next authDevice registers again with the same GUID.
		if (isValidated()) {
			mUniqIDTerm.cleanup(false);
			mUniqIDTerm.storeCache(context);
		}
	}

	/**
	 * 对数据进行加密
	 */
	public static byte[] bufferEncrypt(byte[] plainData) {

		return bufferEncryptOrDecrypt(true, plainData);
	}

	/**
	 * 对数据进行解密
	 */
	public static byte[] bufferDecrypt(byte[] cipherData) {

		return bufferEncryptOrDecrypt(false, cipherData);
	}

	private static byte[] bufferEncryptOrDecrypt(boolean forE, byte[] data) {

		// Returns an empty array, not null, before a successful authDevice or after resetSession
		// has cleared the key.
		if (mUniqIDTerm == null || TextUtils.isEmpty(mUniqIDTerm.key)) {
			return (new byte[0]);
		}

		return SPUniqueIDUtil.sm4ecbEncrypt(forE, data, mUniqIDTerm.key);
	}

	/**
	 * 申请设备安全认证所需的权限
	 * @param activity 当前Activity
	 */
	public static void requestPermissions(final Activity activity, int permGroupCode) {

		// All six permissions are requested together, with permGroupCode as the request code.
		final String[] perms = {
				Manifest.permission.CAMERA,
				Manifest.permission.BLUETOOTH,
				Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.ACCESS_WIFI_STATE,
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE
		};
		IntentUtils.requestPermissions(activity, perms, permGroupCode);
	}

	/**
	 * 触发设备安全认证：<br>
	 * 将当前手机设备注册到指定的在线安全服务器，并获取安全连接密钥
	 * @param context 上下文
	 * @param server_host 接入SecID应用服务的域名或IP
	 * @param server_port 接入SecID应用服务的端口号
	 * @param params 自定义的注册授权申请参数
	 * @param callback 异步回调函数
	 */
	public static void authDevice(Context context, String server_host, int server_port, java.util.Properties params, final Callback callback) {

		// Library and app context are set up before the cache is read, because loading it calls
		// the native cipher.
		SPLibBridge.initLibrary(context);
		SdkApplication.setAppContext(context);

		// A new session only has cached values and no token, so the first call always goes to the
		// server. A later call with a valid session skips the network, passing the cached token as
		// errmsg with code 0.
		if (mUniqIDTerm == null) {
			mUniqIDTerm = new SPUniqueIDTerm();
			mUniqIDTerm.loadCache(context);
		} else if (mUniqIDTerm.isValidated()) {
			fireResponse(callback, 0, mUniqIDTerm.access_token, "");
			return;
		}

		AuthRequest authreq = new AuthRequest();
		authreq.context = context;
		authreq.host = server_host;
		authreq.port = server_port;
		authreq.params = params;
		authreq.callback = callback;
		performAuthRequest(authreq);
	}

	private static void performAuthRequest(final AuthRequest authreq) {

		GatewayReq req = new GatewayReq(0);
		req.msgid = "secid_uniq_regist";
		// The current token and GUID are sent trimmed, "" when absent, so a re-registration can be
		// tied to the earlier one. The caller's params are added last.
		req.data.put("access_token", StringUtils.trimToEmpty(mUniqIDTerm.access_token));
		req.data.put("dev_guid", StringUtils.trimToEmpty(mUniqIDTerm.dev_guid));
		req.data.put("dev_feature", SPUniqueIDUtil.getDeviceFP(authreq.context));
		req.data.putProperties(authreq.params);

		GatewayBroker.request(req, authreq.host, authreq.port, authreq.host,
				new GatewayBroker.BrokerCallback() {

					@Override
					public void onGatewayBrokerRsp(GatewayRsp rsp) {

						// On success the server reply replaces token, key and expiry, and host and
						// port are recorded before the cache write, so the next load reuses this
						// server.
						if (rsp.errcode == 0) {
							mUniqIDTerm.fromBrokerJSON(rsp.json);
							mUniqIDTerm.svr_host = authreq.host;
							mUniqIDTerm.svr_port = authreq.port;
							mUniqIDTerm.storeCache(authreq.context);
							fireResponse(authreq.callback, 0, mUniqIDTerm.access_token, mUniqIDTerm.hint_text);
						} else {
							fireResponse(authreq.callback, rsp.errcode, rsp.errmsg, "");
						}
					}
				}
		);
	}

	/**
	 * The callback is used for success as well as failure; errcode 0 means success and errmsg then
	 * carries the access token. It is posted to the main thread with a 10L delay argument, and a
	 * null callback is ignored.
	 */
	private static void fireResponse(final Callback ucb, final int errcode, final String errmsg, final String hint_text) {

		if (ucb != null) {
			IntentUtils.postToMainThread(new Runnable() {
				@Override
				public void run() {
					ucb.onSecIDUniqueAuthError(errcode, errmsg, hint_text);
				}
			}, 10L);
		}
	}

	/**
	 * 输出会话信息
	 */
	public static void dumpSession() {

		if (mUniqIDTerm != null) {
			Logger.trace("[UNIQ_ID] server=%s:%d,\nguid=%s,\naccess_token=%s,key=%s",
					mUniqIDTerm.svr_host, mUniqIDTerm.svr_port, mUniqIDTerm.dev_guid,
					maskSecret(mUniqIDTerm.access_token), maskSecret(mUniqIDTerm.key));
		}
	}

	// Secrets are masked so that their values never reach the log.
	private static String maskSecret(String secret) {
		return TextUtils.isEmpty(secret) ? "" : "***";
	}

}
