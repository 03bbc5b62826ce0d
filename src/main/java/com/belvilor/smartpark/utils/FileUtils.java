/*
 * Provides two independent file helpers. copyFile streams one file into another in 1 KB chunks and
 * reports success as a boolean. addImageToGallery inserts a media-store row describing an existing
 * image and then asks the media scanner to scan the given path.
 */
package com.belvilor.smartpark.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * 拷贝文件
     */
    public static boolean copyFile(File srcFile, File desFile) {

        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // Opening desFile creates or truncates it, so an existing destination is overwritten.
            // Any exception while opening or copying returns false, after the finally block has
            // closed whatever streams were opened.
            fileInputStream = new FileInputStream(srcFile);
            fileOutputStream = new FileOutputStream(desFile);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = fileInputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            //释放流
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 相册刷新图片
     *
     * @param context   上下文
     * @param imageFile 文件
     * @param filePath  路径
     */
    public static void addImageToGallery(Context context, File imageFile, String filePath) {
        // 把文件插入到系统图库
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues(5);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, imageFile.getName());
        values.put(MediaStore.Images.Media.DATA, imageFile.getPath());
        // The media store's DATE_MODIFIED column is in seconds, hence the division of the
        // millisecond clock.
        values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Images.Media.SIZE, imageFile.length());
        // The MIME type is always image/png, whatever the file's real format.
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        // The scan uses filePath, which is separate from imageFile's path used in the inserted
        // row. With no MIME types and no callback, the caller receives no notice when the scan
        // finishes.
        MediaScannerConnection.scanFile(context, new String[]{
                filePath
        }, null, null);

    }
}
