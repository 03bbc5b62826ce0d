/*
 * A FrameLayout that plays one recorded file, with a play/pause button and a seek bar counted in
 * whole seconds. bindPath inflates the layout, stores the path and starts asynchronous
 * preparation; once preparation finishes, initSeekBar reads the duration and wires up the seek
 * bar, and play taps work only from then on. Progress is not read from the player: a handler task
 * adds one second to position per tick and rewinds when it reaches the end. Detaching releases the
 * player, and a later attach creates a new one and prepares it again when a path is bound.
 */
package app.media.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import app.date.DateUtils;
import app.file.LogUtils;
import app.lib.base.res.DrawableRes;
import app.lib.base.res.IdRes;
import app.lib.base.res.LayoutRes;

/**
 * <p>功能描述 录音播放控件</p>
 */

public class RecordPlayView extends FrameLayout {

    private String path;

    private TextView progressView;

    private TextView totalView;

    private ImageButton playButton;

    private SeekBar seekBar;

    /**
     * Playback position in seconds, advanced by progressTask and set when a seek-bar drag ends.
     */
    private int position = 0;

    /**
     * Whole seconds, truncated from the player's milliseconds.
     */
    private int duration = 0;

    /**
     * The player is nulled on detach and recreated on the next attach.
     */
    private MediaPlayer player = new MediaPlayer();

    private Handler handler = new Handler();

    /**
     * With a duration of 5, ticks raise position from 1 to 5, and at 5 the check 5 > 4 rewinds to
     * 0 and stops rescheduling.
     */
    private Runnable progressTask = new Runnable() {

        @Override
        public void run() {
            position++;
            seekBar.setProgress(position);
            if (position > duration - 1) {
                resetPlayback();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public RecordPlayView(Context context) {
        this(context, null);
    }

    public RecordPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The player is null only after a detach.
        if (player == null) {
            player = new MediaPlayer();
            // A non-null seekBar means the old player had finished preparing; clearing it makes
            // startPlay ignore taps until the new player's onPrepared sets it again.
            if (seekBar != null) {
                resetPlayback();
                seekBar = null;
            }
            if (path != null) {
                preparePlayer();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releasePlayer();
    }

    public void bindPath(String path) {
        // The layout must supply tv_progress, tv_total, btn_record_play and seek_record.
        inflate(getContext(), LayoutRes.view_reacord_play, this);
        this.path = path;
        progressView = findViewById(IdRes.tv_progress);
        totalView = findViewById(IdRes.tv_total);
        playButton = findViewById(IdRes.btn_record_play);
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The same button starts and pauses, depending on what the player is doing.
                if (player.isPlaying()) {
                    pausePlay();
                } else {
                    startPlay();
                }
            }
        });
        preparePlayer();
    }

    private void preparePlayer() {
        try {
            // On failure the error is logged and seekBar stays null, so play taps do nothing.
            player.setDataSource(path);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    initSeekBar();
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    private void initSeekBar() {
        seekBar = findViewById(IdRes.seek_record);
        // Milliseconds are truncated to seconds, for example 4700 ms gives 4, which becomes the
        // seek bar maximum.
        duration = player.getDuration() / 1000;
        totalView.setText(DateUtils.formatDuration(duration));
        seekBar.setMax(duration);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows the position field, which only progressTask and a finished drag
                // change.
                progressView.setText(DateUtils.formatDuration(position));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                position = seekBar.getProgress();
                // The seek bar works in seconds and the player in milliseconds.
                player.seekTo(position * 1000);
            }
        });
    }

    private void startPlay() {
        // Returns early when no preparation has finished yet.
        if (seekBar == null) {
            return;
        }
        player.start();
        // The first progress tick comes one second after start.
        scheduleProgress(true);
        updatePlayButton(true);
    }

    private void scheduleProgress(boolean isStart) {
        if (isStart) {
            handler.postDelayed(progressTask, 1000);
        } else {
            handler.removeCallbacks(progressTask);
        }
    }

    public void pausePlay() {
        // The player is null-checked because the dialog may call this after the view has detached.
        if (player != null && player.isPlaying()) {
            player.pause();
            scheduleProgress(false);
            updatePlayButton(false);
        }
    }

    /**
     * Rewinds only the counter, seek bar and button; the player's own position is left as it is.
     */
    private void resetPlayback() {
        scheduleProgress(false);
        position = 0;
        seekBar.setProgress(0);
        updatePlayButton(false);
    }

    private void updatePlayButton(boolean isPlay) {
        if (isPlay) {
            playButton.setBackgroundResource(DrawableRes.btn_media_pause);
        } else {
            playButton.setBackgroundResource(DrawableRes.btn_media_start);
        }
    }

    /**
     * Ticks are removed before release so progressTask does not run afterwards, and the null field
     * tells onAttachedToWindow to build a new player.
     */
    private void releasePlayer() {
        scheduleProgress(false);
        player.reset();
        player.release();
        player = null;
    }
}
