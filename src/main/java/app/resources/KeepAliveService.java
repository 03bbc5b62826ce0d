/*
 * A started service whose static start and stop helpers send intents through the application
 * context. Failures are logged at trace level instead of being thrown. PackageChangeReceiver.init
 * runs in onCreate and release in onDestroy, so the service's lifetime brackets them. Binding
 * returns a LocalBinder that hands back the service object. When the app's task is removed,
 * SPNotifyManager shows a notification.
 */
package app.resources;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import app.Logger;

import com.garvira.sportal.sdk.app.SPNotifyManager;

/**
 * 保活服务，任务被移除时显示通知。<br/>
 */
public class KeepAliveService extends Service {
	private IBinder binder;

	/**
	 * 启动服务
	 */
	public static void start(final Context context) {
		Context ctx = context.getApplicationContext();

		try {
			Intent intent = new Intent(ctx, KeepAliveService.class);
			// startService can throw, for example when the platform refuses a start from the
			// background; the catch keeps that from reaching the caller.
			ctx.startService(intent);
		} catch (Exception e) {
			Logger.trace(e);
		}
	}

	/**
	 * 关闭服务
	 */
	public static void stop(final Context context) {
		Context ctx = context.getApplicationContext();

		try {
			Intent intent = new Intent(ctx, KeepAliveService.class);
			ctx.stopService(intent);
		} catch (Exception e) {
			Logger.trace(e);
		}
	}

	/**
	 * 服务的本地绑定类
	 */
	public class LocalBinder extends Binder {
		public KeepAliveService getService() {
			return KeepAliveService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		binder = new LocalBinder();
		PackageChangeReceiver.init(this);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		PackageChangeReceiver.release(this);
		super.onDestroy();
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
	    SPNotifyManager.showNotification(getApplicationContext(), false);

	    super.onTaskRemoved(rootIntent);
	}
}
