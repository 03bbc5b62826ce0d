/*
 * States that ReplayBaseView tracks for playback, set from the player's event codes.
 */
package com.belvilor.smartpark.ui.module.replay.baseReplayView;

public enum PlayState {
    NONE, PREPARED, PLAYING, PAUSE, RESUME, STOPPED, ERROR, END
}
