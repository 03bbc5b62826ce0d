/*
 * Plays one video file whose path comes in the intent, with a play/pause button, a seek bar with
 * time labels and a fullscreen toggle. The two launchers differ in MARK_KEY and in whether a
 * result is requested: startForResult shows a finish button that returns RESULT_OK, and start
 * hides it. onCreate lets the base class create the player first, which through
 * createDefaultPlayer decides the layout. It then builds the views, attaches the player to the
 * surface and loads the path. Player callbacks drive VideoProgressController and swap the play
 * button icon.
 */
package com.belvilor.app.plugin.video.play;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.player.MediaPlayerBase;
import app.player.VideoViewPlayer;
import app.lib.base.res.DrawableRes;
import app.lib.base.res.IdRes;
import app.lib.base.res.LayoutRes;
import app.ui.activity.ActivityStack;

/**
 * 媒体预览activity类
 *
 */
public class VideoPreviewActivity extends VideoPlayBaseActivity {

    // 为true时显示完成按钮
    protected final static String MARK_KEY = "mark";

    // url key
    protected final static String URL_KEY = "v_url";

    private SeekBar videoSeekBar;
    private ImageView playButton;
    private ImageView fullscreenButton;

    /**
     * Keeps the seek bar and time labels in step with the player; it is created together with the
     * player in createPlayer.
     */
    private VideoProgressController progressController;

    // 是否使用surfaceview
    private boolean useSurfaceLayout = true;

    /**
     * Mirrors the current orientation; it changes only in onConfigurationChanged, not when the
     * button is tapped.
     */
    private boolean fullscreen = false;

    public VideoPreviewActivity() {
    }

    public static void startForResult(String path, int requestCode) {
        // 启动预览
        Intent intent = new Intent();
        intent.putExtra(MARK_KEY, true);
        intent.putExtra(URL_KEY, path);
        ActivityStack.getInstance().startActivityForResult(intent, requestCode, VideoPreviewActivity.class);
    }

    /**
     * 启动预览
     *
     * @param path 视频文件路径
     */
    public static void start(String path) {
        Intent intent = new Intent();
        intent.putExtra(MARK_KEY, false);
        intent.putExtra(URL_KEY, path);
        ActivityStack.getInstance().launchActivity(intent, VideoPreviewActivity.class);
    }

    @Override
    protected final MediaPlayerBase createPlayer() {
        // 创建播放器
        MediaPlayerBase player = createDefaultPlayer();

        // The controller is built here, once the player exists and before initViews binds it to
        // the seek bar and labels.
        progressController = new VideoProgressController(player, controlsHelper);

        return player;
    }

    @Override
    protected void initViews() {

        super.initViews();

        playButton = (ImageView) findViewById(IdRes.btn_play);
        playButton.setOnClickListener(this);

        fullscreenButton = (ImageView) findViewById(IdRes.btn_fullscreen);
        fullscreenButton.setOnClickListener(this);

        videoSeekBar = (SeekBar) findViewById(IdRes.seekbar_video);

        TextView progressText = (TextView) findViewById(IdRes.tv_time_pro);
        TextView durationText = (TextView) findViewById(IdRes.tv_time_dur);

        progressController.bind(videoSeekBar, progressText, durationText);
        // Seeking stays off until onPlay has set the seek bar's maximum from the media duration.
        videoSeekBar.setEnabled(false);

        boolean showFinish = getIntent().getBooleanExtra(MARK_KEY, false);

        View finishButton = findViewById(IdRes.btn_finish);
        // INVISIBLE rather than GONE keeps the finish button's space in the layout when it is
        // hidden.
        finishButton.setVisibility(showFinish ? View.VISIBLE : View.INVISIBLE);
        finishButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    /**
     * 创建一个默认的播放器
     * <p>
     * 通过子类覆盖该方法实现修改播放器
     * </p>
     * 
     * @return 播放器对象
     */
    protected MediaPlayerBase createDefaultPlayer() {
        // Clearing this flag selects the non-surface layout in onCreate; an override that leaves
        // the flag set gets the surface layout.
        useSurfaceLayout = false;
        return new VideoViewPlayer();
    }

    @Override
    public void onClick(View view) {

        super.onClick(view);

        int id = view.getId();

        // super.onClick has already reset the auto-hide timer and handled the play button.
        if (id == IdRes.btn_fullscreen) {
            // toggle
            setFullScreen(!fullscreen);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Example: the fullscreen button requests landscape, and when the configuration change
        // arrives with ORIENTATION_LANDSCAPE, fullscreen becomes true and the exit icon is shown;
        // any other orientation changes nothing.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                fullscreen = true;
                fullscreenButton.setImageResource(DrawableRes.btn_fullscreen_exit);
                break;
            }
            case Configuration.ORIENTATION_PORTRAIT: {
                fullscreen = false;
                fullscreenButton.setImageResource(DrawableRes.btn_fullscreen_enter);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);

        clearFullScreenFlag();

        int layoutId;
        // useSurfaceLayout was already settled during super.onCreate through createPlayer, so the
        // layout follows the player type.
        if (useSurfaceLayout) {
            layoutId = LayoutRes.activity_video_preview_surface;
        }
        else {
            layoutId = LayoutRes.activity_video_preview;
        }

        setupLayoutWithTitle(layoutId, 0);

        initViews();

        // The layout must be set and the views bound before the player gets its surface and the
        // path is loaded.
        player.init(findViewById(IdRes.player_surface));

        String path = getIntent().getStringExtra(URL_KEY);

        player.load(path);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs after super.onDestroy has uninitialized the player; release only drops the
        // controller's view references.
        progressController.release();
    }

    @Override
    public void onPlaybackPaused() {
        super.onPlaybackPaused();
        playButton.setImageResource(DrawableRes.btn_player_start);
    }

    @Override
    public void onTick() {
        super.onTick();

        // Each player tick refreshes the time labels and seek position, unless the user is
        // dragging.
        progressController.refreshProgress();
    }

    @Override
    public void onPlay() {
        super.onPlay();

        // Sets the seek bar's maximum from the media duration, then enables seeking.
        progressController.refreshMax();
        videoSeekBar.setEnabled(true);
        playButton.setImageResource(DrawableRes.btn_player_pause);
    }

    @Override
    public void onPlaybackStopped() {
        super.onPlaybackStopped();
        playButton.setImageResource(DrawableRes.btn_player_start);
        videoSeekBar.setProgress(0); // 进度条归零
        videoSeekBar.setEnabled(false);
    }

}
