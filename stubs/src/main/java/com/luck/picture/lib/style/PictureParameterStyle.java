package com.luck.picture.lib.style;

/**
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib.style.PictureParameterStyle): the
 * picker screen's look; the system picker that the stand-in opens has its own.
 */
public class PictureParameterStyle {
}
