/*
 * Plays a camera's live video through a VLC controller drawn on a TextureView, with a loading bar,
 * a zoom and drag layer, PTZ gestures and snapshots. playCamera checks that the device is online,
 * reports the previous session's duration, cancels any pending URL request and asks the SDK for a
 * stream URL. The shared callback then stops the current playback and passes the URL to loadUrl,
 * which loads it into the player. Player events come back through PlayerEventListener, which
 * updates the loading bar, notifies listeners, records play time and, on error, retries once with
 * the other stream or shows a toast. The zoom flag is cleared whenever playback stops or fails.
 */
package com.belvilor.smartpark.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.AppSettings2;
import com.belvilor.smartpark.PtzController;
import com.belvilor.smartpark.camera.snap.VlcSnapper;
import com.belvilor.smartpark.error.ErrorCodeMapper;
import com.belvilor.smartpark.utils.CommonUtils;
import com.belvilor.smartpark.utils.MessageSender;
import app.ui.image.ScreenUtils;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.ResultCallback;

import app.file.LogUtils;
import app.player.EmptyEventListener;
import app.player.PlayerStatus;
import app.device.StringUtils;

import org.videolan.libvlc.media.VlcVideoPlayController;

public class CameraPlayView extends FrameLayout {

    // 播放模式
    public static final int MODE_NONE = 0;
    /**
     * Only MODE_LIVE changes behaviour: onError notifies the URL-obsolete listener in live mode
     * only.
     */
    public static final int MODE_LIVE = 1; // 直播
    public static final int MODE_PLAYBACK = 3; // 回放

    // 码流模式
    public static final int STREAM_MAIN = 1; // 主码流
    /**
     * These values are passed as the stream type to getCameraLiveUrl.
     */
    public static final int STREAM_SUB = 2; // 子码流

    /**
     * Last device accepted by playCamera; it stays null until then, and getCameraName and
     * getPtzType dereference it.
     */
    private PayloadBean payload;

    private int playType = MODE_LIVE; // 播放类型，默认直播

    /**
     * Read by adjustVideoSize to choose between the whole screen and a 16:9 box.
     */
    private boolean fullScreen = false; // 布局是否为全屏显示


    /**
     * Created lazily by initGestureHelper, which loadUrl calls before any URL is loaded.
     */
    private PtzController gestureHelper; // 手势控制

    private Context context;
    private ProgressBar loadingBar; // 加载框
    private MultiScrollView zoomMoveView; // 缩放框，用于支持局部缩放拖动
    private TextureView videoView;
    private View rootLayout; // 实现全屏拉伸布局
    private VlcVideoPlayController player;

    private String cameraId;

    private VlcSnapper snapshotHelper; // 截图助手类

    /**
     * The constructor replaces this default with the value saved in settings.
     */
    private int streamType = STREAM_SUB; // 码流类型

    /**
     * Changed only through setZoomed, which also keeps the zoom view and the zoom listener in
     * step.
     */
    private boolean zoomed = false; // 是否放大显示

    // 是否可重试，仅播放失败重试1次
    private boolean canRetry = true;

    // 播放开始时间戳，用于统计视频播放时长
    private long playStartTime = 0;

    private UrlObsoleteListener urlObsoleteListener;

    private PlayStateListener playStateListener;
    private ZoomStateListener zoomStateListener;

    // 最近一次获取视频流地址请求
    private String liveUrlRequestId;

    // 获取视频流地址回调
    private ResultCallback<String> liveUrlCallback = new ResultCallback<String>() {
        // Shared by playCamera and retryPlay. On success it stops the current stream before
        // loading the new URL. On failure it hides the loading bar and shows the server's message
        // when one is given, or otherwise the message mapped from the error code.
        @Override
        public void onResult(boolean success, int errCode, String obj) {
            if (success) {
                LogUtils.debug("get camera url success");
                stopPlayback();
                loadUrl(obj);
            }
            else {
                loadingBar.setVisibility(GONE);
                if (!StringUtils.isEmpty(obj)) {
                    // 有错误描述时直接提示
                    ToastUtils.showToast(context, obj);
                }
                else {
                    // 无错误描述时按错误码提示
                    ErrorCodeMapper.getInstance().reportError(errCode);
                }
            }
        }
    };

    public CameraPlayView(Context context) {
        this(context, null);
    }

    public CameraPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here. The player is bound to the inflated TextureView,
     * and scale changes from the zoom view are forwarded to the player as the new video size.
     */
    public CameraPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.view_camera_play, this);
        loadingBar = findViewById(R.id.progress_bar);
        zoomMoveView = findViewById(R.id.view_zoom_move);
        rootLayout = findViewById(R.id.layout_root);
        videoView = findViewById(R.id.video_view);
        player = new VlcVideoPlayController();
        player.init(videoView);
        player.setEventNotify(new PlayerEventListener());
        snapshotHelper = new VlcSnapper(getContext(), player);
        streamType = AppSettings2.getInstance().getStreamType();
        zoomMoveView.setOnScaleChangedListener((x, y) -> player.setVideoSize(x, y));
    }

    /**
     * While zoomed, only the zoom view's ratio changes. On a 1080 by 2340 screen, full screen
     * gives 2340/1080 ≈ 2.17 and the normal layout gives 1080/2340 ≈ 0.46. When not zoomed, the
     * TextureView is resized instead.
     */
    public void setFullScreen(boolean fullScreen) {
        LogUtils.getCallerInfo();
        this.fullScreen = fullScreen;
        if (isZoomed()) {
            if (this.fullScreen) {
                zoomMoveView.updateRatio((float) ScreenUtils.getScreenHeight() / ScreenUtils.getScreenWidth());
            }
            else {
                zoomMoveView.updateRatio((float) ScreenUtils.getScreenWidth() / ScreenUtils.getScreenHeight());
            }
        }
        else {
            // 未缩放状态，调整视频尺寸
            adjustVideoSize();
        }
    }


    /**
     * 切换播放/暂停状态，未在播放时重新加载
     */
    public void togglePlayPause(boolean userVisible) {
        // A paused or playing stream is toggled in place; in any other state the last payload is
        // played again from a fresh URL request.
        if (player.isInStatus(PlayerStatus.PLAYING, PlayerStatus.PAUSE)) {
            player.toggle();
        }
        else {
            stopPlayback();
            playCamera(payload);
        }
    }

    public boolean toggleMute(boolean userVisible) {
        return player.toggleMute(userVisible);
    }

    /**
     * 播放设备视频，payload非空
     *
     * @param payload
     *            待播放设备
     */
    public void playCamera(PayloadBean payload) {
        if (payload != null) {
            // Any status other than 1 shows the offline message and returns before any state
            // changes, so the current camera keeps playing.
            if (payload.getStatus() != 1) {
                ToastUtils.showToastRes(getContext(), R.string.error_camera_offline);
                return;
            }
            // Must run before cameraId is replaced, because the duration is reported under the
            // current cameraId.
            recordPlayDuration();
            this.payload = payload;
            this.cameraId = payload.getDeviceId();
            // Each new play request restores the single retry that retryPlay allows.
            canRetry = true;
            // An earlier url request is dropped, so its late reply cannot play the previous camera.
            BelvilorSdk.getInstance().cancelRequester(liveUrlRequestId);
            // Flavor 3 also passes an agent flag of 1 or 0 taken from AppConfig; other flavors use
            // the shorter overload.
            if (CommonUtils.getAppFlavor() == 3) {
                int useAgent = AppConfig.getUseAgent().booleanValue()  ? 1
                        : 0;
                liveUrlRequestId = BelvilorSdk.getInstance().getCameraLiveUrl(payload.getDeviceId(), streamType, useAgent, liveUrlCallback);
            }
            else {
                liveUrlRequestId = BelvilorSdk.getInstance().getCameraLiveUrl(payload.getDeviceId(), streamType, liveUrlCallback);
            }
            // The bar stays up until onTick, onPlay, onError or a failed URL callback hides it.
            loadingBar.setVisibility(VISIBLE);
            // 停止已播放的，等待新地址
            stopPlayback();
        }
    }

    /**
     * 重新加载当前设备
     */
    public void reload() {
        // Does nothing when no payload has been played yet, because playCamera ignores null.
        playCamera(payload);
    }

    public void pauseOrStop(boolean stopIt) {
        // The player is touched only while playing or paused, but zoom is cleared in every case.
        if (player.isInStatus(PlayerStatus.PLAYING, PlayerStatus.PAUSE)) {
            if (stopIt) {
                player.stop();
            }
            else {
                player.pause();
            }
        }
        if (isZoomed()) {
            setZoomed(false);
        }
    }

    public int stopRecording() {
        return player.stopVideoRecord();
    }

    public boolean canRecord() {
        return player.isVideoRecordable();
    }

    public boolean isRecording() {
        return player.isVideoRecording();
    }

    public boolean isZoomed() {
        return zoomed;
    }

    /**
     * Callers other than toggleZoom check isZoomed first, so the zoom view is exited only when it
     * had been entered.
     */
    private void setZoomed(boolean zoomed) {
        this.zoomed = zoomed;
        if (this.zoomed) {
            zoomMoveView.enterZoom();
        }
        else {
            zoomMoveView.exitZoom();
        }
        if (zoomStateListener != null) {
            zoomStateListener.onZoomStateChanged(zoomed);
        }
    }

    public boolean isPlaying() {
        // Counts a paused stream as playing; snapshots and zoom are allowed only when this is
        // true.
        return !StringUtils.isEmpty(cameraId) &&
                player.isInStatus(PlayerStatus.PLAYING, PlayerStatus.PAUSE);
    }

    public boolean canPlay() {
        return player.isInStatus(PlayerStatus.STOPPED, PlayerStatus.PAUSE, PlayerStatus.PREPARED);
    }

    public String getCameraId() {
        return cameraId;
    }

    public String getCameraName() {
        // Requires a payload from an earlier playCamera call, otherwise payload is null here.
        return payload.getDeviceName();
    }

    public VlcVideoPlayController getPlayController() {
        return player;
    }

    /**
     * 释放播放资源
     */
    public void release() {
        // Playback is stopped before the snapshot helper and the player are released.
        stopPlayback();

        snapshotHelper.release();
        player.unInit();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public int getPtzType() {
        return payload.getDeviceType();
    }

    /**
     * 初始化手势控制
     */
    public void initGestureHelper() {
        // Built once with the application context; later calls only point it at the current
        // payload, so gestures follow the device being played.
        if (gestureHelper == null) {
            gestureHelper = new PtzController(getContext().getApplicationContext(), payload);
        }
        else {
            gestureHelper.setPayload(payload);
        }
    }

    /**
     * 设置播放地址过期回调
     */
    public void setUrlObsoleteListener(UrlObsoleteListener urlObsoleteListener) {
        this.urlObsoleteListener = urlObsoleteListener;
    }

    public void setCameraPlayListener(PlayStateListener playStateListener) {
        this.playStateListener = playStateListener;
    }

    public void setViewStateListener(ZoomStateListener zoomStateListener) {
        this.zoomStateListener = zoomStateListener;
    }

    /**
     * 设置播放类型，不设置默认直播
     *
     * @param type
     *            如直播{@link CameraPlayView#MODE_LIVE}|回放{@link CameraPlayView#MODE_PLAYBACK}
     */
    public void setType(int type) {
        this.playType = type;
    }

    /**
     * 设置码流
     *
     */
    public void switchStreamType(int streamType) {
        // Input 0 maps to STREAM_MAIN and any other value to STREAM_SUB, so passing 1 selects
        // STREAM_SUB (2). A new URL is requested only when the type actually changes.
        int newType = streamType == 0 ? CameraPlayView.STREAM_MAIN : CameraPlayView.STREAM_SUB;
        if (this.streamType != newType) {
            this.streamType = newType;
            playCamera(payload);
        }
    }

    /**
     * 重播
     */
    public void replayVideo() {
        LogUtils.getCallerInfo();
        player.replay();
    }

    /**
     * 加载播放地址
     *
     */
    public void loadUrl(String playUrl) {
        LogUtils.debug("playUrl: ", playUrl);
        // The loading bar and gesture helper are set up even for an empty URL, in which case the
        // method returns with the bar still visible.
        if (loadingBar.getVisibility() != VISIBLE) {
            loadingBar.setVisibility(VISIBLE);
        }
        initGestureHelper();
        if (StringUtils.isEmpty(playUrl)) {
            return;
        }
        // The previous stream is stopped before the new URL is loaded into the same controller.
        player.stop();
        player.load(playUrl);
    }

    /**
     * Stopping also leaves zoom mode, so the zoom state never outlives a stream.
     */
    public void stopPlayback() {
        player.stop();
        if (isZoomed()) {
            setZoomed(false);
        }
    }

    public void retryPlay() {
        // Allowed once per playCamera call. It requests the other stream without changing the
        // streamType field: with STREAM_SUB (2) it asks for STREAM_MAIN (1). A second failure only
        // shows the play-error toast.
        if (payload != null && canRetry) {
            ToastUtils.showToastRes(context, R.string.camera_error_again_play);
            canRetry = false;
            // 重试时换用另一种码流
            BelvilorSdk.getInstance().cancelRequester(liveUrlRequestId);
            if (CommonUtils.getAppFlavor() == 3) {
                int useAgent = AppConfig.getUseAgent().booleanValue()  ? 1
                        : 0;
                liveUrlRequestId = BelvilorSdk.getInstance()
                        .getCameraLiveUrl(payload.getDeviceId(),
                                streamType != STREAM_MAIN ? STREAM_MAIN : STREAM_SUB,
                                useAgent, liveUrlCallback);
            }
            else {
                liveUrlRequestId = BelvilorSdk.getInstance().getCameraLiveUrl(payload.getDeviceId(),
                        streamType != STREAM_MAIN ? STREAM_MAIN : STREAM_SUB, liveUrlCallback);
            }
            loadingBar.setVisibility(VISIBLE);
            stopPlayback();
        }
        else {
            ToastUtils.showToastRes(context, R.string.camera_play_error);
        }
    }

    /**
     * 截图
     *
     */
    public void takeSnapshot(View v) {
        if (isPlaying()) {
            snapshotHelper.startSnap(cameraId, false);
        }
        else {
            ToastUtils.showToastRes(getContext(), R.string.error_live_snap_un_ava);
        }
    }

    public int startRecording(String path) {
        return player.startVideoRecord(path);
    }

    // 设置显示界面尺寸等，为全屏准备
    private void adjustVideoSize() {
        int w;
        int h;
        // Full screen uses the whole screen; otherwise the height is derived for 16:9. For a width
        // of 1080, the height is 1080 / 1.777… = 607.5, truncated to 607, and rootLayout, cast to
        // ScaleLayout, gets a ratio of 607/1080 ≈ 0.562.
        if (fullScreen) {
            w = ScreenUtils.getScreenWidth();
            h = ScreenUtils.getScreenHeight();
        }
        else {
            w = ScreenUtils.getScreenWidth();
            h = (int) (w / (16f / 9f));
        }
        ((ScaleLayout) rootLayout).setRatio((float) h / w, fullScreen);
        ViewGroup.LayoutParams lp = videoView.getLayoutParams();
        lp.width = w;
        lp.height = h;
        videoView.setLayoutParams(lp);
    }

    /**
     * 方向变化通知
     *
     */
    public void onOrientationChanged(boolean fullScreen) {
        // The view is resized first, then the gesture helper is told, if one has been created.
        setFullScreen(fullScreen);
        if (gestureHelper != null) {
            gestureHelper.setFullScreen(fullScreen);
        }
    }

    public void onTouch(View v, MotionEvent event) {
        // Touches are forwarded only in PLAYING, not while paused, so PTZ gestures are ignored on
        // a paused stream.
        if (player.isInStatus(PlayerStatus.PLAYING)) {
            gestureHelper.handleTouch(v, event);
        }
    }

    /**
     * 切换缩放显示
     */
    public void toggleZoom() {
        // Zoom needs an active stream; otherwise a toast explains that zoom is unavailable.
        if (isPlaying()) {
            setZoomed(!zoomed);
        }
        else {
            ToastUtils.showToastRes(getContext(), R.string.error_live_zoom_un_ava);
        }
    }

    // 记录播放时长
    private void recordPlayDuration() {
        // onError, onCompletion and onPlaybackStopped can each end the same session. Resetting the start
        // time to 0 reports each session only once.
        if (playStartTime > 0) {
            // For example, a start of 10000 ms and a current time of 25500 ms give 15.5 s, which
            // is sent as 15 because of the int cast.
            float duration = (System.currentTimeMillis() - playStartTime) / 1000f;
            LogUtils.info("--->", "cameraplayview duration:" + duration);
            playStartTime = 0;
            MessageSender.sendQueryWithParam(cameraId, (int) duration);
        }
    }

    /**
     * Turns player events into UI updates, listener calls and play-time reports for the enclosing
     * view.
     */
    private class PlayerEventListener extends EmptyEventListener {

        @Override
        public void onProgress(float position) {
            if (playStateListener != null) {
                playStateListener.onPlayStateChanged(true);
            }
        }

        @Override
        public void onTick() {
            // The first tick after loading hides the bar; later ticks find it already gone.
            if (loadingBar.getVisibility() == VISIBLE) {
                loadingBar.setVisibility(GONE);
            }
        }

        @Override
        public void onPlay() {
            // The play session is timed from this event, and recordPlayDuration reports it when
            // the session ends.
            loadingBar.setVisibility(GONE);
            if (playStateListener != null) {
                playStateListener.onPlayStateChanged(true);
            }
            // 记录播放开始时刻
            playStartTime = System.currentTimeMillis();
            MessageSender.sendQuery(cameraId);
        }

        @Override
        public void onError(int errorCode) {
            loadingBar.setVisibility(GONE);
            // The URL-obsolete listener is called later from the view's message queue, only in
            // live mode with a payload and a listener set.
            post(new Runnable() {
                @Override
                public void run() {
                    if (playType == MODE_LIVE && payload != null && urlObsoleteListener != null) {
                        LogUtils.debug("onUrlObsolete");
                        urlObsoleteListener.onUrlObsolete();
                    }
                    else {
                        LogUtils.getCallerInfo();
                    }
                }
            });

            if (isZoomed()) {
                setZoomed(false);
            }

            if (playStateListener != null) {
                playStateListener.onPlayStateChanged(false);
            }

            // With auto reconnect on, retryPlay either requests the other stream or, once its
            // retry is used up, shows the error toast itself.
            if (AppSettings2.getInstance().isAutoReconnect()) {
                // 设置中开启自动重连时重试
                retryPlay();
            }
            else {
                ToastUtils.showToastRes(getContext(), R.string.camera_play_error);
            }

            // 播放结束，记录播放时长
            recordPlayDuration();
        }

        @Override
        public void onCompletion() {
            loadingBar.setVisibility(GONE);
            // Stops the player explicitly after the stream reaches its end.
            player.stop();
            if (isZoomed()) {
                setZoomed(false);
            }
            if (playStateListener != null) {
                playStateListener.onPlayStateChanged(false);
            }
            // 播放结束，记录播放时长
            recordPlayDuration();
        }

        @Override
        public void onPlaybackPaused() {
            // Pausing does not report play time; the session stays open.
            super.onPlaybackPaused();
            if (playStateListener != null) {
                playStateListener.onPlayStateChanged(false);
            }
        }

        @Override
        public void onPlaybackStopped() {
            // A stop ends the session and reports its time, like an error or completion does.
            super.onPlaybackStopped();
            if (playStateListener != null) {
                playStateListener.onPlayStateChanged(false);
            }
            // 播放结束，记录播放时长
            recordPlayDuration();
        }
    }

    /**
     * 播放URL过期监听
     */
    public interface UrlObsoleteListener {
        /**
         * Called only after a player error in live mode.
         */
        void onUrlObsolete();
    }

    /**
     * 播放状态监听
     */
    public interface PlayStateListener {
        /**
         * True comes from onProgress and onPlay; false comes from an error, completion, pause or
         * stop.
         */
        void onPlayStateChanged(boolean playing);
    }

    /**
     * 缩放状态监听
     */
    public interface ZoomStateListener {
        /**
         * Receives the new zoom flag every time setZoomed runs.
         */
        void onZoomStateChanged(boolean zoomed);
    }
}
