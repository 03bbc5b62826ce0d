/*
 * Base screen for video playback. onCreate builds the player through the subclass's createPlayer
 * and registers this activity for its events, onPause stops the player and onDestroy uninitializes
 * it, so createPlayer must never return null. initViews wires an optional volume seekbar, passes
 * the four edge bars to an AutoHideController, and makes taps on the surface toggle those bars.
 * Player events for play, stop, error and completion all hide the center view, while the progress,
 * pause and tick callbacks do nothing here and are left to subclasses.
 */
package com.belvilor.app.plugin.video.play;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import com.belvilor.app.core.base.BaseActivity;
import com.belvilor.app.view.widget.AutoHideController;

import app.player.MediaPlayerBase;
import app.lib.base.res.IdRes;
import app.file.LogUtils;

/**
 * 视频播放基类
 *
 */
public abstract class VideoPlayBaseActivity extends BaseActivity
        implements MediaPlayerBase.PlayerEventListener, View.OnClickListener {

    // 声音控制
    private VolumeController volumeController;

    /**
     * Shows and auto-hides the top, bottom, left and right bars; every click resets its timer and
     * each surface tap toggles it.
     */
    protected AutoHideController controlsHelper = new AutoHideController();

    private View centerView;

    protected MediaPlayerBase player;

    public MediaPlayerBase getPlayer() {
        return player;
    }

    // 创建播放器
    protected abstract MediaPlayerBase createPlayer();

    // 初始化界面控件
    protected void initViews() {

        initTitleViews();

        SeekBar volumeSeekbar = (SeekBar) findViewById(IdRes.vod_volume_seekbar);

        // A volume controller exists only when the layout has the volume seekbar; onKeyDown and
        // onDestroy check for it.
        if (null != volumeSeekbar) {
            volumeController = new VolumeController(this, controlsHelper);
            volumeController.setSeekBar(volumeSeekbar);
        }

        centerView = findViewById(IdRes.layout_center);

        controlsHelper.setAppearAnimations(findViewById(IdRes.layout_top), findViewById(IdRes.layout_bottom),
                findViewById(IdRes.layout_left), findViewById(IdRes.layout_right));

        // Taps on the video surface toggle the overlay bars (see surfaceTouchListener).
        findViewById(IdRes.layout_surface).setOnTouchListener(surfaceTouchListener);
    }

    @Override
    public void onError(int code) {
        setCenterVisible(false);
    }

    @Override
    public void onCompletion() {
        setCenterVisible(false);
    }

    @Override
    public void onProgress(float position) {
    }

    @Override
    public void onPlaybackPaused() {
    }

    @Override
    public void onTick() {
    }

    @Override
    public void onPlaybackStopped() {
        setCenterVisible(false);
    }

    @Override
    public void onPlay() {
        setCenterVisible(false);
    }

    /**
     * 显示或隐藏中部按钮
     */
    public void setCenterVisible(boolean v) {

        // centerView is null until initViews has found it, and this call then does nothing.
        if (centerView != null) {
            centerView.setVisibility(v ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置全屏或恢复原始状态
     */
    public void setFullScreen(boolean full) {
        // Only requests an orientation; subclasses see the outcome in onConfigurationChanged.
        if (full) {
            // 全屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else {
            // 竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onClick(View v) {

        // Any click restarts the auto-hide countdown, whether or not its id matches below.
        controlsHelper.resetTimer();

        int id = v.getId();

        if (id == IdRes.btn_play) {

            if (null != player) {
                player.toggle();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtils.getCallerInfo();
        super.onConfigurationChanged(newConfig);

        if (null != player) {
            player.changeSurfaceSize(0);
        }
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);

        player = createPlayer();

        // Player events start reaching this activity from here on.
        player.setEventNotify(this);
    }

    @Override
    protected void onDestroy() {

        if (null != volumeController) {
            volumeController.release();
        }

        // Unlike volumeController, player is not null-checked here; it is set in onCreate.
        player.unInit();

        controlsHelper.release();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Volume keys are consumed only while a volume controller exists; otherwise they go to
        // super.onKeyDown.
        if (null != volumeController) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                volumeController.adjustVolume(true);
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                volumeController.adjustVolume(false);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {

        // Playback stops whenever the screen is paused.
        player.stop();

        super.onPause();
    }

    private View.OnTouchListener surfaceTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent e) {

            // Only the touch-down toggles, so one tap toggles once rather than on every move or up
            // event.
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                // 控制hide控制
                controlsHelper.toggle();
            }

            // Returning true consumes every touch on the surface.
            return true;
        }
    };

}
