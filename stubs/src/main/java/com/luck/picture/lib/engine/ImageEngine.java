package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

/**
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib.engine.ImageEngine): how the picker
 * loads an image into a view.
 */
public interface ImageEngine {

    void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView);
}
