package app.resources;

import android.app.Application;
import android.content.Context;

import com.garvira.sportal.jni.SPLibBridge;

import support.startup.ContextInstaller;

import java.util.Locale;

/**
 * 管理 Application 的框架代码。
 */
public class SdkApplication extends Application {
	/**
	 * 当前的 Context 实例。
	 */
	private static Context appContext;
	/**
	 * 当前 Application 的 locale 对象。
	 */
	private static Locale locale;

	/** 当前应用程序准入渠道 */
	private static String channel = "";
	/** sdk 后缀 */
	private static String suffix = "";

	public static void setChannelAndReinit(String channel, Context context) {
		// A null channel becomes "" and surrounding whitespace is trimmed. The native reinit is
		// passed "", not the channel.
		SdkApplication.channel = channel == null ? "" : channel.trim();
		SPLibBridge.reInitLibrary(context, "");
	}

	/**
	 * 获取后缀。
	 * @return      当前的 SDK 后缀
	 */
	public static String getSuffix() {
		return suffix;
	}

	/**
	 * 判断当前是否使用了非中文的区域语言设置。
	 * @return
	 */
	public static boolean isNonChineseLocale() {
		// Returns false when no locale is set. Any "zh" language counts as Chinese, whatever the
		// country.
		if (locale != null && locale.toString().length() >= 2) {
			return !locale.getLanguage().equalsIgnoreCase(Locale.CHINESE.getLanguage());
		}
		return false;
	}

	/**
	 * 获取当前准入渠道。
	 * @return      当前准入渠道名称。
	 */
	public static String getChannel() {
		return channel;
	}

	/**
	 * 设置使用SDK后缀。
	 */
	public static void useSdkSuffix() {
		suffix = "_sdk";
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Failures from ContextInstaller are swallowed, so startup continues without it.
		try {
			ContextInstaller.install(this);
		} catch (Throwable e) {
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		init(this);
	}

	/**
	 * 手动设置当前 Application 的 Context
	 * @param context
	 */
	public static void setAppContext(Context context) {
		// Only the first non-null context is kept. init overwrites it regardless.
		if (context != null && appContext == null) {
			appContext = context.getApplicationContext();
		}
	}

	/**
	 * 设置当前应用的准入渠道。
	 * @param channel
	 */
	public static void setChannel(String channel) {
		SdkApplication.channel = channel == null ? "" : channel.trim();
	}

	/**
	 * 初始化 Android 区域设置（语言和国家/地区）。
	 * @param locale
	 */
	public static void setLocale(Locale locale) {
		SdkApplication.locale = locale;
	}

	/**
	 * 初始化 Application 实例。
	 *
	 * @param application
	 */
	public static void init(Application application) {
		// A null application is ignored. Otherwise this also registers ActivityTracker.
		if (application != null) {
			appContext = application.getApplicationContext();
			ActivityTracker.register(application);
		}
	}

	/**
	 * 获得当前应用程序环境上下文。
	 */
	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * 指定上下文的包名。
	 * @param context
	 * @return
	 */
	public static String packageNameOf(Context context) {
		return context == null ? "" : context.getPackageName();
	}
}
