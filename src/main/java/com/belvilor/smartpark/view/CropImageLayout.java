/*
 * Stacks a CropImageView under a ScanMaskView, both filling the layout, and forwards image and
 * padding settings to them. Padding is given in dp, converted to pixels here and passed to both
 * children, so the crop area and the drawn frame share one inset. getBitmap returns whatever
 * CropImageView crops.
 */
package com.belvilor.smartpark.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 带有裁剪框的截图控件
 */
public class CropImageLayout extends RelativeLayout {
    private CropImageView imageView;
    private ScanMaskView mask;

    private int padding = 0;

    public CropImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        imageView = new CropImageView(context);
        mask = new ScanMaskView(context);

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The mask is added second so it draws above the image.
        addView(imageView, params);
        addView(mask, params);

        // Padding starts at 0, so this conversion yields 0 px until setHorizontalPadding is
        // called.
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, getResources().getDisplayMetrics());

        imageView.setHorizontalPadding(padding);
        mask.setHorizontalPadding(padding);
    }

    public Bitmap getBitmap() {
        return imageView.getCroppedBitmap();
    }

    public void setHorizontalPadding(int padding) {
        this.padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, getResources().getDisplayMetrics());
        imageView.setHorizontalPadding(this.padding);
        mask.setHorizontalPadding(this.padding);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setImageDrawable(Drawable resId) {
        imageView.setImageDrawable(resId);
    }
}
