package com.belvilor.starrtc.ui.voip;

/**
 * One-to-one voice call; the extras are those of VoipActivity.
 */
public class VoipAudioActivity extends VoipActivity {

    @Override
    protected boolean isAudioOnly() {
        return true;
    }
}
