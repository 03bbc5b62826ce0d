/*
 * Callback through which a view reports the camera the user picked.
 */
package com.belvilor.smartpark.ui.module.device;

import com.belvilor.towerlibrary.protocol.management.Camera2;

public interface CameraSelectListener {
    // 选择摄像机即回调
    void onCameraSelected(Camera2 camera);
}
