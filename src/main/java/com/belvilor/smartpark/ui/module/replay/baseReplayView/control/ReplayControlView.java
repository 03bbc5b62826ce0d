/*
 * A replay control bar whose play/stop, speed down, speed up, mute and fullscreen buttons all
 * report to one ControlViewListener. Speed is stepped locally through a string-array resource: the
 * view moves its index and label first, then notifies the listener, which can read the value back
 * with getSpeedSize. The host pushes player state back in through the icon, time and fullscreen
 * setters. In landscape fullscreen an AutoHideController hides and shows the bottom bar on touch,
 * and release tears that down along with the listener.
 */
package com.belvilor.smartpark.ui.module.replay.baseReplayView.control;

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

public class ReplayControlView extends FrameLayout {
    /**
     * The only receiver of button events; null until setControlViewClick, and each click handler
     * checks it, so early clicks only change the local speed label or do nothing.
     */
    private ControlViewListener listener;
    
    private ImageView playStopButton, backwardButton, speedButton, muteButton, fullscreenButton;
    
    private LinearLayout bottomLayout;
    private LinearLayout otherControlLayout;
    private AutoHideController fullscreenHelper;

    private TextView timeText, speedText;

    /**
     * Labels from the player_speed array; speedIndex selects the one shown, and the two speed
     * handlers keep it within 0 to length-1.
     */
    private String[] speedOptions;
    private int speedIndex;
    private Context context;

    private LinearLayout timeLayout;

    /**
     * Speed callbacks fire after the label and index have already moved, so an implementation can
     * call getSpeedSize to get the new value.
     */
    public interface ControlViewListener {

        void onSpeedUp();

        void onSpeedDown();

        void onPlayStop();

        void onMute();

        void onFullscreen();
    }

    public ReplayControlView(@NonNull Context context) {
        this(context, null);
    }

    public ReplayControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * bindViews must run before initSpeed, because initSpeed writes to speedText, which is only
     * assigned in bindViews.
     */
    public ReplayControlView(@NonNull Context context, @Nullable AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.replay_view_base_control, this);
        bindViews();
        initSpeed();
    }

    /**
     *
     * 方法:重新加载播放速度 <br/>
     */
    public void reloadSpeed() {
        // Re-reads the array and resets the index to its starting value without calling the
        // listener, so the player is not told about the reset.
        initSpeed();
    }

    /**
     * Steps one entry toward the start of the array; at index 0 the click is ignored and
     * onSpeedDown is not sent.
     */
    private void onBackwardClick(View view) {
        if (speedIndex > 0) {
            speedIndex = speedIndex - 1;
            setSpeedValue(speedOptions[speedIndex]);
            if (listener != null) {
                listener.onSpeedDown();
            }
        }
    }

    private void initSpeed() {
        speedOptions = context.getResources().getStringArray(R.array.player_speed);

        if (speedOptions.length > 1) {
            // Starts just past the middle: with 5 options, 5/2+1 = 3, the fourth entry. With one
            // option the index keeps whatever value it already had.
            speedIndex = speedOptions.length / 2 + 1;
        }
        speedText.setText(speedOptions[speedIndex]);
    }

    /**
     * Mirror of the backward handler: moves one entry toward the end, and at the last index does
     * nothing and sends no onSpeedUp.
     */
    private void onSpeedClick(View view) {
        if (speedIndex < speedOptions.length - 1) {
            speedIndex = speedIndex + 1;
            setSpeedValue(speedOptions[speedIndex]);
            if (listener != null) {
                listener.onSpeedUp();
            }
        }
    }

    /**视频播放暂停或停止按钮点击**/
    private void onPlayStopClick(View view) {
        if (listener != null) {
            listener.onPlayStop();
        }
    }

    private void onMuteClick(View view) {
        if (listener != null) {
            listener.onMute();
        }
    }

    private void onFullscreenClick(View view) {
        if (listener != null) {
            listener.onFullscreen();
        }
    }

    private void bindViews() {
        playStopButton = findViewById(R.id.btn_play_stop);
        playStopButton.setOnClickListener(view -> onPlayStopClick(view));

        backwardButton = findViewById(R.id.btn_player_backward);
        backwardButton.setOnClickListener(view -> onBackwardClick(view));

        fullscreenButton = findViewById(R.id.btn_fullscreen);
        fullscreenButton.setOnClickListener(view -> onFullscreenClick(view));

        muteButton = findViewById(R.id.btn_audio_mute);
        muteButton.setOnClickListener(view -> onMuteClick(view));

        bottomLayout = findViewById(R.id.ll_hide_bottom);
        otherControlLayout = findViewById(R.id.ll_other_control);

        speedText = findViewById(R.id.tv_speed);
        speedButton = findViewById(R.id.btn_player_speed);
        speedButton.setOnClickListener(view -> onSpeedClick(view));

        timeLayout = findViewById(R.id.view_camera_play_lin_video);
        timeText=findViewById(R.id.view_camera_play_tv_time);
    }

    private void setSpeedValue(String value) {
        // An empty or null label leaves the previous text on screen, although speedIndex has
        // already moved.
        if (!TextUtils.isEmpty(value)) {
            speedText.setText(value);
        }
    }

    public String getSpeedSize() {
        // Removes every capital X from the current label, so a label such as 2X yields 2.
        return speedOptions[speedIndex].replace("X", "");
    }

    public void setControlViewClick(ControlViewListener listener) {
        this.listener = listener;
    }

    public void setTime(String data) {
        if (timeText != null) {
            timeText.setText(data);
        }
    }
    
    public void setTimeLayoutIsShow(boolean value){
        if(timeLayout!=null){
            // GONE rather than INVISIBLE, so the time row gives up its space in the layout.
            timeLayout.setVisibility(value ? View.VISIBLE:View.GONE);
        }
    }

    /**横屏全屏模式需要调用该方法**/
    public void setIsLandFullscreen(boolean value) {
        if (fullscreenButton != null) {
            fullscreenButton.setImageResource(value ? R.drawable.btn_fs_small_screen : R.mipmap.btn_video_fullscreen);
        }
        // Only bottomLayout is registered for auto-hide; the other slots are passed as null.
        if (value) {
            if (otherControlLayout != null) {
                // 全屏模式,控制按钮自动隐藏显示相关处理
                fullscreenHelper = new AutoHideController();
                fullscreenHelper.addAnimatedViews(null, bottomLayout, null, null);
                // Only ACTION_DOWN is looked at: if the controls are visible the event is consumed
                // and nothing toggles, and if they are hidden toggle brings them up and false lets
                // normal touch handling continue.
                setOnTouchListener((v, event) -> {
                    if (fullscreenHelper != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        if (fullscreenHelper.isControlsVisible()) {
                            return true;
                        }
                        fullscreenHelper.toggle();
                    }
                    return false;
                });
            }
        } else if (fullscreenHelper != null) {
            // 取消全屏显示控制按钮
            fullscreenHelper.show();
            // show() comes before release() so leaving fullscreen leaves the bottom bar visible;
            // the touch listener stays installed but does nothing once fullscreenHelper is null.
            fullscreenHelper.release();
            fullscreenHelper = null;
        }
    }

    public void setIsPlayIcon(boolean isPlay) {
        if (playStopButton != null) {
            playStopButton.setImageResource(isPlay ? R.mipmap.ic_stop : R.mipmap.ic_play);
        }
    }

    public void setVoiceIcon(boolean isClose) {
        if (muteButton != null) {
            muteButton.setImageResource(isClose ? R.mipmap.btn_video_mute: R.mipmap.btn_video_mute_ok);
        }
    }

    /**
     * index is unboxed for addView, so it must be non-null; -1 appends at the end, as ViewGroup
     * does.
     */
    public void addControlView(View view , Integer index) {
        if (otherControlLayout != null) {
            otherControlLayout.addView(view, index);
        }
    }

    /**
     * null clears every extra control; otherwise the child at index is removed, and only when the
     * layout has at least one child.
     */
    public void removeControlView(Integer index) {
        if (otherControlLayout != null) {
            if (index == null) {
                otherControlLayout.removeAllViews();
            } else {
                if (otherControlLayout.getChildCount() > 0) {
                    otherControlLayout.removeViewAt(index);
                }
            }
        }
    }

    /**
     * Views and the touch listener stay in place, so later clicks still step the speed label but
     * reach no listener.
     */
    public void release() {
        if (listener != null) {
            listener = null;
        }

        if (fullscreenHelper != null) {
            fullscreenHelper.release();
            fullscreenHelper = null;
        }
    }

}
