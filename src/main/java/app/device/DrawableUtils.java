/*
 * Builds drawables in code: a filled oval of a given color with equal intrinsic width and height,
 * and a LevelListDrawable that maps level ranges to drawables. The two create* aliases delegate to
 * these.
 */
package app.device;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class DrawableUtils {

	/**
	 * shape drawable for circle
	 */
	public static Drawable createCircle(int color, int size) {
		ShapeDrawable oval = new ShapeDrawable(new OvalShape());
		oval.setIntrinsicHeight(size);
		oval.setIntrinsicWidth(size);
		oval.getPaint().setColor(color);
		oval.getPaint().setStyle(Paint.Style.FILL);
		return oval;
	}

	/**
	 * create level list
	 */
	public static Drawable createLevelList(Drawable[] drawables,
			int[] minLevels, int[] maxLevels) {
		// The three arrays are read at the same index, so minLevels and maxLevels must be at least
		// as long as drawables or indexing throws.
		LevelListDrawable listDrawable = new LevelListDrawable();
		for (int i = 0; i < drawables.length; i++) {
			listDrawable.addLevel(minLevels[i], maxLevels[i], drawables[i]);
		}
		return listDrawable;
	}

	/** The same as createCircle. */
	public static Drawable createColorDrawable(int color, int size) {
		return createCircle(color, size);
	}

	/** The same as createLevelList. */
	public static Drawable createLevelListDrawable(Drawable[] drawables, int[] minLevels, int[] maxLevels) {
		return createLevelList(drawables, minLevels, maxLevels);
	}
}
