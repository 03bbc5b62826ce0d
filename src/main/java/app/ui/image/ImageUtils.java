/*
 * Bitmap helpers. They decode image files at reduced size through a bounds-only pass, resize, crop
 * and rotate bitmaps, and compress to JPEG bytes or to a size-capped stream. They also convert to
 * and from Base64, read the EXIF rotation, grab video frames, and blur by drawing a shrunken copy
 * and running StackBlur on it. createCompositeBitmap chains several of these into a 720x405
 * picture with blurred side strips. scaleBitmap, resizeByRatio, cropBitmap and rotateBitmap
 * recycle their input when they return a different bitmap, so callers must switch to the returned
 * object. The last three methods only delegate.
 */
package app.ui.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.util.Base64;
import android.view.View;

import app.file.LogUtils;

import app.core.common.util.IOUtils;
import app.device.StringUtils;

import com.enrique.stackblur.StackBlurManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap utilities
 */
public class ImageUtils {

    /**
     * JPEG at quality 100, so any alpha is lost. Base64.DEFAULT wraps the output into lines, and
     * fromBase64 with the same flag reads it back.
     */
    public static String toBase64(final Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        byte[] bytes = compressToBytes(bitmap, 100);
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * Decodes at reduced size, re-encodes as JPEG with falling quality until the data is at most 5
     * KB by compressToStream's integer count (or quality reaches 0), then decodes those bytes. The
     * result is therefore lossy and small, not just scaled.
     */
    public static Bitmap loadScaledBitmap(final String filePath, int width, int height) {
        ByteArrayInputStream input = loadCompressedStream(filePath, 5, width, height);
        Bitmap bitmap = BitmapFactory.decodeStream(input);
        IOUtils.close(input);
        return bitmap;
    }

    /**
     * Trace: the file is decoded near 227x405 and stretched to exactly 227x405. A copy is blurred
     * at factor 1 (same size, StackBlur radius 100) and split into halves 113 px wide. Each half
     * is stretched to (720 - 227) / 2 = 246 px wide. On the 720x405 canvas the left strip goes at
     * x 0, the original at 246, and the right strip at 473. If blurring yields null, the unblurred
     * original is returned, or null if the file did not decode.
     */
    public static Bitmap createCompositeBitmap(final String filePath) {
        Bitmap orgBitmap = scaleBitmap(decodeSampledFile(filePath, 227, 405), 227, 405);
        Bitmap tempBitmap = scaleBitmap(blurBitmap(orgBitmap, 1), 227, 405);
        if (tempBitmap == null) {
            return orgBitmap;
        }

        int width = tempBitmap.getWidth();
        int height = tempBitmap.getHeight();

        Bitmap leftBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, width / 2, height);
        Bitmap rightBitmap = Bitmap.createBitmap(tempBitmap, width / 2, 0, width / 2, height);
        // Both halves have been copied out by createBitmap, so the blurred source is no longer
        // needed.
        tempBitmap.recycle();

        leftBitmap = scaleBitmap(leftBitmap, (720 - orgBitmap.getWidth()) / 2, height);
        rightBitmap = scaleBitmap(rightBitmap, (720 - orgBitmap.getWidth()) / 2, height);

        Bitmap compositeBitmap = Bitmap.createBitmap(720, 405, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(compositeBitmap);
        canvas.drawBitmap(leftBitmap, 0, 0, null);
        canvas.drawBitmap(orgBitmap, leftBitmap.getWidth(), 0, null);
        canvas.drawBitmap(rightBitmap, leftBitmap.getWidth() + orgBitmap.getWidth(), 0, null);
        // Detaches the canvas before the strips and the original are recycled below.
        canvas.setBitmap(null);

        leftBitmap.recycle();
        orgBitmap.recycle();
        rightBitmap.recycle();

        return compositeBitmap;
    }

    /**
     * @param base64string 转换成Bitmap的BASE64字符串
     * @return bitmap Bitmap
     */
    public static Bitmap fromBase64(String base64string) {
        // Null or empty input gives null. Base64.decode throws IllegalArgumentException on
        // malformed text, and BitmapFactory returns null for bytes it cannot decode.
        if (StringUtils.isEmpty(base64string)) {
            return null;
        }
        byte[] bytes = Base64.decode(base64string, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 缩放bitmap
     *
     * @param bitmap 原图对象
     * @param width  放大或缩小后的宽度
     * @param height 放大或缩小后的高度
     * @return 处理过的bitmap对象
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // Stretches to exactly width x height without keeping aspect, e.g. 454x810 to 227x405
        // scales by 0.5 both ways. The input is recycled unless it is returned itself, so callers
        // must use only the return value.
        if (bitmap == null) {
            return null;
        }

        int oldHeight = bitmap.getHeight();
        int oldWidth = bitmap.getWidth();
        float scaleWidth = ((float) width) / oldWidth;
        float scaleHeight = ((float) height) / oldHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap zoomedBitmap = Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, matrix, false);
        // Skips recycling when createBitmap returned the input itself, so the returned bitmap is
        // never one already recycled here.
        if (zoomedBitmap != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return zoomedBitmap;
    }

    /**
     * JPEG quality runs from 0 to 100. A null bitmap, or an exception during compression, gives
     * null instead of an array. The stream is closed in finally on both paths.
     */
    public static byte[] compressToBytes(final Bitmap bitmap, int quality) {
        byte[] compressedBytes = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                compressedBytes = baos.toByteArray();
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        } finally {
            IOUtils.close(baos);
        }
        return compressedBytes;
    }

    /**
     * 按比例缩放图片
     *
     * @param bitmap Bitmap
     * @param ratio  比例
     * @return 缩放后的图片
     */
    public static Bitmap resizeByRatio(Bitmap bitmap, float ratio) {
        // Scales width and height by the same factor, e.g. 800x600 at ratio 0.5 gives 400x300.
        // When createBitmap hands back the input itself, it is returned without recycling.
        // Otherwise the input is recycled.
        if (bitmap == null) {
            return null;
        }

        int oldWidth = bitmap.getWidth();
        int oldHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(ratio, ratio);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, matrix, false);

        if (newBitmap.equals(bitmap)) {
            return newBitmap;
        }

        bitmap.recycle();
        return newBitmap;
    }

    /**
     * Returns null when the file cannot be decoded, because compressToStream returns null for a
     * null bitmap.
     */
    public static ByteArrayInputStream loadCompressedStream(final String filePath, int maxKb, int width, int height) {
        Bitmap image = ImageUtils.decodeSampledFile(filePath, width, height);
        return ImageUtils.compressToStream(image, maxKb);
    }

    /**
     * The first pass only fills outWidth and outHeight without allocating pixels. The second pass
     * decodes with the sample size worked out from them. An unreadable file leaves the bounds at
     * 0, giving a sample size of 1 and a null result.
     */
    public static Bitmap decodeSampledFile(final String filePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Starts at quality 100 and lowers it by 10 until the size in whole KB is at most maxKb, or
     * quality hits 0. Example: maxKb 5 stops once the data is under 6144 bytes, since 6000 / 1024
     * = 5. A maxKb of 0 or less skips the loop and keeps quality 100.
     */
    public static ByteArrayInputStream compressToStream(Bitmap image, int maxKb) {
        if (image == null) {
            LogUtils.warn("compressImage image is null");
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        if (maxKb > 0) {
            while (baos.toByteArray().length / 1024 > maxKb && quality > 0) {
                quality -= 10;
                // Clears earlier output so each pass measures only the newest encoding.
                baos.reset();
                image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }
        }

        return new ByteArrayInputStream(baos.toByteArray());
    }

    /**
     * Keeps the top-left region, with width and height clamped to the bitmap's own size. The input
     * is recycled unless it is returned itself.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }

        if (width > bitmap.getWidth()) {
            width = bitmap.getWidth();
        }
        if (height > bitmap.getHeight()) {
            height = bitmap.getHeight();
        }

        Bitmap cropedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
        // When the crop covers the whole bitmap, createBitmap may return the same object, which
        // must not be recycled.
        if (cropedBitmap != bitmap) {
            bitmap.recycle();
        }

        return cropedBitmap;
    }

    /**
     * A degree of 0 returns the input untouched. A successful rotation recycles the input, e.g. 90
     * degrees turns 400x300 into 300x400. If OutOfMemoryError is caught, the input comes back
     * unrotated and is not recycled.
     */
    public static Bitmap rotateBitmap(final Bitmap bitmapOrg, int degree) {
        LogUtils.debug("degree: " + degree);
        if (degree == 0) {
            return bitmapOrg;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(degree);

        Bitmap bitmap = null;
        try {
            // 根据旋转角度，生成旋转矩阵
            bitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, bitmapOrg.getWidth(),
                    bitmapOrg.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            LogUtils.error("rotateBitmapByDegree OutOfMemory");
        }

        if (bitmap == null) {
            bitmap = bitmapOrg;
        }

        if (bitmapOrg != bitmap) {
            bitmapOrg.recycle();
        }

        return bitmap;
    }

    /**
     * Maps only the three plain rotation tags to 90, 180 or 270. Mirrored orientations, a missing
     * tag and read failures all give 0, so the value can go straight to rotateBitmap.
     */
    public static int readExifDegree(String path) {
        LogUtils.debug("path: " + path);

        int degree = 0;
        try {
            // 从指定路径下读取图片，并获取其EXIF信息
            ExifInterface exifInterface = new ExifInterface(path);
            // 获取图片的旋转角度
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            LogUtils.logException(e);
        }

        LogUtils.debug("degree: " + degree);
        return degree;
    }

    /**
     * Picks the larger of the two rounded-up ratios, with a minimum of 1, so the decoded image
     * fits inside the requested box on both sides. Example: 4000x3000 toward 227x405 gives ratios
     * 18 and 8, so 18 is chosen. BitmapFactory rounds this down to a power of two, 16, which
     * decodes to 250x187.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int widthRatio = (int) Math.ceil(options.outWidth / (float) reqWidth);
        int heightRatio = (int) Math.ceil(options.outHeight / (float) reqHeight);

        // The branches below reduce to: 1 when size is at most 1, otherwise whichever ratio equals
        // size.
        int size = widthRatio > heightRatio ? widthRatio : heightRatio;

        int inSampleSize = 1;
        if (size <= 1) {
            inSampleSize = 1;
        } else if (size <= heightRatio) {
            inSampleSize = heightRatio;
        } else {
            inSampleSize = widthRatio;
        }
        return inSampleSize;
    }

    /**
     * 抓取视频的某一帧
     *
     * @param filePath 视频文件路径
     * @param timeUs   抓取的时刻
     * @return 视频帧bitmap
     */
    public static Bitmap extractVideoFrame(String filePath, long timeUs) {
        // Any failure from setDataSource or frame extraction is logged and gives null. The finally
        // block releases the retriever on every path, including after the frame is returned.
        LogUtils.debug("filePath is: ", filePath, "timeUs is: " + timeUs);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            return retriever.getFrameAtTime(timeUs);
        } catch (Exception e) {
            LogUtils.logException(e);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        return null;
    }

    /**
     * Given a view, will take a bitmap snapshot of that view and blur it
     *
     * @param v View to be blurred
     * @return Bitmap of the view blurred
     */
    public static Bitmap captureView(View v) {
        // Shrinks the snapshot to a tenth of each side before blurring.
        return captureBlurredView(v, 10);
    }

    /**
     * Given a view, will take a bitmap snapshot of that view and blur it
     *
     * @param v      View to be blurred
     * @param factor Factor of blur
     * @return Bitmap of the view blurred
     */
    public static Bitmap captureBlurredView(View v, float factor) {
        // Destroying the cache first forces a fresh snapshot instead of a stale one. A view with
        // no size yields no drawing cache, and blurBitmap then returns null.
        if (v == null) {
            return null;
        }

        v.destroyDrawingCache();
        v.buildDrawingCache();
        Bitmap viewBitmap = v.getDrawingCache();

        return blurBitmap(viewBitmap, factor);
    }

    /**
     * Given a bitmap, will blur and return that bitmap
     *
     * @param bmp    Bitmap to be blurred
     * @param factor Factor of blur
     * @return Bitmap blurred
     */
    public static Bitmap blurBitmap(Bitmap bmp, float factor) {
        // The result is 1/factor of the source size, not the original size. Example: 1080x1920 at
        // factor 10 becomes 108x192 in RGB_565, drawn with bitmap filtering and then blurred by
        // StackBlur with radius 100. Callers that need full size scale it back up. The input is
        // not recycled. A factor of 0 or less, a null bitmap, or a side smaller than factor gives
        // null. If an exception is caught, the unblurred small copy is returned, or null if it was
        // never created.
        LogUtils.getCallerInfo();

        if (factor <= 0 || bmp == null || bmp.getWidth() < factor || bmp.getHeight() < factor) {
            return null;
        }
        Bitmap overlay = null;
        try {
            // The cast truncates, e.g. 1080 / 7 gives 154.
            overlay = Bitmap.createBitmap((int) (bmp.getWidth() / factor), (int) (bmp.getHeight() / factor), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas();
            canvas.scale(1 / factor, 1 / factor);
            Paint paint = new Paint();
            int flag = Paint.FILTER_BITMAP_FLAG;
            paint.setFlags(flag);
            canvas.setBitmap(overlay);
            canvas.drawBitmap(bmp, 0, 0, paint);
            canvas.setBitmap(null);
            StackBlurManager blur = new StackBlurManager(overlay);
            Bitmap resultBitmap = blur.process(100);

            return resultBitmap;
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }

        return overlay;
    }

    /**
     * A null bitmap or an empty path does nothing. An existing file is deleted first and then
     * rewritten as JPEG at quality 100. Any error, such as a missing parent folder, is only
     * logged. The extra close in finally covers the case where writing failed before the explicit
     * close.
     */
    public static void saveBitmapToFile(Bitmap bitmap, String path) {
        if (bitmap == null || StringUtils.isEmpty(path)) {
            return;
        }

        File saveFile = new File(path);
        if (saveFile.exists()) {
            LogUtils.debug("save file exist, delete result: " + saveFile.delete());
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(saveFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            LogUtils.logException(e);
        } finally {
            IOUtils.close(out);
        }
    }

    /** The same as compressToBytes. */
    public static byte[] bitmapToBytes(Bitmap bitmap, int quality) {
        return compressToBytes(bitmap, quality);
    }

    /** The same as decodeSampledFile. */
    public static Bitmap decodeBitmap(String filePath, int width, int height) {
        return decodeSampledFile(filePath, width, height);
    }

    /** The same as readExifDegree. */
    public static int readPictureDegree(String path) {
        return readExifDegree(path);
    }
}
