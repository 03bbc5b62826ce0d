/*
 * Reloads the DNS host cache from a list of IP/host entries in a self-rescheduling loop driven by
 * SPIntentService. startService registers the shared instance under the class name and sends the
 * first action. Each onHandleIntent then starts a thread that loads the list, sleeps, and sends
 * the action again while the list is still set. stopService unregisters the doer and clears the
 * static list, which ends the loop.
 */
package com.garvira.sportal.service;

import android.content.Context;
import android.content.Intent;

import com.garvira.sportal.entry.IPHost;

import app.device.DnsCache;
import app.device.UserObjectRunnable;
import app.device.DeviceUtils;

import java.util.List;

public class IPHostCacheDoer implements SPIntentService.Doer {
	
	private DnsCache mHostCache = new DnsCache();
	private static List<IPHost> _iphosts;
	private static IPHostCacheDoer _instance;
	
	/**
	 * 启动用于缓存IP/Host表
	 */
	public static void startService(Context context, List<IPHost> iphosts) {
		if (_instance == null)
			_instance = new IPHostCacheDoer();
		
		SPIntentService.putDoer(IPHostCacheDoer.class.getName(), _instance);
		_iphosts = iphosts;
		
		SPIntentService.performAction(context, IPHostCacheDoer.class.getName(), null);
	}
	
	public static void stopService(Context context) {
		SPIntentService.putDoer(IPHostCacheDoer.class.getName(), null);
		_instance = null;
		_iphosts = null;
	}
	
	public void flushCache(List<IPHost> iphosts) {
		mHostCache.addHosts(iphosts);
	}

	@Override
	public void onHandleIntent(final Context ctx, Intent intent) {
		if (_iphosts != null) {
			Thread t = new Thread(new UserObjectRunnable<Context>(ctx) {
				@Override
				public void run() {
					flushCache(_iphosts);
					
					DeviceUtils.sleep(1800L);
					// The list is checked after the sleep, so a stopService call made during the
					// wait prevents the next round.
					if (_iphosts != null)
						SPIntentService.performAction(mUserObject, IPHostCacheDoer.class.getName(), null);
				}
			});
			t.start();
		}
	}
}
