/*
 * Gives the picture picker a style object for its list screen and another for its crop screen;
 * each call returns a new object built with its default constructor.
 */
package com.belvilor.smartpark.photo.select.engine;

import android.content.Context;

import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;

/**
 * The picture picker's look and its crop screen's look.
 */
public class PictureStyles {

    private PictureStyles() {
    }

    public static PictureParameterStyle getPictureStyle(Context context) {
        return new PictureParameterStyle();
    }

    public static PictureCropParameterStyle getCropStyle(Context context) {
        return new PictureCropParameterStyle();
    }
}
