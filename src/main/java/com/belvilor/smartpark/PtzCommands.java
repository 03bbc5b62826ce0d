package com.belvilor.smartpark;

/**
 云台SDK命令
 */
public interface PtzCommands
{
    /**
     * 云台右
     */
    String ptzRight = "PTZ_RIGHT";

    /**
     * 云台上
     */
    String ptzUp = "PTZ_UP";

    /**
     * 云台下
     */
    String ptzDown = "PTZ_DOWN";
    /**
     * 云台左
     */
    String ptzLeft = "PTZ_LEFT";

    /**
     * 云台右上
     */
    String ptzUpRight = "PTZ_UP_RIGHT";
    /**
     * 云台右下
     */
    String ptzDownRight = "PTZ_DOWN_RIGHT";

    /**
     * 云台左上
     */
    String ptzUpLeft = "PTZ_UP_LEFT";

    /**
     * 云台左下
     */
    String ptzDownLeft = "PTZ_DOWN_LEFT";

    /**
     * 开大光圈
     */
    String ptzLensApertureOpen = "PTZ_LENS_APERTURE_OPEN";

    /**
     * 开小光圈
     */
    String ptzLensApertureClose = "PTZ_LENS_APERTURE_CLOSE";
    /**
     * 调整焦距+
     */
    String ptzLensZoomIn = "PTZ_LENS_ZOOM_IN";

    /**
     * 调整焦距-
     */
    String ptzLensZoomOut = "PTZ_LENS_ZOOM_OUT";

    /**
     * 调整焦点+
     */
    String ptzLensFocalNear = "PTZ_LENS_FOCAL_NEAR";

    /**
     * 调整焦点-
     */
    String ptzLensFocalFar = "PTZ_LENS_FOCAL_FAR";

    /**
     * 云台停止
     */
    String ptzStop = "PTZ_STOP";

}
