/*
 * Client side of an identity service: logging in, refreshing tokens, authorizing apps and QR
 * codes, backing up bind data, answering pushes, unbinding devices and generating TOTP codes.
 * Sessions live in the SPSecIDSessionBox singleton, keyed by SPSecIDUID and written to storage
 * under the cached device id. Each authenticated call looks up that session, sends a GatewayReq
 * carrying the session's tokens and dev_id, and, when the low 16 bits of errcode equal 1028, calls
 * the synchronous refreshToken and resends once. TOTP and backup crypto run in the native
 * SPLibBridge.exeCmd, which writes a JSON reply into a byte buffer.
 */
package com.garvira.sportal.secid;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.garvira.sportal.entry.SPMsgRsp;
import com.garvira.sportal.entry.SPMsgRspEmpty;
import com.garvira.sportal.gateway.GatewayBroker;
import com.garvira.sportal.gateway.msg.GatewayReq;
import com.garvira.sportal.gateway.msg.GatewayRsp;
import com.garvira.sportal.jni.SPLibBridge;
import com.garvira.sportal.secid.uniq.SPUniqueIDUtil;

import app.Logger;
import app.log.core.TaggedLogger;
import app.device.DeviceInfo;
import app.device.DeviceUtils;
import app.device.IntentUtils;
import app.device.JsonUtils;
import app.device.StringUtils;
import app.resources.SdkApplication;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class SPSecID {
	private final static String TAG = "SPSecID";
	/**
	 * Tagged logger exposed for other classes; the methods below log through Log with TAG or
	 * through Logger instead.
	 */
	public static TaggedLogger mLog = TaggedLogger.createTagged("[ID]");
	
	// errcode
	public static final String SECID_KEY_AUTH_CODE = "secid_auth_code";

	
	/**
	 * Error codes placed into errcode by this class or compared with it; SECID_INVALID_USER is
	 * what the methods here set when no usable session is found for the uid.
	 */
	public static final int SECID_LOGIN_CODE_SMS = 252772355;
	public static final int SECID_LOGIN_CODE_MAIL = 252772356;
	public static final int SECID_LOGIN_PASS_RESET = 252772357;
	public static final int SECID_AUTH_FAILED = 252772360;
	public static final int SECID_INVALID_QRCODE = 285213696;
	public static final int SECID_UNRECOGOIZE_QRCODE = 285213718;
	public static final int SECID_INVALID_USER = 33555460;
	
	/**
	 * Process-wide cache of the device id, filled on first use by devid and reused by every
	 * request that sends dev_id.
	 */
	private static String mDevID = null;
	/**
	 * Reads "devid" from DeviceInfo only while the cache is null or empty, so after one successful
	 * read the context argument is ignored and later calls return the cached string.
	 */
	public static String devid(Context context) {
		if (TextUtils.isEmpty(mDevID)) {
			mDevID = DeviceInfo.getDeviceInfoMap(context).get("devid");
		}
		return mDevID;
	}
	
	/**
	 * Receives the single result of the asynchronous refreshToken, whether the session was
	 * missing, the refresh failed or the user data was reloaded.
	 */
	public static interface SecIDUserinfoCallback {
		void onMsgRspSecIDUserinfo(SPMsgRsp<SPSecIDUserInfo> rsp);
	}

	/**
	 * Fetches the user profile for an access token and tags it with the server it came from;
	 * refreshToken uses it as the second step after a token refresh.
	 */
	static private SPMsgRsp<SPSecIDUserInfo> getUserdata(Context context, String host, int port, String token, boolean gather_dev_feature) {
		SPMsgRsp<SPSecIDUserInfo> rsp = new SPMsgRsp<SPSecIDUserInfo>();
		GatewayReq req = new GatewayReq(0);
        req.msgid = "secid_get_userdata";
        req.data.put("access_token", token);
        // Passes a null context, so this relies on devid having already cached mDevID from an
        // earlier call.
        req.data.put("dev_id", SPSecID.devid(null));
        // The device fingerprint is sent only when the stored user info asks for it through
        // gather_dev_feature.
        if (gather_dev_feature == true) req.data.put("dev_feature", SPUniqueIDUtil.getDeviceFP(context));
        GatewayRsp gatewayRsp = GatewayBroker.request(req, host, port);
        rsp.errcode = gatewayRsp.errcode;
        if (rsp.errcode==0) {
        	// Parsed with the cached mDevID, the same value just sent as dev_id.
        	SPSecIDUserInfo userinfo = SPSecIDUserInfo.parse(gatewayRsp.json, mDevID);
            userinfo.host = host;
            userinfo.port = port;
        	rsp.setData(userinfo);
        }
        return rsp;
	}

	/**
	 * Sends a blocking login request, merging caller-supplied credentials with device details, and
	 * on a final success (req_code 0) makes this uid the active session and saves the session box.
	 */
	static public SPMsgRsp<SPSecIDUserInfo> loginServer(Context context, String host, int port, Properties loginInfo){
        // GatewayBroker.request below waits for the network reply, so running it on the UI thread
        // is rejected with a RuntimeException.
        if (DeviceUtils.isMainThread()) {
        	throw new RuntimeException("Cann't be invoked in main thread");
        }
        
        SPMsgRsp<SPSecIDUserInfo>rsp = new SPMsgRsp<SPSecIDUserInfo>();
        
        GatewayReq req = new GatewayReq(0);
        req.msgid = "secid_login";
        SPSecIDUID uid = new SPSecIDUID(loginInfo.getProperty("username", ""), host, port);
        // Reuses any stored session for this username and server so its cached token can be
        // resent; when none exists a fresh session object holds the results instead.
        SPSecIDSession lastSession = SPSecIDSessionBox.instance().get(uid, false);
        if(lastSession==null){
        	lastSession = new SPSecIDSession();
        }
        req.data.put("username", loginInfo.getProperty("username", ""));
        req.data.put("password", loginInfo.getProperty("password", ""));
        // req_code defaults to "1" when the caller gives none; only a req_code of 0 in the reply
        // completes the login below.
        req.data.put("req_code", loginInfo.getProperty("req_code", "1"));
        req.data.put("dev_id", SPSecID.devid(context));
        
        // An explicit access_token in loginInfo wins; otherwise the token cached on the last
        // session is sent, and an empty string when neither exists.
        String cached_token = loginInfo.getProperty("access_token", "");
        if (TextUtils.isEmpty(cached_token)) {
	        cached_token = TextUtils.isEmpty(lastSession.cachedAccessToken) ? "" : lastSession.cachedAccessToken;
        }
        req.data.put("access_token", cached_token);
        req.data.put("check_code_sms", loginInfo.getProperty("check_code_sms", ""));
        req.data.put("check_code_mail", loginInfo.getProperty("check_code_mail", ""));
        req.data.put("auth_cert_type", loginInfo.getProperty("auth_cert_type", ""));
        req.data.put("auth_cert_base64", loginInfo.getProperty("auth_cert_base64", ""));
        req.data.put("auth_cert_pass", loginInfo.getProperty("auth_cert_pass", ""));
        req.data.put("auth_cert_sign", loginInfo.getProperty("auth_cert_sign", ""));
        
        Map<String,String> device_info = DeviceInfo.getDeviceInfoMap(context);
        // Overwrites the dev_id put earlier with the same DeviceInfo value, read here together
        // with the OS and model fields.
        req.data.put("dev_id", device_info.get("devid"));
        req.data.put("dev_os", device_info.get("os"));
        req.data.put("dev_os_version", device_info.get("os_version"));
        req.data.put("dev_model", device_info.get("model"));
        req.data.put("virus", loginInfo.getProperty("virus", "0"));
        req.data.put("rooted", DeviceInfo.isRooted()?"1":"0");
        req.data.put("dev_feature", SPUniqueIDUtil.getDeviceFP(context));
        
        // Every loginInfo key starting with "extra_" is forwarded unchanged, letting callers add
        // fields without changes here.
        for (Object key : loginInfo.keySet()) {
			String k = key.toString();
			if (k.startsWith("extra_"))
				req.data.put(k, loginInfo.getProperty(k));
		}
        // extra_dev_type is "1" when the application reports a non-empty suffix and "0" otherwise,
        // and it replaces any extra_dev_type copied from loginInfo just above.
        String suffix = SdkApplication.getSuffix();
        if (!TextUtils.isEmpty(suffix)) {
        	req.data.put("extra_dev_type", "1");
        }
        else req.data.put("extra_dev_type", "0");
        
        GatewayRsp gatewayRsp = GatewayBroker.request(req, host, port);
        rsp.errcode = gatewayRsp.errcode;
        
        if (rsp.errcode==0) {
            // A success reply with no JSON body leaves the response without data and does not
            // touch the session.
            if (gatewayRsp.json != null) {
                SPSecIDUserInfo userinfo = SPSecIDUserInfo.parse(gatewayRsp.json,SPSecID.devid(context));
                userinfo.host = host;
                userinfo.port = port;
                // When the server returns no new access token the one that was sent is kept, so a
                // later call can still use it; a new token is cached on the session for the next
                // login.
                if (TextUtils.isEmpty(userinfo.access_token)) userinfo.access_token = cached_token;
                else lastSession.cachedAccessToken = userinfo.access_token;

                rsp.setData(userinfo);
                // The parsed info, plus the submitted username and password, is kept as
                // cahcedUserInfo even for intermediate steps, which secidResetPassword can fall
                // back to.
                lastSession.cahcedUserInfo = userinfo;
                lastSession.cahcedUserInfo.username=loginInfo.getProperty("username", "");
                lastSession.cahcedUserInfo.password=loginInfo.getProperty("password", "");
                // Only a reply whose req_code is 0 promotes the cached info to the live userinfo
                // and persists it; any other req_code leaves the session inactive.
                if (rsp.data().req_code==0) {
                	lastSession.setUserinfo(lastSession.cahcedUserInfo);
                	SPSecIDSessionBox.instance().setActive(uid);
                	SPSecIDSessionBox.instance().store(context, SPSecID.devid(context));
                }
            } 
        }
        return rsp;
    }
	
	/**
	 * Forgets the session locally and then tells the server; returns null without any request when
	 * no session exists for the uid.
	 */
	static public GatewayRsp logout(Context context, SPSecIDUID uid) {
		GatewayRsp rsp = null;
		SPSecIDSession lastSession = SPSecIDSessionBox.instance().get(uid, true);
		if (lastSession != null) {
			// The session is removed and the box stored before the network call, so the local
			// logout stands even if the request fails; the tokens are still read from the
			// lastSession object held here.
			SPSecIDSessionBox.instance().remove(context, SPSecID.devid(context), uid);
            GatewayReq req = new GatewayReq(0);
            req.msgid = "secid_logout";
            req.data.put("access_token", lastSession.userinfo.access_token);
            req.data.put("refresh_token", lastSession.userinfo.refresh_token);
            req.data.put("dev_id", SPSecID.devid(context));
            rsp = GatewayBroker.request(req, uid.svr_host, uid.svr_port);
		}
		return rsp;
	}
	
	/**
	 * Generates a TOTP code from an otpauth-style URI through the native library; the errcode from
	 * exeCmd is returned as is when it is not 0.
	 */
	static public SPTOtpTokenInfo otpAuth(String otpuri) {
		SPTOtpTokenInfo tokenInfo = new SPTOtpTokenInfo();
		tokenInfo.errcode = -1;
		
		JSONObject json = new JSONObject();
		JsonUtils.putValue(json, "otp_uri", otpuri);
		
		// The native command writes its JSON reply into this fixed 1024-byte buffer.
		byte[] result = new byte[1024];
		tokenInfo.errcode = SPLibBridge.exeCmd("token_generate_totp", json.toString(), result);
		if (tokenInfo.errcode == 0) {
			JSONObject otp_json = JsonUtils.parseJsonObject(new String(result));
			tokenInfo.otpuri = otpuri;
			tokenInfo.setResponseJSON(otp_json);
			tokenInfo.token = otp_json.optString("token_totp");
			// When the reply has no "left" field, 30 seconds are assumed.
			tokenInfo.left = otp_json.optInt("left", 30);
		}
		return tokenInfo;
	}
		
	/**
	 * Handle returned by the asynchronous refreshToken; abort cancels whichever gateway request is
	 * currently in flight.
	 */
	static public class SecIDRequest {
		/**
		 * Replaced by refreshToken when it moves from the refresh request to the user-data
		 * request, so abort always targets the latest one.
		 */
		private GatewayBroker broker = null;

		/**
		 * Private so handles are created only by this class.
		 */
		private SecIDRequest() {
		}

		public void abort(){
			if(broker!=null)
				broker.abort();
		}
	}


	//////////////////////////////////////////////
	//		SecID Auth Operation Begin 		  //
	//////////////////////////////////////////////


	static private SPMsgRsp<SPSecIDAppInfo> secidGetAppInfo(Context context, SPSecIDSession session, String appID) {
		SPMsgRsp<SPSecIDAppInfo> rsp = new SPMsgRsp<SPSecIDAppInfo>();
		GatewayReq req = new GatewayReq(0);
		req.msgid = "secid_get_appinfo";
		req.data.put("access_token", session.userinfo.access_token);
		req.data.put("refresh_token", session.userinfo.refresh_token);
		req.data.put("app_code", appID);
		req.data.put("dev_id", SPSecID.devid(context));
		
		GatewayRsp gatewayRsp = GatewayBroker.request(req, session.userinfo.host, session.userinfo.port);
		// The uid for the refresh is rebuilt from the session's stored username and server.
		SPSecIDUID idUID = new SPSecIDUID(session.userinfo.username, session.userinfo.host, session.userinfo.port);
		// Example: an errcode of 0x00010404 masks to 0x0404, which is 1028, so the token is
		// refreshed; the request is resent once with the tokens read again from session.userinfo,
		// and the second reply is final.
		if( (gatewayRsp.errcode&0xFFFF)==1028 && refreshToken(context, idUID).errcode == 0){
			req.data.put("access_token", session.userinfo.access_token);
			req.data.put("refresh_token", session.userinfo.refresh_token);
			gatewayRsp = GatewayBroker.request(req, session.userinfo.host, session.userinfo.port);
		}
		rsp.errcode = gatewayRsp.errcode;
		if (rsp.errcode==0) {
			rsp.setData(SPSecIDAppInfo.parse(gatewayRsp.json));
		}
		return rsp;
	}

	/**
	 * Asks the server for an authorization code for appID on behalf of the logged-in user; the
	 * code is returned as the response data.
	 */
	static public SPMsgRsp<String> secidRequestAuthCode(Context context, SPSecIDUID idUID, String appID, Properties bindInfo){
		SPMsgRsp<String> rsp = new SPMsgRsp<String>();
		SPSecIDSession session = SPSecIDSessionBox.instance().get(idUID, true);
		if (session==null) {
			Log.e(TAG,"secidRequestAuthCode session is null");
			rsp.errcode = SECID_INVALID_USER;
			return rsp;
		}

		GatewayReq req = new GatewayReq(0);
		req.msgid = "secid_request_auth_code";
		req.data.put("access_token", session.userinfo.access_token);
		req.data.put("refresh_token", session.userinfo.refresh_token);
		req.data.put("app_id", appID);
		req.data.put("dev_id", SPSecID.devid(context));
		if (bindInfo!=null) {
			// As in loginServer, only bindInfo keys starting with "extra_" are forwarded; other
			// keys are ignored.
			for (Object key : bindInfo.keySet()) {
				String k = key.toString();
				if (k.startsWith("extra_"))
					req.data.put(k, bindInfo.getProperty(k));
			}
		}

		GatewayRsp gatewayRsp = GatewayBroker.request(req, session.userinfo.host, session.userinfo.port);
		Log.v(TAG,"secidRequestAuthCode response errCode "+gatewayRsp.errcode+", errMsg "+gatewayRsp.errmsg);
		if( (gatewayRsp.errcode&0xFFFF)==1028 && refreshToken(context, idUID).errcode == 0){
			req.data.put("access_token", session.userinfo.access_token);
			req.data.put("refresh_token", session.userinfo.refresh_token);
			gatewayRsp = GatewayBroker.request(req, session.userinfo.host, session.userinfo.port);
		}
		rsp.errcode = gatewayRsp.errcode;
		if (rsp.errcode==0) {
			// optString yields an empty string when a success reply carries no auth_code.
			String authCode = gatewayRsp.json.optString("auth_code");
			rsp.setData(authCode);
		}
		return rsp;
	}

	/**
	 * Approves or refuses an app's authorization request identified by appInfo.sid and
	 * appInfo.appid, optionally sending the account credentials to bind.
	 */
	static public SPMsgRsp<SPSecIDAuthResult> secidAuthenApp(Context context, SPSecIDUID idUID, SPSecIDAppInfo appInfo, boolean refuse, Properties bindInfo){
		SPMsgRsp<SPSecIDAuthResult> rsp = new SPMsgRsp<SPSecIDAuthResult>();
		SPSecIDSession session = SPSecIDSessionBox.instance().get(idUID, true);
		if (session==null) {
			rsp.errcode = SECID_INVALID_USER;
			return rsp;
		}
		GatewayReq req = new GatewayReq(0);
		req.msgid = "secid_auth_app";
		req.data.put("access_token", session.userinfo.access_token);
		req.data.put("refresh_token", session.userinfo.refresh_token);
		req.data.put("sid", appInfo.sid);
		req.data.put("app_id", appInfo.appid);
		req.data.put("dev_id", SPSecID.devid(context));
		// refuse is sent as "1" or "0"; the same request message carries both approval and
		// refusal.
		req.data.put("refuse", refuse?"1":"0");
		if (bindInfo!=null) {
			// Missing username or password in bindInfo are sent as empty strings; with a null
			// bindInfo neither field is sent.
			req.data.put("username", bindInfo.getProperty("username", ""));
			req.data.put("password", bindInfo.getProperty("password", ""));
		}
		
		GatewayRsp gatewayRsp = GatewayBroker.request(req, session.userinfo.host, session.userinfo.port);
		if( (gatewayRsp.errcode&0xFFFF)==1028 && refreshToken(context, idUID).errcode == 0){	
			req.data.put("access_token", session.userinfo.access_token);
			req.data.put("refresh_token", session.userinfo.refresh_token);
			gatewayRsp = GatewayBroker.request(req, session.userinfo.host, session.userinfo.port);
		}
		rsp.errcode = gatewayRsp.errcode;
		if (rsp.errcode==0) {
			SPSecIDAuthResult authResult = new SPSecIDAuthResult();
			authResult.parse(gatewayRsp.json);
			rsp.setData(authResult);
		}
		return rsp;
	}

	private final static String REFRESH_TOKEN_REQUEST = "secid_refresh_token";
	private final static String GET_USERDATA_REQUEST = "secid_get_userdata";
	/**
	 * Asynchronous token refresh: a refresh request whose callback issues a user-data request,
	 * whose own callback updates the session and delivers one result to callback.
	 */
	static public SecIDRequest refreshToken(final Context context, final SPSecIDUID uid, final SecIDUserinfoCallback callback){
		// The first non-empty username seen is recorded in mSingleUsername; later calls leave it
		// unchanged.
		if (uid != null && !TextUtils.isEmpty(uid.username) && TextUtils.isEmpty(SPSecIDSessionBox.mSingleUsername)) SPSecIDSessionBox.mSingleUsername = uid.username;
		// Reloads the session box from storage under the device id before looking up the session.
		SPSecIDSessionBox.instance().load(context, SPSecID.devid(context));
		
		final SPMsgRsp<SPSecIDUserInfo> rsp = new SPMsgRsp<SPSecIDUserInfo>();
		final SecIDRequest request = new SecIDRequest();
		final SPSecIDSession session = SPSecIDSessionBox.instance().get(uid, true);
		// With no session, or one that isOnline rejects, no request is sent; the callback, if any,
		// gets SECID_INVALID_USER with user info naming only the uid's server and username, and
		// the returned handle has no broker to abort.
		if(session==null || !session.isOnline()){ // session不存在或无效
			if (callback!=null) {
				SPSecIDUserInfo userinfo = new SPSecIDUserInfo();
				userinfo.host = uid.svr_host;
				userinfo.port = uid.svr_port;
				userinfo.username = uid.username;
				rsp.errcode = SECID_INVALID_USER;
				rsp.setData(userinfo);
				callback.onMsgRspSecIDUserinfo(rsp);
			}
			return request;
		}
		
		GatewayReq req = new GatewayReq(0);
		req.msgid = REFRESH_TOKEN_REQUEST;
		req.data.put("access_token", session.userinfo.access_token);
		req.data.put("refresh_token", session.userinfo.refresh_token);
		req.data.put("dev_id", SPSecID.devid(context));
		request.broker = GatewayBroker.request(req, session.userinfo.host, session.userinfo.port, session.userinfo.host,
				new GatewayBroker.BrokerCallback() {
					@Override
					public void onGatewayBrokerRsp(GatewayRsp gatewayRsp) {
						rsp.errcode = gatewayRsp.errcode;
						if (rsp.errcode!=0) {
							if(callback!=null){
								// On a failed refresh the callback gets the existing userinfo with
								// the server's errcode, and no second request is made.
								rsp.setData(session.userinfo);
								callback.onMsgRspSecIDUserinfo(rsp);
							}
							return;
						}
						// The new tokens are captured here and written onto the reloaded profile
						// in the inner callback, because the user-data reply is not read for them.
						String refresh_token = gatewayRsp.json.optString("refresh_token");
						String access_token = gatewayRsp.json.optString("access_token");

						GatewayReq req = new GatewayReq(0);
						req.msgid = GET_USERDATA_REQUEST;
						req.data.put("access_token", access_token);
						req.data.put("dev_id", SPSecID.devid(context));
						if (session.userinfo.gather_dev_feature == true) req.data.put("dev_feature", SPUniqueIDUtil.getDeviceFP(context));
						
						// Reassigning request.broker makes the caller's abort reach this second
						// request.
						request.broker = GatewayBroker.request(req, session.userinfo.host, session.userinfo.port, session.userinfo.host,
								new GatewayBroker.BrokerCallback() {
									@Override
									public void onGatewayBrokerRsp(GatewayRsp gatewayRsp) {
										rsp.errcode = gatewayRsp.errcode;
										if(rsp.errcode==0){
											SPSecIDUserInfo user = SPSecIDUserInfo.parse(gatewayRsp.json, SPSecID.devid(context));
											user.host = session.userinfo.host;
											user.port = session.userinfo.port;
											user.username = session.userinfo.username;
											user.refresh_token = refresh_token;
											user.access_token = access_token;
											// The session gets the new profile with the server,
											// username and both new tokens, and is then made
											// active and persisted.
											session.userinfo = user;
											SPSecIDSessionBox.instance().setActive(uid);
											SPSecIDSessionBox.instance().store(context, SPSecID.devid(context));
											rsp.setData(user);
										}
										if(callback!=null){
											// Overwrites the data set just above: on success
											// session.userinfo is that same new profile, on
											// failure it is still the previous one.
											rsp.setData(session.userinfo);
											callback.onMsgRspSecIDUserinfo(rsp);
										}
									}

								});
					}

				});
		return request;
	}
	
	/**
	 * Decrypts a downloaded backup blob with the user's password in the native library and parses
	 * the bind entries from it.
	 */
	static private SPMsgRsp<List<SPSecIDBindInfo>> secidDecryptBackup(String password, String encrypt_data) {
		SPMsgRsp<List<SPSecIDBindInfo>> rsp = new SPMsgRsp<List<SPSecIDBindInfo>>();
		JSONObject json = new JSONObject();
		JsonUtils.putValue(json, "password", password);
		JsonUtils.putValue(json, "backup_data", encrypt_data);
		
		byte[] result = new byte[65536];
		// The native return value is not used; success is read from "_errcode" in the reply JSON
		// instead.
		SPLibBridge.exeCmd("secid_decrypt_backup", json.toString(), result);
		
		JSONObject backup_json = JsonUtils.parseJsonObject(new String(result));
		// A missing "_errcode" yields 0x7FFFFFFF, so a reply without it counts as a failure.
		rsp.errcode = backup_json.optInt("_errcode", 0x7FFFFFFF);
		if (rsp.errcode == 0) {
			rsp.setData(SPSecIDBindInfo.parseBackup(backup_json.optString("backup_data")));
		}		
		else rsp.errmsg = "解密数据失败";
		
		return rsp;
	}
	
	/**
	 * Encrypts plain bind data with the session's sid_pubkey in the native library; returns an
	 * empty string when no session exists or the native call fails.
	 */
	static public String secidEncryptBindData(SPSecIDUID uid, String plain_data) {
		SPSecIDSession session = SPSecIDSessionBox.instance().get(uid, true);
		if (session != null) {
			byte[] result = new byte[65536];
			JSONObject json = new JSONObject();
			JsonUtils.putValue(json, "pubkey", session.userinfo.sid_pubkey);
			JsonUtils.putValue(json, "bind_data", plain_data);
			
			int errcode = SPLibBridge.exeCmd("secid_encrypt_authinfo", json.toString(), result);
			if (errcode == 0) {
				JSONObject bind_json = JsonUtils.parseJsonObject(new String(result));
				return bind_json.optString("bind_data");
			}
		}
		return "";
	}

	/**
	 * Reads a QR string against the session's server and returns the app info for the code it
	 * contains.
	 */
	static public SPMsgRsp<SPSecIDAppInfo> secidAuthenQRCode(Context context, SPSecIDUID idUID, String qrcode){
		SPMsgRsp<SPSecIDAppInfo> rsp = new SPMsgRsp<SPSecIDAppInfo>();
		SPSecIDSession session = SPSecIDSessionBox.instance().get(idUID, true);
		if (session==null) {
			Log.e(TAG,"session is null");
			rsp.errcode = SECID_INVALID_USER;
			return rsp;
		}

		// A null result means the string was not understood for this server, reported as
		// SECID_UNRECOGOIZE_QRCODE without any request.
		SPSecIDQRCode idQRCode = SPSecIDQRCode.recognize(qrcode, session.userinfo.host, session.userinfo.port);
		if(idQRCode==null){
			Log.e(TAG,"recognize qrcode error");
			rsp.errcode = SECID_UNRECOGOIZE_QRCODE;
			return rsp;
		}

		// Any token refresh and retry happens inside secidGetAppInfo.
		SPMsgRsp<SPSecIDAppInfo> appRsp = secidGetAppInfo(context, session, idQRCode.code);
		rsp.errcode = appRsp.errcode;
		if (rsp.errcode==0) {
			SPSecIDAppInfo idAppInfo = appRsp.data();
			rsp.setData(idAppInfo);
		}
		return rsp;
	}
	
	
	//////////////////////////////////////////////
	//		SecID Auth Operation End 		  //
	//////////////////////////////////////////////
	
	/**
	 * 上传绑定信息备份
	 * @param context
	 * @param uid
	 * @param password
	 * @param bindInfos
	 */
	static public SPMsgRspEmpty secidPutBackup(Context context, SPSecIDUID uid, String password, List<SPSecIDBindInfo> bindInfos) {
		// Encrypts the bind list locally with the password first; only an encrypted blob is
		// uploaded.
		SPMsgRspEmpty rsp = new SPMsgRspEmpty();
		SPSecIDSession session = SPSecIDSessionBox.instance().get(uid, true);
		if (session==null) {
			rsp.errcode = SECID_INVALID_USER;
			return rsp;
		}
		
		JSONObject json = new JSONObject();
		JsonUtils.putValue(json, "password", password);
		JsonUtils.putValue(json, "backup_data", SPSecIDBindInfo.buildBackup(bindInfos));
		byte[] result = new byte[65536];
		SPLibBridge.exeCmd("secid_encrypt_backup", json.toString(), result);
		
		JSONObject backup_json = JsonUtils.parseJsonObject(new String(result));
		// When native encryption reports failure, no upload is sent and errcode stays as the
		// response was constructed.
		if (backup_json.optInt("_errcode", 0x7FFFFFFF) == 0) {
			GatewayReq req = new GatewayReq(0);
			req.msgid = "secid_backup_upload";
			req.data.put("access_token", session.userinfo.access_token);
			req.data.put("refresh_token", session.userinfo.refresh_token);
			req.data.put("backup_data", backup_json.optString("backup_data"));
			req.data.put("dev_id", SPSecID.devid(context));
			GatewayRsp gatewayRsp = GatewayBroker.request(req, session.userinfo.host, session.userinfo.port);
			
			if( (gatewayRsp.errcode&0xFFFF)==1028 && refreshToken(context, uid).errcode == 0){
				req.data.put("access_token", session.userinfo.access_token);
				req.data.put("refresh_token", session.userinfo.refresh_token);
				gatewayRsp = GatewayBroker.request(req, session.userinfo.host, session.userinfo.port);
			}
			rsp.errcode = gatewayRsp.errcode;
		}
		return rsp;
	}
	
	/**
	 * 下载绑定信息备份
	 * @param context
	 * @param uid
	 * @param password
	 */
	static public SPMsgRsp<List<SPSecIDBindInfo>> secidGetBackup(Context context, SPSecIDUID uid, String password) {
		// Downloads the encrypted backup and decrypts it with password on this device.
		SPMsgRsp<List<SPSecIDBindInfo>> rsp = new SPMsgRsp<List<SPSecIDBindInfo>>();
		SPSecIDSession session = SPSecIDSessionBox.instance().get(uid, true);
		if (session==null) {
			rsp.errcode = SECID_INVALID_USER;
			return rsp;
		}
		
		GatewayReq req = new GatewayReq(0);
		req.msgid = "secid_backup_download";
		req.data.put("access_token", session.userinfo.access_token);
		req.data.put("refresh_token", session.userinfo.refresh_token);
		req.data.put("dev_id", SPSecID.devid(context));
		
		GatewayRsp gatewayRsp = GatewayBroker.request(req, session.userinfo.host, session.userinfo.port);
		
		if( (gatewayRsp.errcode&0xFFFF)==1028 && refreshToken(context, uid).errcode == 0){
			req.data.put("access_token", session.userinfo.access_token);
			req.data.put("refresh_token", session.userinfo.refresh_token);
			gatewayRsp = GatewayBroker.request(req, session.userinfo.host, session.userinfo.port);
		}
		
		rsp.errcode = gatewayRsp.errcode;
		// rsp is replaced by the decryption result, so a wrong password shows up as that result's
		// errcode and message, not the download's.
		if (rsp.errcode == 0)
			rsp = secidDecryptBackup(password, gatewayRsp.json.optString("backup_data"));
		else rsp.errmsg = "获取备份数据失败";
		return rsp;
	}

	
	/**
	 * 处理推送标识是否允许继续
	 * @param context
	 * @param uid
	 * @param push_id		推送标识
	 * @param allows 		是否允许继续
	 * @return
	 */
	static public SPMsgRspEmpty secidPushAllows(Context context, SPSecIDUID uid, String push_id, boolean allows) {
		// Sends the user's answer to the push identified by push_id; allows is sent as "1" or "0".
		SPMsgRspEmpty rsp = new SPMsgRspEmpty();
		SPSecIDSession session = SPSecIDSessionBox.instance().get(uid, true);
		if (session==null) {
			rsp.errcode = SECID_INVALID_USER;
			return rsp;
		}
		GatewayReq req = new GatewayReq(0);
		req.msgid = "secid_push_respond";
		req.data.put("access_token", session.userinfo.access_token);
		req.data.put("refresh_token", session.userinfo.refresh_token);
		req.data.put("dev_id", SPSecID.devid(context));
		req.data.put("push_id", push_id);
		req.data.put("allows", allows?"1":"0");
		GatewayRsp gatewayRsp = GatewayBroker.request(req, session.userinfo.host, session.userinfo.port);
		
		if( (gatewayRsp.errcode&0xFFFF)==1028 && refreshToken(context, uid).errcode == 0){
			req.data.put("access_token", session.userinfo.access_token);
			req.data.put("refresh_token", session.userinfo.refresh_token);
			gatewayRsp = GatewayBroker.request(req, session.userinfo.host, session.userinfo.port);
		}
		rsp.errcode = gatewayRsp.errcode;
		return rsp;
	}
	

	//////////////////////////////////////////////
	//       SecID Unbind Operation Begin       //
	//////////////////////////////////////////////
	static public SPMsgRspEmpty secidUnbindDevID(Context context, SPSecIDUID idUID, String dev_id_target){
		// Asks the server to unbind the device dev_id_target from this account, sending this
		// device's own id as dev_id.
		SPMsgRspEmpty rsp = new SPMsgRspEmpty();
		SPSecIDSession session = SPSecIDSessionBox.instance().get(idUID, true);
		
		// Trimming to empty turns a null target into "" before it is sent.
		dev_id_target = StringUtils.trimToEmpty(dev_id_target);
		if (session==null) {
			rsp.errcode = SECID_INVALID_USER;
			return rsp;
		}
		GatewayReq req = new GatewayReq(0);
		req.msgid = "secid_unbind_device";
		req.data.put("access_token", session.userinfo.access_token);
		req.data.put("refresh_token", session.userinfo.refresh_token);
		req.data.put("dev_id", SPSecID.devid(context));
		req.data.put("dev_id_target", dev_id_target);

		GatewayRsp gatewayRsp = GatewayBroker.request(req, session.userinfo.host, session.userinfo.port);
		if( (gatewayRsp.errcode&0xFFFF)==1028 && refreshToken(context, idUID).errcode == 0){
			req.data.put("access_token", session.userinfo.access_token);
			req.data.put("refresh_token", session.userinfo.refresh_token);
			gatewayRsp = GatewayBroker.request(req, session.userinfo.host, session.userinfo.port);
		}
		rsp.errcode = gatewayRsp.errcode;
		return rsp;
	}
	//////////////////////////////////////////////
	//        SecID Unbind Operation End        //
	//////////////////////////////////////////////

	
	public static SPTOtpTokenInfo totpGenerateToken(SPSecIDUID uid) {
		// Generates the current TOTP code from the OTP parameters stored in the session's user
		// info.
		SPSecIDSession session = SPSecIDSessionBox.instance().get(uid, true);
		
		SPTOtpTokenInfo tokenInfo = new SPTOtpTokenInfo();
		tokenInfo.errcode = -1;
		if (session == null) {
			Logger.trace("totpGenerateToken can not find session for " + uid.username + "@" + uid.svr_host + ":" + uid.svr_port);
			tokenInfo.errcode = SECID_INVALID_USER;
			return tokenInfo;
		}
        
		JSONObject json = new JSONObject();
		JsonUtils.putValue(json, "key", session.userinfo.otp_key);
		JsonUtils.putValue(json, "mask", session.userinfo.otp_mask);
		// Numeric parameters are sent as strings.
		JsonUtils.putValue(json, "offset", String.valueOf(session.userinfo.otp_offset));
		JsonUtils.putValue(json, "step", String.valueOf(session.userinfo.otp_step));
		JsonUtils.putValue(json, "digits", String.valueOf(session.userinfo.otp_digits));
		JsonUtils.putValue(json, "algo", session.userinfo.otp_algo);
		
		byte[] result = new byte[1024];
		tokenInfo.errcode = SPLibBridge.exeCmd("token_generate_totp", json.toString(), result);
		if (tokenInfo.errcode == 0) {
			JSONObject otp_json = JsonUtils.parseJsonObject(new String(result));
			tokenInfo.token = otp_json.optString("token_totp");
			// When the reply has no "left" field, the session's otp_step is used as the seconds
			// remaining.
			tokenInfo.left = otp_json.optInt("left", (int)session.userinfo.otp_step);
		}
		return tokenInfo;
	}
	
    /**
     * 在未登录的情况下，获取otp token
     * @param otpKey    otp key
     * @param offset    not used, offset 0 is always sent
     * @param step      time step of otp token
     * @param algo      algo
     * @return
     */
	public static SPTOtpTokenInfo totpGenerateTokenOffline(String otpKey, long offset, long step, String algo) {
		// Generates a TOTP code without a session; the offset parameter is not used and 0 is
		// always sent, with 6 digits fixed.
		SPTOtpTokenInfo tokenInfo = new SPTOtpTokenInfo();
		tokenInfo.errcode = -1;
		
        JSONObject json = new JSONObject();
        JsonUtils.putValue(json, "key", otpKey);
        JsonUtils.putValue(json, "mask", "");
        JsonUtils.putValue(json, "offset", 0);
        JsonUtils.putValue(json, "step", Long.valueOf(step));
        JsonUtils.putValue(json, "digits", 6);
        JsonUtils.putValue(json, "algo", algo);
        
        byte[] result = new byte[1024];
        tokenInfo.errcode = SPLibBridge.exeCmd("token_generate_totp", json.toString(), result);
        if (tokenInfo.errcode == 0) {
            JSONObject otp_json = JsonUtils.parseJsonObject(new String(result));
            tokenInfo.token = otp_json.optString("token_totp");
            // Falls back to the step passed in when the reply has no "left" field.
            tokenInfo.left = otp_json.optInt("left", (int) step);
        }
		return tokenInfo;
	}
	
	// 启动应用并传递授权码
	static public void startApp(Context context, String url, String secidAuthCode) {
		// The code travels as an extra under SECID_KEY_AUTH_CODE so the launched activity can read
		// it.
		Bundle extras = new Bundle();
		extras.putString(SPSecID.SECID_KEY_AUTH_CODE, secidAuthCode);
		
		IntentUtils.startAppActivity(context, url, null, extras);
	}

	////////////////////////////////////////////////////
	//                  刷新Token                      //
	////////////////////////////////////////////////////
	static public SPMsgRsp<SPSecIDUserInfo> refreshToken(Context context, SPSecIDUID uid){
		// Blocking version of the refresh used by the retry paths: refresh the tokens, reload the
		// profile through getUserdata, then replace session.userinfo and persist it.
		if (uid != null && !TextUtils.isEmpty(uid.username) && TextUtils.isEmpty(SPSecIDSessionBox.mSingleUsername)) SPSecIDSessionBox.mSingleUsername = uid.username;
		SPSecIDSessionBox.instance().load(context, SPSecID.devid(context));
		
		SPMsgRsp<SPSecIDUserInfo> rsp = new SPMsgRsp<SPSecIDUserInfo>();
		SPSecIDSession session = SPSecIDSessionBox.instance().get(uid, true);
		
		// A missing or offline session returns SECID_INVALID_USER with an empty user info and
		// sends nothing.
		if(session==null || !session.isOnline()){ // session不存在或无效
			Log.e(TAG,"refreshToken session is null or not Online");
			rsp.errcode = SECID_INVALID_USER;
			rsp.setData(new SPSecIDUserInfo());
			return rsp;
		}
		
		GatewayReq req = new GatewayReq(0);
		req.msgid = REFRESH_TOKEN_REQUEST;
		req.data.put("access_token", session.userinfo.access_token);
		req.data.put("refresh_token", session.userinfo.refresh_token);
		req.data.put("dev_id", SPSecID.devid(context));
		Log.v(TAG,"refreshToken "+session.userinfo.username+"@"+session.userinfo.host+":"+session.userinfo.port+" dev_id "+SPSecID.devid(context));
		GatewayRsp gatewayRsp = GatewayBroker.request(req, session.userinfo.host, session.userinfo.port);
		rsp.errcode = gatewayRsp.errcode;
		if(rsp.errcode==0) {
			String access_token = gatewayRsp.json.optString("access_token");
			String refrsh_token = gatewayRsp.json.optString("refresh_token");
			SPMsgRsp<SPSecIDUserInfo> rspUserdata = getUserdata(context, session.userinfo.host, session.userinfo.port, access_token, session.userinfo.gather_dev_feature);
			// The final errcode is that of the user-data request, so a successful refresh followed
			// by a failed profile fetch is still reported as a failure and the session keeps its
			// old tokens.
			rsp.errcode = rspUserdata.errcode;
			if (rspUserdata.errcode == 0) {
				rspUserdata.data().host = session.userinfo.host;
				rspUserdata.data().port = session.userinfo.port;
				rspUserdata.data().username = session.userinfo.username;
				rspUserdata.data().access_token = access_token;
				rspUserdata.data().refresh_token = refrsh_token;
				
				SPSecIDUserInfo user = rspUserdata.data();
				session.userinfo = user;
				SPSecIDSessionBox.instance().setActive(uid);
				SPSecIDSessionBox.instance().store(context, SPSecID.devid(context));
				
			}
		}
		// On every path that reaches here the data is the session's current user info, updated
		// only when both requests succeeded.
		rsp.setData(session.userinfo);
		return rsp;
	}
		
	//////////////////////////////////////////////
	//      SecID Request Reset Password        //
	//////////////////////////////////////////////
	static public SPMsgRspEmpty secidResetPassword(Context context, SPSecIDUID idUID, String newPass, String oldPass, String verifyCode)
	{
		SPMsgRspEmpty rsp = new SPMsgRspEmpty();
		// Looks up the session with false, the same flag loginServer uses, and then accepts either
		// the live userinfo or the cached info from an unfinished login.
		SPSecIDSession session = SPSecIDSessionBox.instance().get(idUID, false);
		if (session==null) {
			rsp.errcode = SECID_INVALID_USER;
			return rsp;
		}
		if (session.cahcedUserInfo==null)
			Logger.trace("session cahcedUserInfo is null");
		if (session.userinfo==null)
			Logger.trace("session userinfo is null");
		if (session.cahcedUserInfo==null && session.userinfo==null) {
			rsp.errcode = SECID_INVALID_USER;
			return rsp;
		}
		GatewayReq req = new GatewayReq(0);
		req.msgid = "secid_reset_password";
		// The live userinfo is preferred, but when its access token is empty and cached info
		// exists, both the token and the other fields come from the cached info.
		SPSecIDUserInfo userinfo = session.userinfo!=null ? session.userinfo:session.cahcedUserInfo;
		String access_token = userinfo.access_token;
		if(TextUtils.isEmpty(access_token) && session.cahcedUserInfo!=null){
			access_token = session.cahcedUserInfo.access_token;
			userinfo = session.cahcedUserInfo;
		}
		req.data.put("access_token", access_token);
		req.data.put("refresh_token", userinfo.refresh_token);
		// The stored req_code is sent along, and it also decides below whether a token refresh may
		// be tried.
		req.data.put("req_code", String.valueOf(userinfo.req_code));
		req.data.put("password_new", newPass==null?"":newPass);
		req.data.put("password_old", oldPass==null?"":oldPass);
		req.data.put("verify_code", TextUtils.isEmpty(verifyCode) ? "" : verifyCode);
		req.data.put("dev_id", SPSecID.devid(context));

		GatewayRsp gatewayRsp = GatewayBroker.request(req, userinfo.host, userinfo.port);
		// Refresh and resend only when the info used has req_code 0; the resend reads its tokens
		// and server from session.userinfo.
		if( (gatewayRsp.errcode&0xFFFF)==1028
				&& userinfo.req_code==0 && refreshToken(context, idUID).errcode == 0){
			req.data.put("access_token", session.userinfo.access_token);
			req.data.put("refresh_token", session.userinfo.refresh_token);
			gatewayRsp = GatewayBroker.request(req, session.userinfo.host, session.userinfo.port);
		}
		
		rsp.errcode = gatewayRsp.errcode;
		return rsp;
	}
}
