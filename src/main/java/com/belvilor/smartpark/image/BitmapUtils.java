/*
 * Decodes, shrinks, re-encodes and saves Android bitmaps. The file-based and in-memory scalers
 * work the same way. Each reads the bounds first, picks an integer sample size from a box (480×800
 * for files, 512×512 for bitmaps), decodes at that size, then hands the result to compressBitmap.
 * compressBitmap lowers JPEG quality until the encoded bytes fit about 100 KB. The orientation
 * helpers read the EXIF tag so getImageSize can report upright width and height. saveBitmap writes
 * a quality-100 JPEG into the app's save folder on external storage.
 */
package com.belvilor.smartpark.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Log;

import com.belvilor.smartpark.app.web.AppInitializer;

import app.file.LogUtils;
import app.device.StringUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * 多次压缩bitmap
     *
     * @param bitmap bitmap
     * @return Bitmap
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        // Quality starts at 100 and drops by 10 each pass until the JPEG fits the size check or
        // quality reaches 0. The
        // result is decoded again from those bytes, so it carries the JPEG loss and has no alpha.
        int options = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Sizes are whole kilobytes by integer division, so the loop stops once the JPEG is under
        // 103,424 bytes; for example 103,423 bytes gives 100, which is not above 100. At quality 0
        // it stops however large the output still is.
        while (baos.toByteArray().length / 1024 > 100 && options > 0) {
            // Clearing the buffer keeps the next pass from appending its bytes after the previous
            // attempt.
            baos.reset();
            options -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        ByteArrayInputStream inputStream = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(inputStream, null, null);
    }

    public static Bitmap decodeScaledBitmap(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        int w = 0;
        int h = 0;
        int itemp = 1;

        // This pass fills only outWidth and outHeight, so the bitmap it returns holds no pixels
        // and is replaced by the second decode below.
        options.inJustDecodeBounds = true;
        Bitmap cBitmap = BitmapFactory.decodeFile(imagePath, options);
        w = options.outWidth;
        h = options.outHeight;
        LogUtils.error("getBitmapImage", " w : " + w);
        LogUtils.error("getBitmapImage", " h : " + h);
        float ww = 480;//这里设置宽度为480，（分辨率）
        float hh = 800;//这里设置高度为800，  （分辨率）

        //横图宽度大于480，则按宽度比率缩放
        if (w > h && w > ww) {
            itemp = (int) (options.outWidth / ww);
        }
        //竖图高度大于800，则按高度比率缩放
        else if (w < h && h > hh) {
            itemp = (int) (options.outHeight / hh);
        }

        if (itemp <= 0) {
            itemp = 1;
        }

        options.inSampleSize = itemp;//设置缩放比例
        options.inJustDecodeBounds = false;

        cBitmap = BitmapFactory.decodeFile(imagePath, options);
        // The sampled bitmap then goes through the quality loop, so the caller gets a copy decoded
        // from JPEG bytes rather than the file's own pixels.
        cBitmap = compressBitmap(cBitmap);
        return cBitmap;
    }

    public static String saveBitmap(Bitmap bitmap) {
        String savePath;
        File filePic;
        try {
            // The target folder is external storage plus /Android/data/<package name>/save/, with
            // the package name taken from the application context held by AppInitializer.
            savePath = StringUtils.concat(Environment.getExternalStorageDirectory().getPath(),
                    "/Android/data/",
                    AppInitializer.getInstance().getContext().getPackageName(),
                    "/save/");
            filePic = new File(savePath);
            if (!filePic.exists()) {
                filePic.mkdirs();
            }
            //这里进行了图片的重命名，使用当前的时间，以免重复
            savePath += System.currentTimeMillis() + ".jpg";
            filePic = new File(savePath);
            // If the folder could not be made, opening the stream throws an IOException and the
            // method returns null instead of a path.
            FileOutputStream fos = new FileOutputStream(filePic);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            // The buffered stream is flushed and closed first; the finally block still closes the
            // file stream if compressing or flushing throws.
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return savePath;
    }


    public static android.util.Size getImageSize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        int width = options.outWidth;
        int height = options.outHeight;
        // Bounds describe the stored pixels, so for EXIF rotations of 90 or 270 degrees the sides
        // are swapped: a 4000×3000 file tagged ROTATE_90 reports 3000×4000.
        int orientation = readExifOrientation(imagePath);
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90
                || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            width = options.outHeight;
            height = options.outWidth;
        }

        return new android.util.Size(width, height);
    }

    /**
     * Exif 方向转角度
     */
    private int getExifRotation(String path) {
        int rotate = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int result = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Mirror and transpose orientations fall to the default and count as 0 degrees, as
            // does a read failure caught below.
            switch (result) {
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    rotate = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();

        }
        return rotate;
    }

    public static Bitmap scaleBitmap(Bitmap larger) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        larger.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        if (byteArrayOutputStream.toByteArray().length / 1024 > 1024) {// 判断如果图片大于1mb,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
            byteArrayOutputStream.reset();
            // Only one retry at quality 80 is made, and its size is not checked again.
            larger.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
        BitmapFactory.Options mOption = new BitmapFactory.Options();
        // Bounds are read from the re-encoded JPEG bytes, not the bitmap; with the 512×512 box a
        // 2048×1536 bitmap gives a sample size of 2048/512 = 4.
        mOption.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(isBm, null, mOption);
        mOption.inJustDecodeBounds = false;
        int w = mOption.outWidth;
        int h = mOption.outHeight;
        Log.i("", w + "---------------" + h);
        float ww = 512;//这里设置宽度为512f
        float hh = 512;//这里设置高度为512f
        int be = 1;//be=1表示不缩放
        if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (mOption.outWidth / ww);
        } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (mOption.outHeight / hh);
        }
        if (be <= 0) {
            be = 1;
        }
        mOption.inSampleSize = be;//设置缩放比例
        // The first stream was consumed by the bounds read, so a fresh one over the same bytes is
        // needed for the real decode.
        isBm = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
        Bitmap bitmapdownloadcompress = BitmapFactory.decodeStream(isBm, null, mOption);
        return compressBitmap(bitmapdownloadcompress);
    }

    /**
     * 读取图像的方向信息
     */
    public static int readExifOrientation(String imagePath) {
        // ORIENTATION_NORMAL is returned when the file cannot be read, so callers treat such
        // images as upright.
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            LogUtils.error("getBitmapImage", " getImageOrientation : " + orientation);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.error("getBitmapImage", " getImageOrientation : IOException");
        }

        return orientation;
    }

    /** The picture at the path, scaled down as {@link #decodeScaledBitmap} does. */
    public static Bitmap loadBitmap(String imagePath) {
        return decodeScaledBitmap(imagePath);
    }

    /** Saves the picture as {@link #saveBitmap} does and gives its path. */
    public static String saveBitmapFile(Bitmap bitmap) {
        return saveBitmap(bitmap);
    }
}
