/*
 * Keeps the music-stream volume and an optional seek bar in step. setSeekBar sizes the bar to the
 * stream's range and listens to it, user drags set the stream, and adjustVolume steps the stream
 * and moves the bar to match. Both paths reset the shared AutoHideController timer. After release,
 * adjustVolume changes only the stream.
 */
package com.belvilor.app.plugin.video.play;

import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;

import com.belvilor.app.view.widget.AutoHideController;

/**
 * Ties the music-stream volume to a seek bar and the volume keys; each change keeps the player
 * controls on screen.
 */
public class VolumeController implements SeekBar.OnSeekBarChangeListener {

    private final AudioManager audioManager;
    private final AutoHideController controls;
    private SeekBar seekBar;

    public VolumeController(Context context, AutoHideController controls) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.controls = controls;
    }

    public void setSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
        if (seekBar != null) {
            // Max is set before progress so the current level is not clamped to the bar's previous
            // maximum.
            seekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            seekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            seekBar.setOnSeekBarChangeListener(this);
        }
    }

    /** One step up or down, as the volume keys do. */
    public void adjustVolume(boolean up) {
        // Flags 0 means the system volume panel is not shown, so the seek bar is the only display.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
        if (seekBar != null) {
            seekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
        controls.resetTimer();
    }

    public void release() {
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(null);
            seekBar = null;
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // setProgress calls from setSeekBar and adjustVolume report fromUser as false, so only
        // real drags write back to the stream.
        if (fromUser) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            controls.resetTimer();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }
}
