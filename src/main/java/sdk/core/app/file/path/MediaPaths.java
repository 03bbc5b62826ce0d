package sdk.core.app.file.path;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File names of media attachments (type 0 photo, 2 video): their extension and the dated storage
 * folder they are uploaded under.
 */
public final class MediaPaths {

    private MediaPaths() {
    }

    /** The path's extension with its dot, e.g. ".jpg"; without one, ".mp4" for a video, ".jpg" for a photo. */
    public static String getFileExtension(String path, int type) {
        int slash = path == null ? -1 : path.lastIndexOf('/');
        int dot = path == null ? -1 : path.lastIndexOf('.');
        if (dot > slash) {
            return path.substring(dot);
        }
        return type == 2 ? ".mp4" : ".jpg";
    }

    /** prefix/video/yyyyMMdd/ or prefix/image/yyyyMMdd/ for today. */
    public static String buildCurrentStoragePath(String prefix, int type) {
        return prefix + "/" + (type == 2 ? "video" : "image") + "/"
                + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + "/";
    }
}
