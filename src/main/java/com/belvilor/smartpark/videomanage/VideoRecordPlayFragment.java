/*
 * Plays one recorded video whose address arrives as the "url" intent extra, using a VLC-backed
 * controller that draws onto a TextureView. The controller is built in onIntentReceived, bound to
 * the view and loaded in onViewReady, and released in onDestroyView, so those calls must keep that
 * order. Clicks toggle playback, request landscape or portrait for full screen, show a save-path
 * toast or share the file. The PlayerListener callbacks keep the play icon, loading spinner and
 * progress bar in step with the player, and isFullScreen carries the chosen mode from
 * setFullScreen to onConfigurationChanged.
 */
package com.belvilor.smartpark.videomanage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.utils.FileUtil;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.smartpark.widget.view.ScaleLayout;

import app.device.StringUtils;
import app.player.EmptyEventListener;
import app.player.PlayerStatus;

import org.videolan.libvlc.media.VlcVideoPlayController;

/**
 * Desc    视频录像查询结果播放Fragment
 */
public class VideoRecordPlayFragment extends BaseFragment2 implements View.OnClickListener {
    private String url;

    private ScaleLayout scaleLayout;
    private TextureView textureView;
    private ProgressBar progressBar;
    private LinearLayout recordPlayLayout;
    private SeekBar seekBar;
    private ImageView playStopButton;
    private ImageView fullscreenButton;
    private ImageView fullscreenExitButton;
    private TextView shareView;

    private VlcVideoPlayController player;

    /**
     * Set by setFullScreen before the orientation request, so onConfigurationChanged can read it
     * to pick the layout.
     */
    private boolean isFullScreen;

    /**
     * Host activity captured when the intent arrives; used for toasts and sharing.
     */
    private Context context;

    @Override
    protected void onIntentReceived(Intent intent) {
        super.onIntentReceived(intent);

        context = getActivity();
        url = intent.getStringExtra("url");

        // The controller is only constructed here, and onViewReady calls init on it without a null
        // check, so it relies on this having run first.
        player = new VlcVideoPlayController();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_record_play;
    }

    @Override
    public int getTitleResId() {
        return R.string.module_record_play_title;
    }

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);

        // 视频布局
        scaleLayout = (ScaleLayout) view.findViewById(R.id.layout_video);
        // TextureView
        textureView = (TextureView) view.findViewById(R.id.video_view);
        // 播放暂停按钮
        playStopButton = (ImageView) view.findViewById(R.id.btn_play_stop);
        // 全屏按钮
        fullscreenButton = (ImageView) view.findViewById(R.id.btn_fullscreen);
        // 退出全屏
        fullscreenExitButton = (ImageView) view.findViewById(R.id.btn_fullscreen_l);
        // 加载进度条
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        // 下半部分
        recordPlayLayout = (LinearLayout) view.findViewById(R.id.fragment_video_record_play_lin);
        // 拖动条
        seekBar = (SeekBar) view.findViewById(R.id.video_play_seekbar);
        // 拖动条不可用
        seekBar.setEnabled(false);

        // 初始化播放器
        player.init(textureView);
        // 设置播放器事件监听
        player.setEventNotify(new PlayerListener());
        // 设置全屏按钮监听
        fullscreenButton.setOnClickListener(this);
        // 退出全屏监听
        fullscreenExitButton.setOnClickListener(this);
        // 播放暂停按钮监听
        playStopButton.setOnClickListener(this);
        // 保存文件按钮监听
        view.findViewById(R.id.fragment_video_record_play_tv_save).setOnClickListener(this);
        shareView = (TextView) view.findViewById(R.id.fragment_video_record_play_tv_share);
        // The share entry is hidden only when StringUtils.isEqual reports the two given strings
        // equal; otherwise this fragment handles its clicks.
        if (StringUtils.isEqual("videoapp", "partner")) {
            shareView.setVisibility(View.GONE);
        } else {
            shareView.setOnClickListener(this);
        }

        // An empty address stops setup after a toast, leaving the player initialised with nothing
        // loaded; togglePlayback repeats the same check on a later tap.
        if (StringUtils.isEmpty(url)) {
            ToastUtils.showToast(context, "地址解析错误，播放失败");
            return;
        }

        if (url.contains("http")) {
            player.load(url);
        } else {
            player.load("file:///"+url);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == fullscreenButton) {
            setFullScreen(true);
        } else if (v == fullscreenExitButton) {
            setFullScreen(false);
        } else if (v == playStopButton) {
            togglePlayback();
        } else if (v.getId() == R.id.fragment_video_record_play_tv_save) {
            // 仅提示保存路径
            String msg = "文件保存成功，路径：storage/emulated/0/DCIM/com.example.videoapp/"+AppConfig.getSharedInstance().recordUsageAgreement()+"/video/";
            // The shown path joins a fixed folder with the value of AppConfig's
            // recordUsageAgreement() and stays on screen for a duration of 3000.
            ToastUtils.showToastDuration(context, msg, 3000);
        } else if (v.getId() == R.id.fragment_video_record_play_tv_share){
            FileUtil.shareFile(context, url, null);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Full screen hides the title bar and the lower control section and swaps the enter button
        // for the exit button; the other branch restores all of them.
        if (isFullScreen) {
            getBaseActivity().hideTitleBar();
            getBaseActivity().setFullScreenMode(true);
            fullscreenButton.setVisibility(View.INVISIBLE);
            fullscreenExitButton.setVisibility(View.VISIBLE);
            recordPlayLayout.setVisibility(View.GONE);
        } else {
            getBaseActivity().showTitleBar();
            getBaseActivity().setFullScreenMode(false);
            fullscreenButton.setVisibility(View.VISIBLE);
            fullscreenExitButton.setVisibility(View.INVISIBLE);
            recordPlayLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // 关闭播放器
        player.unInit();
    }

    /**
     * Records the mode first, then asks the activity for sensor landscape or fixed portrait; the
     * layout change itself is done in onConfigurationChanged.
     */
    private void setFullScreen(boolean isFullscreen) {
        this.isFullScreen = isFullscreen;
        if (isFullscreen) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void togglePlayback() {
        // Playing pauses and paused resumes; any other state, such as after onCompletion has
        // stopped the player, loads the address again.
        if (player.isInStatus(PlayerStatus.PLAYING)) {
            player.pause();
        } else if (player.isInStatus(PlayerStatus.PAUSE)) {
            player.resume();
        } else {
            if (StringUtils.isEmpty(url)) {
                ToastUtils.showToast(context, "地址解析错误，播放失败");
                return;
            }
            if (url.contains("http")) {
                player.load(url);
            } else {
                player.load("file:///"+url);
            }
        }
    }

    /**
     * 录像回放播放器事件监听器
     */
    private class PlayerListener extends EmptyEventListener {

        @Override
        public void onProgress(float percent) {
            super.onProgress(percent);
        }

        @Override
        public void onError(int error) {
            super.onError(error);
        }

        @Override
        public void onPlaybackPaused() {
            super.onPlaybackPaused();
            playStopButton.setImageResource(R.mipmap.ic_play);
        }

        @Override
        public void onTick() {
            super.onTick();
            // The seek bar was disabled in onViewReady, so it only displays progress: each tick
            // turns the player's position and duration into a percent.
            seekBar.setProgress(calcProgressPercent(player.getMediaInfo().position, player.getMediaInfo().duration));
        }

        @Override
        public void onCompletion() {
            super.onCompletion();
            progressBar.setVisibility(View.GONE);
            // Stopping here puts the player outside PLAYING and PAUSE, so the next tap on the
            // button reloads the video through togglePlayback.
            player.stop();
        }

        @Override
        public void onPlay() {
            progressBar.setVisibility(View.GONE);
            playStopButton.setImageResource(R.mipmap.ic_stop);
        }

        @Override
        public void onPlaybackStopped() {
            super.onPlaybackStopped();
            playStopButton.setImageResource(R.mipmap.ic_play);
        }
    }

    private int calcProgressPercent(int current, int total) {
        // Example: position 45 of duration 180 gives 45 * 100 / 180 = 25. Multiplying as float
        // keeps current * 100 from overflowing an int, and the zero guard avoids a float division
        // by zero, whose infinite result would cast to Integer.MAX_VALUE.
        return (current == 0 || total == 0) ? 0 : (int) (current * 100.0F / total);
    }
}
