package com.luck.picture.lib.style;

/**
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib.style.PictureCropParameterStyle): the
 * crop screen's look; the stand-in does not crop.
 */
public class PictureCropParameterStyle {
}
