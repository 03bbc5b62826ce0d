package app.log.core;

import android.text.TextUtils;
import android.util.Log;

import com.garvira.sportal.jni.LibSecurePortal;

import app.device.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 带标签的日志输出工具。
 */
public class TaggedLogger {
    /** 日志级别：所有 */
    public static final int LEVEL_ALL = 0;
    /** 日志级别：跟踪 */
    public static final int LEVEL_TRACE = 2;
    /** 日志级别：调试 */
    public static final int LEVEL_DEBUG = 3;
    /** 日志级别：信息 */
    public static final int LEVEL_INFO = 4;
    /** 日志级别：警告 */
    public static final int LEVEL_WARN = 5;
    /** 日志级别：错误 */
    public static final int LEVEL_ERROR = 6;
    /** 日志级别：关闭 */
    public static final int LEVEL_OFF = 8;

    /** 当前记录日志的级别 */
    public static int currentLevel = LEVEL_ALL;

    /** 默认的日志 Tag */
    protected final static String DEFAULT_TAG = "vpnclient";

    /** 当前日志的标签 */
    protected String tag;
    /** 日志前缀 */
    protected String prefix;

    /**
     * Timestamps appear only in the record sent to the native log writer, never in the logcat
     * text.
     */
    private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("[HH:mm:ss]", Locale.getDefault());

    /**
     * 新建 TaggedLogger 实例，使用指定 Tag。
     *
     * @return 新的 TaggedLogger 实例
     */
    public static TaggedLogger create(String tag) {
        return new TaggedLogger(tag);
    }

    /**
     * Always uses DEFAULT_TAG; the argument becomes the message prefix, not the tag.
     */
    public static TaggedLogger createTagged(String prefix) {
        TaggedLogger logger = new TaggedLogger(DEFAULT_TAG);
        logger.setPrefix(prefix);
        return logger;
    }

    /**
     * Names not listed leave currentLevel unchanged. "all" and "verbose" map to LEVEL_TRACE, so
     * LEVEL_ALL is never set here.
     */
    public static void setLevel(String level) {
        level = StringUtils.trimToEmpty(level).trim().toLowerCase(Locale.ENGLISH);
        if ("all".equals(level) || "trace".equals(level) || "verbose".equals(level)) {
            currentLevel = LEVEL_TRACE;
        } else if ("debug".equals(level)) {
            currentLevel = LEVEL_DEBUG;
        } else if ("info".equals(level)) {
            currentLevel = LEVEL_INFO;
        } else if ("warn".equals(level)) {
            currentLevel = LEVEL_WARN;
        } else if ("error".equals(level)) {
            currentLevel = LEVEL_ERROR;
        }
    }

    protected TaggedLogger(String tag) {
        // A null or empty tag falls back to DEFAULT_TAG.
        if (TextUtils.isEmpty(tag)) {
            this.tag = DEFAULT_TAG;
        } else {
            this.tag = tag;
        }
        this.prefix = "";
    }

    /**
     * A null format gives "". With no args the format is returned as is, so a literal "%" is not
     * parsed.
     */
    private static String format(String format, Object[] args) {
        if (format == null) {
            return "";
        } else if (args == null || args.length == 0) {
            return format;
        }

        // Initial capacity is the format length plus 10 per argument: a 20-char format with 3 args
        // starts at 50.
        int len = format.length() + (args == null ? 0 : args.length * 10);
        StringBuilder builder = new StringBuilder(len);
        // Locale.ENGLISH keeps number formatting independent of the device locale.
        Formatter formatter = new Formatter(builder, Locale.ENGLISH);
        String result = formatter.format(format, args).toString();
        formatter.close();
        return result;
    }

    /**
     * 设置日志前缀。
     *
     * @return TaggedLogger 实例
     */
    public TaggedLogger setPrefix(String prefix) {
        // Null or empty clears the prefix. Otherwise it is bracketed once and followed by one
        // space: "SP" and "[SP]" both become "[SP] ".
        this.prefix = prefix;
        if (!TextUtils.isEmpty(this.prefix)) {
            this.prefix = "[" + this.prefix.trim() + "]";
            this.prefix = this.prefix.replaceAll(Pattern.quote("[["), "[");
            this.prefix = this.prefix.replaceAll(Pattern.quote("]]"), "]").trim() + " ";
        } else {
            this.prefix = "";
        }
        return this;
    }

    /**
     * 输出警告级别的日志。该方法重载后接收 Throwable 异常信息。
     *
     * @param t  记录的异常信息
     */
    public void warn(Throwable t) {
        // formatEntry runs before the level check, so the native log receives every entry even
        // when logcat filters it out.
        String entry = formatEntry("[warn ]", null, null, t);
        if (currentLevel <= LEVEL_WARN) {
            Log.w(tag, entry, t);
        }
    }

    /**
     * 输出错误级别的日志。该方法重载后接收 Throwable 异常信息。
     *
     * @param t  记录的异常信息
     */
    public void error(Throwable t) {
        String entry = formatEntry("[error]", null, null, t);
        if (currentLevel <= LEVEL_ERROR) {
            Log.e(tag, entry, t);
        }
    }

    /**
     * 输出信息级别的日志。该方法重载后接收 Throwable 异常信息。
     *
     * @param t  记录的异常信息
     */
    public void info(Throwable t) {
        String entry = formatEntry("[info ]", null, null, t);
        if (currentLevel <= LEVEL_INFO) {
            Log.i(tag, entry, t);
        }
    }

    /**
     * 输出警告信息。
     *
     * @param format   日志格式
     * @param args     消息参数
     */
    public void warn(String format, Object... args) {
        String entry = formatEntry("[warn ]", format, args, null);
        if (currentLevel <= LEVEL_WARN) {
            Log.w(tag, entry);
        }
    }

    /**
     * 输出错误信息。
     *
     * @param format   日志格式
     * @param args     消息参数
     */
    public void error(String format, Object... args) {
        String entry = formatEntry("[error]", format, args, null);
        if (currentLevel <= LEVEL_ERROR) {
            Log.e(tag, entry);
        }
    }

    /**
     * 输出普通信息。
     *
     * @param format   日志格式
     * @param args     消息参数
     */
    public void info(String format, Object... args) {
        String entry = formatEntry("[info ]", format, args, null);
        if (currentLevel <= LEVEL_INFO) {
            Log.i(tag, entry);
        }
    }

    /**
     * 格式化日志条目内容。
     *
     * @param level  日志级别
     * @param format 日志内容的格式
     * @param args   日志格式化参数
     * @param t      异常对象
     * @return  格式化后的日志文本
     */
    private String formatEntry(String level, String format, Object[] args, Throwable t) {
        // Returns the level, marker, prefix and message only. The timestamp and throwable text go
        // to the native writer alone; Log.x adds the stack trace itself.
        StringBuilder builder = new StringBuilder();
        builder.append(level);
        builder.append("[vpncli]").append(prefix);

        if (!TextUtils.isEmpty(format)) {
            if (args != null && args.length > 0) {
                builder.append(format(format, args));
            } else {
                builder.append(format);
            }
        }
        // Captured before the throwable text and timestamp are added, so the logcat message
        // excludes both.
        String message = builder.toString();
        if (t != null) {
            builder.append(": ").append(t.toString());
        }
        synchronized (timestampFormat) {
            builder.insert(0, timestampFormat.format(new Date()));
        }

        // getBytes uses the platform default charset, which is UTF-8 on Android.
        byte[] data = builder.toString().getBytes();
        // Without the native library (a plain JVM host) the line stays in logcat only.
        try {
            LibSecurePortal.nativeLogWrite(data, data.length);
        } catch (UnsatisfiedLinkError e) {
            // no native log sink
        }
        return message;
    }

    /**
     * 输出警告级别的日志。该方法重载后接收 Throwable 异常信息。
     *
     * @param message  日志内容
     * @param t        记录的异常信息
     */
    public void warn(String message, Throwable t) {
        String entry = formatEntry("[warn ]", message, null, t);
        if (currentLevel <= LEVEL_WARN) {
            Log.w(tag, entry, t);
        }
    }

    /**
     * 输出错误级别的日志。该方法重载后接收 Throwable 异常信息。
     *
     * @param message  日志内容
     * @param t        记录的异常信息
     */
    public void error(String message, Throwable t) {
        String entry = formatEntry("[error]", message, null, t);
        if (currentLevel <= LEVEL_ERROR) {
            Log.e(tag, entry, t);
        }
    }

    /**
     * 输出信息级别的日志。该方法重载后接收 Throwable 异常信息。
     *
     * @param message  日志内容
     * @param t        记录的异常信息
     */
    public void info(String message, Throwable t) {
        String entry = formatEntry("[info ]", message, null, t);
        if (currentLevel <= LEVEL_INFO) {
            Log.i(tag, entry, t);
        }
    }


    /**
     * 输出跟踪信息。
     *
     * @param format   日志格式
     * @param args     消息参数
     */
    public void trace(String format, Object... args) {
        String entry = formatEntry("[trace]", format, args, null);
        if (currentLevel <= LEVEL_TRACE) {
            // Trace and debug entries are written with Log.i, so logcat shows them at info
            // priority.
            Log.i(tag, entry);
        }
    }

    /**
     * 输出追踪级别的日志。该方法重载后接收 Throwable 异常信息。
     *
     * @param t  记录的异常信息
     */
    public void trace(Throwable t) {
        String entry = formatEntry("[trace]", null, null, t);
        if (currentLevel <= LEVEL_TRACE) {
            Log.i(tag, entry, t);
        }
    }

    /**
     * 输出调试信息。
     *
     * @param format   日志格式
     * @param args     消息参数
     */
    public void debug(String format, Object... args) {
        String entry = formatEntry("[debug]", format, args, null);
        if (currentLevel <= LEVEL_DEBUG) {
            Log.i(tag, entry);
        }
    }

    /**
     * 输出追踪级别的日志。该方法重载后接收 Throwable 异常信息。
     *
     * @param message  日志内容
     * @param t        记录的异常信息
     */
    public void trace(String message, Throwable t) {
        String entry = formatEntry("[trace]", message, null, t);
        if (currentLevel <= LEVEL_TRACE) {
            Log.i(tag, entry, t);
        }
    }

    /**
     * 输出调试级别的日志。该方法重载后接收 Throwable 异常信息。
     *
     * @param t  记录的异常信息
     */
    public void debug(Throwable t) {
        String entry = formatEntry("[debug]", null, null, t);
        if (currentLevel <= LEVEL_DEBUG) {
            Log.i(tag, entry, t);
        }
    }

    /**
     * 输出调试级别的日志。该方法重载后接收 Throwable 异常信息。
     *
     * @param message  日志内容
     * @param t        记录的异常信息
     */
    public void debug(String message, Throwable t) {
        String entry = formatEntry("[debug]", message, null, t);
        if (currentLevel <= LEVEL_DEBUG) {
            Log.i(tag, entry, t);
        }
    }
}
