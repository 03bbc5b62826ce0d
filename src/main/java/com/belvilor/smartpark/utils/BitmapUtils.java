/*
 * Converts, shrinks, rotates and blurs bitmaps through static helpers. A file is decoded in two
 * passes: decodeSampledFile reads only the bounds, calculateSampleSize picks a power-of-two
 * inSampleSize, and a second decode loads the reduced image. compressFileToStream and
 * loadScaledBitmap chain that decode with the JPEG quality loop in compressToStream.
 * bitmapToBase64 encodes a quality-100 JPEG from bitmapToBytes, and base64ToBitmap decodes such a
 * string back. captureView passes a view's drawing cache to blurBitmap, which shrinks the image
 * and then stack-blurs it.
 */
package com.belvilor.smartpark.utils;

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
import java.io.IOException;

public class BitmapUtils {

  /**
   * 将Bitmap转换成base64
   *
   * @param bitmap 图片内容
   * @return base64
   */
  public static String bitmapToBase64(Bitmap bitmap) {
    String base64_result = null;
    if (bitmap == null) {
      return base64_result;
    }

    // Always encodes as JPEG at quality 100, so any transparency in the bitmap is lost in the
    // string.
    byte[] b = bitmapToBytes(bitmap, 100);
    base64_result = Base64.encodeToString(b, Base64.DEFAULT);
    return base64_result;
  }

  /**
   * 加载缩放后的图片
   *
   * @param filePath  文件路径
   * @param maxWidth  输出最大的宽度
   * @param maxHeight 输出最大高度
   * @return 位图对象
   */
  public static Bitmap loadScaledBitmap(String filePath, int maxWidth, int maxHeight) {
    // 对文件进行压缩
    ByteArrayInputStream is = compressFileToStream(filePath, 5, maxWidth, maxHeight);
    // The 5 passed above is a kilobyte limit for compressToStream, so the bytes decoded here are a
    // JPEG squeezed toward 5 KB after sampling to the requested size.
    Bitmap bm = BitmapFactory.decodeStream(is);
    // 关闭流
    IOUtils.close(is);
    return bm;
  }

  /**
   * 旋转图片
   *
   * @param bitmap  以旋转的图片
   * @param degrees 需要旋转的角度
   * @return 新的位图对象
   */
  public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
    LogUtils.debug("degree: " + degrees);
    // Zero degrees returns the very same object without copying.
    if (degrees == 0) {
      return bitmap;
    }

    Matrix mat = new Matrix();
    mat.postRotate(degrees);
    Bitmap rotateBitmap = null;
    try {
      rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat
                                         , true);
    } catch (OutOfMemoryError e) {
      // 内存不足时记录日志，并返回原图
      LogUtils.error("rotateBitmapByDegree OutOfMemory");
    }

    // If the rotation ran out of memory, the original is returned unrotated. The argument is
    // recycled only when the result is a different object, so afterwards the caller must use only
    // the returned bitmap.
    if (rotateBitmap == null) {
      rotateBitmap = bitmap;
    }

    if (bitmap != rotateBitmap) {
      bitmap.recycle();
    }

    return rotateBitmap;
  }

  /**
   * 将base64转成bitmap图片
   *
   * @param string base64
   * @return bitmap
   */
  public static Bitmap base64ToBitmap(String string) {
    Bitmap bitmap = null;
    // Null or empty input returns null without decoding, and bytes that are not an image make
    // decodeByteArray return null.
    if (StringUtils.isEmpty(string)) {
      return bitmap;
    }

    byte[] bitmapArray;
    bitmapArray = Base64.decode(string, Base64.DEFAULT);
    bitmap =
        BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
    return bitmap;
  }

  /**
   * 压缩位图
   *
   * @param image  位图
   * @param maxLen 图片最大尺寸
   * @return 输入流
   */
  public static ByteArrayInputStream compressToStream(Bitmap image, int maxLen) {
    if (image == null) {
      LogUtils.warn("compressImage image is null");
      return null;
    }

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
    int options = 100;
    // maxLen counts kilobytes by integer division, so up to 1023 extra bytes still pass. Each pass
    // lowers quality by 10 and re-encodes from the original bitmap. For example, a 250 KB first
    // encode with maxLen 100 retries at 90, 80 and so on until the output fits, stopping at
    // quality 0 even if it is still too big. A maxLen of zero or less keeps the quality-100
    // encode.
    if (maxLen > 0) {
      while (baos.toByteArray().length / 1024 > maxLen && options > 0) {
        options -= 10;
        // 重置baos即清空baos
        baos.reset();
        // 这里压缩options%，把压缩后的数据存放到baos中
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
      }
    }
    return new ByteArrayInputStream(baos.toByteArray());
  }

  /**
   * bitmap 转换为 byte[]
   *
   * @param bitmap  位图
   * @param quality 压缩质量
   * @return 字节数组
   */
  public static byte[] bitmapToBytes(Bitmap bitmap, int quality) {
    byte[] bytes = null;
    ByteArrayOutputStream byteArrayOutputStream = null;
    try {
      if (bitmap != null) {
        byteArrayOutputStream = new ByteArrayOutputStream();
        // Always JPEG whatever the bitmap's config. A null bitmap skips encoding and returns null,
        // and an exception is logged and also yields null.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
        bytes = byteArrayOutputStream.toByteArray();
      }
    } catch (Exception e) {
      LogUtils.logException(e);
    } finally {
      IOUtils.close(byteArrayOutputStream);
    }
    return bytes;
  }

  /**
   * 根据图片的 Exif 方向信息读取旋转角度
   *
   * @param path 图片路径
   * @return int 旋转的角度
   */
  public static int readRotationDegree(String path) {
    LogUtils.debug("path: " + path);
    int degree = 0;
    try {
      ExifInterface exifInterface = new ExifInterface(path);
      // A missing tag defaults to 1 (normal). EXIF orientations 3, 6 and 8 map to 180, 90 and 270
      // degrees, while mirrored orientations fall through to 0, as does an unreadable file.
      int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
      switch (orientation) {
        case 3:
          degree = 180;
          break;
        case 6:
          degree = 90;
          break;
        case 8:
          degree = 270;
          break;
        default:
      }
    } catch (IOException e) {
      LogUtils.logException(e);
    }
    LogUtils.debug("degree: " + degree);
    return degree;
  }

  /**
   * 压缩文件
   *
   * @param filePath  文件路径
   * @param maxSize   最大尺寸
   * @param maxWidth  最大宽度
   * @param maxHeight 最大高度
   * @return 输入流
   */
  public static ByteArrayInputStream compressFileToStream(String filePath, int maxSize,
                                                          int maxWidth, int maxHeight) {
    Bitmap bitmap = decodeSampledFile(filePath, maxWidth, maxHeight);
    return compressToStream(bitmap, maxSize);
  }

  public static Bitmap decodeSampledFile(String filePath, int reqWidth, int reqHeight) {
    // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
    final BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    // With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth and
    // outHeight for the size calculation.
    BitmapFactory.decodeFile(filePath, options);

    // 调用上面定义的方法计算inSampleSize值
    options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);

    // 使用获取到的inSampleSize值再次解析图片
    options.inJustDecodeBounds = false;

    // This decode loads pixels only because inJustDecodeBounds was reset to false above; otherwise
    // it would again return just the bounds.
    return BitmapFactory.decodeFile(filePath, options);
  }

  /**
   * 计算出用户压缩的比例
   *
   * @param options   编码选项
   * @param reqWidth  请求的宽度
   * @param reqHeight 请求的高度
   * @return 插值
   */
  private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth,
                                         int reqHeight) {
    // 源图片的高度和宽度
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;

    // 计算实际宽高和请求宽高的比率
    int heightRatio = (int) Math.ceil((float) height / reqHeight);
    int widthRatio = (int) Math.ceil((float) width / reqWidth);

    if (heightRatio > 1 || widthRatio > 1) {
      int ratio = heightRatio > widthRatio ? heightRatio : widthRatio;
      while (inSampleSize < ratio) {
        inSampleSize *= 2;
      }
    }
    return inSampleSize;
  }

  /**
   * 截取某一视频的一帧画面, 并保存成bitmap
   *
   * @param filePath 视频地址
   * @param timeUs   时间，单位：微秒
   * @return 位图
   */
  public static Bitmap getVideoFrame(String filePath, long timeUs) {
    LogUtils.debug("filePath is: ", filePath, "timeUs is: " + timeUs);
    MediaMetadataRetriever media = new MediaMetadataRetriever();
    Bitmap bitmap = null;
    try {
      // timeUs is in microseconds. Any failure is logged and yields null, and release is attempted
      // either way.
      media.setDataSource(filePath);
      bitmap = media.getFrameAtTime(timeUs);
    } catch (Exception e) {
      LogUtils.logException(e);
    } finally {
      try {
        media.release();
      } catch (Exception e) {
        LogUtils.logException(e);
      }
    }
    return bitmap;
  }

  //******************************* 高斯模糊 ****************************************


  /**
   * 截屏效果
   */
  public static Bitmap captureView(View view) {
    if (view == null) {
      return null;
    }
    // Discarding the old cache first makes the rebuilt one reflect the view as it is drawn now.
    // The cache bitmap belongs to the view, and only the blurred copy is returned.
    view.destroyDrawingCache();
    // 启用DrawingCache并创建位图
    view.buildDrawingCache();
    // 从缓存中获取位图
    Bitmap cache = view.getDrawingCache();
    if (cache == null) {
      return null;
    }
    return blurBitmap(cache, 5);
  }

  /**
   * 高斯模糊
   */
  public static Bitmap blurBitmap(Bitmap bitmap, float scale) {
    LogUtils.getCallerInfo();
    // A zero-size bitmap returns null. The overlay is the input divided by scale and truncated, so
    // a 1080x1920 input with scale 5 gives 216x384. The canvas scale draws the whole input into
    // that overlay with filtering, and a radius-5 stack blur then runs on the small image. If an
    // exception occurs after the overlay is drawn, the unblurred overlay is returned.
    if (bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
      return null;
    }
    Bitmap overlay = null;
    try {
      overlay = Bitmap.createBitmap((int) (bitmap.getWidth() / scale), (int) (bitmap.getHeight()
                                    / scale), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(overlay);
      canvas.scale(1 / scale, 1 / scale);
      Paint paint = new Paint();
      paint.setFlags(Paint.FILTER_BITMAP_FLAG);
      canvas.drawBitmap(bitmap, 0, 0, paint);

      overlay = new StackBlurManager(overlay).process(5);
    } catch (Exception e) {
      LogUtils.logException(e);
    }
    return overlay;
  }

}
