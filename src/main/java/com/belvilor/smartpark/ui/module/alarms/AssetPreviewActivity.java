/*
 * Shows one asset, either an image or a video, chosen by the two intent extras. The type extra
 * decides the path: only TYPE_VIDEO builds a VLC player, and any other value, including null,
 * loads the path as an image with Glide. In video mode, VideoEventListener keeps the spinner, the
 * play/pause icon and the read-only seek bar in step with the player's callbacks. The fullscreen
 * button asks for landscape, and onConfigurationChanged then switches the window layout and the
 * title bar based on the fullScreen flag.
 */
package com.belvilor.smartpark.ui.module.alarms;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.widget.view.ScaleLayout;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import app.player.EmptyEventListener;
import app.player.PlayerStatus;
import app.device.StringUtils;

import org.videolan.libvlc.media.VlcVideoPlayController;

/**
 * 资源预览界面
 */
public class AssetPreviewActivity extends BaseActivity implements View.OnClickListener {

    // intent参数，资源路径
    public static final String EXTRA_ASSET_PATH = "asset_path";

    // intent 参数，资源类型
    public static final String EXTRA_ASSET_TYPE = "asset_type";

    // 显示视频
    public static final String TYPE_VIDEO = "type_video";

    // 显示图片
    public static final String TYPE_IMAGE = "type_image";

    // 视频显示布局
    private ScaleLayout videoLayout;

    // 视频显示控件
    private TextureView videoView;

    // 控制按钮
    private ImageView playStopButton;

    // 全屏按钮
    private ImageView fullscreenButton;

    // 加载框
    private ProgressBar progressBar;

    // 进度条
    private SeekBar seekBar;

    // 是否全屏
    private boolean fullScreen;

    // 显示图片视图
    private PhotoView imageView;

    // 视频播放控制器
    private VlcVideoPlayController player;

    // 文件路径
    private String assetPath;

    // 文件类型
    private String assetType;

    /**
     * The layout follows the fullScreen flag, not the new orientation, so rotating the device
     * while the flag is false keeps the windowed layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In fullscreen the fullscreen button is hidden, and this code has no control of its own
        // for leaving fullscreen.
        if (fullScreen) {
            enterFullScreen();
            setActivityTitleVisible(true);
            fullscreenButton.setVisibility(View.GONE);
        } else {
            exitFullScreen();
            setActivityTitleVisible(false);
            fullscreenButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView; calling this
        // afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_asset_preview);

        // 进入媒体模式
        enterMediaMode();

        // 设置不显示 返回按钮
        setBackBtnVisible(false);
        // 设置透明度
        setTitleAlpha(0.0f, true);

        // 获取传入的参数 :资源路径及资源类型
        assetPath = getIntent().getStringExtra(EXTRA_ASSET_PATH);
        // Either extra may be missing. A null type shows an image, and a null or empty path in
        // video mode shows the failure text.
        assetType = getIntent().getStringExtra(EXTRA_ASSET_TYPE);

        // 初始化视图
        initView();

        // 显示图片或视频
        showAsset();

        // 初始化事件监听
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player only exists in video mode, so it is null when an image was shown.
        if (player != null) {
            player.unInit();
        }
    }

    /**
     * 视频状态监听实现
     */
    private class VideoEventListener extends EmptyEventListener {

        /**
         * Adds nothing; the seek bar is updated from onTick instead.
         */
        @Override
        public void onProgress(float pos) {
            super.onProgress(pos);
        }

        /**
         * On error the failure text is shown, the spinner is hidden and playback is stopped. The
         * play button then goes back to its start icon through onPlaybackStopped.
         */
        @Override
        public void onError(int err) {
            super.onError(err);
            setStatusBar(R.string.home_mine_center_alarm_handle_play_failed);
            // The spinner is hidden explicitly because onPlay, which normally hides it, will not
            // run after an error.
            progressBar.setVisibility(View.GONE);
            player.stop();
        }

        @Override
        public void onPlaybackPaused() {
            super.onPlaybackPaused();
            playStopButton.setImageResource(R.drawable.btn_player_start);
        }

        @Override
        public void onTick() {
            super.onTick();
            // The position and duration come from the player's media info and are turned into
            // 0–100 for the seek bar.
            seekBar.setProgress(toPercent(player.getMediaInfo().position, player.getMediaInfo().duration));
        }

        @Override
        public void onCompletion() {
            super.onCompletion();
            // The bar is forced to 100, because the last tick may have reported slightly less than
            // the full duration.
            seekBar.setProgress(100);
            progressBar.setVisibility(View.GONE);
            player.stop();
        }

        /**
         * Unlike the other callbacks, this one does not call super. It clears the spinner shown by
         * load, resume or replay and switches the button to the pause icon.
         */
        @Override
        public void onPlay() {
            progressBar.setVisibility(View.GONE);
            playStopButton.setImageResource(R.drawable.btn_player_pause);
        }

        @Override
        public void onPlaybackStopped() {
            super.onPlaybackStopped();
            playStopButton.setImageResource(R.drawable.btn_player_start);
        }
    }

    /**
     * 事件处理
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_play_stop:
                // 播放、暂停
                togglePlayback();
                break;
            case R.id.btn_fullscreen:
                // 进入全屏
                setFullScreen(true);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化监听
     */
    private void initListeners() {
        playStopButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
    }

    /**
     * 显示图片或视频
     */
    private void showAsset() {
        // Only an exact match with TYPE_VIDEO plays a video; every other value falls back to the
        // image path.
        if (TYPE_VIDEO.equals(assetType)) {
            // 播放视频
            playVideo();
        } else {
            // 显示图片
            showImage();
        }
    }

    /**
     * 显示图片
     */
    private void showImage() {
        videoLayout.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);

        // 加载显示图片
        Glide.with(this)
                .load(assetPath)
                .placeholder(R.drawable.image_default)
                .into(imageView);
    }

    /**
     * 播放视频
     */
    private void playVideo() {
        videoLayout.setVisibility(View.VISIBLE);
        // Shrinks the video area to three quarters of its scale while in the windowed layout.
        videoLayout.setScale(0.75f);
        imageView.setVisibility(View.GONE);

        // 初始化视频播放控制器
        player = new VlcVideoPlayController();
        player.init(videoView);
        player.setEventNotify(new VideoEventListener());
        // Passing false turns mute off, so the video plays with sound.
        player.toggleMute(false);

        Log.e("VIDEO", "url :" + assetPath);
        // With no path the player is still built but nothing is loaded, so the play button's
        // replay has nothing to play.
        if (StringUtils.isEmpty(assetPath)) {
            setStatusBar(R.string.home_mine_center_alarm_handle_play_failed);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            player.load(assetPath);
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        videoLayout = (ScaleLayout) findViewById(R.id.layout_video);
        videoView = (TextureView) findViewById(R.id.video_view);
        playStopButton = (ImageView) findViewById(R.id.btn_play_stop);
        fullscreenButton = (ImageView) findViewById(R.id.btn_fullscreen);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        seekBar = (SeekBar) findViewById(R.id.video_play_seek_bar);
        imageView = (PhotoView) findViewById(R.id.iv_image);

        // 进度条不可操作
        seekBar.setEnabled(false);
    }

    /**
     * 计算百分比
     */
    private int toPercent(int value, int max) {
        // A zero duration returns 0 instead of dividing by zero. A zero position also gives 0,
        // which the division would give anyway.
        if (value == 0 || max == 0) {
            return 0;
        }
        // The multiplication is done in float so that large millisecond values are not truncated
        // first. For example, position 30000 and duration 120000 give 3000000 / 120000 = 25.
        float curPos = value * 100.0f;
        return (int) (curPos / max);
    }

    /**
     * 进入全屏、退出全屏
     */
    public void setFullScreen(boolean fullScreen) {
        // The flag is stored before the orientation request, because onConfigurationChanged reads
        // it when the rotation is delivered.
        this.fullScreen = fullScreen;
        if (fullScreen) {
            // 进入全屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            // 退出全屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 开始播放、暂停播放
     */
    private void togglePlayback() {
        // Pauses while playing and resumes when paused. In any other state, such as stopped,
        // completed or failed, it replays from the start. Resume and replay show the spinner until
        // onPlay hides it.
        if (player.isInStatus(PlayerStatus.PLAYING)) {
            // 暂停播放
            player.pause();
        } else if (player.isInStatus(PlayerStatus.PAUSE)) {
            // 恢复播放
            player.resume();
            progressBar.setVisibility(View.VISIBLE);
        } else {
            // 重新播放
            player.replay();
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
