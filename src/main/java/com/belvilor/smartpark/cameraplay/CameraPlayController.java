/*
 * Declares the calls a camera playback screen makes on its controller: whether it is in landscape,
 * switching orientation, starting or reloading playback, and lifecycle hooks.
 */
package com.belvilor.smartpark.cameraplay;

import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.towerlibrary.protocol.management.Camera2;

public interface CameraPlayController {

    boolean isLandscape();

    void switchToLandscape();

    void switchToPortrait();

    void startPlayback(PayloadBean info);

    void reset();

    void onDestroy();

    void onPause();

    void onProtocolEvent(Camera2 event);

    void onStop();

}
