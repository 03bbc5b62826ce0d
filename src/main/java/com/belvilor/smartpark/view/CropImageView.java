package com.belvilor.smartpark.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.belvilor.app.plugin.image.clip.ClipPictureView;

/**
 * Shows an image centred and gives back the square under the crop frame: the clip view of the
 * image plugin under the name this package's crop layout uses.
 */
public class CropImageView extends ClipPictureView {

    public CropImageView(Context context) {
        super(context);
    }

    public Bitmap getCroppedBitmap() {
        return getBitmap();
    }
}
