/*
 * Dispatches package added, replaced and removed broadcasts to listeners, each naming the events
 * it wants as a bit mask of FLAG_* values. onReceive maps the intent action to one flag and strips
 * the scheme from the data string to get the package name. It then calls each matching listener
 * from a snapshot of the shared synchronized list. Listeners are registered through static
 * methods.
 */
package app.resources;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 监听安装包的变更 。
 */
public class PackageChangeReceiver extends BroadcastReceiver {
	private static final String PERMISSION_TOKEN = "com.qihoo.antivirus.update.permission.qvs_sdk_token";

	public static final int FLAG_ADDED = 1;
	/**
	 * The flags are distinct bits (1, 2, 4), so they combine; FLAG_ADDED | FLAG_REMOVED is 5.
	 */
	public static final int FLAG_REPLACED = 1<<1;
	public static final int FLAG_REMOVED = 1<<2;

	private static List<PackageChangeListener> listeners = Collections.synchronizedList(new ArrayList<PackageChangeListener>());
	private static PackageChangeReceiver instance = null;

	public static synchronized void init(Context context) {
		if (instance == null) {
			context = context.getApplicationContext();
		}
	}

	public static synchronized void release(Context context) {
		if (instance != null) {
			context = context.getApplicationContext();
			instance = null;

			listeners.clear();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int flags = 0;

		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			flags = FLAG_ADDED;
		} else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
			flags = FLAG_REPLACED;
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			flags = FLAG_REMOVED;
		}

		String data = intent.getDataString();
		// Other actions leave flags at 0, so nothing is dispatched; a missing data string is
		// skipped too.
		if (flags > 0 && data != null) {
			//data 以 package 作为前缀，尝试去除这个数据
			int index = data.indexOf(":");
			if (index != -1) {
				data = data.substring(index + 1);
			}

			// Iterating a copy lets listeners add or remove listeners during dispatch, and a
			// listener that throws is logged so the rest still run.
			for (PackageChangeListener listener : new ArrayList<PackageChangeListener>(listeners)) {
				try {
					// A listener with flags 5 gets added (1 & 5 = 1) and removed events but not
					// replaced (2 & 5 = 0).
					if ((listener.getFlags() & flags) > 0) {
						listener.onPackageChange(flags, data);
					}
				} catch (Exception e) {
					Logger.trace(e);
				}
			}
		}
	}

	/**
	 * 注册安装包变化回调监听者
	 * @param listener
	 */
	public static void addListener(PackageChangeListener listener) {
		// Equal listeners are stored only once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * 清除所有的安装包变化监听者。
	 */
	public static void clearListeners() {
		listeners.clear();
	}

	/**
	 * 移除安装包文件变化回调监听者
	 * @param listener
	 */
	public static void removeListener(PackageChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * 安装包变化监听者接口
	 */
	public interface PackageChangeListener {
		/**
		 * 获取监听的变化标志列表。
		 * @return 变化标志位组合
		 */
		int getFlags();

		/**
		 *
		 * @param flag  变化类型 (FLAG_ADDED, FLAG_REPLACED, FLAG_REMOVED)
		 * @param pkg   包名
		 */
		void onPackageChange(int flag, String pkg);
	}
}
