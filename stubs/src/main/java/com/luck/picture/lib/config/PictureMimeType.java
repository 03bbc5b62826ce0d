package com.luck.picture.lib.config;

/**
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib.config.PictureMimeType).
 */
public final class PictureMimeType {

    private PictureMimeType() {
    }

    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }
}
