/*
 * Tracks activity lifecycle for the whole process through one lazily created singleton, which
 * register attaches to an Application. Started and stopped callbacks keep a count of started
 * activities. When that count moves between zero and non-zero, the foreground flag flips,
 * ForegroundListeners are notified and foregroundCallback runs on a new thread. A resumed activity
 * becomes currentActivity and is passed to each ResumeListener. Created and destroyed callbacks
 * keep a separate count that sets the visible flag and clears currentActivity when it reaches
 * zero.
 */
package app.resources;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理所有 Activity 实例，并订阅切前后台事件。
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

	/**
	 * 用于跟踪应用前后台切换的回调接口。使用具体实现时应先调用 register 方法注册。
	 */
	public interface ForegroundListener {
		/**
		 * 应用从后台切换到前台时调用。
		 *
		 * @param activity
		 */
		void onAppEnterForeround(Activity activity);

		/**
		 * 应用从前台切换到后台时调用。
		 *
		 * @param context
		 */
		void onAppEnterBackground(Context context);
	}

	/**
	 * 用于跟踪 Activity 切换到前台的回调接口
	 */
	public interface ResumeListener {
		/**
		 * Activity 切换到前台时触发。
		 *
		 * @param activity
		 */
		void onActivityResume(Activity activity);
	}

	/** 当前实例 */
	private static ActivityTracker instance;
	/** 当前 Activity */
	public static Activity currentActivity;
	/** 前后台状态切换时在新线程中执行的回调。 */
	public static Runnable foregroundCallback;
	/** 已创建的 Activity 数 */
	private int createdCount = 0;
	/** 当前打开的 Activity 数 */
	private int startedCount = 0;
	/** 是否首次 resume */
	private boolean firstResume = true;
	/** 可见性状态 */
	private boolean visible = false;
	/** 应用是否在前台 */
	private boolean foreground = false;
	/** 当前 Context 实例 */
	private Context context;
	/** 当前注册的 ForegroundListener 列表 */
	private List<ForegroundListener>foregroundListeners = new ArrayList<ForegroundListener>();
	/** 当前注册的 ResumeListener 列表 */
	private List<ResumeListener>resumeListeners = new ArrayList<ResumeListener>();

	private ActivityTracker() {
	}

	/**
	 * 注册 ActivityTracker 实例来跟踪 Activity 生命周期。
	 *
	 * @param application
	 */
	public static void register(Application application) {
		// Unregistering first removes any earlier registration of this same tracker, so a repeated
		// register leaves it registered once rather than counting every event twice.
		unregister(application); //避免重复注册
		ActivityTracker tracker = getInstance();
		// This application context is what ForegroundListeners receive on background transitions.
		tracker.context = application.getApplicationContext();
		application.registerActivityLifecycleCallbacks(tracker);
		application.registerComponentCallbacks(tracker);
	}

	/**
	 * 判断应用是否在前台。
	 *
	 * @return 如果应用在前台执行则返回 true，否则返回 false
	 */
	public static boolean isForeground() {
		return getInstance().foreground;
	}

	/**
	 * 重置计数状态并注销指定 Application 上的回调。
	 *
	 * @param application
	 */
	public static void unregister(Application application) {
		ActivityTracker tracker = getInstance();
		// After the reset a re-registered tracker starts from nothing started, so the next
		// onActivityStarted takes the count from 0 to 1 and reports foreground again.
		tracker.startedCount = 0;
		tracker.createdCount = 0;
		tracker.visible = false;
		tracker.foreground = false;

		application.unregisterActivityLifecycleCallbacks(tracker);
		application.unregisterComponentCallbacks(tracker);
	}

	/**
	 * 预留接口，当前不做任何处理。
	 *
	 * @param context
	 */
	public void attachContext(final Context context) {
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		createdCount += 1;
		updateVisible(createdCount > 0, activity);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// Math.max clamps at zero, so destroy events for activities created before the counts were
		// reset cannot drive the count negative.
		createdCount = Math.max(0, createdCount - 1);
		updateVisible(createdCount > 0, activity);

		// Once no created activity remains, the reference to the last one is dropped.
		if (createdCount <= 0) {
			currentActivity = null;
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
		currentActivity = activity;
		if (firstResume) {
			firstResume = false;
		}
		// Resume listeners run synchronously on the callback thread in the order they were added.
		for (ResumeListener listener: resumeListeners) {
			listener.onActivityResume(activity);
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
		// With one activity started the count goes from 0 to 1 and foreground is reported; a
		// second start makes it 2 and notifies no one.
		startedCount += 1;
		notifyForeground(startedCount > 0, activity);
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// Stopping the last started activity takes the count back to 0, which reports background.
		startedCount = Math.max(0, startedCount - 1);
		notifyForeground(startedCount > 0, activity);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onLowMemory() {
	}

	@Override
	public void onTrimMemory(int level) {
	}

	/**
	 * 添加一个 ForegroundListener 实例。
	 * @param listener
	 */
	public static void addForegroundListener(ForegroundListener listener) {
		ActivityTracker tracker = getInstance();
		// Listeners are compared with equals, so adding the same one twice still notifies it once.
		if (!tracker.foregroundListeners.contains(listener)) {
			tracker.foregroundListeners.add(listener);
		}
	}

	/**
	 * 添加一个 ResumeListener 实例。
	 * @param listener
	 */
	public static void addResumeListener(ResumeListener listener) {
		ActivityTracker tracker = getInstance();
		if (!tracker.resumeListeners.contains(listener)) {
			tracker.resumeListeners.add(listener);
		}
	}

	/**
	 * 移除指定的 ForegroundListener 实例。
	 * @param listener
	 */
	public static void removeForegroundListener(ForegroundListener listener) {
		ActivityTracker tracker = getInstance();
		tracker.foregroundListeners.remove(listener);
	}

	/**
	 * 移除指定的 ResumeListener 实例。
	 * @param listener
	 */
	public static void removeResumeListener(ResumeListener listener) {
		ActivityTracker tracker = getInstance();
		tracker.resumeListeners.remove(listener);
	}

	/**
	 * 更新 visible 状态。
	 * @param visible
	 * @param activity
	 */
	private void updateVisible(boolean visible, Activity activity) {
		if (this.visible != visible) {
			this.visible = visible;
		}
	}

	/**
	 * 返回当前的单例。
	 * @return  当前实例
	 */
	private synchronized static ActivityTracker getInstance() {
		// The method is synchronized, so concurrent first calls still create a single instance.
		if (instance == null) {
			instance = new ActivityTracker();
		}
		return instance;
	}

	/**
	 * 更新前后台状态，状态变化时通知监听者并执行 foregroundCallback。
	 *
	 * @param start
	 * @param activity
	 */
	private void notifyForeground(boolean start, Activity activity) {
		// Nothing happens unless the state actually changes, so extra starts while already in the
		// foreground are silent.
		if (this.foreground != start) {
			this.foreground = start;
			for (ForegroundListener listener: foregroundListeners) {
				if (this.foreground) {
					// currentActivity is assigned inside the loop, so with no ForegroundListener
					// registered only onActivityResumed updates it.
					currentActivity = activity;
					listener.onAppEnterForeround(activity);
				} else {
					listener.onAppEnterBackground(this.context);
				}
			}

			if (foregroundCallback != null) {
				// A fresh thread is started for every transition, so runs of the callback may
				// overlap and do not run on the main thread.
				new Thread(foregroundCallback).start();
			}
		}
	}
}
