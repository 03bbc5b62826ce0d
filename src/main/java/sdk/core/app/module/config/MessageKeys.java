/*
 * Stored-setting names for message vibration, speaker output and voice tips.
 */
package sdk.core.app.module.config;

/**
 * 消息类型key接口
 */
public interface MessageKeys {
	String TIP_VIBRATOR_KEY = "MSG_TIP_VIBRATOR";
	String VOICE_SPEAKER_KEY = "MSG_VOICE_SPEAKER";
	String TIP_VOICE_KEY = "MSG_TIP_VOICE";
}
