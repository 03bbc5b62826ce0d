package com.luck.picture.lib.config;

/**
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib.config.PictureConfig).
 */
public final class PictureConfig {

    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    public static final int CHOOSE_REQUEST = 188;
    public static final int REQUEST_CAMERA = 909;

    private PictureConfig() {
    }
}
