package com.belvilor.smartpark.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

/**
 * Shows an image centred and gives back the square under the crop frame: as wide as the view
 * minus the horizontal padding on both sides, centred vertically.
 */
public class CropImageView extends ImageView {

    private int horizontalPadding;

    public CropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    public Bitmap getCroppedBitmap() {
        int size = getWidth() - horizontalPadding * 2;
        if (size <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap whole = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(whole));
        int top = Math.max(0, (getHeight() - size) / 2);
        return Bitmap.createBitmap(whole, horizontalPadding, top, size, Math.min(size, getHeight() - top));
    }
}
