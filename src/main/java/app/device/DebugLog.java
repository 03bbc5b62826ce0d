/*
 * Appends timestamped diagnostic text and stack traces to one log file in external storage. Both
 * public writers are synchronized on the class, so their entries do not interleave within the
 * process. Each one opens the file through openLogWriter, which works out the path once, drops an
 * oversized file and writes a separator and a date header. Any exception raised while writing is
 * swallowed, so callers never see it.
 */
package app.device;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DebugLog {

	private static final SimpleDateFormat timeFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm", Locale.getDefault());
    private static String logFilePath = null;

    public static synchronized void logThrowable(Throwable th) {
        try {
            PrintWriter writer = openLogWriter();
            th.printStackTrace(writer);
            if (th.getCause() != null) {
                writer.println("\n---\n");
                th.getCause().printStackTrace(writer);
            }
            // Closing flushes the BufferedWriter; without it the buffered trace would be lost.
            writer.close();
        } catch (Exception e) {}
    }

    public static synchronized void logMessage(String message) {
        try {
            PrintWriter writer = openLogWriter();
            writer.println(message);
            writer.close();
        } catch (Exception e) {}
    }

    private static PrintWriter openLogWriter() throws IOException {
        if (logFilePath == null) {
            logFilePath = FileUtils.getExternalStoragePath() + "/debug_msg.txt";
        }
        PrintWriter writer;
        File logFile = new File(logFilePath);
        // A file longer than ten million bytes is deleted, so the append below starts a fresh file
        // instead of letting it grow without limit.
        if (logFile.length() > 10000000) {
            logFile.delete();
        }
        writer = new PrintWriter(new BufferedWriter(new FileWriter(
                logFilePath, true)));
        writer.println("\n\n -------------------------------- \n");
        writer.println(timeFormat.format(new Date()));
        return writer;
    }
}
