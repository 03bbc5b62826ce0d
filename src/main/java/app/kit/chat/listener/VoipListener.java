package app.kit.chat.listener;

import com.starrtc.starrtcsdk.apiInterface.IXHVoipManagerListener;

import app.kit.chat.util.EventBus;

/**
 * Turns incoming video and audio calls into the named events the call service listens to.
 */
public class VoipListener implements IXHVoipManagerListener {

    @Override
    public void onCalling(String fromId) {
        EventBus.post("AEVENT_VOIP_REV_CALLING", fromId);
    }

    @Override
    public void onAudioCalling(String fromId) {
        EventBus.post("AEVENT_VOIP_REV_CALLING_AUDIO", fromId);
    }
}
