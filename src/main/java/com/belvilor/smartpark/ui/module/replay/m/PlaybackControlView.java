/*
 * Provides the playback control bar for replay. It inflates its layout, wires the play, slower,
 * faster, mute and fullscreen buttons, and forwards each tap to the single PlaybackControlListener
 * set through setControlViewClick. Speed is kept locally as an index into a string array resource;
 * the two speed buttons move it and callers read it back through getSpeedSize. The host pushes
 * state in through setters for the play icon, mute icon, time text and fullscreen mode. Entering
 * fullscreen attaches an AutoHideController to the bottom layout plus a touch listener that brings
 * it back, and release drops both the listener and the controller.
 */
package com.belvilor.smartpark.ui.module.replay.m;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.controls.AutoHideController;

public class PlaybackControlView extends FrameLayout {
    private ImageView playStopButton;
    private ImageView backwardButton;
    private ImageView speedButton;
    private TextView speedText;
    private ImageView muteButton;
    private ImageView fullscreenButton;
    private Context context;
    /**
     * Speed labels from the player_speed array; speedIndex points at the one currently shown.
     */
    private String[] speedValues;
    private int speedIndex;
    private PlaybackControlListener controlListener;
    private LinearLayout hideBottomLayout;
    private LinearLayout otherControlLayout;// 其他控制布局
    private AutoHideController autoHideHelper;
    private LinearLayout videoTimeLayout;// 视频时间布局
    private TextView timeText;// 视频时间

    public PlaybackControlView(@NonNull Context context) {
        this(context, null);
    }

    public PlaybackControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaybackControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        // Inflating with this as root must come before initViews, because every findViewById there
        // searches inside the inflated layout.
        View.inflate(context, R.layout.replay_view_base_control, this);

        initViews();

        // Runs after initViews so speedText is already bound when the default label is written.
        initSpeedText();
    }

    /**
     * 刷新速度
     */
    public void refreshSpeedText() {
        // Resets to the default index and reloads the labels without calling the listener, so any
        // matching change to the player's speed is left to the caller.
        initSpeedText();
    }

    private void initSpeedText() {
        speedValues = context.getResources().getStringArray(R.array.player_speed);
        if (speedValues.length > 1) {
            // The default is one past the middle: with 5 entries, 5 / 2 + 1 = 3, which is the
            // fourth label. With a single entry the index is left as it was.
            speedIndex = (speedValues.length / 2) + 1;
        }

        speedText.setText(speedValues[speedIndex]);
    }

    private void initViews() {
        playStopButton = findViewById(R.id.btn_play_stop);
        playStopButton.setOnClickListener(this::onPlayStopClick);

        backwardButton = findViewById(R.id.btn_player_backward);
        backwardButton.setOnClickListener(this::onBackwardClick);

        speedButton = findViewById(R.id.btn_player_speed);
        speedButton.setOnClickListener(this::onSpeedUpClick);

        speedText = findViewById(R.id.tv_speed);

        fullscreenButton = findViewById(R.id.btn_fullscreen);
        fullscreenButton.setOnClickListener(this::onFullscreenClick);

        muteButton = findViewById(R.id.btn_audio_mute);
        muteButton.setOnClickListener(this::onMuteClick);

        hideBottomLayout = findViewById(R.id.ll_hide_bottom);
        otherControlLayout = findViewById(R.id.ll_other_control);// 其他控制布局

        videoTimeLayout = findViewById(R.id.view_camera_play_lin_video);// 视频时间布局
        timeText = findViewById(R.id.view_camera_play_tv_time);// 视频时间
    }

    private void onPlayStopClick(View view) {
        if (controlListener != null) {
            controlListener.onPlayPause();
        }
    }

    private void onBackwardClick(View view) {
        // Steps one place toward index 0 and stops there. At the lower bound it returns before
        // reaching the listener, so onSpeedDown fires only when the index actually changed.
        if (speedIndex > 0) {
            setSpeedValue(speedValues[--speedIndex]);
        } else {
            return;
        }
        if (controlListener != null) {
            controlListener.onSpeedDown();
        }
    }

    private void onMuteClick(View view) {
        if (controlListener != null) {
            controlListener.onMuteToggle();
        }
    }

    private void onFullscreenClick(View view) {
        if (controlListener != null) {
            controlListener.onFullscreenToggle();
        }
    }

    private void onSpeedUpClick(View view) {
        // Mirror of onBackwardClick: steps up until the last entry, and onSpeedUp is sent only
        // after a real step.
        if (speedIndex < speedValues.length - 1) {
            setSpeedValue(speedValues[++speedIndex]);
        } else {
            return;
        }
        if (controlListener != null) {
            controlListener.onSpeedUp();
        }
    }

    private void setSpeedValue(String speed) {
        // An empty label leaves the old text on screen even though speedIndex has already moved.
        if (!TextUtils.isEmpty(speed)) {
            speedText.setText(speed);
        }
    }

    public String getSpeedSize() {
        // Strips every uppercase X from the current label, so an entry written as 1.5X comes back
        // as 1.5.
        return speedValues[speedIndex].replace("X", "");
    }

    public void setControlViewClick(PlaybackControlListener controlViewListener) {
        this.controlListener = controlViewListener;
    }

    public void setIsLandFullscreen(boolean isLandFullscreen) {
        if (fullscreenButton != null) {
            fullscreenButton.setImageResource(isLandFullscreen ? R.drawable.btn_fs_small_screen
                                                               : R.mipmap.btn_video_fullscreen);
        }
        // Each call in fullscreen builds a fresh controller, and the old one is released first so
        // two are not left running on the same layout.
        if (isLandFullscreen) {
            if (otherControlLayout != null) {
                if (autoHideHelper != null) {
                    autoHideHelper.release();
                }
                autoHideHelper = new AutoHideController();
                // Only hideBottomLayout is handed to the controller, as its second view; the other
                // slots are null.
                autoHideHelper.addAnimatedViews(null, hideBottomLayout, null, null);

                setOnTouchListener((view, event) -> {
                    if (autoHideHelper == null) {
                        return false;
                    }
                    // On a down press while the controls are visible, the touch is consumed and
                    // nothing toggles. When they are hidden, toggle brings them back, and the
                    // event still passes on because false is returned.
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        if (autoHideHelper.isControlsVisible()) {
                            return true;
                        }
                        autoHideHelper.toggle();
                    }

                    return false;
                });
            }
        } else if (autoHideHelper != null) {
            // Leaving fullscreen shows the controls before releasing, so the bottom bar is not
            // left hidden. The touch listener stays set but returns false once the field is null.
            autoHideHelper.show();
            autoHideHelper.release();
            autoHideHelper = null;
        }
    }

    /**
     * 其他布局
     * @param view
     * @param index
     */
    public void addOtherControlView(View view, Integer index) {
        if (otherControlLayout != null) {
            otherControlLayout.addView(view, index);
        }
    }

    /**
     * 移除指定的布局
     * @param index
     */
    public void removeOtherControlView(Integer index) {
        if (otherControlLayout != null) {
            // A null index clears all extra views. A number removes only that child, and only when
            // the layout has at least one child.
            if (index == null) {
                otherControlLayout.removeAllViews();
            } else if (otherControlLayout.getChildCount() > 0) {
                otherControlLayout.removeViewAt(index);
            }
        }
    }

    /**
     * 是否是播放icon
     * true 正在播放 false 停止播放
     * @param isPlayIcon
     */
    public void setIsPlayIcon(boolean isPlayIcon) {
        if (playStopButton != null) {
            playStopButton.setImageResource(isPlayIcon ? R.mipmap.ic_stop : R.mipmap.ic_play);
        }
    }

    /**
     * 设置时间
     */
    public void setTime(String time) {
        if (timeText != null) {
            timeText.setText(time);
        }
    }

    /**
     * 设置时间布局是否显示
     */
    public void setTimeLayoutIsShow(boolean isShow) {
        if (videoTimeLayout != null) {
            videoTimeLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void release() {
        // Drops the listener and the auto-hide controller; the view itself stays usable, and
        // fullscreen mode can build a new controller later.
        if (controlListener != null) {
            controlListener = null;
        }
        if (autoHideHelper != null) {
            autoHideHelper.release();
            autoHideHelper = null;
        }
    }

    /**
     * 是否开启声音
     * @param isVoiceOn
     */
    public void setVoiceIcon(boolean isVoiceOn) {
        if (muteButton != null) {
            muteButton.setImageResource(isVoiceOn ? R.mipmap.btn_video_mute
                                                  : R.mipmap.btn_video_mute_ok);
        }
    }

    /**
     * Receives the button taps. The speed callbacks carry no value, so implementations can read
     * the new speed through getSpeedSize.
     */
    public interface PlaybackControlListener {
        void onPlayPause();

        void onSpeedDown();

        void onSpeedUp();

        void onMuteToggle();

        void onFullscreenToggle();
    }
}
