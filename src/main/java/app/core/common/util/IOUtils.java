package app.core.common.util;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stream helpers.
 */
public final class IOUtils {

    private IOUtils() {
    }

    /** Closes the stream if there is one, ignoring any error. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    /** Writes the bytes to the file at path, replacing it; false when that fails. */
    public static boolean writeToFile(byte[] data, String path) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }
}
