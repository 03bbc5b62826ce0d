package app.file;

import android.util.Log;

import app.device.StringUtils;

import java.util.Locale;

/**
 * All output is dropped until enable() is called. Nothing here switches it off again.
 */
public class LogUtils {

	/** 日志总开关 */
	private static boolean enabled = false;
	
	private static final String TAG = "BelviLorUI";
	
	/**
	 * 判断日志是否可用
	 */
	public static boolean isEnabled()
	{
		return enabled;
	}
	
	/**
	 * 启用日志
	 */
	public static void enable()
	{
		enabled = true;
	}
	
	/**
	 * 警告日志
	 * 
	 * @param messageStrings 日志信息
	 */
	public static void warn(String... messageStrings)
	{
		warn(TAG,messageStrings);
	}
	
	/**
	 * 记录异常日志
	 * 
	 * @param throwable 异常
	 */
	public static void logException(Throwable throwable)
	{
		logException(TAG,throwable);
	}
	
	/**
	 * 错误日志
	 *
	 * @param message 日志信息
	 */
	public static void error(String... message)
	{
		error(TAG,message);
	}
	
	/**
	 * 信息日志
	 * 
	 * @param message 日志信息
	 */
	public static void info(String... message)
	{
		info(TAG,message);
	}
	
	/**
	 * 按格式打印警告日志
	 * 
	 * @param tag 格式化字符串
	 * @param args 参数
	 */
	public static void warn(String tag, Object... args)
	{
		// Here the first argument is a format string, not a tag. Output always goes under TAG.
		if (!enabled)
		{
			return;
		}
		
		String format = tag;
		// Passing a String[] selects the warn(String, String...) overload, so this does not
		// recurse.
		warn(TAG, new String[]{format(format, args)});
	}
	
	/**
	 * 记录异常日志
	 * 
	 * @param tag 日志标签
	 * @param throwable 异常
	 */
	public static void logException(String tag ,Throwable throwable){
		String error = null;
		if (throwable != null)
		{
			error = throwable.getMessage();
			if (StringUtils.isEmpty(error))
			{
				error = throwable.toString();
			}
			
			// The stack trace is printed even while logging is disabled. Only the message goes
			// through the switch.
			throwable.printStackTrace();
		}
		
		// The message falls back to toString() when empty, and to "unknown exception" for a null
		// throwable.
		error(tag , new String[]{error == null ? "unknown exception" : error});
	}
	
	/**
	 * 按格式打印错误日志
	 * 
	 * @param tag 格式化字符串
	 * @param throwable 参数
	 */
	public static void error(String tag, Object... throwable)
	{
		if (!enabled)
		{
			return;
		}
		String format = tag;
		error(TAG, new String[]{format(format, throwable)});
	}
	
	/**
	 * 按格式打印日志
	 * 
	 * @param format 日志格式
	 * @param args 参数
	 */
	public static void debug(String format, Object... args)
	{
		if (!enabled)
		{
			return;
		}
		
		debug(TAG, new String[]{format(format, args)});
	}
	
	/**
	 * 按格式打印信息日志
	 * 
	 * @param format 日志格式
	 * @param args 参数
	 */
	public static void info(String format, Object... args)
	{
		if (!enabled)
		{
			return;
		}
		
		info(TAG, new String[]{format(format, args)});
	}
	
	/**
	 * 输出警告日志
	 * 
	 * @param tag 日志标签
	 * @param args 日志信息
	 */
	private static void warn(String tag, String... args)
	{
		if (!enabled || tag == null)
		{
			return;
		}
		
		// Each line is prefixed with the caller's thread, file, line and method, e.g. "[main:
		// Foo.java(42)]: bar() ".
		Log.w(tag, getCallerInfo() + StringUtils.concat(args));
	}
	
	/**
	 * 输出错误日志
	 * 
	 * @param tag 日志标签
	 * @param args 日志信息
	 */
	private static void error(String tag, String... args)
	{
		if (!enabled || tag == null)
		{
			return;
		}
		
		Log.e(tag, getCallerInfo() + StringUtils.concat(args));
	}
	
	/**
	 * 日志信息
	 * 
	 * @param tag 日志标签
	 * @param args 日志信息
	 */
	private static void info(String tag, String... args)
	{
		if (!enabled || tag == null)
		{
			return;
		}
		
		Log.i(tag, getCallerInfo() + StringUtils.concat(args));
	}
	
	/**
	 * 调式日志信息
	 * 
	 * @param message 信息
	 */
	public static void debug(String... message)
	{
		debug(TAG,message);
	}
	
	/**
	 * 打印调试日志
	 * <br>该方法已经加上了{@link #enabled}的判断，因此如无需要不用额外进行判断
	 * 
	 * @param tag 日志标签
	 * @param message 日志信息
	 */
	private static void debug(String tag, String... message)
	{
		if (!enabled || tag == null)
		{
			return;
		}
		
		Log.d(tag, getCallerInfo() + StringUtils.concat(message));
	}

	public static void logClassName(Class clz){
		String name = "";
		if(clz != null){
			name = clz.getSimpleName();
		}
		// A null class logs an empty message.
		debug(new String[]{name});
	}

	/**
	 * A String[] passed whole after the first string is joined to it, as its tag overload is
	 * private; other arguments fill the format.
	 */
	private static String format(String format, Object[] args)
	{
		return args instanceof String[] ? format + StringUtils.concat((String[]) args)
				: String.format(Locale.getDefault(), format, args);
	}

	/**
	 * Debug entry of the calling method alone, from its caller prefix.
	 */
	public static void trace()
	{
		debug(TAG, new String[]{""});
	}

	public static void debugThreadEvent()
	{
		debug(TAG, new String[]{"thread: ", Thread.currentThread().getName()});
	}

	public static void debugFormat(String format, Object... args)
	{
		debug(format, args);
	}

	public static void logError(String message)
	{
		error(TAG, new String[]{message});
	}

	/**
	 * 获取调用者信息
	 * 
	 * @return 调用者信息
	 */
	public static String getCallerInfo()
	{
		StackTraceElement[] stackArray = Thread.currentThread().getStackTrace();
		if (stackArray == null)
		{
			return "";
		}
		
		// Frames of Thread and LogUtils are skipped, so the first remaining frame is the code that
		// called the logger.
		for (StackTraceElement element : stackArray)
		{
			if (element == null || element.isNativeMethod())
			{
				continue;
			}
			
			if (StringUtils.isEqual(element.getClassName(), Thread.class.getName()))
			{
				continue;
			}
			
			if (StringUtils.isEqual(element.getClassName(), LogUtils.class.getName()))
			{
				continue;
			}
			
			return StringUtils.concat("[", Thread.currentThread().getName(), ": ", element.getFileName(), "(" + element.getLineNumber(),
					")]: ", element.getMethodName(), "() ");
		}
		
		return "";
	}
}
