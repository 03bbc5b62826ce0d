package app.pusher;

/**
 * Stream and capture settings of a pusher. BasePusher implements this on itself and returns this
 * from getConfig, so there the config and the pusher are one object.
 */
public interface PusherConfig {
    boolean isReady();

    void startPreview();

    void stopPreview();

    boolean setResolution(int width, int height);

    // Sets the frame rate of the push stream.
    void setFps(int fps);

    // Sets the Gop interval of the push stream.
    void setGopSize(int gopSize);

    // Sets the zoom rate of the preview screen.
    boolean setZoom(float factor);

    // Sets the URL to be pushed.
    boolean setUrl(String url);

    void setBitrateKbps(int bitrate);

    void setStreamName(String streamName);

    void setBooleanParam(boolean isAudioPreview);

    void setMirror(boolean isMirror);

    boolean pauseBGM();

    boolean resumeBGM();

    void setIntParam(int bitRate);

    int getIntParam(String key);

    void setFloatParam(float score);

    boolean setBeautyLevel(float level);

    boolean setMuted(boolean muted);

    void switchCamera();

    boolean isFlashOn();

    void setCameraIndex(int cameraId);

    void setFocusMode(int autoFocus);

    void setLogPath(String absolutePath);

    boolean isPreviewing();
}
