package com.belvilor.starrtc.ui.voip;

/**
 * One-to-one voice call; the extras are those of VoipActivity.
 */
public class VoipAudioActivity extends VoipActivity {

    public static final String EXTRA_CALL_MODE = VoipActivity.EXTRA_CALL_MODE;
    public static final String CALL_MODE_SINGLE = VoipActivity.CALL_MODE_SINGLE;

    @Override
    protected boolean isAudioOnly() {
        return true;
    }
}
