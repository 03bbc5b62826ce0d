/*
 * Wraps common Android intent and threading chores in static calls, most of which swallow or only
 * log failures. Work reaches the main looper through one lazily created shared Handler. The class
 * also launches home, install, uninstall, file-picker and app intents, registers and sends local
 * broadcasts, requests runtime permissions and starts activities by reflection. sendLocalBroadcast
 * goes through postToMainThread and so shares that Handler. postToMainThread and
 * removeFromMainThread synchronize on the class, so the Handler is built at most once.
 */
package app.device;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.Logger;
import app.resources.SdkApplication;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class IntentUtils {
	/**
	 * Created on the first post and then reused; it is bound to the main Looper, so every posted
	 * Runnable runs on the UI thread whatever thread posted it.
	 */
	private static AtomicReference<Handler> mainHandler = new AtomicReference<Handler>(null);

	public static synchronized void postToMainThread(Runnable runnable, long delayTime) {
		if (runnable != null) {
			if (mainHandler.get() == null) {
				mainHandler.set(new Handler(Looper.getMainLooper()));
			}
			// Negative delays are treated as zero, so the Runnable runs on a following main-loop
			// turn.
			delayTime = delayTime > 0 ? delayTime : 0;
			mainHandler.get().postDelayed(runnable, delayTime);
		}
	}

	/**
	 * Before the first post the Handler is still null and nothing can be queued, so the call does
	 * nothing; removal only cancels callbacks that have not yet run.
	 */
	public static synchronized void removeFromMainThread(Runnable runnable) {
		if (mainHandler.get() != null && runnable != null)
			mainHandler.get().removeCallbacks(runnable);
	}

	/**
	 * On the main thread, as DeviceUtils.isMainThread reports it, this starts a new Thread.
	 * Otherwise the task runs synchronously on the caller's thread and the call blocks until it
	 * finishes.
	 */
	public static void runInBackground(Runnable runnable) {
		if (DeviceUtils.isMainThread()) {
			new Thread(runnable).start();
		} else {
			runnable.run();
		}
	}

	public static void goToHome(Context thiz) {
		// An Activity sends its whole task to the back and keeps it alive; any other Context
		// starts the home screen instead.
		if (thiz instanceof Activity) {
			((Activity) thiz).moveTaskToBack(true);
		} else {
			Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
			mHomeIntent.addCategory(Intent.CATEGORY_HOME);
			// FLAG_ACTIVITY_NEW_TASK is required because the launch comes from the application
			// Context, which has no task of its own.
			mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			thiz.getApplicationContext().startActivity(mHomeIntent);
		}
	}

	/**
	 * 检查指定的app是否有开给用户的界面.
	 * 
	 * @param context
	 *            Context
	 * @param packageName
	 *            包名如果为空则认为是本app
	 * @return 是否存在
	 */
	public static boolean hasLauncherActivity(Context context, String packageName) {
		try {
			if (TextUtils.isEmpty(packageName)) {
				packageName = context.getPackageName();
			}
			// 查询指定包名下的启动组件activity
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN);
			// Matches this custom category rather than CATEGORY_LAUNCHER, so a package with only a
			// standard launcher entry yields false. Any exception also yields false.
			resolveIntent.addCategory("android.intent.category.360BYOD_LAUNCHER");
			resolveIntent.setPackage(packageName);
			List<ResolveInfo> list = context.getApplicationContext().getPackageManager()
					.queryIntentActivities(resolveIntent, 0);
			if (list != null && list.size() > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
		}
		return false;
	}

	public static void uninstallApp(Context thiz, String packageName) {
		try {
			// 触发系统的卸载过程
			Uri uri = Uri.fromParts("package", packageName, null);
			// Opens the system uninstall confirmation for the package: URI. The call returns
			// before the user decides, and a failure to start it is silently dropped.
			Intent intent = new Intent(Intent.ACTION_DELETE, uri);
			thiz.startActivity(intent);
		} catch (Exception e) {
		}
	}

	public static void installApk(Context thiz, String fileName) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				Uri uri = FileProvider.getUriForFile(thiz, thiz.getPackageName() + ".fileProvider", new File(fileName));
				Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
				intent.setData(uri);
				// FLAG_GRANT_READ_URI_PERMISSION lets the installer read the content URI, which it
				// cannot otherwise open.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				thiz.startActivity(intent);
			} else {
				Uri uri = Uri.fromFile(new File(fileName));
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				thiz.startActivity(intent);
			}
		} catch (Exception e) {
			// A failure, such as a file outside the provider's configured paths, surfaces as a
			// Toast that carries the exception message when there is one.
			e.printStackTrace();
			String errorMsg = e.getMessage();
			if (!TextUtils.isEmpty(errorMsg)) {
				Toast.makeText(thiz, "打开失败: " + errorMsg, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(thiz, "打开失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 打开文件选择器
	 *
	 * @param actionPick 为空时使用 Intent.ACTION_GET_CONTENT
	 * @return 是否成功启动
	 */
	public static boolean openFilePicker(Activity activity, int REQUEST_SELECT_FILE_CODE, String actionPick) {
		Intent action = new Intent(Intent.ACTION_GET_CONTENT);
		// A non-empty action string replaces ACTION_GET_CONTENT; the type and openable category
		// are then set on whichever Intent is kept.
		if (!TextUtils.isEmpty(actionPick)) {
			action = new Intent(actionPick);
		}
		action.setType("*/*");
		action.addCategory(Intent.CATEGORY_OPENABLE);
		Intent chooseFile = Intent.createChooser(action, "请选择上传文件");

		// An extra file-manager pick action is offered alongside the chooser's own entries.
		Intent samsumg = new Intent("com.sec.android.app.myfiles.PICK_DATA");
		samsumg.putExtra("CONTENT_TYPE", "*/*");
		samsumg.addCategory(Intent.CATEGORY_DEFAULT);

		PackageManager pm = activity.getPackageManager();
		// It is added as an initial intent only when some activity resolves it, so the chooser
		// never shows an entry that cannot start.
		if (pm.resolveActivity(samsumg, 0) != null) {
			chooseFile.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { samsumg });
		}

		try {
			// The picked file comes back in the activity's onActivityResult under this request
			// code.
			activity.startActivityForResult(chooseFile, REQUEST_SELECT_FILE_CODE);
			return true;
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(activity, "没有合适的文件管理器", Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * 将隐式的 Service Intent 转为显式 Intent,仅在唯一匹配时返回,否则返回 null
	 */
	public static Intent resolveServiceIntent(Context thiz, Intent extras) {
		List<ResolveInfo> resolveInfos = thiz.getPackageManager().queryIntentServices(extras, 0);
		// Zero matches and several matches both give null, since no single component can be named.
		if (resolveInfos == null || resolveInfos.size() != 1) {
			return null;
		}

		ResolveInfo resolveInfo = resolveInfos.get(0);

		String packageName = resolveInfo.serviceInfo.packageName;
		String className = resolveInfo.serviceInfo.name;

		ComponentName component = new ComponentName(packageName, className);

		// Copies the caller's Intent with its action, data and extras and adds only the component,
		// so the argument itself is left unchanged.
		Intent explicitIntent = new Intent(extras);
		explicitIntent.setComponent(component);

		return explicitIntent;
	}

	/**
	 * 注册自定义 Action 的广播
	 */
	public static void registerLocalReceiver(Context context, String action, BroadcastReceiver receiver) {
		try {
			// Registration and removal go through the process-local LocalBroadcastManager, so
			// these broadcasts never leave the app; errors are only logged.
			LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(action));
		} catch (Throwable ex) {
			Logger.trace(ex);
		}
	}

	/**
	 * 注销自定义 Action 的广播
	 */
	public static void unregisterLocalReceiver(Context context, BroadcastReceiver receiver) {
		try {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
		} catch (Throwable ex) {
			Logger.trace(ex);
		}
	}

	/**
	 * 发送数据 Action 的广播
	 */
	public static void sendLocalBroadcast(final Context context, final String action, final Bundle extras) {
		// The intent is built and sent later on the main thread. The method returns before
		// delivery, and any exception is logged there and never thrown to the caller.
		postToMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					Intent intent = new Intent(action);
					intent.putExtras(extras);
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				} catch (Throwable ex) {
					Logger.trace(ex);
				}
			}
		}, 0);
	}

	/**
	 * 启动目标 app
	 */
	public static void startAppActivity(Context context, String packageName, String activityName, Bundle bundle) {
		try {
			Intent intent = null;
			PackageManager pm = context.getPackageManager();

			// A named activity gets an explicit ACTION_MAIN component. Otherwise the package's
			// launch Intent is used, which is null for a package with no launchable activity; that
			// case then fails at addFlags and ends in the Toast below.
			if (!TextUtils.isEmpty(activityName)) {
				intent = new Intent(Intent.ACTION_MAIN);
				ComponentName componentName = new ComponentName(packageName, activityName);
				intent.setComponent(componentName);
			} else {
				intent = pm.getLaunchIntentForPackage(packageName);
			}

			// NEW_TASK lets a non-Activity Context start the target app.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			context.startActivity(intent);

		} catch (Exception ex) {
			Toast.makeText(context, "启动失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 请求系统权限
	 */
	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		// Stays 0 if the ApplicationInfo lookup fails, and that skips every request below.
		int targetSdkVersion = 0;
		try {
			final ApplicationInfo info = activity.getPackageManager()
					.getApplicationInfo(SdkApplication.packageNameOf(activity), 0);
			if (info != null) {
				targetSdkVersion = info.targetSdkVersion;
			}
		} catch (Exception e) {
		}
		// Requests are made only when the app targets above API 22 and the device runs above API
		// 21; otherwise nothing is asked.
		if (targetSdkVersion > Build.VERSION_CODES.LOLLIPOP_MR1
				&& Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
			try {
				for (String permission : permissions) {
					try {
						if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
							// As soon as one permission is missing, the whole array is requested
							// in a single call, and the break prevents a second request. The
							// answer arrives in the activity's onRequestPermissionsResult under
							// requestCode.
							ActivityCompat.requestPermissions(activity, permissions, requestCode);
							break;
						}
					} catch (Throwable t) {
					}
				}
			} catch (Throwable t) {
			}
		}
	}

	public static boolean startActivityByReflection(Object from, Intent intent) {
		try {
			// getDeclaredMethod sees only methods declared by the object's own class, not
			// inherited ones. An object whose class does not itself declare startActivity(Intent)
			// therefore gives false, as does any exception from the lookup or the invoked method.
			Method method = from.getClass().getDeclaredMethod("startActivity", Intent.class);
			if (method != null) {
				method.invoke(from, intent);
				return true;
			}
		} catch (Exception ex) {
		}
		return false;
	}

	public static boolean startActivityForResultByReflection(Object from, Intent intent, int code) {
		try {
			// Uses the same lookup rule for startActivityForResult(Intent, int); the code is boxed
			// because Method.invoke takes Object arguments.
			Method method = from.getClass().getDeclaredMethod("startActivityForResult", Intent.class, int.class);
			if (method != null) {
				method.invoke(from, intent, Integer.valueOf(code));
				return true;
			}
		} catch (Exception ex) {
		}
		return false;
	}

	public static boolean startActivityForResultWithBundleByReflection(Object from, Intent intent, int code,
			Bundle options) {
		try {
			// This variant passes options as the Bundle parameter and returns false whenever the
			// class does not itself declare that signature.
			Method method = from.getClass().getDeclaredMethod("startActivityForResult", Intent.class, int.class, Bundle.class);
			if (method != null) {
				method.invoke(from, intent, Integer.valueOf(code), options);
				return true;
			}
		} catch (Exception ex) {
		}
		return false;
	}
}
