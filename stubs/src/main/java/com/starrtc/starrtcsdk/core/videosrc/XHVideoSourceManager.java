package com.starrtc.starrtcsdk.core.videosrc;

/**
 * Stand-in for the StarRTC SDK (com.starrtc.starrtcsdk.core.videosrc.XHVideoSourceManager).
 */
public final class XHVideoSourceManager {

    private static final XHVideoSourceManager INSTANCE = new XHVideoSourceManager();

    public static XHVideoSourceManager getInstance() {
        return INSTANCE;
    }

    /**
     * This stub drops the callback, while the SDK keeps it and uses it for its video source.
     */
    public void setVideoSourceCallback(XHVideoSourceCallback callback) {
    }
}
