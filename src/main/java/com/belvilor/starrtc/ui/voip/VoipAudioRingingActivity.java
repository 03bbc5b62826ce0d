package com.belvilor.starrtc.ui.voip;

/**
 * Incoming voice call; accepting opens the voice call screen.
 */
public class VoipAudioRingingActivity extends VoipRingingActivity {

    @Override
    protected Class<? extends VoipActivity> callScreen() {
        return VoipAudioActivity.class;
    }
}
