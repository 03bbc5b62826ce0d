package com.garvira.sportal.jni;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import app.Logger;
import app.log.core.TaggedLogger;
import app.device.DeviceInfo;
import app.device.DeviceUtils;
import app.device.FileUtils;
import app.device.IpUtils;
import app.device.JsonUtils;
import app.device.NetworkUtils;
import app.device.PhoneInfo;
import app.device.StringUtils;
import app.device.UserObjectRunnable;
import app.net.AddressRange;
import app.net.BypassAddress;
import app.resources.GatewayProfiles;
import app.resources.SdkApplication;

import com.garvira.sportal.entry.IPHost;
import com.garvira.sportal.entry.SPLoadItem;
import com.garvira.sportal.entry.SPMsgRsp;
import com.garvira.sportal.entry.SPMsgRspEmpty;
import com.garvira.sportal.entry.SPProxyServerOption;
import com.garvira.sportal.entry.SPServiceInfo;
import com.garvira.sportal.entry.SPUserPolicy;
import com.garvira.sportal.gateway.GatewayBroker;
import com.garvira.sportal.gateway.GatewayLink;
import com.garvira.sportal.sdk.vpn.SPNCService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class SPLibBridge {
	/**
	 * Bit tested in setTunnelOptions for two_way; the low four bits of the same flags carry the SM
	 * version, so 0x12 means two-way with SSL_FLAG_SMX_SM2.
	 */
	public final static int 	SSL_FLAG_TWOWAY 	= 0x10;		//双向认证
	public final static int 	SSL_FLAG_SMX_SM1 	= 1;
	public final static int 	SSL_FLAG_SMX_SM2 	= 2;
	public final static int 	SSL_FLAG_SMX_SM3 	= 3;
	public final static int 	SSL_FLAG_SMX_SM4 	= 4;
	public final static int 	MODE_RELAY 			= 0;		//中继模式
	/**
	 * Mode getProxyPort passes to nativeGetPort when asking for the local proxy port.
	 */
	public final static int 	MODE_PROXY_PROXY 	= 0x10;		//代理模式
	/**
	 * Mode openProxyMapping passes to nativeGetPort together with the target address and port.
	 */
	public final static int 	MODE_PROXY_MAPPING 	= 0x11;		//任意端口代理模式

	/**
	 * Once set, initLibrary skips its body and returns true; reInitLibrary clears it so the
	 * startup sequence can run again.
	 */
	private static AtomicBoolean _initialized   = new AtomicBoolean(false);

	/**
	 * A loopback JSON-RPC call held back because the proxy port was 0; performPendingTasks replays
	 * it later with the same command and request.
	 */
	private static class JRPCTask{
		String cmd;
		JSONObject req_json;

		public JRPCTask(String _cmd, JSONObject  _req){
			cmd = _cmd;
			req_json = _req;
		}

	}
	/**
	 * Incremented before each use, so the first request sent carries id 2.
	 */
	private static AtomicInteger _jsonrpc_id  		  = new AtomicInteger(1);
	/**
	 * Synchronized so loopbackJsonRpc can append from any thread while performPendingTasks
	 * snapshots and clears it under the list's own lock.
	 */
	private static List<JRPCTask>   _jsonrpc_tasks	  = Collections.synchronizedList(new ArrayList<JRPCTask>());

	//初始化，日志写入默认目录
	public static boolean initLibrary(Context c)
	{
		// Default log folder sits under the app's directory in Android/data on external storage,
		// e.g. <storage>/Android/data/<package>/logs/.
		return initLibrary(c, FileUtils.getExternalStoragePath() + "/Android/data/" + c.getPackageName() + "/logs/");
	}

	//初始化调试日志。更新配置
	private static boolean initLibrary(final Context c, String logDir)
	{
		// True means already initialized; the call that actually starts initialization returns
		// false, so false here is not a failure.
		boolean result = true;
		if(!_initialized.get())
		{
			result = false;
			// Set before the worker thread starts, so later calls skip this block even while
			// initialization is still running.
			_initialized.set(true);
			Logger.debug("Init Jar Library, buildTime 2021-01-13 17:13:01, oem " + SdkApplication.getChannel());

			// The worker holds the application context, so the caller's own context is not kept by
			// the thread.
			new Thread(new UserObjectRunnable<Context>(c.getApplicationContext()) {
				@Override
				public void run() {
					LibSecurePortal.systemLoadLibrary("xwalkcore");
					LibSecurePortal.systemLoadLibrary("xwalkdummy");
					////////////////
					exeCmdEx("", new JSONObject());		//初始化调试日志
					////////////////
					try{ FileUtils.getExternalFilesDirs(mUserObject);  }catch(Throwable e){}

					// Device details gathered here all go to native code in the single
					// sys_set_info command below.
					Map<String,String> map = DeviceInfo.getDeviceInfoMap(mUserObject);
					JSONObject req = new JSONObject();
					JsonUtils.putValue(req, "os", "Android");
					JsonUtils.putValue(req, "os_version", 		Build.VERSION.RELEASE);
					JsonUtils.putValue(req, "dev_model", 		Build.MODEL);
					JsonUtils.putValue(req, "dev_id", 			map.get("devid"));
					JsonUtils.putValue(req, "pkgname",			LibSecurePortal.jniGetValue(mUserObject, "packagename"));
					JsonUtils.putValue(req, "wifi_mac", 			LibSecurePortal.jniGetValue(mUserObject, "wifi_mac"));
					JsonUtils.putInt(req, 	"os_version_code", 	Build.VERSION.SDK_INT);
					JsonUtils.putValue(req, "android_id", 		LibSecurePortal.jniGetValue(mUserObject, "android_id"));
					JsonUtils.putValue(req, "app_priv_path", 	LibSecurePortal.jniGetValue(mUserObject, "private_dir"));
					// The IMEI comes from PhoneInfo for one specific channel value and from the
					// device info map for every other channel.
					JsonUtils.putValue(req, "dev_imei", SdkApplication.getChannel().equals("gzxxzx")? PhoneInfo.getImei(c) : map.get("imei") );

					// The folder is created before its absolute path is sent, so native code
					// receives the log directory path in absolute form.
					File file = new File(logDir);
					file.mkdirs();
					JsonUtils.putValue(req, "log_dir", file.getAbsolutePath());
					JsonUtils.putValue(req, "droid_sdcard", FileUtils.getExternalStoragePath());
					JsonUtils.putValue(req, "droid_extsdcard",FileUtils.findExternalSdCardPath(mUserObject));
					JsonUtils.putValue(req, "droid_native_dir",DeviceUtils.getNativeLibDir(mUserObject));
					JsonUtils.putValue(req, "droid_process_name",DeviceUtils.getShortProcessName());
					// Sent without a reply buffer, so only the native status is returned and it is
					// not checked.
					exeCmd("sys_set_info", req.toString());

					// Reads the native debug settings and hands the reported log level name to
					// TaggedLogger.
					SPMsgRsp rsp = exeCmdEx("get_debug", new JSONObject());
					rsp.json.optInt("debug");
					TaggedLogger.setLevel(rsp.json.optString("log_level_name"));
					DeviceUtils.sleep(200);

					//SSL证书指纹
					String raw = FileUtils.readAssetAsString(mUserObject, "sportal_ssl.conf");
					// The asset is optional; each entry in its fingerprints array gives host (or
					// hostname when host is empty), a port that defaults to 443, and a
					// fingerprint.
					if(!TextUtils.isEmpty(raw))
					{
						JSONObject js = JsonUtils.parseJsonObject(raw);
						JSONArray arr = (JSONArray)js.opt("fingerprints");
						for(int i=0;arr!=null&&i<arr.length();i++)
						{
							// A malformed entry is skipped without stopping the remaining ones.
							try {
								JSONObject conf = (JSONObject)arr.get(i);
								String host = conf.optString("host");
								if(TextUtils.isEmpty(host)){ host = conf.optString("hostname"); }
								// Runs on this worker thread, so putSSLFingerprint takes its
								// synchronous loopback path; if the proxy port is still 0 the call
								// is queued instead.
								putSSLFingerprint(host, conf.optInt("port", 443), conf.optString("fingerprint"));
							}catch(Throwable e){}
						}
					}
					// Replays loopback commands queued while the proxy port was unavailable,
					// including any fingerprint puts queued just above.
					performPendingTasks();
				}
			}).start();
			// Short pause for the worker, then getProxyPort polls for up to about a second; its
			// result is not used, so the call only delays the return.
			DeviceUtils.sleep(50);
			getProxyPort();

		}
		return result;
	}

	//以字符串自定义密钥进行加解密。解密失败将返回原始字符串
	public static String encryptString(boolean isEncrypt, final String raw, final String passwd, final String algorithm)
	{
		// Plaintext is Base64-encoded before sending, while for decryption raw is expected to be
		// Base64 already.
		JSONObject json = new JSONObject();
		JsonUtils.putValue(json, "encrypt", isEncrypt?"1":"0");
		JsonUtils.putValue(json, "password", passwd);
		if(!TextUtils.isEmpty(algorithm))
		JsonUtils.putValue(json, "algorithm", algorithm);
		if(isEncrypt){
			JsonUtils.putValue(json, "base64", Base64.encodeToString(raw.getBytes(),Base64.NO_WRAP));
		}else{
			JsonUtils.putValue(json, "base64", raw);
		}

		// 64 KiB reply buffer; native code writes a JSON object whose base64 field holds the
		// result.
		byte[] buff = new byte[64*1024];
		int res = exeCmd("vspace_crypt_buffer", json.toString(), buff);
		// Any nonzero native status returns raw unchanged, for both encryption and decryption.
		if(res == 0)
		{
			String text = JsonUtils.parseJsonObject(new String(buff)).optString("base64");
			if(isEncrypt){
				return text;
			}else{
				// The decrypted Base64 is turned back into text with the platform default charset.
				return new String(Base64.decode(text, Base64.NO_WRAP));
			}
		}
		return raw;
	}


	//以自定义密钥进行文件原位加解密
	public static boolean encryptFile(boolean isEncrypt, final String srcFile, final String dstFile, final String password)
	{
		// Only the cipher_tail field of this reply is read, and only after encryption.
		byte[] buff = new byte[128];
		boolean result = false;
		int res = 0;
		String cipher_tail = "";

		// Cipher tails are kept in one shared folder on external storage, one file per data file,
		// named by the MD5 of its path.
		String cipher_dir = FileUtils.getExternalStoragePath() + "/Android/data/.secureportal/encrypt";
		(new File(cipher_dir)).mkdirs();
		// Backup copy with a timestamp suffix. It is removed afterwards. On failure the source is
		// first deleted and restored from it.
		File bak = new File(srcFile+"."+System.currentTimeMillis());
		FileUtils.copyFile(new File(srcFile), bak);

		String src = FileUtils.normalizePath(srcFile);
		String dst = FileUtils.normalizePath(dstFile);
		// An empty destination or one equal to the source, ignoring case, means in-place
		// processing with dst = src.
		if(TextUtils.isEmpty(dst) || dst.equalsIgnoreCase(src)){dst = src;}
		String cipher_file;
		// Encryption names the tail file by destination path and decryption by source path, so
		// decrypting the file that encryption wrote finds the same tail.
		if(isEncrypt){
			cipher_file = cipher_dir +"/"+ StringUtils.md5(dst);
		}else{
			cipher_file = cipher_dir +"/"+ StringUtils.md5(src);
			// Reads the tail saved by the earlier encryption so native code can use it for
			// decryption.
			cipher_tail = new String(FileUtils.readFileBytes(cipher_file));
		}
		JSONObject json = new JSONObject();
		JsonUtils.putValue(json, "encrypt", 	isEncrypt?"1":"0");
		JsonUtils.putValue(json, "src_file",  	src);
		JsonUtils.putValue(json, "dst_file",  	dst);
		// The password is sent Base64-encoded here, unlike encryptString, which sends it as given.
		JsonUtils.putValue(json, "password", 	Base64.encodeToString(password.getBytes(),Base64.NO_WRAP));
		JsonUtils.putValue(json, "cipher_tail", 	cipher_tail);
		res = exeCmd("vspace_crypt_file", json.toString(), buff);
		if(res == 0)
		{
			if(isEncrypt)
			{
				json = JsonUtils.parseJsonObject(new String(buff));
				// Saves the tail returned by native code for use by a later decryption of this
				// file.
				FileUtils.writeBytesToFile(cipher_file, json.optString("cipher_tail").getBytes());
			}else{
				(new File(cipher_file)).delete();
			}
			result = true;
		}
		// On failure the source path is deleted and refilled from the backup; the backup is
		// removed in both branches.
		if(result)
		{
			bak.delete();
		}else{
			(new File(src)).delete();
			FileUtils.copyFile(bak, new File(src));
			bak.delete();
		}
		return result;
	}

	/**
	 * These overloads pass no reply buffer, so only the native int status comes back.
	 */
	private static int exeCmd(final String cmd, final String json)
	{
		return exeCmd(cmd, TextUtils.isEmpty(json)? "{}" : json, null);
	}
	private static int exeCmd(final String cmd)
	{
		return exeCmd(cmd, "{}", null);
	}

	/**
	 * The buffer's capacity is passed as its length, 0 for a null buffer; an empty JSON string is
	 * sent as {}.
	 */
	public static int exeCmd(final String cmd, final String json, byte[] outbuf)
	{
		int buff_len = 0;
		if(null != outbuf) {
			buff_len = outbuf.length;
		}
		return LibSecurePortal.nativeExeCmd(cmd, TextUtils.isEmpty(json)? "{}":json, outbuf, buff_len);
	}


	//vob 虚拟空间擦除
	public static void eraseVSpace(){

		// On the main thread the erase runs on a new thread, so the call returns before erasure
		// finishes.
		if(DeviceUtils.isMainThread())
		{
			new Thread(){
				@Override
				public void run() {
					exeCmd("vspace_erase");
				}
			}.start();
		}else{
			exeCmd("vspace_erase");
		}
	}

	//是否为调试状态
	public static boolean isDebug(){
		// Any nonzero native status from get_debug counts as debug mode.
		return exeCmd("get_debug") != 0;
	}

	//网络是否被hook
	public static boolean isNetHooking(){
		// The net field of the sys_get_hook reply is read; a value above 0 means hooked and a
		// missing field reads as 0.
		byte[] store = new byte[128];

		exeCmd("sys_get_hook", "{}", store);

		JSONObject json = JsonUtils.parseJsonObject(new String(store));
		return (json.optInt("net")>0);
	}
	//Tunnel已连接
	public static boolean isTunnelEnabled()
	{
		byte[] store = new byte[128];

		// Queries via session_set_tunnel with set_tunnel_state 0; a tunnel_enable above 0 in the
		// reply means connected.
		exeCmd("session_set_tunnel", "{\"set_tunnel_state\":\"0\"}", store);

		JSONObject json = JsonUtils.parseJsonObject(new String(store));
		return (json.optInt("tunnel_enable")>0);
	}
	//打开隧道
	public static boolean setTunnelEnabled(boolean isEnable)
	{
		byte[] store = new byte[128];
		// Enable is sent as state 1 and disable as state 2; the result is the tunnel_enable value
		// reported back after the change.
		exeCmd("session_set_tunnel", String.format(Locale.ENGLISH, "{\"state\":\"%d\"}", isEnable?1:2), store);

		JSONObject json = JsonUtils.parseJsonObject(new String(store));
		return (json.optInt("tunnel_enable")>0);
	}
	//检测SSL证书指纹
	public static boolean checkSSLFingerprint(String hostname, int port, String servername, String fingerprint) {
		// Sent as a generic message command with msgid ssl_fingerprint_check; only a zero native
		// status counts as a match.
		NetworkUtils.assertNotOnMainThread();
		JSONObject json = new JSONObject();
		JsonUtils.putValue(json, "host", 	hostname);
		JsonUtils.putValue(json, "servername", 		servername);
		JsonUtils.putIntAsString(json, "port", 		port);
		JsonUtils.putValue(json, "fingerprint", 	fingerprint);
		JsonUtils.putValue(json, "msgid", 			"ssl_fingerprint_check");
		if(exeCmd("message", json.toString()) == 0){
			return true;
		}else
		{
			return false;
		}
	}
	//设置某域名的证书指纹
	public static int putSSLFingerprint(final String host, final int port, final String fingerprint)
	{
		final JSONObject json = new JSONObject();
		JsonUtils.putValue(json, "host", 	host);
		JsonUtils.putIntAsString(json, "port", 	port);
		JsonUtils.putValue(json, "fingerprint", fingerprint);

		// loopbackExeCmdEx asserts it is off the main thread, so here the put runs on a new thread
		// and 0 is returned before its result is known.
		if(DeviceUtils.isMainThread())
		{
			new Thread(){
				@Override
				public void run() {
					loopbackExeCmdEx("ssl_fingerprint_put", json);
				}
			}.start();
			return 0;

		}else{
			SPMsgRspEmpty rsp = loopbackExeCmdEx("ssl_fingerprint_put", json);
			return rsp.errcode;
		}
	}
	public static int getWhoami()
	{
		// Returns the native status of session_get_whoami directly; no reply JSON is read.
		return exeCmd("session_get_whoami");
	}
	//执行本地命令并解析JSON结果
	public static SPMsgRspEmpty exeCmdEx(final String cmd, JSONObject req_json)
	{
		Logger.debug("SPLibBridge.exeCmdEx cmd=%s, json=%s", cmd, (req_json!=null?req_json.toString():""));
		final SPMsgRspEmpty result = new SPMsgRspEmpty();
		// 10 KiB buffer receives the native JSON reply.
		final byte[] BUFF = new byte[10*1024];

		// errcode is then replaced by the reply's _errcode field, 0 when absent, so the native
		// return value does not reach the caller.
		result.errcode = exeCmd(cmd, req_json!=null?req_json.toString():"{}", BUFF);
		result.json = JsonUtils.parseJsonObject(new String(BUFF));
		result.errcode = result.json.optInt("_errcode", 0);
		result.errmsg = result.json.optString("_errmsg");

		return result;
	}
	//获取代理服务端口：0失败
	public static int getProxyPort()
	{
		// One attempt plus up to 20 retries 50 ms apart, about one second in all; 0 is returned if
		// no port appears.
		int port = LibSecurePortal.nativeGetPort(MODE_PROXY_PROXY, "", 0);
		for(int i=0;i<20&&port==0;i++)
		{
			DeviceUtils.sleep(50);
			port = LibSecurePortal.nativeGetPort(MODE_PROXY_PROXY, "", 0);
		}
		return port;
	}
	//获取任意端口代理服务端口：0失败
	public static int openProxyMapping(int mode, String addr, int port)
	{
		// Returns the local port native code opens for addr:port, or 0 on failure.
		return LibSecurePortal.nativeGetPort(MODE_PROXY_MAPPING, addr, port);
	}
	//设置NC配置
	public static void setNCConfig(String vpn_host, int vpn_port, String utun_ipv4, String utun_ipv6, boolean dns_gateway,
								   final List<SPServiceInfo> svrs, final List<String> dns_lists, final List<String> match_domains)
	{
		JSONObject json = new JSONObject();
		JsonUtils.putValue(json, "vpn_host", vpn_host);
		JsonUtils.putIntAsString(json, "vpn_port", vpn_port);
		JsonUtils.putValue(json, "utun_ipv4", utun_ipv4);
		JsonUtils.putValue(json, "utun_ipv6", utun_ipv6);
		JsonUtils.putValue(json, "oem_name",   	SdkApplication.getChannel());
		JsonUtils.putValue(json, "dns_gateway",	dns_gateway?"1":"0");
		// With the DNS gateway on, the match_domains list is sent.
		if(dns_gateway)
		{
			// A null domain list is sent as an empty array rather than left out.
			JsonUtils.putValue(json, "match_domains", match_domains != null ? new JSONArray(match_domains) : new JSONArray());
		}
		JsonUtils.putValue(json, "filter_enable",	"1");
		JSONArray sarr = new JSONArray();
		JSONArray darr = new JSONArray();
		// Null service or DNS lists become empty arrays.
		if(svrs != null){
			for(SPServiceInfo item : svrs){
				sarr.put(item.toJSON());
			}
		}
		if(dns_lists != null){
			for(String item : dns_lists){
				darr.put(item);
			}
		}
		JsonUtils.putValue(json, "service", 		sarr);
		JsonUtils.putValue(json, "dns", 			darr);

		// Sent synchronously on the calling thread, whichever thread that is.
		exeCmd("session_set_ncdata", json.toString());
	}
	//设置VPN地址
	public static void setVpnAddress(String vpn_host, int vpn_port, String vpn_sni, boolean vpn_ip_fixed)
	{
		JSONObject json = new JSONObject();
		JsonUtils.putValue(json, "vpn_host", vpn_host);
		JsonUtils.putInt(json, "vpn_port", vpn_port);
		JsonUtils.putValue(json, "vpn_sni",     vpn_sni);
		// The fixed-IP flag is forced to 1 when GatewayProfiles.isBankOrPetrochemProfile() is
		// true, whatever vpn_ip_fixed says.
		JsonUtils.putValue(json, "vpn_ip_fixed", vpn_ip_fixed||GatewayProfiles.isBankOrPetrochemProfile()?"1":"0");
		// The JSON is serialized before the runnable is built, so the thread sends that string.
		Runnable runnable = new UserObjectRunnable<String>(json.toString()) {
			@Override
			public void run() {
				exeCmd("session_set_vpn", mUserObject);
			}
		};
		if(DeviceUtils.isMainThread()){
			(new Thread(runnable)).start();
		}else{
			runnable.run();
		}

	}

	//设置隧道选项，ssl_flags低4位为国密版本，SSL_FLAG_TWOWAY为双向认证
	public static int setTunnelOptions(int mode, int app_port, int ssl_flags, byte[] auth)
	{
		JSONObject json = new JSONObject();
		JsonUtils.putIntAsString(json, "mode", mode);
		JsonUtils.putIntAsString(json, "app_port", app_port);
		// Example: ssl_flags 0x13 gives two_way 1 and ssl_smx 3.
		JsonUtils.putIntAsString(json, "two_way", (ssl_flags & SSL_FLAG_TWOWAY) > 0 ? 1 : 0);
		JsonUtils.putIntAsString(json, "ssl_smx", ssl_flags & 0xf);
		JsonUtils.putIntAsString(json, "svcid", 0);
		// A null auth sends an empty string rather than omitting the key.
		JsonUtils.putValue(json, "auth", auth != null ? Base64.encodeToString(auth, Base64.NO_WRAP) : "");
		return exeCmd("tunnel_set_option", json.toString());
	}

	//设置国密SSL参数
	public static SPMsgRspEmpty setSSLSMX(String cipher, String container, String app, String pin){
		JSONObject json = new JSONObject();
		// Each value is trimmed to an empty string before it goes to the loopback channel.
		JsonUtils.putValue(json, "cipher", StringUtils.trimToEmpty(cipher));
		JsonUtils.putValue(json, "container", StringUtils.trimToEmpty(container));
		JsonUtils.putValue(json, "app", StringUtils.trimToEmpty(app));
		JsonUtils.putValue(json, "pin", StringUtils.trimToEmpty(pin));
		return loopbackExeCmdEx("sys_set_ssl_smx", json);
	}

	//SSL双向身份证书/或单向密码身份认证
	public static int setSSLCertificate(String pfx_base64, String password, int sslsmx_version	)
	{
		JSONObject json = new JSONObject();
		JsonUtils.putValue(json, "pfx_base64", 		pfx_base64);
		JsonUtils.putValue(json, "password", 		password);
		JsonUtils.putValue(json, "sslsmx_version", 	String.valueOf(sslsmx_version));
		return exeCmd("ssl_certificate_set", json.toString());
	}

	//设置用户登陆信息
	public static void setUserData(final int uid, final Properties uinfo, final List<SPServiceInfo> svcs, final List<IPHost> hosts, final SPUserPolicy policy, final List<SPLoadItem> loads, final SPProxyServerOption proxyOpt)
	{
		// On the main thread the method re-invokes itself on a new thread, where the else branch
		// does the work.
		if(DeviceUtils.isMainThread())
		{
			new Thread(){
				@Override
				public void run() {
					setUserData(uid, uinfo, svcs, hosts, policy, loads, proxyOpt);
				}
			}.start();
		}else{
			JSONObject json = new JSONObject();
			JsonUtils.putValue(json, "uid", Integer.toString(uid));

			// Only uid above 0 sends the full session payload; otherwise the request carries just
			// the uid.
			if(uid > 0)
			{
				JsonUtils.putValue(json, "oem_name",   	SdkApplication.getChannel());
				JsonUtils.putValue(json, "dns_gateway", 	SPNCService.DNS_GATEWAY?"1":"0");

				JsonUtils.putValue(json, "eid", 			uinfo.getProperty("eid", ""));
				JsonUtils.putValue(json, "auth_type", 	uinfo.getProperty("auth_type", ""));
				JsonUtils.putValue(json, "username", 	uinfo.getProperty("username", ""));
				JsonUtils.putValue(json, "ticket", 		uinfo.getProperty("ticket", ""));
				JsonUtils.putValue(json, "proto_version",uinfo.getProperty("proto_version", ""));
				String s = uinfo.getProperty("login_json", "");
				if(!TextUtils.isEmpty(s))
				{
					// A value starting with { is taken as raw JSON and Base64-encoded; any other
					// value is passed through unchanged.
					JsonUtils.putValue(json, "login_json", s.charAt(0)=='{'?Base64.encodeToString(s.getBytes(), Base64.NO_WRAP) : s);
				}
				JsonUtils.putValue(json, "tunnel_block_tlv", uinfo.getProperty("tunnel_block_tlv", "0"));

				//国密SSL配置
				String sslsmx_cipher = uinfo.getProperty("sslsmx_cipher", "");
				// The same number derived from the cipher name fills both sslsmx_enable and
				// sslsmx_version.
				int sslsmx_enable = GatewayLink.getSSLSMXVersion(sslsmx_cipher);
				JsonUtils.putValue(json, "sslsmx_enable", String.valueOf(sslsmx_enable));
				JsonUtils.putValue(json, "sslsmx_version", String.valueOf(sslsmx_enable));
				JsonUtils.putValue(json, "sslsmx_alg_cipher", sslsmx_cipher);
				//虚拟空间文件加密
				JsonUtils.putValue(json, "vspace_enable", policy.vspaceEnable?"1":"0");
				JsonUtils.putValue(json, "vspace_algo", policy.vspaceAlgo);
				JsonUtils.putValue(json, "net_hook_enable", uinfo.getProperty("net_hook_enable", "1"));
				//发送用户策略
				JSONObject policy_js = new JSONObject();
				// A missing dnsSplit object is replaced by one with enable 0, so the policy object
				// always contains dns_split.
				JSONObject dns_split_js = policy!=null?policy.dnsSplit:null;
				if(dns_split_js==null){
					dns_split_js = new JSONObject();
					JsonUtils.putValue(dns_split_js, "enable", "0");
				}
				JsonUtils.putValue(policy_js, "dns_split",    dns_split_js);
				JsonUtils.putValue(json, "policy", policy_js);

				//发送service列表
				JSONArray sarr = new JSONArray();
				for(SPServiceInfo item : svcs){
					sarr.put(item.toJSON());
				}
				JsonUtils.putValue(json, "service", sarr);

				//发送hosts列表
				JSONArray harr = new JSONArray();
				for(IPHost item : hosts)
				{
					harr.put(item.ip + " " + item.host);
				}
				JsonUtils.putValue(json, "hosts", harr);

				//内网分离数据
				JsonUtils.putValue(json, "inet_blocking_enable",policy.inetBlockingEnable?"1":"0");
				JSONArray arr_black = new JSONArray();
				for(AddressRange item : policy.inetBlockingBlackList)
				{
					// Ranges are held as longs and sent as dotted text joined by a dash, each end
					// converted with IpUtils.longToIp.
					arr_black.put(IpUtils.longToIp(item.start)+"-"+ IpUtils.longToIp(item.end));
				}
				JsonUtils.putValue(json, "inet_blocking_blacks", arr_black);

				JSONArray arr = new JSONArray();
				if(loads != null){
					for(SPLoadItem item : loads)
					{
						JSONObject load = new JSONObject();
						JsonUtils.putValue(load, "host", item.host);
						JsonUtils.putValue(load, "port", String.valueOf(item.port));
						JsonUtils.putValue(load, "load", String.valueOf(item.load));
						arr.put(load);
					}
				}
				JsonUtils.putValue(json, "loads", arr);

				//默认proxy配置
				SPProxyServerOption proxy_option = (proxyOpt==null?new SPProxyServerOption().initialize():proxyOpt);
				JsonUtils.putValue(json, "proxy_option", proxy_option.toJSON());

				//虚拟空间VOB加密白名单及黑名单
				JSONArray vspace_whites = new JSONArray();
				JSONArray vspace_blacks = new JSONArray();
				// Both lists are semicolon-separated; entries are trimmed and blanks dropped, e.g.
				// " a; ;b" gives [a, b]. With vspace off both arrays go out empty.
				if(policy.vspaceEnable){
					String v = policy.vspaceWhiteList;
					if(v != null){
						for(String item: v.split(";")){
							item = item.trim();
							if(item.length() > 0){
								vspace_whites.put(item);
							}
						}
					}
					v = policy.vspaceBlackList;
					if(v != null){
						for(String item : v.split(";")){
							item = item.trim();
							if(item.length() > 0){
								vspace_blacks.put(item);
							}
						}
					}
				}
				JsonUtils.putValue(json, "vspace_whites", vspace_whites);
				JsonUtils.putValue(json, "vspace_blacks", vspace_blacks);
			}
			// Goes through the loopback JSON-RPC channel, so it is queued if the proxy port is not
			// up yet.
			loopbackExeCmdEx("session_set_userdata", json);
			// After a login with uid above 0, a rooted device whose policy asks for it has its
			// virtual space erased.
			if(uid > 0 && policy != null &&policy.vspaceEraseOnRooted && DeviceInfo.isRooted()){
				eraseVSpace();//用户登陆后触发VSPACE擦除
			}
		}
	}
	//设置绕过隧道的地址及应用包名
	public static void setBypass(final List<BypassAddress> address,
								 final List<String> pkgname)
	{
		// The thread is started only on the main thread; elsewhere run() is called directly and
		// the work is synchronous.
		Thread t = new Thread(){
			@Override
			public void run() {
				
				JSONObject json = new JSONObject();
				JSONArray arr = new JSONArray();
				if(address != null && address.size() > 0)
				{
					for(BypassAddress item : address)
					{
						JSONObject r = new JSONObject();
						JsonUtils.putValue(r, "ip", 		item.label);
						// Each entry sends its label as ip and its range as a TCP port span, e.g.
						// start 80 and end 443 give tcp:80-443.
						JsonUtils.putValue(r, "port", 	"tcp:"+item.start+"-"+item.end);
						arr.put(r);
					}
				}
				JsonUtils.putValue(json, "address", arr);

				JSONArray pks = new JSONArray();
				if(pkgname != null && pkgname.size() > 0)
				{
					for(String pk : pkgname)
					{
						pks.put(pk);
					}
				}
				JsonUtils.putValue(json, "pkgname", pks);
				exeCmd("session_set_bypass", json.toString());
			}
		};
		if(DeviceUtils.isMainThread()){
			t.start();
		}else{
			t.run();
		}
	}
	//重新初始化，logDir为空时使用默认日志目录
	public static boolean reInitLibrary(Context c, String logDir)
	{
		// Clearing the flag makes initLibrary run the whole startup sequence again, including
		// resending device info.
		_initialized.set(false);

		if(TextUtils.isEmpty(logDir)){
			return initLibrary(c);
		}else {
			return initLibrary(c, logDir);
		}
	}


	/**
	 * A queued call yields an empty object and so errcode 0; a transport failure yields
	 * SP_ERR_NETWORK through _errcode.
	 */
	public static SPMsgRspEmpty loopbackExeCmdEx(final String cmd, JSONObject req_json)
	{
		SPMsgRspEmpty result = new SPMsgRspEmpty();
		NetworkUtils.assertNotOnMainThread();

		if(req_json == null)
		{
			req_json = new JSONObject();
		}
		result.json = loopbackJsonRpc(cmd, req_json);
		result.errcode = result.json.optInt("_errcode", 0);
		result.errmsg = result.json.optString("_errmsg");
		return result;
	}

	/**
	 * Snapshots and clears the queue under the list lock, then sends outside it; the nested call
	 * from loopbackJsonRpc re-enters this lock on the same thread and finds the queue empty.
	 */
	private static synchronized void performPendingTasks()
	{
		List<JRPCTask> arr;
		synchronized (_jsonrpc_tasks) {
			arr = new ArrayList<>(_jsonrpc_tasks);
			_jsonrpc_tasks.clear();
		}
		for (JRPCTask task : arr) {
			Logger.debug("performPendingTasks cmd=" + task.cmd);
			loopbackExeCmdEx(task.cmd, task.req_json);
		}
	}

	/**
	 * Request frame is "JRPC", a 4-byte big-endian length and the JSON; the reply is a 4-byte
	 * big-endian length and that many JSON bytes.
	 */
	private static JSONObject loopbackJsonRpc(final String cmd, JSONObject req_json)
	{
		String data = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try{
			// A port of 0 after polling means the proxy is not up, so the call is queued and an
			// empty object returned.
			int port = getProxyPort();
			if(port < 1)
			{
				//代理未就绪，待就绪后再执行
				_jsonrpc_tasks.add(new JRPCTask(cmd, req_json));
				return new JSONObject();
			}else{
				// Earlier queued calls are sent before this one so they go out in their original
				// order.
				performPendingTasks();
				Socket socket = new Socket();
				try{
				// Connect waits at most 1 s and each read at most 30 s.
				socket.connect(new InetSocketAddress("127.0.0.1", port), 1000);
				socket.setSoTimeout(30000);

				// The 256-byte array serves both as the 8-byte header buffer and as the chunk
				// buffer for the reply body.
				byte[] tmp = new byte[256];
				ByteBuffer byteBuffer = ByteBuffer.wrap(tmp);
				JSONObject quest = new JSONObject();
				JsonUtils.putValue(quest, "jsonrpc", "2.0");
				JsonUtils.putIntAsString(quest, "id", _jsonrpc_id.incrementAndGet());
				JsonUtils.putValue(quest, "method", cmd);
				JsonUtils.putValue(quest, "params", req_json);
				data = quest.toString();
				//发送
				byte[] buf = data.getBytes();
				// Example: a 57-byte request goes out as JRPC followed by 00 00 00 39 and then the
				// 57 bytes.
				byteBuffer.order(ByteOrder.BIG_ENDIAN); //字节顺序
				byteBuffer.put("JRPC".getBytes(), 0,4);
				byteBuffer.putInt(buf.length);
				socket.getOutputStream().write(tmp, 0,8);
				socket.getOutputStream().write(buf);
				socket.getOutputStream().flush();
				//接收
				byteBuffer.clear();
				int count = 0, read_len;
				// The body is read in chunks of at most 256 bytes until the announced length is
				// consumed or the stream ends.
				if(4 == socket.getInputStream().read(tmp, 0, 4))
				{
					count = byteBuffer.getInt();
					for(;count>0;)
					{
						read_len = socket.getInputStream().read(tmp, 0, Math.min(count, tmp.length));
						if(read_len <= 0){break;}
						baos.write(tmp, 0, read_len);
						count -= read_len;
					}
				}
				}finally{
					socket.close();
				}
			}
		}catch(Exception e){
			Logger.debug(e);
			JSONObject err_json = new JSONObject();
			JsonUtils.putInt(err_json, "_errcode", GatewayBroker.SP_ERR_NETWORK);
			return err_json;
		}
		JSONObject rsp_json = JsonUtils.parseJsonObject(baos.toString());
		// Only the JSON-RPC result member is returned; a reply without one gives an empty object.
		JSONObject result_json = rsp_json.optJSONObject("result");
		if(result_json != null)
		{
			return result_json;

		}else{
			Logger.debug("loopbackJsonRpc parse response JSON failed: ", baos.toString());
			return new JSONObject();
		}
	}

	/**
	 * POSTs the given body as form data to /_inner/control/<cmd> on the local proxy port and
	 * returns the response text, or {} on any exception.
	 */
	private static String loopbackHttpExeCmd(final String cmd, String url)
	{
		byte[] content;
		try {
			byte[] data = url.getBytes();
			URL url2 = new URL("http://127.0.0.1"+":"+getProxyPort()+"/_inner/control/"+cmd);
			HttpURLConnection conn = (HttpURLConnection)url2.openConnection();
			conn.setConnectTimeout(1000);
			conn.setReadTimeout(2000);// 读取超时 --服务器端规定时间内还没返回数据就会报错
			conn.setDoOutput(true);        // 可以写出
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("Content-Length", String.valueOf(data.length));
			conn.connect();
			OutputStream outputStream = conn.getOutputStream();
			outputStream.write(data);
			conn.getOutputStream().flush();
			try{conn.getOutputStream().close(); }catch(Exception e){}

			// The body size comes from Content-Length and is read until that many bytes arrive or
			// the stream ends.
			content = new byte[conn.getContentLength()];
			int length = content.length, offset=0, bytes;
			while(length>0){
				bytes = conn.getInputStream().read(content, offset, length);
				if(bytes<=0){
					break;
				}else{
					offset += bytes;
					length -= bytes;
				}
			}
			try{conn.getInputStream().close(); conn.disconnect();}catch(Exception e){}

		} catch (Exception e) {
			Logger.debug(e);
			content = "{}".getBytes();
		}
		return new String(content);
	}
}
