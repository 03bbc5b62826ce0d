/*
 * Records uncaught exceptions in sp_error.txt on external storage, then passes each one to the
 * default handler that existed when the singleton was built, so normal crash handling still
 * follows. The constructor only captures that previous handler; installing this object as the
 * default handler is up to callers. Each crash appends a timestamped stack trace, followed by the
 * cause's trace when there is one.
 */
package app.device;

import android.content.Context;
import android.os.Build;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.Logger;

public class ErrorReporter implements Thread.UncaughtExceptionHandler {

	private static SimpleDateFormat timeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm", Locale.getDefault());
	private static ErrorReporter instance = null;

	private Thread.UncaughtExceptionHandler previousHandler;
	private String errorLogPath;

	private ErrorReporter() {
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		errorLogPath = FileUtils.getExternalStoragePath() + "/sp_error.txt";
		Logger.info("SPErrorHandler:" + errorLogPath);
	}

	public static ErrorReporter getInstance() {
		if (instance == null) instance = new ErrorReporter();
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable th) {
		try {
		    // 清楚文档或者建立错误文档
		    File file = new File(errorLogPath);
		    // A missing file, or one over 2 MiB, is recreated with a header of build facts. This
		    // keeps the log bounded and makes each fresh file name the device that produced it.
		    if (!file.exists() || file.length() > 1024 * 1024 * 2) {
		        file.delete();
		        file.getParentFile().mkdirs();
		        file.createNewFile();
		        String display = Build.DISPLAY;
		        String product = Build.PRODUCT;
		        String model = Build.MODEL;
		        String device = Build.DEVICE;
		        String brand = Build.MANUFACTURER;
		        int version = Build.VERSION.SDK_INT;

		        FileWriter fout = new FileWriter(file);
		        fout.write("\n" + "DISPLAY=" + display + "\nPRODUCT=" + product + "\nMODEL=" + model + "\nDEVICE=" + device + "\nMANUFACTURER=" + brand + "\nVERSION=" + version);
		        fout.close();
		    }

		    PrintWriter writer;
		    writer = new PrintWriter(new BufferedWriter(new FileWriter(errorLogPath, true)));
		    writer.println("\n\n  ----===================----- ");
		    writer.println(timeFormat.format(new Date()));

		    th.printStackTrace(writer);
		    if (th.getCause() != null) {
		        th.getCause().printStackTrace(writer);
		    }
		    // A failure while writing is swallowed so the previous handler below is still reached.
		    writer.close();
		} catch (Throwable ignored) {
		}
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, th);
		}
	}

	public static void checkErrorFile(final Context context, final String debug_jit_url, final String debug_aid) {
		String fp = FileUtils.getExternalStoragePath() + "/sp_error.txt";
		File f = new File(fp);
		if (!f.exists()) return;
	}
}
