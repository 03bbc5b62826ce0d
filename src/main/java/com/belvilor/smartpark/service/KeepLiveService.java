/*
 * Keeps a user logged in to the StarRTC SDK for as long as a client stays bound, and turns SDK
 * events into app actions. Binding with an intent that carries the "STAR_RTC_ID_KEY" extra runs
 * initSdk. If the SDK is offline, initSdk registers for event-bus events, configures and
 * initialises the SDK, attaches listeners and logs in. onEvent then opens ringing screens for
 * incoming calls and sets ChatState flags for incoming messages. A logout event makes the service
 * unregister and stop itself, and onDestroy logs out if the SDK is still online.
 */
package com.belvilor.smartpark.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.belvilor.starrtc.base.ServerConfig;
import com.belvilor.starrtc.ui.voip.VoipAudioRingingActivity;
import com.belvilor.starrtc.ui.voip.VoipRingingActivity;
import com.starrtc.starrtcsdk.api.XHClient;
import com.starrtc.starrtcsdk.api.XHConstants;
import com.starrtc.starrtcsdk.api.XHCustomConfig;
import com.starrtc.starrtcsdk.apiInterface.IXHLoginManagerListener;
import com.starrtc.starrtcsdk.apiInterface.IXHResultCallback;
import com.starrtc.starrtcsdk.apiInterface.IXHVoipP2PManagerListener;
import com.starrtc.starrtcsdk.core.videosrc.XHVideoSourceCallback;
import com.starrtc.starrtcsdk.core.videosrc.XHVideoSourceManager;

import app.file.LogUtils;
import app.kit.chat.listener.VoipListener;
import app.kit.chat.message.ChatState;
import app.kit.chat.util.ChatLog;
import app.kit.chat.util.EventBus;
import app.util.EventListener;
import app.util.RingtonePlayer;
import app.core.sdk.device.SoftKeyboardView;
import app.util.ValueUtils;

public class KeepLiveService extends Service implements EventListener {
	private static final String TAG = KeepLiveService.class.getSimpleName();

	/**
	 * Gives a client in the same process direct access to this service instance through the binder
	 * returned by onBind.
	 */
	public class LocalBinder extends Binder {
		public KeepLiveService getService() {
			return KeepLiveService.this;
		}
	}

	/**
	 * Set from the SDK's online state at the start of initSdk and set to true when loginFree
	 * succeeds; a failed login leaves it false.
	 */
	private boolean loggedIn;

	private LocalBinder binder = new LocalBinder();

	/**
	 * Removes exactly the event keys that registerEvents adds; it runs on the logout event and
	 * again in onDestroy.
	 */
	private void unregisterEvents() {
		EventBus.unregister("AEVENT_LOGOUT", this);
		EventBus.unregister("AEVENT_VOIP_REV_CALLING", this);
		EventBus.unregister("AEVENT_VOIP_REV_CALLING_AUDIO", this);
		EventBus.unregister("AEVENT_VOIP_P2P_REV_CALLING", this);
		EventBus.unregister("AEVENT_C2C_REV_MSG", this);
		EventBus.unregister("AEVENT_REV_SYSTEM_MSG", this);
		EventBus.unregister("AEVENT_GROUP_REV_MSG", this);
	}

	/**
	 * Each bind with a non-null intent calls initSdk, and a missing or empty id extra makes it
	 * throw; a null intent returns the binder without logging in.
	 */
	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		if (intent != null) {
			initSdk(intent.getStringExtra("STAR_RTC_ID_KEY"));
		}
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		loggedIn = false;
		// The ringtone player is loaded with this service as context here and stopped in
		// onDestroy.
		RingtonePlayer.getInstance().load(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Logs out only when the SDK reports it is online, so destroying an offline service makes
		// no logout call.
		if (XHClient.getInstance().getIsOnline()) {
			XHClient.getInstance().getLoginManager().logout();
		}
		RingtonePlayer.getInstance().stop();
		unregisterEvents();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Requires a non-empty user id. When the SDK is already online, it only logs, so registrations
	 * and listeners are added only on a pass that starts offline.
	 */
	private void initSdk(String id) {

		if (ValueUtils.isStringEmpty(id)) {
			ChatLog.log(TAG, "KeepLiveService init sdk user id is null");
			throw new NullPointerException("KeepLiveService init sdk user id is null");
		}

		loggedIn = XHClient.getInstance().getIsOnline();

		if (!loggedIn) {
			ChatLog.log(TAG, "start login : " + id);
			// Events are registered before login so that the AEVENT_LOGOUT posted by the login
			// listener below reaches onEvent.
			registerEvents();

			// The server URLs and logging are set on the config before initSDKForFree is called,
			// and loginFree is called only after that.
			XHCustomConfig config = XHCustomConfig.getInstance(this);
			config.setChatroomServerUrl(ServerConfig.chatroomServerUrl);
			config.setLiveSrcServerUrl(ServerConfig.liveSrcServerUrl);
			config.setLiveVdnServerUrl(ServerConfig.liveVdnServerUrl);
			config.setImServerUrl(ServerConfig.imServerUrl);
			config.setVoipServerUrl(ServerConfig.voipServerUrl);
			config.setLogEnable(true);
			// The callback only logs errMsg and data; the Handler is bound to the looper of the
			// thread that runs initSdk.
			config.initSDKForFree(id, (errMsg, data) -> {
				ChatLog.log(TAG, "initSDKForFree error: " + errMsg);
				ChatLog.log(TAG, "initSDKForFree data: " + String.valueOf(data));
			}, new Handler());

			// 注册
			XHClient.getInstance().getChatManager().addListener(SoftKeyboardView.getInstance().chatListener());
			XHClient.getInstance().getGroupManager().addListener(SoftKeyboardView.getInstance().groupListener());
			XHClient.getInstance().getVoipManager().addListener(new VoipListener());
			// Every method of this P2P listener is empty, so the P2P manager's callbacks cause no
			// action here.
			XHClient.getInstance().getVoipP2PManager().addListener(new IXHVoipP2PManagerListener() {
				@Override
				public void onBusy(String s) {

				}

				@Override
				public void onCancled(String s) {

				}

				@Override
				public void onRefused(String s) {

				}

				@Override
				public void onError(String s) {

				}

				@Override
				public void onCalling(String s) {

				}

				@Override
				public void onAudioCalling(String s) {

				}

				@Override
				public void onConnected(String s) {

				}

				@Override
				public void onHangup(String s) {

				}

				@Override
				public void onReceiveRealtimeData(byte[] bytes) {

				}
			});

			// onLogout posts AEVENT_LOGOUT, which onEvent handles by unregistering events and
			// stopping this service.
			XHClient.getInstance().getLoginManager().addListener(new IXHLoginManagerListener() {
				@Override
				public void onConnectionStateChanged(XHConstants.XHSDKConnectionState xhsdkConnectionState) {
					ChatLog.log(TAG, "onConnectionStateChanged. " + xhsdkConnectionState.toString());
				}

				@Override
				public void onKickedByOtherDeviceLogin() {
					ChatLog.log(TAG, "onKickedByOtherDeviceLogin.");
				}

				@Override
				public void onLogout() {
					ChatLog.log(TAG, "onLogout.");
					EventBus.post("AEVENT_LOGOUT", null);
				}
			});


			// Installs a plain XHVideoSourceCallback instance as the SDK's video source callback.
			XHVideoSourceManager.getInstance().setVideoSourceCallback(new XHVideoSourceCallback());


			// 登录
			XHClient.getInstance().getLoginManager().loginFree(new IXHResultCallback() {
				@Override
				public void success(Object data) {
					loggedIn = true;

					ChatLog.log(TAG, "loginFree success: " + data);

				}

				@Override
				public void failed(String errMsg) {
					ChatLog.log(TAG, "loginFree failed: " + errMsg);
				}
			});
		} else {
			ChatLog.log(TAG, "KeepLiveService init sdk is login");
		}

	}

	/**
	 * Dispatches on the event key. Call events start a ringing activity with data.toString() as
	 * the "targetId" extra, and FLAG_ACTIVITY_NEW_TASK is set because the activity is started from
	 * a Service context.
	 */
	@Override
	public void onEvent(String event, boolean broadcast, Object data) {

		switch (event) {
			case "AEVENT_VOIP_REV_CALLING":
				LogUtils.error(TAG, " AEVENT_VOIP_REV_CALLING ： " + data.toString());
				Intent ringIntent = new Intent(this, VoipRingingActivity.class);
				ringIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ringIntent.putExtra("targetId", data.toString());
				startActivity(ringIntent);
				break;
			// Besides opening the audio ringing screen, this case also sets
			// ChatState.callIncoming; the video case does not.
			case "AEVENT_VOIP_REV_CALLING_AUDIO":
				LogUtils.error(TAG, " AEVENT_VOIP_REV_CALLING_AUDIO ： " + data.toString());
				Intent audioRingIntent = new Intent(this, VoipAudioRingingActivity.class);
				audioRingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				audioRingIntent.putExtra("targetId", data.toString());
				startActivity(audioRingIntent);
				ChatState.callIncoming = true;
				break;
			// System messages and one-to-one messages fall through to the same case and set
			// ChatState.callIncoming, while group messages set groupMsgReceived instead.
			case "AEVENT_REV_SYSTEM_MSG":
			case "AEVENT_C2C_REV_MSG":
				ChatState.callIncoming = true;
				break;
			case "AEVENT_GROUP_REV_MSG": {
				ChatState.groupMsgReceived = true;
			}
			break;
			// After stopSelf, onDestroy unregisters the events a second time and logs out only if
			// the SDK still reports online.
			case "AEVENT_LOGOUT":
				unregisterEvents();
				stopSelf();
				break;
		}
	}

	private void registerEvents() {
		EventBus.register("AEVENT_LOGOUT", this);
		EventBus.register("AEVENT_VOIP_REV_CALLING", this);
		EventBus.register("AEVENT_VOIP_REV_CALLING_AUDIO", this);
		EventBus.register("AEVENT_VOIP_P2P_REV_CALLING", this);
		EventBus.register("AEVENT_C2C_REV_MSG", this);
		EventBus.register("AEVENT_REV_SYSTEM_MSG", this);
		EventBus.register("AEVENT_GROUP_REV_MSG", this);
	}
}
