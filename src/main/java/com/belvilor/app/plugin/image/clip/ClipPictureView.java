package com.belvilor.app.plugin.image.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The picture under the clip frame: shown centre-cropped; {@link #getBitmap()} returns the square
 * the frame marks, inset by the horizontal padding on each side.
 */
public class ClipPictureView extends AppCompatImageView {

    private int horizontalPadding;

    public ClipPictureView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    /** The framed square as shown, or null before layout. */
    public Bitmap getBitmap() {
        int width = getWidth();
        int height = getHeight();
        int size = width - 2 * horizontalPadding;
        if (width <= 0 || height <= 0 || size <= 0) {
            return null;
        }
        Bitmap whole = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw(new Canvas(whole));
        int top = Math.max(0, (height - size) / 2);
        return Bitmap.createBitmap(whole, horizontalPadding, top, size, Math.min(size, height - top));
    }
}
