/*
 * Links a SeekBar to the music stream volume, with the bar ranging from 0 to the stream maximum.
 * Any change to the bar's progress, whether from a drag or from adjustVolume, is written to the
 * stream by the change listener. While the user drags, the shared AutoHideController is disabled
 * so the controls stay on screen. bindSeekBar must run before adjustVolume, and unbind clears
 * every reference.
 */
package com.belvilor.smartpark.controls;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;

/**
 * 音量控制控件
 */
public class VolumeController {

    /**
     * The step is the integer maximum divided by 10. A maximum of 15 gives a step of 1, and a
     * maximum below 10 gives 0.
     */
    private static final int DEFAULT_VOLUME_STEP_DIVISOR = 10;

    private AudioManager audioManager;

    private SeekBar seekBar;

    protected AutoHideController autoHideController;

    public VolumeController(Activity activity, AutoHideController autoHideController) {
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        this.autoHideController = autoHideController;
    }

    public void bindSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;

        seekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Flags 0 shows no system volume UI. This also runs for programmatic setProgress
                // calls, which is how adjustVolume reaches the stream.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Disabling keeps the controls shown for the whole drag. Re-enabling on release
                // re-arms the 5000 ms hide.
                VolumeController.this.autoHideController.setEnabled(false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                VolumeController.this.autoHideController.setEnabled(true);
            }
        });
    }

    public void unbind() {
        // The listener is detached first, so the bar no longer writes to the stream volume.
        seekBar.setOnSeekBarChangeListener(null);
        seekBar = null;
        autoHideController = null;
        audioManager = null;
    }

    public void adjustVolume(boolean increase) {
        // Example: with a maximum of 15, a current volume of 14 and increase true, this gives 15.
        // Decreasing from 0 gives -1, which is clamped to 0.
        int volumeStep = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / DEFAULT_VOLUME_STEP_DIVISOR;
        int newVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (increase) {
            newVolume += volumeStep;
        } else {
            newVolume -= volumeStep;
        }
        if (newVolume < 0) {
            newVolume = 0;
        } else if (newVolume > audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
            newVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        // The bar's change listener applies the value to the stream, which keeps the bar and the
        // volume in step.
        seekBar.setProgress(newVolume);

        // Shows the controls and restarts their hide timer, so a key press reveals the volume bar.
        autoHideController.show();
    }

}
