/*
 * Holds the single session with the portal server and pushes its state to the native layer through
 * SPLibBridge. The state is the login credentials, the VPN gateway address, the logged-in user,
 * the authentication server and the user data. instance creates the session once from the
 * application context. init then either discards or reloads the on-disk cache, depending on
 * whether the stored app build time matches the current one, applies the configuration and calls
 * resetSessionData. setLogin, setUserdata and persist keep memory, the four cache files and the
 * native layer in step. resetSessionData is the step that hands the current state to the native
 * library. The gateway address and bypass lists are static and shared by the whole process.
 */
package com.garvira.sportal.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.garvira.sportal.entry.SPAuthServerInfo;
import com.garvira.sportal.entry.SPLiteBundle;
import com.garvira.sportal.entry.SPOnlineInfo;
import com.garvira.sportal.entry.SPPortalInfo;
import com.garvira.sportal.entry.SPProxyServerOption;
import com.garvira.sportal.entry.SPServiceInfo;
import com.garvira.sportal.entry.SPUserDataInfo;
import com.garvira.sportal.entry.SPUserInfo;
import com.garvira.sportal.entry.SPortalConf;
import com.garvira.sportal.gateway.msg.GatewayReq;
import com.garvira.sportal.gateway.msg.LoginReq;
import com.garvira.sportal.jni.SPLibBridge;
import com.garvira.sportal.sdk.vpn.SPNCServiceManagement;

import app.net.BypassAddress;
import app.device.DeviceInfo;
import app.device.FileUtils;
import app.device.NetworkUtils;
import app.device.StringUtils;
import app.device.DeviceUtils;
import app.device.CryptoUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 表示和门户服务器的会话
 * 
 */
public class PortalSession {
	/**
	 * Names of the internal cache files. persist writes and reads them; deletePersistence and init
	 * remove them.
	 */
	private static final String CACHE_ME = "sp_cache_me";
	private static final String CACHE_USERDAT = "sp_cache_userdata";
	private static final String CACHE_LOGIN = "sp_cache_login";
	private static final String CACHE_AUTHSVR = "sp_cache_authsvr";
	private Context _context;
	private static PortalSession _instance = null;
	public static List<String> bypassPkgNames = new ArrayList<String>();
	public static List<BypassAddress> bypassAddresses = new ArrayList<BypassAddress>();
	/**
	 * When set, resetSessionData reports both network hooking and vspace as disabled to the native
	 * layer, whatever the user policy says.
	 */
	public static AtomicBoolean hookDisabled = new AtomicBoolean(false);
	public static String hwaddr = "00-00-00-00-00-00";
	public static SPProxyServerOption proxyServerOption = new SPProxyServerOption();
	/**
	 * When true, persist deletes the cache files instead of reading or writing them.
	 */
	public static boolean disablePersist = false;

	public String username = ""; // 用于缓存用户登录数据
	public String password = "";

	public SPPortalInfo portalInfo = new SPPortalInfo();
	public SPAuthServerInfo authsvr = new SPAuthServerInfo();
	public String app_identify = ""; // 客户端上送的认证ID
	private SPLiteBundle _loginExtras; // 登录报文中上送的其它数据
	public GatewayReq loginBrokerReq = null;
	private SPUserInfo _me = new SPUserInfo();
	private SPUserDataInfo _userdata = new SPUserDataInfo();
	private IPHostCacheDoer _iphostCache;
	/**
	 * Gateway settings shared through the static accessors. Changes reach SPLibBridge through
	 * setVpnAddress, init or persist.
	 */
	private static String vpn_host = "";
	private static int vpn_port = 443;
	private static String vpn_sni = "";
	private static boolean vpn_ip_fixed = false;

	private PortalSession(Context context) {
		setVpnAddress("", 443, null);
		_iphostCache = new IPHostCacheDoer();
		loginBrokerReq = null;
		// init runs last, so it can overwrite the static gateway fields with values from the cache
		// or the configuration.
		init(context);
	}

	/**
	 * Removes all four cache files and ignores any failure.
	 */
	private void deletePersistence() {
		try {
			_context.deleteFile(CACHE_LOGIN);
			_context.deleteFile(CACHE_AUTHSVR);
			_context.deleteFile(CACHE_ME);
			_context.deleteFile(CACHE_USERDAT);
		} catch (Exception ex) {
		}
	}

	private void init(Context context) {
		// Runs only once per instance, because _context is set here and checked first. If context
		// is null, _context stays null and persist returns early, so nothing is cached.
		if (context != null && _context == null) {
			_context = context.getApplicationContext();
			NetworkUtils.init(_context);
			hwaddr = NetworkUtils.getMacAddress2(_context);
			DeviceInfo.init(_context);

			long t = DeviceUtils.getAppBuildTime(_context);
			SharedPreferences sh = _context.getSharedPreferences(
					"sportal", 0);
			// The cache is used only if the same build wrote it: a different stored app_build_time
			// wipes the files, and a matching one reloads them. When the build time is 0 and the
			// stored value is also 0, nothing is loaded.
			if (sh.getLong("app_build_time", 0) != t) {
				FileUtils.deleteInternalFile(_context, CACHE_LOGIN);
				FileUtils.deleteInternalFile(_context, CACHE_AUTHSVR);
				FileUtils.deleteInternalFile(_context, CACHE_ME);
				FileUtils.deleteInternalFile(_context, CACHE_USERDAT);
			} else {
				if (t > 0) {
					persist(false);
				}
			}
            
			SPortalConf conf = SPortalConf.load(_context );
			
			this.app_identify = conf.app_identify;
			
			// The configuration overrides the gateway only when it names a host. Its port is taken
			// only when it differs from 443, so a configured 443 keeps a cached non-default port.
			if (!TextUtils.isEmpty(conf.vpn_host)) {
				vpn_host = conf.vpn_host;

				if (conf.vpn_port != 443)
					vpn_port = conf.vpn_port;

				vpn_sni = conf.vpn_sni;
				vpn_ip_fixed = conf.vpn_ip_fixed;
				SPLibBridge.setVpnAddress(vpn_host, vpn_port, vpn_sni,
						vpn_ip_fixed);
			}

			resetSessionData();
		}
	}

	/**
	 * Only the first caller's context is used. Later callers get the same instance whatever
	 * context they pass.
	 */
	public static synchronized PortalSession instance(Context context) {
		if (_instance != null)
			return _instance;

		_instance = new PortalSession(context);
		return _instance;
	}

	/**
	 * With store true it writes the current state to the cache files; with false it reads the
	 * state back and applies it. Both paths then record the current app build time, so init
	 * accepts this cache on the next start.
	 */
	private void persist(boolean store) {
		if (_context == null)
			return;

		if (disablePersist) {
			deletePersistence();
			return;
		}

		if (store) // 缓存到磁盘文件
		{
			Properties properties = new Properties();
			properties.put("vpn_host", vpn_host);
			properties.put("vpn_port", vpn_port);
			properties.put("vpn_sni", vpn_sni == null ? "" : vpn_sni);
			properties.put("vpn_ip_fixed", vpn_ip_fixed ? "1" : "0");
			properties.put("username", CryptoUtils.encrypt(username));
			properties.put("password", CryptoUtils.encrypt(password));
			FileUtils.writeObject(_context, CACHE_LOGIN, properties);

			FileUtils.writeObject(_context, CACHE_AUTHSVR, authsvr);

			// The extra JSON is detached while the user object is written and restored right
			// after. It stays in memory but never enters the cache.
			JSONObject o = _me.extra; // 附加数据
			_me.extra = null;
			FileUtils.writeObject(_context, CACHE_ME, _me);
			_me.extra = o;

			FileUtils.writeObject(_context, CACHE_USERDAT, _userdata);
		} else {
			Properties properties = (Properties) FileUtils
					.readObject(_context, CACHE_LOGIN);
			if (properties == null)
				properties = new Properties();

			// Missing values fall back to an empty host and SNI, port 443 and not fixed.
			vpn_host = properties.getProperty("vpn_host", "");
			vpn_port = StringUtils.getIntProperty(properties, "vpn_port", 443);
			vpn_sni = properties.getProperty("vpn_sni", "");
			vpn_ip_fixed = properties.getProperty("vpn_ip_fixed", "").equals(
					"1");

			SPLibBridge.setVpnAddress(vpn_host, vpn_port, vpn_sni, vpn_ip_fixed);
			
			username = CryptoUtils.decrypt(properties.getProperty("username",
					""));
			password = CryptoUtils.decrypt(properties.getProperty("password",
					""));

			authsvr = (SPAuthServerInfo) FileUtils.readObject(_context,
					CACHE_AUTHSVR);
			if (authsvr == null)
				authsvr = new SPAuthServerInfo();

			_me = (SPUserInfo) FileUtils.readObject(_context, CACHE_ME);
			if (_me == null)
				_me = new SPUserInfo();

			// Re-points the user's authsvr at the loaded object, so both fields share one
			// instance.
			_me.authsvr = authsvr;

			SPUserDataInfo userdata = (SPUserDataInfo) FileUtils.readObject(
					_context, CACHE_USERDAT);
			if (userdata == null)
				userdata = new SPUserDataInfo();

			// setUserdata also overwrites vpn_ip_fixed from portalInfo and calls resetSessionData,
			// so the native layer receives the restored user.
			setUserdata(userdata);
		}

		SharedPreferences sh = _context.getSharedPreferences(
				"sportal", 0);
		sh.edit()
				.putLong("app_build_time", DeviceUtils.getAppBuildTime(_context)).apply();
	}

	/**
	 * 恢复之前的登录流程
	 */
	public static PortalSession restore(Context context) {
		// Returns the shared instance after sending its current state to the native layer again.
		PortalSession sess = instance(context);
		sess.resetSessionData();
		return sess;
	}

	/**
	 * 设置底层可以访问的VPN网关地址
	 */
	public static void setVpnAddress(String host, int port, String sni) {
		setVpnAddress(host, port, sni, false);
	}

	public static String vpnHost() {
		return vpn_host;
	}

	public static int vpnPort() {
		return vpn_port;
	}

	public static String vpnSNI() {
		return vpn_sni;
	}

	/**
	 * 清理用户会话数据
	 */
	public void cleanup() {
		// Stops NC and then clears the login; clearing also empties the user lists and resets the
		// native data. The cache files that setLogin's persist has just written are deleted last.
		SPNCServiceManagement.stopNC(_context);
		setLogin(null, null);
		deletePersistence();
	}

	public void flushIPHost() {
		_iphostCache.flushCache(this._userdata.iphosts);
	}

	public boolean isLogin() {
		// A positive uid means logged in; zero or a negative uid means not.
		return _me.uid > 0;
	}

	/**
	 * 获取隧道是否建立
	 */
	public boolean isTunnelEnable() {
		return SPLibBridge.isTunnelEnabled();
	}

	/**
	 * 生成用户登录报文
	 */
	public String makeLoginJSon() {
		if (_me.uid <= 0)
			return "";

		return LoginReq.makeLoginJSon(authsvr.id, authsvr.sub_id,
				authsvr.sub_type, username, password, vpn_host, true,
				_me.ticketstr, _loginExtras);
	}

	public SPUserInfo me() {
		return _me;
	}

	/**
	 * 获得访问相关的登录信息,主要包括访问使用的服务器+用户名+uid
	 */
	public SPOnlineInfo onlineInfo() {
		// Returns null when not logged in. Otherwise it builds a new snapshot on each call,
		// copying each non-null extra value as its toString form.
		if (isLogin()) {
			SPOnlineInfo _onlineInfo = new SPOnlineInfo();
			_onlineInfo.vpn_host = this.vpnHost();
			_onlineInfo.vpn_port = this.vpnPort();
			_onlineInfo.auth_server = this.authsvr.name;
			_onlineInfo.uid = this._userdata.uid;
			_onlineInfo.username = this.username;

			if (_me.extra != null) {
				Iterator<String> keys = _me.extra.keys();

				while (keys.hasNext()) {
					String key = keys.next();
					Object each = _me.extra.opt(key);
					if (each != null)
						_onlineInfo.extra.put(key, each.toString());
				}
			}
			return _onlineInfo;
		}
		return null;
	}

	public void resetSessionData() {
		// When logged in, builds the property set for the native layer from the current user and
		// user data. When logged out, clears the native user data on a separate thread.
		if (_me.uid > 0) {
			Properties data = new Properties();
			data.put("eid", String.valueOf(_me.eid));
			data.put("username", _me.username);
			data.put("auth_type", String.valueOf(_me.authsvr.sub_type));
			data.put("ticket", _me.ticketstr);
			// A stored auth JSON string is preferred; without one, a login JSON is built from the
			// saved credentials.
			if (TextUtils.isEmpty(_me.authJStr)) {
				data.put("login_json", makeLoginJSon());
			} else {
				data.put("login_json", _me.authJStr);
			}
			// The flag is inverted: noBlockHeaderEnabled true sends "0".
			data.put("tunnel_block_tlv",
					_userdata.noBlockHeaderEnabled ? "0" : "1");
			data.put("sslsmx_cipher", _userdata.smxAlgCipher);
			if (PortalSession.hookDisabled.get()) {
				data.put("net_hook_enable", "0");
				data.put("vspace_enable", "0");
			} else {
				data.put("net_hook_enable",
						(_userdata.proxySvcList.size() > 0) ? "1" : "0");
				data.put("vspace_enable",
						(_userdata.policy.vspaceEnable ? "1" : "0"));
			}
			data.put("proto_version", _userdata.proto_version);

			SPLibBridge.setBypass(PortalSession.bypassAddresses,
					PortalSession.bypassPkgNames);

			// Proxy and NC services go to the native layer as one list, with the proxy entries
			// first.
			List<SPServiceInfo> _svcList = new ArrayList<SPServiceInfo>();
			_svcList.addAll(_userdata.proxySvcList);
			_svcList.addAll(_userdata.ncSvcList);

			SPLibBridge.setUserData(_me.uid, data, _svcList, _userdata.iphosts,
					_userdata.policy, _userdata.loads, proxyServerOption);
			// Also reloads the DNS cache with the user's IP/host table.
			this.flushIPHost();
		} else {
			new Thread() {
				public void run() {
					SPLibBridge.setUserData(0, null, null, null, null, null, null);
				}
			}.start();
		}
	}

	/**
	 * 用于登陆成功后缓存用户数据到本地文件
	 * 
	 * @param user
	 *            用户登录信息
	 * @param extras
	 *            附加参数
	 */
	public void setLogin(SPUserInfo user, SPLiteBundle extras) {
		// 清空用户原有会话数据
		this.loginBrokerReq = null;

		// A non-null user is copied into the existing _me object instead of replacing it, so
		// references obtained from me() stay current. A null user resets _me to an empty user,
		// empties the service and host lists and clears the native data.
		if (user != null) {
			_loginExtras = (extras == null) ? new SPLiteBundle() : extras;
			_me.copyFrom(user);
		} else {
			_me.copyFrom(new SPUserInfo());

			_userdata.iphosts.clear();
			_userdata.proxySvcList.clear();
			_userdata.ncSvcList.clear();
			this.resetSessionData();
		}

		// Either way, the result is written to the cache files, or the files are deleted when
		// disablePersist is set.
		persist(true);
	}

	/**
	 * 设置隧道是否可用
	 */
	public boolean setTunnelEnable(boolean enable) {

		boolean connected = SPLibBridge.setTunnelEnabled(enable);

		// NC services follow the tunnel state only when the policy allows it and the user has NC
		// services.
		if (this._userdata.policy.pkgappNCEnable && _userdata.ncSvcList.size() > 0) {
			// 启动或停止NC服务
			SPNCServiceManagement.startOrStopNC(_context, connected, true, true);
		}

		return connected;
	}

	/**
	 * 设置用户数据
	 */
	public void setUserdata(SPUserDataInfo userdata) {
		// A null argument is replaced with empty user data, so _userdata is never null afterwards.
		_userdata = (userdata == null ? new SPUserDataInfo() : userdata);

		vpn_ip_fixed = this.portalInfo.vpnIPFixed;

		resetSessionData();
	}

	/**
	 * @return 当前用户数据，包括代理服务列表和用户ID
	 */
	public SPUserDataInfo userdata() {
		return _userdata;
	}

	public static void setVpnAddress(String host, int port, String sni,
			boolean reload) {
		setVpnAddress(host, port, sni, reload, false);
	}

	public static void setVpnAddress(String host, int port, String sni,
			boolean reload, boolean fixedIP) {
		// The address is replaced and sent to the native layer only when the host is non-empty,
		// the port is positive and the host, port or SNI differs from the current values. For
		// example, calling again with the same host, port and SNI does nothing unless reload is
		// set. fixedIP alone is not treated as a change, and the static vpn_ip_fixed is not
		// updated here.
		if (port > 0 && !TextUtils.isEmpty(host)
				&& (!StringUtils.equalsNullSafe(vpn_host, host) || vpn_port != port
				|| !StringUtils.equalsNullSafe(vpn_sni, sni))) {
			vpn_host = TextUtils.isEmpty(host) ? "" : host;
			vpn_port = port;
			vpn_sni = sni;
			SPLibBridge.setVpnAddress(vpn_host, vpn_port, vpn_sni, fixedIP);

		} else if (reload) {
			SPLibBridge.setVpnAddress(vpn_host, vpn_port, vpn_sni, fixedIP);
		}
	}
}
