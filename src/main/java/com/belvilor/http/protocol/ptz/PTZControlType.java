/*
 * Gathers PTZ control constants in an interface, so any class that implements it or names
 * PTZControlType can use them. It holds two int move modes, the bounds of a second parameter, and
 * string commands for direction, lens zoom, focus, aperture and stop.
 */
package com.belvilor.http.protocol.ptz;

public interface PTZControlType {

    /**
     * PTZ_MOVE_STEP and PTZ_MOVE_CONT are the distinct codes 1 and 2 for the two move modes.
     */
    public static final int PTZ_MOVE_STEP = 0x1;
    public static final int PTZ_MOVE_CONT = 0x2;

    /**
     * PTZ_PARAM2_MIN and PTZ_PARAM2_MAX are 0x1 and 0xA, so they bound the range 1 to 10. Nothing
     * here clamps a value into that range.
     */
    public static final int PTZ_PARAM2_MIN = 0x1;
    public static final int PTZ_PARAM2_MAX = 0xA;

    public static final String PTZ_LEFT = "PTZ_LEFT";
    public static final String PTZ_RIGHT = "PTZ_RIGHT";
    public static final String PTZ_UP = "PTZ_UP";
    public static final String PTZ_DOWN = "PTZ_DOWN";
    public static final String PTZ_UP_LEFT = "PTZ_UP_LEFT";
    public static final String PTZ_UP_RIGHT = "PTZ_UP_RIGHT";
    public static final String PTZ_DOWN_LEFT = "PTZ_DOWN_LEFT";
    public static final String PTZ_DOWN_RIGHT = "PTZ_DOWN_RIGHT";
    public static final String PTZ_LENS_ZOOM_IN = "PTZ_LENS_ZOOM_IN";
    public static final String PTZ_LENS_ZOOM_OUT = "PTZ_LENS_ZOOM_OUT";
    public static final String PTZ_LENS_FOCAL_NEAT = "PTZ_LENS_FOCAL_NEAR";
    public static final String PTZ_LENS_FOCAL_FAR = "PTZ_LENS_FOCAL_FAR";
    public static final String PTZ_LENS_APERTURE_CLOSE = "PTZ_LENS_APERTURE_CLOSE";
    public static final String PTZ_LENS_APERTURE_OPEN = "PTZ_LENS_APERTURE_OPEN";

    public static final String PTZ_STOP = "PTZ_STOP";
}
