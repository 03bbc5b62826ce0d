package com.garvira.sportal.sdk;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.garvira.sportal.entry.SPMsgRsp;
import com.garvira.sportal.entry.SPMsgRspEmpty;
import com.garvira.sportal.jni.SPLibBridge;
import com.garvira.sportal.sdk.vpn.SPToolConnectTask;

import app.log.core.TaggedLogger;
import app.resources.SdkApplication;
import app.model.PairCallback;
import app.model.CertInfo;
import app.device.JsonUtils;
import app.device.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SPVPNTool {
	/**
	 * Filled only by getTFCertInfo, and only when the parsed CN is non-empty. Once set, later
	 * calls return it without reading the key again, whatever pin, app or container they pass.
	 */
	private static AtomicReference<CertInfo> mX509Info = new AtomicReference<CertInfo>(null);

	/**
	 * 检查连接的 SSL 指纹
	 * @param sslHost SSL服务器地址
	 * @param sslPort SSL服务器端口
	 * @param fingerprint 需要检查的指纹特征值
	 * @param time 校验的时间，随请求作为 servername 送给底层
	 * @return 返回true时表示指纹合法，否则返回 false
	 */
	public static boolean checkSSLFingerprint(String sslHost, int sslPort, String fingerprint, String time) {
		return SPLibBridge.checkSSLFingerprint(sslHost, sslPort, time, fingerprint);
	}

	/**
	 * 检查SD卡上的日志文件 sdfEngine.log 的大小，超限时删除或另存
	 */
	private static void checkedSDCardLog() {
		String sSDCardStatus = Environment.getExternalStorageState();
		if (sSDCardStatus.equals(Environment.MEDIA_MOUNTED)) {
			String sDirectory = Environment.getExternalStorageDirectory().getPath();
			File logFile = new File(sDirectory + "/sdfEngine.log");
			if (!logFile.exists()) { return; }
			// Files of 200 MiB (209715200 bytes) or more are deleted. Files from 100 MiB up to 200
			// MiB are renamed to sdfEngine.log.1. Smaller files are left alone. Nothing happens
			// unless external storage is mounted.
			if (logFile.length() >= 200 * 1024 * 1024) { // exceed 200M, delete
				logFile.delete();
			} else if (logFile.length() >= 100 * 1024 * 1024 && logFile.length() < 200 * 1024 * 1024) {                // exceed 100M, new log name
				newLogName(logFile.getName(), sDirectory);
			}
		}
	}

	/**
	 * 清除 SSL 指纹
	 */
	public static void clearSSLFingerprint() {
		SPLibBridge.putSSLFingerprint(null, 0, "");
	}

	/**
	 * 使用 SDK 解密文件
	 * @param inFile 输入文件路径
	 * @param outFile 输出文件路径
	 * @param password 解密密码
	 * @return 解密是否成功
	 */
	public static boolean decryptFile(String inFile, String outFile, String password) {
		// Decryption uses the same native entry point as encryption, with false as the mode flag.
		return SPLibBridge.encryptFile(false, inFile, outFile, password);
	}

	/**
	 * 使用 SDK 加密文件
	 * @param inFile 输入文件路径
	 * @param outFile 输出文件路径
	 * @param password 加密密码
	 * @return 加密是否成功
	 */
	public static boolean encryptFile(String inFile, String outFile, String password) {
		return SPLibBridge.encryptFile(true, inFile, outFile, password);
	}

	/**
	 * 提取 pfx 证书里的证书链
	 * @param context Android上下文
	 * @param bytes pfx文件二进制内容
	 * @param password pfx证书解密口令
	 * @return PEM格式证书数组, 失败时为空数组
	 */
	public static String[] extractPEMs(Context context, byte bytes[], String password) {
		// Unlike the other helpers here, this one initialises the native library itself from the
		// given context.
		SPLibBridge.initLibrary(context);
		JSONObject param = new JSONObject();
		JsonUtils.putValue(param, "pfx_base64", Base64.encodeToString(bytes, Base64.NO_WRAP));
		JsonUtils.putValue(param, "password", password);
		SPMsgRsp rsp = SPLibBridge.loopbackExeCmdEx("sys_ssl_extract_pfx", param);
		List<String> pems = new ArrayList<String>();
		// On a non-zero errcode, or when pem_base64 is absent, the result is an empty array, never
		// null.
		if (0 == rsp.errcode) {
			JSONArray jsonPems = rsp.json.optJSONArray("pem_base64");
			for (int i = 0; jsonPems != null && i < jsonPems.length(); i++) {
				String val = jsonPems.optString(i);
				pems.add(new String(Base64.decode(val, Base64.NO_WRAP)));
			}
		}
		return pems.toArray(new String[pems.size()]);
	}

	/**
	 * 获取加密提供商的证书信息, 成功读取后会被缓存
	 * @param pin 用户密码
	 * @param app 应用名称
	 * @param container 证书容器名称
	 * @return 返回证书信息 {@link CertInfo}, 失败时 subject 为错误信息
	 */
	public static CertInfo getTFCertInfo(String pin, String app, String container) {
		// The log size check runs on every call, even when the cached value is returned.
		checkedSDCardLog();
		if (null != mX509Info.get()) { return mX509Info.get(); }
		CertInfo info = new CertInfo();
		JSONObject	param = new JSONObject();
		JsonUtils.putValue(param, "pin", pin);
		JsonUtils.putValue(param, "app", app);
		JsonUtils.putValue(param, "container", container);
		JsonUtils.putValue(param, "oem", SdkApplication.getChannel());
		SPMsgRsp rsp = SPLibBridge.loopbackExeCmdEx("sys_ssl_read_key", param);
		// The native log buffer is flushed after the key read, whether it succeeded or not.
		setLogFlush();
		if (0 == rsp.errcode) {
			info.keySerial = rsp.json.optString("key_serial");
			String pem = rsp.json.optString("pem");
			// keyAlgorithm receives the Base64-decoded pem text.
			info.keyAlgorithm = new String(Base64.decode(pem.getBytes(), Base64.NO_WRAP));
			info.version = rsp.json.optInt("version");
			// Native times are seconds and are stored as milliseconds, so 60 becomes 60000.
			info.notBefore = rsp.json.optLong("not_before") * 1000L;
			info.notAfter = rsp.json.optLong("not_after") * 1000L;
			info.subject = rsp.json.optString("subject_name");
			info.subject = StringUtils.unescapeHex(info.subject);
			info.issuer = rsp.json.optString("issuer_name");
			info.issuer = StringUtils.unescapeHex(info.issuer);
			info.serialNumber = rsp.json.optString("sn");
			info.signature = rsp.json.optString("signature");

			// publicKey is the CN value up to the next "/", so "/C=X/CN=user1/O=Y" gives "user1".
			// A CN at index 0 fails pos > 0, and the whole subject is kept.
			int pos = info.subject.indexOf("CN=");
			if (pos > 0) {
				info.publicKey = info.subject.substring(pos + 3);
				pos = info.publicKey.indexOf("/");
				if (pos > 0) {
					info.publicKey = info.publicKey.substring(0, pos);
				}
			} else {
				info.publicKey = info.subject;
			}
			// Only a result with a non-empty publicKey is cached, so failures and empty names are
			// read again on the next call.
			if (!TextUtils.isEmpty(info.publicKey)) {
				mX509Info.set(info);
			}
		} else {
			// On failure, subject carries the error message and the other fields keep their
			// CertInfo defaults.
			info.subject = rsp.errmsg;
		}
		return info;
	}

	/**
	 * 获取密钥绑定的证书
	 * @param pin 用户密码
	 * @param app 应用名称
	 * @param container 证书容器名称
	 * @param randomPem 外部传入的随机数，用于签名
	 * @param json 返回的数据保存以下格式：
	 * {
	 *    "auth_cert_base64" : ...,  // 证书
	 *    "auth_cert_sign" : ...,    // 签名值
	 *    "auth_cert_type" : ...,    // 签名算法类型
	 * }
	 * @return 成功时返回 true
	 */
	public static boolean getTFKeyCertSign(String pin, String app, String container, String randomPem, JSONObject json) {
		SPMsgRsp rsp = getTFKeyCertSignImpl(pin, app, container, randomPem);
		setLogFlush();
		if (0 == rsp.errcode) {
			JsonUtils.putValue(json, "auth_cert_base64", rsp.json.optString("pem"));
			JsonUtils.putValue(json, "auth_cert_sign", rsp.json.optString("signature"));
			// The channel decides which auth_cert_type string is written. On failure, json is left
			// untouched.
			if (SdkApplication.getChannel().equals("maipu")) {
				JsonUtils.putValue(json, "auth_cert_type", "SM2_SM3_SM2_OPENSSL_SHA256");
			} else {
				JsonUtils.putValue(json, "auth_cert_type", "SM2_SM3_SM2_SKF");
			}
			return true;
		}
		return false;
	}

	/**
	 * 获取密钥绑定的证书
	 * @param pin 用户密码
	 * @param app 应用名称
	 * @param container 证书容器名称
	 * @param randomPem 外部传入的随机数，用于签名
	 */
	public static SPMsgRspEmpty getTFKeyCertSignImpl(String pin, String app, String container, String randomPem) {
		JSONObject param = new JSONObject();
		JsonUtils.putValue(param, "container", container);
		JsonUtils.putValue(param, "app", app);
		JsonUtils.putValue(param, "pin", pin);
		// After trimming, an empty randomPem is left out, and the command runs without a pem
		// field.
		randomPem = StringUtils.trimToEmpty(randomPem);
		if (randomPem.length() > 0) {
			JsonUtils.putValue(param, "pem", randomPem);
		}
		return SPLibBridge.loopbackExeCmdEx("sys_ssl_sign_cert", param);
	}

	/**
	 * 获取虚拟IP地址
	 * @return 返回 "IP:端口" 格式的虚拟IP, 失败时返回空字符串
	 */
	public static String getVpnAddress() {
		SPMsgRsp rsp = SPLibBridge.exeCmdEx("session_get_vpn", new JSONObject());
		if (0 == rsp.errcode) {
			return rsp.json.optString("vpn_ip") + ":" + rsp.json.optString("vpn_port");
		}
		return "";
	}

	/**
	 * 当前的日志另存为新文件名
	 * @param name 不含路径的旧文件名
	 * @param path SD卡日志路径
	 */
	private static void newLogName(String name, String path) {
		// Any earlier .1 file is removed first, so only one old log is kept. The rename result is
		// ignored.
		File fds = new File(path, name + ".1");
		if (fds.exists()) {
			fds.delete();
		}
		new File(path, name).renameTo(new File(path, name + ".1"));
	}

	/**
	 * 使用 SDK 检查到服务器的连接情况, 每个地址一个线程
	 * @param addresses 带端口的IP列表
	 * @param callback 连接结果回调
	 */
	public static void probeConnectivity(List<String> addresses, PairCallback callback) {
		// doneCount starts at the address count and is shared by every task. Each address gets its
		// own thread, with no pool. An empty list starts nothing, and the callback is not reached
		// from here.
		AtomicInteger doneCount = new AtomicInteger(addresses.size());
		for (String addr : addresses) {
			Thread thread = new Thread(new SPToolConnectTask(doneCount, addr, callback));
			thread.start();
		}
	}

	/**
	 * 设置连接的 SSL 指纹
	 * @param sslHost SSL服务器地址
	 * @param sslPort SSL服务器端口
	 * @param fingerprint 需要校验的指纹特征值
	 * @return 返回true时表示设置指纹成功，否则返回 false
	 */
	public static boolean putSSLFingerprint(String sslHost, int sslPort, String fingerprint) {
		// An empty or null host returns false without calling the bridge. Otherwise success means
		// the bridge returned 0.
		return TextUtils.isEmpty(sslHost) ? false : (0 == SPLibBridge.putSSLFingerprint(sslHost, sslPort, fingerprint));
	}

	/**
	 * 刷新日志缓冲区文件
	 * @return 返回当前日志写入的文件路径
	 */
	public static String setLogFlush() {
		JSONObject param = new JSONObject();
		JsonUtils.putValue(param, "action", "flush");
		SPMsgRsp rsp = SPLibBridge.exeCmdEx("sys_log_perform", param);
		// Returns "" on error or when the reply has no json.
		if ((0 == rsp.errcode) && (null != rsp.json)) {
			return rsp.json.optString("filepath");
		}
		return "";
	}

	/**
	 * 设置日志过滤级别
	 * @param levelMask 0 和 2 表示 trace, 3 表示 debug, 4 和 5 表示 info, 6 和 8 表示 error; 其他值被忽略
	 */
	public static void setLogcatLevel(int levelMask) {
		String cmdName = null;
		// TaggedLogger.currentLevel stores the raw value, not the mapped level. Unlisted values
		// return before anything is changed.
		switch (levelMask) {
			case 2:
				cmdName = "log_set_trace";
				TaggedLogger.currentLevel = levelMask;
				break;
			case 3:
				cmdName = "log_set_debug";
				TaggedLogger.currentLevel = levelMask;
				break;
			case 4:
			case 5:
				cmdName = "log_set_info";
				TaggedLogger.currentLevel = levelMask;
				break;
			case 6:
				cmdName = "log_set_error";
				TaggedLogger.currentLevel = levelMask;
				break;
			case 8:
				cmdName = "log_set_error";
				TaggedLogger.currentLevel = levelMask;
				break;
			case 0:
				cmdName = "log_set_trace";
				TaggedLogger.currentLevel = levelMask;
				break;
			default:
				return;
		}
		SPLibBridge.exeCmd(cmdName, "{}", null);
	}

	/**
	 * 设置国密证书 SM4 加密类型
	 * @param cbc 为 true 时使用CBC模式，否则使用ECB模式
	 */
	public static void setSSLSM4CBCMode(boolean cbc) {
		JSONObject param = new JSONObject();
		JsonUtils.putValue(param, "sm4_mode", cbc ? "cbc" : "ecb");
		// The reply is ignored, so a rejected mode is not reported.
		SPLibBridge.loopbackExeCmdEx("sys_set_ssl_smx", param);
	}

	/**
	 * 指定需要连接的加密厂商
	 * @param vendor 加密厂商
	 * @return 目前暂不支持, 始终返回false
	 */
	public static boolean specifyTFVendor(String vendor) {
		return false;
	}
}
