/*
 * Runs registered Doer callbacks on the IntentService worker thread, keyed by the intent's action
 * string. Callers register with putDoer and trigger with performAction, which starts this service.
 * onHandleIntent then looks up the Doer for the action and calls it with the application context.
 * If starting the service throws, performAction runs the Doer on a new thread instead.
 */
package com.garvira.sportal.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Dispatches intents to the Doer registered for their action.
 *
 */
public class SPIntentService extends IntentService implements Runnable {

	/**
	 * A synchronized map, because callers' threads write it while the worker thread and fallback
	 * threads read it.
	 */
	public static Map<String, Doer> doers = Collections.synchronizedMap(new HashMap<String, Doer>());
	
	public interface Doer {
		void onHandleIntent(Context ctx, Intent intent);
	}
	
	public SPIntentService() {
		super("com.garvira.sportal.service.SPIntentService");
	}
	
	/**
	 * 
	 * @param ctx  会话上下文
	 * @param action 动作标识
	 * @param intent 要发送的Intent，可为null
	 */
	public static void performAction(Context ctx, String action,
			Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}

		// startService can throw, for example when the platform refuses to start a background
		// service. The catch then runs the registered Doer directly on its own thread with the
		// same intent.
		try {
			Context _ctx = ctx.getApplicationContext();
	
			intent.setClass(_ctx, SPIntentService.class);
			intent.setAction(action);
			_ctx.startService(intent);
			
		} catch (Exception e) {
			e.printStackTrace();
			final Doer doer = doers.get(action);
			if (doer != null) {
				final Context appCtx = ctx.getApplicationContext();
				final Intent pending = intent;
				new Thread(new Runnable() {
					@Override
					public void run() {
						doer.onHandleIntent(appCtx, pending);
					}
				}).start();
			}
		}
	}
	
	/**
	 * Passing null removes the action, which is how IPHostCacheDoer.stopService unregisters.
	 */
	public static void putDoer(String action, Doer doer) {
		if (doer != null)
			doers.put(action, doer);
		else
			doers.remove(action);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		
		// Actions with no registered Doer, such as one removed after its intent was queued, are
		// ignored.
		Doer doer= doers.get(action);
		if (doer != null)
			doer.onHandleIntent(this.getApplicationContext(), intent);
	}

	@Override
	public void run() {
		
	}
}
