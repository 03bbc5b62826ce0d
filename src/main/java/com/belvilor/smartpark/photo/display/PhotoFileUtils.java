/*
 * Builds the location for a photo file: a timestamped JPEG path in an app-named folder under the
 * public Pictures directory, and a Uri for that path that fits the running Android version.
 */
package com.belvilor.smartpark.photo.display;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.belvilor.smartpark.app.web.AppInitializer;

import app.device.StringUtils;
import app.date.DateUtils;
import app.file.FileUtils;
import app.file.LogUtils;
import app.file.UrlSchemes;

import java.io.File;
import java.util.Date;

import org.libsdl.app.R;

/**
 * 文件目录工具类
 */

public class PhotoFileUtils {

    /**
     * 获取图片命名 目录格式为：图片目录/应用名/IMG_yyyyMMddHHmmss.jpg
     *
     * @return 图片路径
     */
    public static String getImageFilePath() {
        String appName = AppInitializer.getInstance().getContext().getString(R.string.app_name);

        // 文件夹
        String rootPath = StringUtils.joinPaths(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES).getPath(), File.separator, appName, File.separator);
        LogUtils.debug("filePath:", rootPath);
        // The folder is created here so the returned path can be written directly.
        FileUtils.createDirectory(rootPath);

        // The name carries the time to the second: "IMG_", then 14 digits, then ".jpg".
        return StringUtils.joinPaths(rootPath, "IMG_", DateUtils.formatDate(new Date(), "yyyyMMddHHmmss"), ".jpg");
    }

    /**
     * 获取图片Uri
     *
     * @param context 上下文
     * @return 图片Uri
     */
    public static Uri getImageUri(Context context) {
        // Android 7.0及以上使用FileProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context != null) {
            // The path is generated inside this call, so a separate call to getImageFilePath can
            // name a different file. The authority is the package name plus ".fileProvider", and
            // FileProvider accepts it only if the app declares a provider with that authority.
            return FileProvider.getUriForFile(context,
                context.getApplicationContext().getPackageName() + ".fileProvider",
                new File(PhotoFileUtils.getImageFilePath()));
        } else {
            // Older versions, or a null context, get a plain file-scheme Uri.
            return Uri.parse(UrlSchemes.withFilePrefix(getImageFilePath()));
        }
    }
}
