/*
 * Exposes a static entry point for a secure-portal VPN SDK: it starts the engine, runs login
 * through one shared auth task, logs out, keeps the session alive with heartbeats, and starts or
 * stops the tunnel service. Login and logout share the mAuthTask reference, so a fresh login
 * aborts any earlier task, and logout aborts it before stopping the tunnel and clearing the portal
 * session. The remaining methods read state held by PortalSession and SPNCService or pass commands
 * to SPLibBridge. sconnect opens a socket through the local HTTP proxy whose port comes from that
 * bridge.
 */
package com.garvira.sportal.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.garvira.sportal.entry.SPOnlineInfo;
import com.garvira.sportal.entry.SPServiceInfo;
import com.garvira.sportal.entry.SPTunStatus;
import com.garvira.sportal.entry.SPUserInfo;
import com.garvira.sportal.gateway.GatewayBroker;
import com.garvira.sportal.gateway.msg.GatewayReq;
import com.garvira.sportal.gateway.msg.GatewayRsp;
import com.garvira.sportal.jni.LibSecurePortal;
import com.garvira.sportal.jni.SPLibBridge;
import com.garvira.sportal.sdk.auth.SPAuthSDKTask;
import com.garvira.sportal.sdk.vpn.SPNCService;
import com.garvira.sportal.sdk.vpn.SPNCServiceManagement;
import com.garvira.sportal.service.PortalSession;

import app.Logger;
import app.resources.ActivityTracker;
import app.resources.SdkApplication;
import app.net.BypassAddress;
import app.device.UrlParser;
import app.device.IntentUtils;
import app.device.JsonUtils;
import app.device.StringUtils;
import app.device.WebViewProxyHelper;
import ui.widget.ConfirmDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public class SPVPNClient {
	public interface OnVPNLoginCallback {
		void onVPNLoginMessage(int errcode, String errmsg);
	}

	public interface OnEngineInitCallback {
		void onEngineInitCallback(boolean successed);
	}

	public final static int MSGID_LOGIN_SUCC = 0;
	public final static int MSGID_LOGIN_FAIL = 0x100;
	public final static int MSGID_LOGIN_NEED_PHONE_NUM = 17;
	public final static int MSGID_LOGIN_NEED_EMAIL_ADDR = 18;

	public final static int MSGID_LOGIN_NEED_VCCODE_SMS = 33;
	public final static int MSGID_LOGIN_NEED_VCCODE_EMAIL = 34;
	public final static int MSGID_LOGIN_NEED_VCCODE_TOKEN = 35;
	public final static int MSGID_LOGIN_NEED_SECID_TOKEN = 36;

	public final static int NC_TUNNEL_STATE_STOPED = 0;
	public final static int NC_TUNNEL_STATE_CONNECTING = 1;
	public final static int NC_TUNNEL_STATE_CONNECTED = 2;
	public final static int NC_TUNNEL_STATE_ERROR = 3;
	public final static int REQUEST_CODE_VPN_TUNNEL = 36010;
	public static final String ACTION_SESSION_NOTIFY = "com.garvira.sdk.session.notification";
	public final static String ACTION_NC_TUNNEL_STATE = "com.garvira.sportal.sdk.vpn.MSG_ACTION";
	public final static String EXTRA_KEY_NC_TUNNEL_STATE = "com.garvira.sportal.sdk.vpn.MSG_EXTRA_STATE";
	public final static String EXTRA_KEY_NC_TUNNEL_IP = "com.garvira.sportal.sdk.vpn.MSG_EXTRA_TUN_IP";
	public final static String EXTRA_KEY_NC_TUNNEL_ERRCODE = "com.garvira.sportal.sdk.vpn.MSG_EXTRA_ERRCODE";
	public static final String PARAM_AUTH_SERVER = "auth_server";
	public static final String PARAM_AUTH_USERNAME = "auth_username";
	public static final String PARAM_AUTH_PASSWORD = "auth_password";
	public static final String PARAM_VCODE_TARGET = "vcode_target";
	public static final String PARAM_VERIFY_CODE = "verify_code";
	public static final String PARAM_VPN_HOST = "vpn_host";
	public static final String PARAM_VPN_PORT = "vpn_port";
	public static final String PARAM_OEM_NAME = "oem_name";
	public static final String PARAM_PROXY_AUTHEN_ENABLE = "proxy_authen_enable";
	public static final String PARAM_PROXY_AUTHEN_USER = "proxy_authen_user";
	public static final String PARAM_PROXY_AUTHEN_PASS = "proxy_authen_pass";
	public static final String PARAM_PROXY_NO_SOCKS5 = "proxy_no_socks5";
	public static final String PARAM_PROXY_NO_SOCKS4 = "proxy_no_socks4";
	public static final String PARAM_PROXY_NO_HTTP = "proxy_no_http";
	public static final String PARAM_PROXY_NO_BYPASS = "proxy_no_bypass";
	public static final String PARAM_SDCARD_PIN = "sdcard_pin";

	/**
	 * Holds the single auth task. A full login replaces it, and a later verify-code call reuses
	 * it, so it must outlive the first login call for the second step to work.
	 */
	private static AtomicReference<SPAuthSDKTask> mAuthTask = new AtomicReference<>(null);

	public static void loadNativeLibrary(String name) {
		LibSecurePortal.systemLoadLibrary(name);
	}

	/**
	 * Runs the certificate query on a background thread, waits one second, then reports success on
	 * the UI thread; the callback always receives true, whatever that query did.
	 */
	public static void initEngine(final Activity activity, final OnEngineInitCallback onEngineInitCallback) {
		new Thread(new Runnable() {
			public void run() {
				SPVPNTool.getTFCertInfo("", "", "");
				try {
					Thread.sleep(1000);
				}
				catch (InterruptedException e) {
					Logger.debug("error: " + e.toString());
					// Restores the interrupt flag that Thread.sleep cleared; the callback is still
					// posted afterwards.
					Thread.currentThread().interrupt();
				}
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (null != onEngineInitCallback) {
							onEngineInitCallback.onEngineInitCallback(true);
						}
					}
				});
			}
		}).start();
	}

	public static void setVpncoreDir(Context context, String path) {
		Logger.debug("set vpncore.log Dir to " + path);
		// The application context is passed so the library never holds on to an Activity.
		SPLibBridge.reInitLibrary(context.getApplicationContext(), path);
		SPVPNTool.setLogFlush();
	}
	public static void login
	(
		Context context, Properties properties, final OnVPNLoginCallback onVPNLoginCallback
	) {
		Logger.info("SPVPNClient.login()");

		// Only one login may run at a time: while the current task is pending, a second call gets
		// MSGID_LOGIN_FAIL and changes no state.
		if (null != mAuthTask.get() && mAuthTask.get().isPending()) {
			if (null != onVPNLoginCallback) {
				Logger.info("SPVPNClient.login() repeated");
				onVPNLoginCallback.onVPNLoginMessage
				(
					MSGID_LOGIN_FAIL,
					"[0F000009]另一个登录流程正在进行中"
				);
			}

			return;
		}

		SdkApplication.setAppContext(context);

		// The flush hook is installed only once; later logins keep the first Runnable.
		if (null == ActivityTracker.foregroundCallback) {
			ActivityTracker.foregroundCallback = new Runnable() {
				public void run() {
					SPVPNTool.setLogFlush();
				}
			};
		}

		String vpnHost = properties.getProperty(PARAM_VPN_HOST, "");
		// Defaults to 443 when vpn_port is absent, so a port taken from the URL below is used only
		// when vpn_port is set to 0 or less.
		int vpnPort = StringUtils.getIntProperty(properties, PARAM_VPN_PORT, 443);
		URL url = UrlParser.parse(vpnHost);

		if (null != url) {
			if (!TextUtils.isEmpty(url.getHost())) {
				vpnHost = url.getHost();
			}
			if (vpnPort < 1 && url.getPort() > 0) {
				vpnPort = url.getPort();
			}
		}

		final String svr = StringUtils.trimToEmpty(vpnHost);
		final String oem = StringUtils.trimToEmpty(properties.getProperty(PARAM_OEM_NAME, ""));
		// An explicit oem_name wins; otherwise the channel is chosen from the server's domain
		// suffix, and with no match the channel is left unchanged.
		if (0 < oem.length()) {
			SdkApplication.setChannel(oem);
		}
		else if (svr.endsWith(".customer-one.example")) {
			SdkApplication.setChannel("bankcomm");
		}
		else if (svr.indexOf(".customer-two.example") != -1) {
			SdkApplication.setChannel("sinopec");
		}

		PortalSession.disablePersist = true;

		// A usable host and port start a new login. Without them the call is treated as the
		// verify-code step of the login already held in mAuthTask.
		if (0 < svr.length() && 0 < vpnPort) {
			// Either "true" or "yes" (any case) for hook_disable sets the flag; any other value
			// leaves it as it was.
			if ("true".equalsIgnoreCase(properties.getProperty("hook_disable", ""))) {
				PortalSession.hookDisabled.set(true);
			}
			else if ("yes".equalsIgnoreCase(properties.getProperty("hook_disable", ""))) {
				PortalSession.hookDisabled.set(true);
			}

			PortalSession.proxyServerOption.initialize();
			PortalSession.proxyServerOption.fromProperties(properties);

			// Without extra_access_token, any prior session is torn down first: the old task is
			// aborted, the tunnel is stopped and the login is cleared.
			if (TextUtils.isEmpty(properties.getProperty("extra_access_token", ""))) {
				logout();
			}
			if (null != mAuthTask.get()) {
				mAuthTask.get().abort();
			}
			// The new task must be stored before vpnAuth runs so that a concurrent login or logout
			// sees it as the current task.
			mAuthTask.set(new SPAuthSDKTask(context, onVPNLoginCallback));
			mAuthTask.get().vpnAuth(svr, vpnPort, properties);
		}
		else if (null == mAuthTask.get()) {
			if (null != onVPNLoginCallback) {
				onVPNLoginCallback.onVPNLoginMessage(MSGID_LOGIN_FAIL, "[02000404]无效的登录会话");
			}
		}
		else {
			// The callback is replaced so the verify-code result reaches the caller of this call,
			// not the one that started the login.
			mAuthTask.get().setCallback(onVPNLoginCallback);
			mAuthTask.get().vpnVerifyCode
			(
				properties.getProperty(PARAM_AUTH_USERNAME),
				properties.getProperty(PARAM_VCODE_TARGET),
				properties.getProperty(PARAM_VERIFY_CODE)
			);
		}
	}

	public static void changePassword(String oldPassword, String newPassword, final OnVPNLoginCallback onCallback) {
		if (!PortalSession.instance(SdkApplication.getAppContext()).isLogin()) {
			if (null != onCallback) {
				onCallback.onVPNLoginMessage(33555460, "[02000404]请在登录成功后再修改密码");
			}
		}
	}

	public static void logout() {
		Logger.info("SPVPNClient.logout()");

		if (null != mAuthTask.get()) {
			Logger.info("mAuthTask abort");
			mAuthTask.get().abort();
		}

		// The tunnel is stopped before the session is cleared.
		SPNCServiceManagement.stopNC(null);

		if (null != SdkApplication.getAppContext()) {
			PortalSession session = PortalSession.instance(SdkApplication.getAppContext());
			if (session.isLogin()) {
				Logger.info("send logout message");

				// The logout request is built while the session still holds the ticket, because
				// setLogin(null, null) below removes it; no callback is passed.
				GatewayReq request = new GatewayReq("sac_logout");
				request.ticket_str = StringUtils.trimToEmpty(session.me().ticketstr);
				GatewayBroker.request(request, PortalSession.vpnHost(), PortalSession.vpnPort(), PortalSession.vpnSNI(), null);
			}
			session.setLogin(null, null);
		}
	}

	public static void heartbeat(final OnVPNLoginCallback onCallback) {
		final PortalSession session = PortalSession.instance(null);
		if (session.isLogin()) {
			// Only a logged-in session sends a heartbeat; the gateway's errcode and errmsg are
			// passed straight to the callback.
			GatewayReq request = new GatewayReq("sac_heartbeat");
			request.ticket_str = StringUtils.trimToEmpty(session.me().ticketstr);
			GatewayBroker.request(request, PortalSession.vpnHost(), PortalSession.vpnPort(), PortalSession.vpnSNI(),
				new GatewayBroker.BrokerCallback() {
					public void onGatewayBrokerRsp(GatewayRsp response) {
						onCallback.onVPNLoginMessage(response.errcode, response.errmsg);
					}
				}
			);
		}
		else {
			onCallback.onVPNLoginMessage(33555460, "无效会话");
		}
	}

	public static String getAccessToken(Context context) {
		PortalSession session = PortalSession.instance(context.getApplicationContext());
		SPUserInfo userInfo = session.me();

		// Returns "" when there is no user or no extra JSON, so callers never receive null.
		String accessToken = "";
		if (null != userInfo) {
			if (null != session.me().extra) {
				accessToken = session.me().extra.optString("access_token", "");
			}
		}

		return accessToken;
	}

	public static void registSessionStateReceiver(Context context, BroadcastReceiver onBroadcast) {
		IntentUtils.registerLocalReceiver(context, ACTION_SESSION_NOTIFY, onBroadcast);
	}

	public static void setWebViewProxy(WebView webView) {
		webView.getSettings().setSavePassword(false);
		WebViewProxyHelper.setProxy(webView, "127.0.0.1", getProxyPort());
	}

	public static Proxy getHttpProxy() {
		InetSocketAddress sa = new InetSocketAddress("127.0.0.1", SPLibBridge.getProxyPort());
		return new Proxy(Proxy.Type.HTTP, sa);
	}

	/**
	 * An empty host clears every bypass entry. Otherwise the host is resolved to an IP string, and
	 * the port range is stored with its ends ordered.
	 */
	public static void addBypassAddress(String host, int minport, int maxport) {
		if (TextUtils.isEmpty(host)) {
			PortalSession.bypassAddresses.clear();
		}
		else try {
			BypassAddress as = new BypassAddress();
			as.label = InetAddress.getByName(host).getHostAddress();
			// Example: minport 9000 and maxport 8000 become start 8000 and end 9000.
			as.start = Math.min(minport, maxport);
			as.end = Math.max(minport, maxport);
			// Ranges that start at port 1 or lower, or end at 65536 or higher, are dropped without
			// notice.
			if (1 >= as.start || 65536 <= as.end) {
				return;
			}

			// A range that overlaps an existing entry for the same resolved address is not added.
			for (int i = 0; i < PortalSession.bypassAddresses.size(); ++i) {
				BypassAddress that = PortalSession.bypassAddresses.get(i);
				if (that.label.equals(as.label)) {
					if (that.overlaps(as.start, as.end)) {
						return;
					}
				}
			}

			PortalSession.bypassAddresses.add(as);
		}
		catch (Exception e) { }
	}

	/**
	 * An empty name clears the list; duplicate names are added only once.
	 */
	public static void addBypassPackageName(String pkgName) {
		if (TextUtils.isEmpty(pkgName)) {
			PortalSession.bypassPkgNames.clear();
		}
		else if (!PortalSession.bypassPkgNames.contains(pkgName)) {
			PortalSession.bypassPkgNames.add(pkgName);
		}
	}

	public static void updateAuthExtras(Properties properties) {
		if (null != properties) {
			JSONObject string = JsonUtils.propertiesToJson(properties);
			SPLibBridge.exeCmdEx("session_set_auth_extra", string);
		}
	}

	public static boolean needsVPNTunnel() {
		PortalSession session = PortalSession.instance(null);
		// A tunnel is needed only when the user is logged in and has at least one NC service.
		return session.isLogin() && 0 < session.userdata().ncSvcList.size();
	}

	public static void startVPNTunnel(Context context, boolean async, int flags) {
		// The second argument selects start (true) or stop (false); the other flags are passed
		// through unchanged.
		SPNCServiceManagement.startOrStopNC(context, true, async, true, flags);
	}

	public static void stopVPNTunnel(Context context, boolean async, int flags) {
		SPNCServiceManagement.startOrStopNC(context, false, async, true, flags);
	}

	public static void enableDnsGateway() {
		SPNCService.DNS_GATEWAY = true;
	}

	public static void registVPNTunnelStateReceiver(Context context, BroadcastReceiver onBroadcast) {
		IntentUtils.registerLocalReceiver(context, ACTION_NC_TUNNEL_STATE, onBroadcast);
	}

	public static void unregistBroadcastReceiver(Context context, BroadcastReceiver onBroadcast) {
		IntentUtils.unregisterLocalReceiver(context, onBroadcast);
	}

	public static SPTunStatus getTunnelStatus() {
		return SPNCService.tunnelStatus.clone();
	}

	/**
	 * Builds a new list with proxy services first, then NC services, so changing the result does
	 * not touch the session's lists.
	 */
	public static List<SPServiceInfo> getServiceList() {
		List<SPServiceInfo> vector = new ArrayList<SPServiceInfo>();
		vector.addAll(PortalSession.instance(SdkApplication.getAppContext()).userdata().proxySvcList);
		vector.addAll(PortalSession.instance(SdkApplication.getAppContext()).userdata().ncSvcList);
		return vector;
	}

	public static SPOnlineInfo getOnlineInfo() {
		if (null != SdkApplication.getAppContext()) {
			return PortalSession.instance(SdkApplication.getAppContext()).onlineInfo();
		}
		return null;
	}

	/**
	 * Opens a TCP connection to the local HTTP proxy and sends a CONNECT for host:port with Basic
	 * proxy credentials. The socket is returned only when the proxy answers "HTTP/1.1 200 "; every
	 * other path closes it and throws.
	 */
	public static Socket sconnect(String host, int port, int timeout, int soTimeout, String proxyUser, String proxyPass) throws IOException {
		byte responseHeader[] = new byte[128];
		Socket socket = new Socket();
		String responseReady;
		try {
			socket.connect(getHttpProxy().address(), timeout);
			// A soTimeout of 0 or less leaves the socket's read timeout unset.
			if (soTimeout > 0) {
				socket.setSoTimeout(soTimeout);
			}
			byte[] bytes = (proxyUser + ":" + proxyPass).getBytes();
			String authorization = Base64.encodeToString(bytes, Base64.NO_WRAP);
			String connect = "CONNECT " + host + ":" + port + " HTTP/1.1\r\n" + "Proxy-Authorization: Basic " + authorization + "\r\n\r\n";
			socket.getOutputStream().write(connect.getBytes());

			// read the proxy response byte by byte until the blank line ending the header
			InputStream inputStream = socket.getInputStream();
			int length = 0;
			// Reads at most 128 bytes, one byte at a time, so no byte past the header is consumed
			// from the tunnelled stream.
			while (128 > length) {
				responseHeader[length] = (byte) inputStream.read();
				++length;
				// Stops once the last four bytes read are CR LF CR LF. Example: a 39-byte reply
				// ending in the blank line breaks at length 39, with the terminator at indices 35
				// to 38.
				if (4 < length && '\r' == responseHeader[length-4] && '\n' == responseHeader[length-3] && '\r' == responseHeader[length-2] && '\n' == responseHeader[length-1]) {
					break;
				}
			}
			responseReady = new String(responseHeader, 0, Math.min(length, responseHeader.length), "UTF-8");
		}
		catch (IOException | RuntimeException e) {
			try {
				socket.close();
			}
			catch (Exception ex) { }

			throw e;
		}

		if (responseReady.startsWith("HTTP/1.1 200 ")) {
			return socket;
		}
		else {
			try {
				socket.close();
			}
			catch (Exception e) { }

			throw new IOException("Connect failed");
		}
	}

	public static Socket sconnect(String host, int port, int timeout) throws IOException {
		// No read timeout and no credentials.
		return sconnect(host, port, timeout, 0, null, null);
	}

	public static Socket sconnect(String host, int port, int timeout, String proxyUser, String proxyPass) throws IOException {
		return sconnect(host, port, timeout, 0, proxyUser, proxyPass);
	}

	public static Socket sconnect(String host, int port, String proxyUser, String proxyPass) throws IOException {
		// Uses a 6000 ms connect timeout.
		return sconnect(host, port, 6000, proxyUser, proxyPass);
	}

	public static String diagnose(Context context, boolean async) {
		final String diagnoseInfo = "";
		if (!async) {
			ConfirmDialog.showConfirm(context, "SDK 信息", diagnoseInfo);
		}
		return diagnoseInfo;
	}

	public static void setSSLTimeout(int connect, int timeout) {
		// Both values are written as JSON strings. Example: connect 10 and timeout 30 give
		// {"vpn_timeout_connect":"10", "vpn_timeout_io":"30"}.
		String jsonArg = String.format(Locale.ENGLISH, "{\"vpn_timeout_connect\":\"%d\", \"vpn_timeout_io\":\"%d\"}", connect, timeout);
		SPLibBridge.exeCmd("sys_set_ssl_timeout", jsonArg, null);
	}

	public static boolean isNetHooking() {
		return SPLibBridge.isNetHooking();
	}

	public static int getProxyPort() {
		return SPLibBridge.getProxyPort();
	}

	public static GatewayRsp sessionRenew() {
		// The renew request is sent with an empty host and port 0 rather than the session's VPN
		// host and port.
		return GatewayBroker.request(new GatewayReq("sp_vpn_session_renew"), "", 0);
	}

	public static int mapToLoopback(String ip, int port) {
		return SPLibBridge.openProxyMapping(0, ip, port);
	}
}
