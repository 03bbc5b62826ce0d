/*
 * Plays one camera's live stream in a TextureView through a VLC play controller, with play/pause,
 * mute and snapshot buttons overlaid. playCamera cancels any pending URL request, asks the SDK for
 * the camera's live URL and stops current playback. The callback then plays the returned URL, or
 * hides the spinner and reports the error. PlayEventListener updates the spinner, paused flag and
 * controls, and times each session: onPlay stamps a start time that recordDuration reports once.
 * release stops playback and frees the snapshot helper and player.
 */
package com.belvilor.smartpark.ui.module.browse.split;

import android.content.Context;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.error.ErrorCodeMapper;
import com.belvilor.smartpark.camera.snap.VlcSnapper;
import com.belvilor.smartpark.utils.CommonUtils;
import com.belvilor.smartpark.utils.DateUtils2;
import com.belvilor.smartpark.utils.ImageUtils;
import com.belvilor.smartpark.utils.MessageSender;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.ResultCallback;
import com.belvilor.towerlibrary.protocol.management.Camera2;

import app.file.LogUtils;
import app.player.EmptyEventListener;
import app.player.PlayerStatus;

import app.device.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.videolan.libvlc.media.VlcVideoPlayController;

/**
 * 视频播放控件
 *
 */
public class CameraVideoView extends FrameLayout {

//    宽高比16:9
    private static final float ASPECT_RATIO = 16f / 9f;

    /**
     * Controls show only when this flag is true and the view is selected; see updateControls.
     */
    private boolean controlsVisible = false;

    private View rootLayout;
//    加载圈
    private ProgressBar progressBar;
//    控制器容器
    private ViewGroup controlLayout;
//    播放按钮
    private ImageView playButton;
//    静音按钮
    private ImageView muteButton;
//    截图按钮
    private ImageView snapButton;

//    视频播放容器
    private TextureView videoView;

//    isPause 是否暂停
    private boolean paused = false;
//    是否静音
    private boolean muted = true;

//    开始播放时间
    private long playStartTime = 0;

//    当前正在播放的设备
    private Camera2 camera;

//    最近一次取流地址请求
    private String urlRequestId;

//    上下文
    private Context context;

    private OnPausedChangeListener playListener;
//    播放控制器
    private VlcVideoPlayController player = new VlcVideoPlayController();

//    快照帮助类
    private VlcSnapper snapshotHelper;

//    初始化
    public CameraVideoView(Context context) {
        this(context, null);
    }

//    按钮点击监听
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {//按钮监听
            // Dispatches by view id; this listener is handed, together with all three buttons, to
            // ImageUtils.setOnClickListener in the constructor.
            switch (v.getId()) {
            case R.id.btn_cam_video_play:
                togglePlayPause();
                break;
            case R.id.btn_cam_video_mute:
                setMuted(!muted);
                break;
            case R.id.btn_cam_video_snap:
                takeSnapshot(snapButton);
                break;
            default:
                break;
            }

        }
    };

//    获取截图保存路径
    private String getImagePath() {
        // Builds a path in a com.belvilor.newsteel/image/ folder under external storage, creating
        // the folder if needed, and names the file Snap_ plus a yyyyMMddHHmmssSSS timestamp and
        // .jpg.
        long now = System.currentTimeMillis();
        StringBuffer basePathBuffer = new StringBuffer();
//                基础文件目录
        basePathBuffer.append(Environment.getExternalStorageDirectory());
        basePathBuffer.append("/");
        basePathBuffer.append("com.belvilor.newsteel");
        basePathBuffer.append("/");
        basePathBuffer.append("image/");

        File basePath = new File(basePathBuffer.toString());
//        创建文件词
        if (!basePath.exists()) {
            basePath.mkdirs();
        }
//        基础目录+文件名称
        StringBuffer imagePathBuffer = basePathBuffer.append("Snap_")
                .append(DateUtils2.format(new Date(now), "yyyyMMddHHmmssSSS"))
                .append(".jpg");
//        文件
        File saveFile = new File(imagePathBuffer.toString());
        // Any file already at that path is deleted and an empty one is created; if creation fails,
        // the stack trace is printed and the path is returned anyway.
        if (saveFile.exists()) {
            saveFile.delete();
        }

        try {
            saveFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return saveFile.getPath();
    }

    private ResultCallback<String> cameraUrlCallback = new ResultCallback<String>() {
        @Override
        public void onResult(boolean result, int errCode, String url) {
            // On success the current stream is stopped before the new URL is loaded; on failure
            // the spinner is hidden and the string argument is treated as an error message rather
            // than a URL.
            if (result) {
                LogUtils.debug("get camera url success");
                stopPlayback();
                playUrl(url);
            } else {
                progressBar.setVisibility(GONE);
//                有错误信息则toast，否则按错误码处理
                if (!StringUtils.isEmpty(url)) {
                    ToastUtils.showToast(context, url);
                } else {
                    ErrorCodeMapper.getInstance().reportError(errCode);
                }
            }
        }
    };

    public CameraVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // The layout is inflated into this FrameLayout before any findViewById, and the player is
        // bound to the TextureView before the snapshot helper is built on top of it.
        View.inflate(context, R.layout.view_camera_video, this);

        progressBar = findViewById(R.id.progress_bar);
        rootLayout = findViewById(R.id.layout_root);

        videoView = findViewById(R.id.video_view);
        controlLayout = findViewById(R.id.cam_video_ctrl);
        playButton = findViewById(R.id.btn_cam_video_play);
        muteButton = findViewById(R.id.btn_cam_video_mute);
        snapButton = findViewById(R.id.btn_cam_video_snap);
        ImageUtils.setOnClickListener(clickListener, playButton, muteButton, snapButton);

        player.init(videoView);
        player.setEventNotify(new PlayEventListener());

        snapshotHelper = new VlcSnapper(getContext(), player);
    }

//    设置暂停状态并通知监听器
    private void setPaused(boolean isPause) {
        // Every change of the flag is pushed to the listener and reflected in the button icons.
        this.paused = isPause;

        if (playListener != null) {
            playListener.onPausedChanged(isPause);
        }

        updateControls();
    }

    public void setVideoPlayListener(OnPausedChangeListener playListener) {
        this.playListener = playListener;
    }

    public void playCurrent() {
        playCamera(this.camera);
    }

    public void resume() {
        LogUtils.getCallerInfo();
        player.replay();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setControlsVisible(boolean visible) {
        this.controlsVisible = visible;
        updateControls();
    }

    public void updateControls() {
        // The controls are hidden first, then shown again only for a selected view with
        // controlsVisible set; the play button shows the pause icon while the flag is true, which
        // is the value onPlay sets.
        controlLayout.setVisibility(GONE);

        if (isSelected()) {
            controlLayout.setVisibility(controlsVisible ? VISIBLE : GONE);

            if (paused) {
//                播放按钮
                ImageUtils.setImageResource(R.mipmap.btn_fs_camera_video_pause, playButton);
            } else {
                ImageUtils.setImageResource(R.mipmap.btn_fs_camera_video_play, playButton);
            }
            if (muted) {
                ImageUtils.setImageResource(R.mipmap.btn_fs_camera_video_mute, muteButton);
            } else {
                ImageUtils.setImageResource(R.mipmap.btn_fs_camera_video_cancelmute, muteButton);
            }
        } else {
            controlLayout.setVisibility(GONE);
        }
    }

//    如果满足条件则播放
    public void playCamera(Camera2 camera) {
        // A null camera is ignored, and a camera whose id matches one already in PLAYING is not
        // requested again; a paused camera with the same id is requested again.
        if (camera != null) {
            if (isCameraPlaying(camera)) {
                LogUtils.debug("this camera already in playing.");
                return;
            }

            // Duration is recorded before the camera field changes, so the elapsed time is
            // reported under the previous camera's id.
            recordDuration(getCameraId());
            this.camera = camera;

            // An earlier url request is dropped, so its late reply cannot play the previous camera.
            BelvilorSdk.getInstance().cancelRequester(urlRequestId);
            // Flavor 3 passes an extra 0/1 flag from AppConfig.getUseAgent; both calls pass 2 as
            // the second argument and keep the request id so a later playCamera can cancel it.
            if (CommonUtils.getAppFlavor() == 3) {
                int useAgent = AppConfig.getUseAgent() ? 1 : 0;
                urlRequestId = BelvilorSdk.getInstance().getCameraLiveUrl(camera.getId(), 2, useAgent, cameraUrlCallback);
            } else {
                urlRequestId = BelvilorSdk.getInstance().getCameraLiveUrl(camera.getId(), 2, cameraUrlCallback);
            }

            // The spinner stays up until a player event hides it, and playback stops now so the
            // old stream does not keep running while the new URL is fetched.
            progressBar.setVisibility(VISIBLE);

            stopPlayback();
        }
    }

    public String getCameraId() {
        return camera == null ? "" : camera.getId();
    }

    public String getCameraName() {
        // Precondition: playCamera must already have set a camera before this is called.
        return camera.getName();
    }

    public VlcVideoPlayController getPlayController() {
        return player;
    }

    public int getPtzType() {
        return camera.getPtzType();
    }

    public void stopPlayback() {
        player.stop();
    }

    public boolean isPaused(){
        return paused;
    }

    public boolean isMuted() {
        return muted;
    }

//    设置是否静音
    public boolean setMuted(boolean muted) {
        // The flag and icons change before the player call, and the return value is whatever
        // toggleMute reports.
        this.muted = muted;
        updateControls();

        return player.toggleMute(muted);
    }

    public void release() {
        // Stops playback, then frees the snapshot helper, then uninitialises the player that the
        // helper was built on.
        stopPlayback();

        snapshotHelper.release();

        player.unInit();
    }

//    播放或停止
    public void togglePlayPause() {
        // While PLAYING or PAUSE, the player toggles and the flag flips. From any other state,
        // such as STOPPED or ERROR, the stream is fetched again through playCamera, whose
        // isCameraPlaying check passes because the player is not PLAYING.
        if (player.isInStatus(PlayerStatus.PLAYING, PlayerStatus.PAUSE)) {
            player.toggle();
            paused = !paused;
            updateControls();
        } else {
            stopPlayback();
            playCamera(camera);
        }
    }

//    判断是否相同的设备在播放
    public boolean isCameraPlaying(Camera2 camera) {
        // True only for the same camera id in PLAYING; PAUSE counts as not playing here, unlike in
        // isPlaying.
        return (camera != null) && (this.camera != null) && StringUtils.isEqual(this.camera.getId(), camera.getId())
                && (player.isInStatus(PlayerStatus.PLAYING));
    }

//    是否播放或暂停状态
    public boolean isPlaying() {
        return (camera != null) && (player.isInStatus(PlayerStatus.PLAYING, PlayerStatus.PAUSE));
    }

//    是否停止或出错
    public boolean isStopped() {
        // Counts as stopped when no camera is set, whatever state the player is in.
        return camera == null || (player.isInStatus(PlayerStatus.STOPPED, PlayerStatus.ERROR));
    }

//    截图
    public void takeSnapshot(View view) {
        // A snapshot is started only when isPlaying is true, otherwise a toast is shown; any
        // exception from the helper is logged rather than thrown to the click handler.
        try {
//            播放或暂停
            if (isPlaying()) {
                snapshotHelper.startSnap(camera.getId(), false);
            } else {
                ToastUtils.showToastRes(getContext(), R.string.error_live_snap_un_ava);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

//    停止或暂停
    public void pausePlayback(boolean stop) {
        // Does nothing unless the player is PLAYING or PAUSE; stop true stops the stream, false
        // pauses it.
        if (player.isInStatus(PlayerStatus.PLAYING, PlayerStatus.PAUSE)) {
            if (stop) {
                player.stop();
            } else {
                player.pause();
            }
        }
    }

//    播放
    public void playUrl(String url) {
        LogUtils.debug("playUrl: ", url);
        // The spinner is shown even for an empty URL, which returns early and leaves it visible.
        if (progressBar.getVisibility() != VISIBLE) {
            progressBar.setVisibility(VISIBLE);
        }
//        url为空直接返回
        if (StringUtils.isEmpty(url)) {
            return;
        }
//        停止并播放
        player.stop();
        // The player is stopped before loading, so the new URL replaces any stream still running.
        player.load(url);
    }

    private class PlayEventListener extends EmptyEventListener {
        @Override
        public void onError(int max) {
            progressBar.setVisibility(View.GONE);
            setPaused(false);
            recordDuration(getCameraId());
            ToastUtils.showToastRes(getContext(), R.string.camera_play_error);
        }

        @Override
        public void onPlaybackPaused() {
            super.onPlaybackPaused();
            setPaused(false);
        }

        @Override
        public void onTick() {
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(GONE);
            }
        }

        @Override
        public void onProgress(float progress) {
        }

        @Override
        public void onCompletion() {
            progressBar.setVisibility(View.GONE);
            // Completion stops the player explicitly and closes the timer, so the next play starts
            // a new duration.
            player.stop();
            setPaused(false);

            recordDuration(getCameraId());
        }

        @Override
        public void onPlay() {
            // A started stream hides the spinner and sets the flag to true, the state that
            // togglePlayPause later flips.
            progressBar.setVisibility(View.GONE);
            setPaused(true);

            // 计算播放时长
            playStartTime = System.currentTimeMillis();

            // The query is sent with the current camera id, or an empty string if none is set.
            MessageSender.sendQuery(getCameraId());
        }

        @Override
        public void onPlaybackStopped() {
            super.onPlaybackStopped();
            setPaused(false);

            recordDuration(getCameraId());
        }
    }

    /**
     * Reports at most one session: nothing happens unless onPlay has stamped playStartTime, and
     * the stamp is cleared after reporting, so later stop, completion, error or camera-switch
     * calls skip.
     */
    private void recordDuration(String id) {
        // 保存播放时间
        if (playStartTime > 0) {
            long endTime = System.currentTimeMillis();
            // Example: a start at 10000 ms and an end at 25500 ms give 15.5 seconds, sent as 15
            // after the int cast.
            float playSec = (endTime - playStartTime) / 1000.0f;

            LogUtils.info("--->", "cameraplayview duration:" + playSec);

            playStartTime = 0;

            MessageSender.sendQueryWithParam(id, (int) playSec);
        }
    }

    public interface OnPausedChangeListener {
        public void onPausedChanged(boolean isPaused);
    }
}
