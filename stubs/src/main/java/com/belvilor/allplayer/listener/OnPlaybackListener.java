package com.belvilor.allplayer.listener;

/**
 * Stand-in for the AllPlayer video SDK's playback listener
 * (com.belvilor.allplayer.listener.OnPlaybackListener).
 */
public interface OnPlaybackListener {

    void onDataCall(int value);
}
