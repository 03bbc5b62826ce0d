package com.garvira.sportal.jni;

import app.device.JsonUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the native library "secure_portal" (libsecure_portal.so), which can't be had: a
 * Robolectric shadow of LibSecurePortal's three native calls, so that the SDK's Java code runs
 * under Robolectric. Installed for every test by src/test/resources/robolectric.properties
 * (shadows=...).
 *
 * - nativeLogWrite drops the log line.
 * - nativeGetPort answers the local proxy port in proxyPort (0, none, until a test runs a
 *   loopback peer in place of the library's proxy), and 0 for port mappings.
 * - nativeExeCmd records each command, keeps the tunnel switch of session_set_tunnel and writes
 *   the reply a test put in replies for that command, else "{}"; it returns the code a test put in
 *   results for that command, else 0.
 */
@Implements(LibSecurePortal.class)
public class ShadowLibSecurePortal {
	public static volatile int proxyPort = 0;
	public static final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
	public static final Map<String, String> replies = new ConcurrentHashMap<String, String>();
	public static final Map<String, Integer> results = new ConcurrentHashMap<String, Integer>();
	private static volatile boolean tunnelEnabled = false;

	public static void reset() {
		proxyPort = 0;
		commands.clear();
		replies.clear();
		results.clear();
		tunnelEnabled = false;
	}

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static int nativeGetPort(int mode, String addr, int port) {
		return mode == SPLibBridge.MODE_PROXY_PROXY ? proxyPort : 0;
	}

	@Implementation
	protected static int nativeLogWrite(byte[] bytes, int len) {
		return len;
	}

	@Implementation
	protected static int nativeExeCmd(String cmd, String json, byte[] outbuf, int len) {
		commands.add(cmd + " " + json);
		String reply = replies.get(cmd);
		if ("session_set_tunnel".equals(cmd)) {
			// "state" 1 switches the tunnel on, 2 off; a query leaves it as it is.
			String state = JsonUtils.parseJsonObject(json).optString("state");
			if ("1".equals(state) || "2".equals(state)) {
				tunnelEnabled = "1".equals(state);
			}
			reply = "{\"tunnel_enable\":" + (tunnelEnabled ? 1 : 0) + "}";
		}
		if (reply == null) {
			reply = "{}";
		}
		if (outbuf != null) {
			byte[] bytes = reply.getBytes();
			System.arraycopy(bytes, 0, outbuf, 0, Math.min(bytes.length, len));
		}
		Integer result = results.get(cmd);
		return result == null ? 0 : result;
	}

	/** The commands received so far whose name is cmd, as their JSON arguments. */
	public static List<String> argsOf(String cmd) {
		List<String> args = new ArrayList<String>();
		synchronized (commands) {
			for (String line : commands) {
				if (line.startsWith(cmd + " ")) {
					args.add(line.substring(cmd.length() + 1));
				}
			}
		}
		return args;
	}
}
