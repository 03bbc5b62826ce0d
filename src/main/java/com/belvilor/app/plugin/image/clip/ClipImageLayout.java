/*
 * Stacks a ClipPictureView under a ClipOverlayView, with both filling this RelativeLayout. It
 * keeps one horizontal padding in pixels and gives the same value to both children. Bitmaps go in
 * and out through the picture view.
 */
package com.belvilor.app.plugin.image.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

public class ClipImageLayout extends RelativeLayout {

    private ClipPictureView imageView;
    private ClipOverlayView overlayView;

    /**
     * image view horizontal padding, in pixel
     */
    private int horizontalPadding = 0;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        imageView = new ClipPictureView(context);
        overlayView = new ClipOverlayView(context);

        android.widget.RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        this.addView(imageView, lp);
        // Added second, so the overlay draws on top of the picture.
        this.addView(overlayView, lp);

        // Converts the field's starting value of 0, so both children begin with zero padding until
        // setHorizontalPadding is called.
        horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, horizontalPadding,
                getResources().getDisplayMetrics());

        imageView.setHorizontalPadding(horizontalPadding);
        overlayView.setHorizontalPadding(horizontalPadding);
    }

    public Bitmap getImageBitmap() {
        return imageView.getBitmap();
    }

    /**
     * Converts the value from dp to pixels and applies it to both children.
     */
    public void setHorizontalPadding(int paddingInDp) {
        // The cast truncates: 20 dp at density 2.75 is 55 px, and 15 dp gives 41.25, which is
        // stored as 41.
        horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingInDp,
                getResources().getDisplayMetrics());
        imageView.setHorizontalPadding(horizontalPadding);
        overlayView.setHorizontalPadding(horizontalPadding);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }
}
