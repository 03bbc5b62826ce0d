/*
 * Static helpers for files, folders and Android media storage. They create and delete files and
 * folders, and build timestamped photo and video paths in a folder named after the app under the
 * public Pictures and Movies directories. They also add up folder and external-storage sizes and
 * turn file or content uris into paths. Sharing goes from shareImage or shareVideo to getMediaUri,
 * which finds the MediaStore row whose data column equals the absolute path or inserts one, and
 * then to an ACTION_SEND chooser carrying that content uri. Copying goes from copyFile, which
 * makes the target's parent folder first, to copyStream, which closes both streams.
 */
package com.belvilor.smartpark.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;

import com.belvilor.smartpark.app.web.AppInitializer;

import app.file.LogUtils;
import app.file.UrlSchemes;
import app.core.common.util.IOUtils;
import app.device.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

import org.libsdl.app.R;

/**
 * 文件工具类
 */
public final class FileUtil {

    private static final String IMAGE_TYPE = "IMAGE";

    private static final String VIDEO_TYPE = "VIDEO";

    /**
     * Creates an empty file only when nothing exists at the path. Parent folders are not created,
     * so a missing parent makes createNewFile throw, and that error is only logged. An existing
     * directory at the path also takes the warning branch.
     */
    public static void createFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                LogUtils.warn("createFile failed with exception" + e.getMessage());
            }
        } else {
            LogUtils.warn("file exist or is not a file: " + path);
        }
    }

    /**
     * An empty path returns false without touching the disk. Otherwise File.delete removes a file
     * or an empty directory, and returns false for anything it could not remove.
     */
    public static boolean deleteFile(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            LogUtils.warn("filePath is empty");
            return false;
        }

        File file = new File(filePath);
        return file.delete();
    }

    /**
     * 判断文件(夹)是否存在
     *
     * @param path
     *            路径
     * @return 是否存在
     */
    public static boolean fileExists(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }

        File file = new File(path);
        return file.exists();
    }

    /**
     * 创建目录(如果不存在则创建)
     *
     * @param path
     *            目录路径
     */
    public static void createDir(String path) {
        if (StringUtils.isEmpty(path)) {
            return;
        }

        File file = new File(path);
        if (!file.exists()) {
            // mkdirs also creates any missing parents. A false result is only logged, so callers
            // are not told of the failure.
            if (!file.mkdirs()) {
                LogUtils.warn("mkdirs failed");
            }
        }
    }

    /**
     * Makes each missing folder above the given path but not the path itself. copyFile calls it
     * before opening its output stream, so the target's folder exists.
     */
    public static void createParentDir(String path) {
        File file = new File(path);
        File parentDir = file.getParentFile();
        if (!parentDir.exists()) {
            if (!parentDir.mkdirs()) {
                LogUtils.warn("mkdirs failed");
            }
        }
    }

    /**
     * 获取图片存储路径
     */
    public static String getImageFilePath() {
        // Only builds the name <Pictures>/<app name>/IMG_<formatted current date>.jpg and creates
        // nothing on disk, so two calls whose dates format to the same text give the same path.
        String appName = AppInitializer.getInstance().getContext().getString(R.string.app_name);
        File pictureDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String filePath = StringUtils.concat(pictureDir.getPath(), File.separator, appName,
                File.separator);

        LogUtils.debug("filePath:", filePath);
        return StringUtils.concat(filePath, "IMG_", DateUtils2.format(new Date()), ".jpg");
    }

    /**
     * 获取image uri
     *
     * @return 文件所对应的uri:file+文件路径
     */
    public static Uri getImageUri() {
        // Same path as getImageFilePath with a file scheme prefix, so each call makes a fresh
        // timestamped name.
        return Uri.parse(UrlSchemes.withFilePrefix(getImageFilePath()));
    }

    /**
     * 获取文件夹大小
     */
    public static long getDirSize(File file) {
        // A null argument and a non-directory both give 0, so passing a plain file does not return
        // its length.
        if (file == null) {
            return 0;
        }

        // 如果不是目录
        if (!file.isDirectory()) {
            return 0;
        }

        long totalSize = 0;

        File[] files = file.listFiles();
        // listFiles gives null when the folder cannot be read, and the total so far, 0, is
        // returned then.
        if (files == null) {
            return totalSize;
        }
        // Adds the lengths of regular files and recurses into subfolders. A folder holding a
        // 1000-byte file and a subfolder with a 500-byte file gives 1500.
        for (File subFile : files) {
            if (subFile.isFile()) {
                totalSize += subFile.length();
            } else if (subFile.isDirectory()) {
                // 如果是目录需要递归
                totalSize += getDirSize(subFile);
            }
        }

        return totalSize;
    }

    /**
     * 判断sd卡是否可读、可写
     *
     * @return true:可读可写 false:sd卡未挂载、不可读或者不可写
     */
    public static boolean isSdCardMounted() {
        // Only the MEDIA_MOUNTED state counts, so a read-only mount returns false.
        return StringUtils.isEqual(Environment.getExternalStorageState(),
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 删除目录下的所有文件
     *
     * @param parentDir
     *            目录
     */
    public static void deleteDirContents(File parentDir) {
        if (parentDir == null) {
            return;
        }

        if (!parentDir.isDirectory()) {
            return;
        }

        File[] files = parentDir.listFiles();
        if (files == null) {
            return;
        }
        // Deletes files at every depth but leaves each folder, empty subfolders included, in
        // place. A failed delete is logged and the loop goes on.
        for (File file : files) {
            // 如果是文件，直接删除
            if (file.isFile()) {
                if (!file.delete()) {
                    LogUtils.error("delete failed");
                }
            }

            // 如果是目录,需要递归
            else if (file.isDirectory()) {
                deleteDirContents(file);
            }
        }
    }

    /**
     * Builds <Movies>/<app name>/VIDEO_<ip>_<formatted current date>.mp4 without creating
     * anything, and puts the ip text into the name as given.
     */
    public static String getVideoFilePath(String ip) {
        String appName = AppInitializer.getInstance().getContext().getString(R.string.app_name);
        File movieDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        String filePath = StringUtils.concat(movieDir.getPath(), File.separator, appName, File.separator);

        LogUtils.debug("filePath:", filePath);
        return StringUtils.concat(filePath, "VIDEO_", ip, "_", DateUtils2.format(new Date()), ".mp4");
    }

    /**
     * 获取外部存储空间大小
     */
    public static long getTotalStorageSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        // Size and count are held as long, so their product does not overflow int. 1,000,000
        // blocks of 4096 bytes give 4,096,000,000 bytes, and integer division by 1048576 truncates
        // that to 3906 MB.
        long totalBlocks = stat.getBlockCount();
        // 单位MB
        return totalBlocks * blockSize / (1024 * 1024);
    }

    /**
     * 根据Uri获取位置
     */
    public static String getPathFromUri(Context context, Uri uri) {
        // Returns null for a null uri, for a scheme other than none, file or content, and for a
        // content uri whose query gives no row or lacks the data column.
        String path = null;
        if (uri == null) {
            return null;
        }

        String scheme = uri.getScheme();
        if (scheme == null) {
            // A uri with no scheme is treated as a bare path and passed through
            // StringUtils.normalize.
            path = StringUtils.normalize(uri.getPath());
        } else if ("file".equals(scheme)) {
            path = uri.getPath();
        } else if ("content".equals(scheme)) {
            // 转化为path
            // 数据表字段
            String[] filePathColumn = {MediaStore.Video.Media.DATA};
            // DATA comes from MediaColumns, so the same column name is asked of whatever table the
            // content uri points to.
            ContentResolver contentResolver = context.getContentResolver();
            // 查询语句，返回数据游标
            Cursor cursor = contentResolver.query(uri, filePathColumn, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (columnIndex >= 0) {
                        // 获取视频文件位置
                        path = cursor.getString(columnIndex);
                    }
                }

                // Closed whether or not a row was read.
                cursor.close();
            }
        }

        return path;
    }

    /**
     * 扫描图片文件到图库
     */
    public static void scanMediaFile2(String filePath, Context context) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                + filePath));
        context.sendBroadcast(intent);
    }

    /**
     * 分享视频用的通用方法
     *
     * @param filePath
     *            视频路径
     * @param title
     *            选择框中的标题
     */
    public static void shareVideo(Context context, String filePath, String title) {
        // An empty path does nothing. Otherwise the file gets a MediaStore content uri, from a new
        // row if none matches, before the chooser opens.
        if (!StringUtils.isEmpty(filePath)) {
            Uri shareUri = FileUtil.getMediaUri(context, new File(filePath), VIDEO_TYPE);

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, shareUri);
            intent.setType("video/*");
            if (StringUtils.isEmpty(title)) {
                // The chooser falls back to the built-in title when none is given.
                context.startActivity(Intent.createChooser(intent, "分享到..."));
            } else {
                context.startActivity(Intent.createChooser(intent, title));
            }
        }
    }

    /**
     * 获取图库中的所有图片的路径
     */
    public static ArrayList<File> getGalleryImages(Context context) {
        // 相册容器
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // 混合Query查询需要的字段
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        // The Intent is never started. It only carries the external images uri, which the query
        // reads back through getData.
        ContentResolver contentResolver = context.getContentResolver();
        // 查询语句，返回数据游标
        Cursor cursor = contentResolver.query(intent.getData(), filePathColumn, null, null, null);
        ArrayList<File> images = new ArrayList<File>();
        // A null cursor gives an empty list rather than null.
        if (cursor == null) {
            return images;
        }

        // 获取图片字段所在列索引
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        // Rows are read with moveToNext from before the first row, one File per data value. A
        // missing column gives an empty list.
        if (columnIndex >= 0) {
            // 遍历图片数据
            while (cursor.moveToNext()) {
                String filePath = cursor.getString(columnIndex);
                images.add(new File(filePath));
            }
        }

        cursor.close();

        return images;
    }

    /**
     * If either file cannot be opened, the exception is logged and nothing is copied. An input
     * already opened is closed here, since copyStream is never reached.
     */
    public static void copyFile(String srccFilePath, String dstFilePath) {
        FileUtil.createParentDir(dstFilePath);
        FileInputStream input = null;
        try {
            input = new FileInputStream(srccFilePath);
            copyStream(input, new FileOutputStream(dstFilePath));
        } catch (FileNotFoundException e) {
            IOUtils.closeQuietly(input);
            LogUtils.logException(e);
        }
    }

    public static void copyStream(InputStream input, OutputStream output) {
        if (input == null || output == null) {
            return;
        }

        // Reads up to 1024 bytes at a time and writes only the count read, so a 2500-byte source
        // is copied as 1024, 1024 and 452 bytes. A read returning -1 ends the loop.
        byte[] data = new byte[1024];
        int size = 0;
        try {
            while ((size = input.read(data)) != -1) {
                output.write(data, 0, size);
            }
            output.flush();
        } catch (IOException e) {
            LogUtils.logException(e);
        } finally {
            // Both streams are closed here even after a failed read or write, so a caller must not
            // use them after this returns.
            IOUtils.closeQuietly(input);
            IOUtils.closeQuietly(output);
        }
    }

    /**
     * 获取外部可用空间大小
     */
    public static long getAvailableStorageSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        // Available blocks times block size, truncated to whole MB the same way as in
        // getTotalStorageSize.
        long availableBlocks = stat.getAvailableBlocks();
        // 单位MB
        return availableBlocks * blockSize / (1024 * 1024);
    }

    /**
     * 文件夹下所有文件大小
     */
    public static String formatFileSize(File dir) {
        long size = getDirSize(dir);
        // Bytes divided by 1048576.0 give fractional MB shown with two decimals, so 1,572,864
        // bytes gives 1.50. A DecimalFormat built from a pattern uses the default locale's
        // symbols, so the separator may be a comma.
        double dSize = size / (1024.0 * 1024);
        DecimalFormat df = new DecimalFormat("0.00");

        return df.format(dSize);
    }

    /**
     * 扫描图片文件到图库
     */
    public static void scanMediaFile(String filePath, Context context) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                + filePath));
        context.sendBroadcast(intent);
    }

    /**
     * 分享图片用的通用方法
     *
     * @param filePath
     *            图片路径
     * @param title
     *            选择框中的标题
     */
    public static void shareImage(Context context, String filePath, String title) {
        if (!StringUtils.isEmpty(filePath)) {
            Uri shareUri = FileUtil.getMediaUri(context, new File(filePath), IMAGE_TYPE);

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);

            intent.putExtra(Intent.EXTRA_STREAM, shareUri);
            intent.setType("image/*");
            if (StringUtils.isEmpty(title)) {
                context.startActivity(Intent.createChooser(intent, "分享到..."));
            } else {
                context.startActivity(Intent.createChooser(intent, title));
            }
        }
    }

    /**
     * 根据文件路径获取图片、视频的uri
     *
     * @param file
     *            file
     * @param type
     *            图片||视频
     * @return uri
     */
    public static Uri getMediaUri(Context context, File file, String type) {
        String filePath = file.getAbsolutePath();
        Cursor cursor;
        ContentResolver cr = context.getContentResolver();

        Uri uri;
        // Only the exact IMAGE_TYPE string selects the images table. Any other value, null
        // included, uses the videos table.
        if (IMAGE_TYPE.equals(type)) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }

        // Finds rows whose data column equals the absolute path. Only the first match is used, and
        // it becomes the table uri with its id appended.
        cursor = cr.query(uri, new String[] { MediaStore.Images.ImageColumns._ID },
                MediaStore.Images.ImageColumns.DATA + "=? ", new String[] { filePath }, null);
        Uri mediaUri = null;
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                mediaUri = Uri.withAppendedPath(uri, "" + id);
            }
            cursor.close();
        }

        if (null == mediaUri) {
            // 如果图库中不存在，则直接插入
            final ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            // With no matching row, a new row holding only the path is inserted. insert may return
            // null, and that null is then returned.
            mediaUri = cr.insert(uri, values);
        }

        return mediaUri;
    }

    /** External storage size in MB. */
    public static long getTotalSpace() {
        return getTotalStorageSize();
    }

    /** External storage in use, in MB. */
    public static long getUsedSpace() {
        // Both sizes are truncated to whole MB separately before the subtraction.
        return getTotalStorageSize() - getAvailableStorageSize();
    }

    public static void shareFile(Context context, String filePath, String title) {
        shareVideo(context, filePath, title);
    }
}
