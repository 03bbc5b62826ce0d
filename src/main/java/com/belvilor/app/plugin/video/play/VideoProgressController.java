/*
 * Keeps a seek bar and two time labels in step with a player's MediaInfo and turns drags into
 * seeks. refreshMax and refreshProgress pull position and duration from the player. bind moves the
 * shown state onto new views and installs the listener, and release drops the views so later
 * refreshes skip them. While the user drags, tracking blocks automatic refreshes and the
 * AutoHideController is disabled.
 */
package com.belvilor.app.plugin.video.play;

import android.widget.SeekBar;
import android.widget.TextView;

import com.belvilor.app.view.widget.AutoHideController;

import app.player.MediaPlayerBase;
import app.date.DateUtils;

/**
 * 视频播放进度控制
 *
 */
public class VideoProgressController {

    private MediaPlayerBase player;

    private SeekBar seekBar;
    private AutoHideController fullscreenListener;

    private TextView progressText;
    private TextView durationText;

    private boolean tracking = false; // 如果用户正在滑动滚动条时，不自动更新滚动条的进度

    public VideoProgressController(MediaPlayerBase pl, AutoHideController fl) {
        this.player = pl;
        this.fullscreenListener = fl;
    }

    public void refreshMax() {
        if (seekBar != null) {
            // The duration becomes the bar's maximum; the same values feed seekBar progress,
            // formatDuration and seekTo.
            seekBar.setMax(player.getMediaInfo().duration);
        }

        refreshProgress();
    }

    public void release() {
        seekBar = null;
        progressText = null;
        durationText = null;
    }

    public void bind(SeekBar sb, TextView progressText, TextView durationText) {

        // On rebinding, the old views' progress, maximum and texts are copied to the new ones so
        // the display does not reset.
        if (null != this.seekBar && null != sb) {
            sb.setProgress(this.seekBar.getProgress());
            sb.setMax(this.seekBar.getMax());
        }

        if (null != this.progressText && null != progressText) {
            progressText.setText(this.progressText.getText());
        }

        if (null != this.durationText && null != durationText) {
            durationText.setText(this.durationText.getText());
        }

        this.seekBar = sb;

        this.progressText = progressText;
        this.durationText = durationText;

        refreshProgress();

        if (null != seekBar) {

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                    // Seeks only once the drag ends, to the released position, then re-enables
                    // auto-hide.
                    player.seekTo(seekBar.getProgress());

                    if (null != fullscreenListener) {
                        fullscreenListener.setEnabled(true);
                    }

                    tracking = false;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                    tracking = true;

                    if (null != fullscreenListener) {
                        fullscreenListener.setEnabled(false);
                    }
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    // Fires for programmatic updates too, so refreshProgress's setProgress also
                    // rewrites the position label.
                    String sc = DateUtils.formatDuration(progress);

                    if (null != VideoProgressController.this.progressText) {
                        VideoProgressController.this.progressText.setText(sc);
                    }
                }
            });
        }
    }

    public void refreshProgress() {

        // Skipped during a drag so the player's position does not pull the thumb away from the
        // user's finger.
        if (tracking) {
            return;
        }

        MediaPlayerBase.MediaInfo info = player.getMediaInfo();

        if (progressText != null) {
            String positionLabel = DateUtils.formatDuration(info.position);
            progressText.setText(positionLabel);
        }

        if (durationText != null) {
            String durationLabel = DateUtils.formatDuration(info.duration);
            durationText.setText(durationLabel);
        }

        if (null != seekBar) {
            seekBar.setProgress(info.position);
        }
    }
}
