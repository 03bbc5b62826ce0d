/*
 * Builds new bitmaps from a source by drawing it onto a fresh Canvas. toGrayscale draws through a
 * zero-saturation color filter into an ARGB_8888 copy. crop draws with a negative offset so the
 * chosen region lands at the origin of a bitmap sized to that region. The source bitmap is only
 * read.
 */
package app.device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapUtils {

	public static Bitmap toGrayscale(Bitmap bitmap) {

		if (bitmap == null) {
			return null;
		}

		int height = bitmap.getHeight();
		int width = bitmap.getWidth();

		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(result);
		Paint paint = new Paint();

		ColorMatrix grayscaleMatrix = new ColorMatrix();
		// Saturation 0 collapses each pixel's red, green and blue to one weighted gray value,
		// while alpha passes through unchanged.
		grayscaleMatrix.setSaturation(0);
		paint.setColorFilter(new ColorMatrixColorFilter(grayscaleMatrix));

		c.drawBitmap(bitmap, 0, 0, paint);
		return result;
	}

	/**
	 * @param newRegion newRegion it's (Left, Top, Right, Bottom)
	 */
	public static Bitmap crop(Bitmap bitmap, Rect newRegion) {
		int width = newRegion.right - newRegion.left;
		int height = newRegion.bottom - newRegion.top;
		if (width > 0 && height > 0) {
			Bitmap target = Bitmap.createBitmap(width, height, bitmap.getConfig());
			Canvas canvas = new Canvas(target);
			// For region (10, 20, 60, 80) the target is 50×60 and the source is drawn at (-10,
			// -20), so source pixel (10, 20) lands at (0, 0) and the target's bounds clip
			// everything outside the region.
			canvas.drawBitmap(bitmap, -newRegion.left, -newRegion.top, null);
			return target;
		}
		// A zero-size or inverted region returns the input object itself rather than a copy.
		return bitmap;
	}
}
