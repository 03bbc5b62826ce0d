/*
 * Plays a camera's live stream inside a frame layout. play checks the device is online, then
 * requests a live URL for the current quality, and liveCallback passes a good URL to playUrl,
 * which loads it into the player controller. Player events come back through PlayerEventAdapter.
 * It toggles the progress bar and tip text, tells CameraPlayListener, and timestamps playback so
 * reportDuration can send the watched seconds when playback fails, completes or stops. Zoom,
 * screen-orientation sizing, snapshots, recording and PTZ touches go to helper objects.
 */
package com.belvilor.smartpark.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.belvilor.allplayer.AllVideoView;
import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.http.protocol.live.LiveBean;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppSettings2;
import com.belvilor.smartpark.PtzController;
import com.belvilor.smartpark.activity.ActivityStack;
import com.belvilor.smartpark.error.ErrorCodeMapper;
import com.belvilor.smartpark.camera.snap.HttpSnapper;
import com.belvilor.smartpark.utils.MessageSender;
import app.ui.image.ScreenUtils;
import com.belvilor.smartpark.utils.ToastUtils;
import app.file.LogUtils;
import app.player.EmptyEventListener;
import app.player.PlayerStatus;
import app.device.StringUtils;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.request.PostRequest;

public class AllPlayView extends FrameLayout {

    public static final int QUALITY_MAIN = 1;

    public static final int QUALITY_SUB = 2;
    /**
     * Mirrors the zoom layout's state. It changes only through setZoomed, which also notifies
     * viewStateListener.
     */
    public boolean zoomed = false;
    private Context context;
    private View rootLayout;
    private ProgressBar progressBar;
    private TextView tipText;
    //缩放控件
    private MultiScrollView zoomLayout;
    private AllVideoView videoView;
    //播放器控制
    private AllPlayerController playController;

    private String cameraId;
    private PayloadBean payload;
    //PTZ控制帮助类
    private PtzController helper;

    //在线播放URL请求
    private PostRequest liveUrlRequest;

    /**
     * onError notifies urlObsoleteListener only while this equals 1.
     */
    private int type = 1;

    private boolean landscape = false;

    /**
     * The constructor overwrites this default from AppSettings2. Each URL request sends it, and
     * retry flips it.
     */
    private int quality = QUALITY_MAIN;

    private CameraPlayListener cameraPlayListener;

    private ViewStateListener viewStateListener;

    private UrlObsoleteListener urlObsoleteListener;
    //截图帮助类
    private HttpSnapper controlHelper;
    private RecordListener recordListener;
    /**
     * Allows one retry per play call. play sets it and retry clears it, so a failing stream
     * switches quality at most once before the next play.
     */
    private boolean reloadAllowed = true;

    /**
     * Milliseconds set in onPlay. Zero means there is no session to report.
     */
    private long playStartTime = 0;

    public AllPlayView(Context context) {
        this(context, null);
    }

    public AllPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters here: videoView must be found before playController.init, and HttpSnapper
     * needs the initialized controller.
     */
    public AllPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflate(context, R.layout.view_all_play, this);
        playController = new AllPlayerController();
        progressBar = findViewById(R.id.progress_bar);
        tipText = findViewById(R.id.tv_tip);
        zoomLayout = findViewById(R.id.view_zoom_move);
        rootLayout = findViewById(R.id.layout_root);
        videoView = findViewById(R.id.video_view);
        playController.init(videoView);
        playController.setEventNotify(new PlayerEventAdapter());

        controlHelper = new HttpSnapper(getContext(), playController);

        quality = AppSettings2.getInstance().getStreamType();

        // Pinch scaling in the zoom layout resizes the player's video output to match.
        zoomLayout.setOnScaleChangedListener((width, height) -> playController
                .setVideoSize(width, height));
    }

    /**
     * Example: started 12,500 ms ago gives 12.5 s, sent as 12 because the int cast truncates.
     * Zeroing playStartTime stops a second report, since onError, onCompletion and
     * onPlaybackStopped all call this.
     */
    private void reportDuration() {

        if (playStartTime > 0) {
            float duration = (System.currentTimeMillis() - playStartTime) / 1000f;
            LogUtils.info("--->", "cameraplayview duration:" + duration);
            playStartTime = 0;
            //统计上报
            MessageSender.sendQueryWithParam(cameraId, (int) duration);

        }
    }

    /**
     * 横竖屏模式下调整大小
     */
    private void adjustVideoSize() {

        // Portrait uses full width at 16:9, e.g. width 1080 gives height 607. Landscape fills the
        // screen. rootLayout must be a ScaleLayout for the cast to succeed.
        int width;
        int height;
        if (landscape) {
            width = ScreenUtils.getScreenWidth();
            height = ScreenUtils.getScreenHeight();
        } else {
            width = ScreenUtils.getScreenWidth();
            height = (int) (width / (16f / 9f));
        }
        ScaleLayout.class.cast(rootLayout).setAspectRatio(height * 1f / width, landscape);

        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        videoView.setLayoutParams(layoutParams);
        playController.setVideoSize(width, height);

    }

    public String getCameraId() {
        return cameraId;
    }

    /**
     * payload is set only by play, so this throws NullPointerException before a device has been
     * played.
     */
    public String getCameraName() {
        return payload.getDeviceName();
    }

    public AllPlayerController getPlayController() {

        return playController;
    }

    public int getPtzType() {
        return payload.getDeviceType();
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    //对外接口******************

    public void replay() {
        LogUtils.getCallerInfo();
        playController.replay();
    }

    /**
     * Leaves zoom mode too, so a stopped view is never left zoomed.
     */
    public void stop() {
        playController.stop();

        //关闭之前退出
        if (isZoomed()) {
            setZoomed(false);
        }
    }

    public int stopRecording() {

        return playController.stopVideoRecord();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setCameraPlayListener(CameraPlayListener cameraPlayListener) {
        this.cameraPlayListener = cameraPlayListener;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Reuses one PtzController and only swaps its payload on later calls.
     */
    public void initHelper() {

        //初始化PTZ控制帮助类
        if (helper == null) {
            helper =
                    new PtzController(getContext().getApplicationContext(), payload);
        } else {
            helper.setPayload(payload);
        }

    }

    public boolean isIdle() {
        return playController.isInStatus(PlayerStatus.STOPPED, PlayerStatus.PAUSE,
                PlayerStatus.PREPARED);
    }

    /**
     * Needs a camera id and a playing or paused player. snapshot and toggleZoom use this as their
     * gate.
     */
    public boolean isActive() {
        return !StringUtils.isEmpty(cameraId) && playController
                .isInStatus(PlayerStatus.PLAYING, PlayerStatus.PAUSE);
    }

    /**
     * A live or paused player is toggled in place. Otherwise the stream restarts through a fresh
     * URL request for the current payload.
     */
    public void togglePlay(boolean isHandleFullscreen) {
        if (playController.isInStatus(PlayerStatus.PLAYING, PlayerStatus.PAUSE)) {
            playController.toggle();
        } else {
            stop();
            play(payload);
        }

    }

    public boolean isRecording() {
        return playController.isVideoRecording();
    }

    public boolean isZoomed() {
        return zoomed;
    }

    public void setZoomed(boolean zoomed) {
        this.zoomed = zoomed;
        if (this.zoomed) {
            //缩放控制层加载
            zoomLayout.enterZoom();
        } else {
            zoomLayout.exitZoom();
        }

        if (viewStateListener != null) {
            viewStateListener.onZoomChanged(this.zoomed);
        }
    }

    public void release() {
        stop();
        controlHelper.release();
        playController.unInit();
    }

    public void reload() {

        play(payload);
    }

    /**
     * Example: quality 1 becomes 2, and 2 becomes 1. The new URL arrives through the same
     * liveCallback as play. The current player is stopped while it loads.
     */
    public void retry() {
        if (payload == null || !reloadAllowed) {
            return;
        }
        reloadAllowed = false;
        //切换成另一个码流，重新播放
        quality = quality == QUALITY_MAIN ? QUALITY_SUB : QUALITY_MAIN;
        liveUrlRequest = BelvilorApi.getInstance().getLiveUrl((LifecycleOwner) context, payload.getDeviceId(),
                quality, liveCallback);
        progressBar.setVisibility(VISIBLE);
        tipText.setText(R.string.camera_error_again_play);
        tipText.setVisibility(VISIBLE);

        stop();
    }

    /**
     * Tells the listener which quality was requested before checking the result. Only code 0 with
     * a non-empty URL starts playback; anything else is reported and the indicators are hidden.
     */
    private OnHttpListener<LiveBean> liveCallback = new OnHttpListener<LiveBean>() {
        @Override
        public void onSucceed(LiveBean result) {
            int errCode = result.getCode();
            String url = result.getUrl();
            //根据errCode 进行提示
            if (cameraPlayListener != null) {
                cameraPlayListener.onUrlRequested(quality);
            }
            if (errCode == 0 && !TextUtils.isEmpty(url)) {

                LogUtils.debug("get camera url success");
                playUrl(url);

            } else {
                ErrorCodeMapper.getInstance().reportError(errCode);
                tipText.setVisibility(GONE);
                progressBar.setVisibility(GONE);
            }
        }

        @Override
        public void onFail(Exception e) {
            progressBar.setVisibility(GONE);
            tipText.setVisibility(GONE);
            ErrorCodeMapper.getInstance().logException(e);
        }
    };

    /**
     * While zoomed, only the zoom layout's ratio is updated and the video is not resized.
     * Landscape uses screen height over width, portrait width over height.
     */
    public void setLandscape(boolean landscape) {
        LogUtils.getCallerInfo();
        this.landscape = landscape;
        if (isZoomed()) {
            if (landscape) {
                zoomLayout.updateRatio(ScreenUtils.getScreenHeight() * 1f / ScreenUtils.getScreenWidth());
            } else {
                zoomLayout.updateRatio(ScreenUtils.getScreenWidth() * 1f / ScreenUtils.getScreenHeight());
            }
        } else {
            adjustVideoSize();
        }
    }

    public void setUrlObsoleteListener(UrlObsoleteListener urlObsoleteListener) {
        this.urlObsoleteListener = urlObsoleteListener;
    }

    public void setViewStateListener(ViewStateListener viewStateListener) {
        this.viewStateListener = viewStateListener;
    }

    public boolean toggleMute(boolean isHandleFullscreen) {
        return playController.toggleMute(isHandleFullscreen);
    }

    /**
     * A device whose status is not 1 gets a toast, and the stored payload and id stay as they
     * were.
     */
    public void play(PayloadBean payload) {
        if (payload == null) {
            return;
        }

        if (1 != payload.getStatus()) {
            ToastUtils
                    .showToastRes(getContext(), R.string.error_camera_offline);
            return;
        }

        this.payload = payload;
        this.cameraId = payload.getDeviceId();
        //获取在线播放url
        reloadAllowed = true;

        // Cancelling the pending request keeps a late reply for the previous device or quality
        // from starting that stream.
        if (null != liveUrlRequest) {
            liveUrlRequest.cancel();
        }

        liveUrlRequest = BelvilorApi.getInstance()
                .getLiveUrl((LifecycleOwner) context, payload.getDeviceId(), quality,
                        liveCallback);
        progressBar.setVisibility(VISIBLE);
        tipText.setText(R.string.play_loading);
        tipText.setVisibility(VISIBLE);

        stop();

    }

    /**
     * In fullscreen a live or paused stream is stopped, otherwise it is paused. Any other state
     * stops the video.
     */
    public void pauseOrStop(boolean isHandleFullscreen) {
        if (playController.isInStatus(PlayerStatus.PLAYING, PlayerStatus.PAUSE)) {
            if (isHandleFullscreen) {
                if (videoView != null) {
                    videoView.stop();
                }
            } else if (videoView != null) {
                videoView.pause();
            }
        } else {
            if (null != videoView) {
                videoView.stop();
            }
        }

        //关闭之前退出
        if (isZoomed()) {
            setZoomed(false);
        }
    }

    public boolean isRecordable() {
        return playController.isVideoRecordable();
    }

    public int startRecording(String fileName) {
        return playController.startVideoRecord(fileName);
    }

    /**
     * 1 maps to main and every other value to sub. Example: switchQuality(2) while on main sets
     * quality 2 and replays. Equal quality does nothing.
     */
    public void switchQuality(int newQuality) {

        int newStreamQuality =
                newQuality == 1 ? AllPlayView.QUALITY_MAIN : AllPlayView.QUALITY_SUB;

        if (quality != newStreamQuality) {
            quality = newStreamQuality;
            play(payload);
        }

    }

    public void onHide() {
    }

    public void snapshot(View view) {
        if (isActive()) {
            controlHelper
                    .startSnap(cameraId, getCameraName(), false);
        } else {
            ToastUtils.showToastRes(getContext(), R.string.error_live_snap_un_ava);
        }
    }

    /**
     * The PTZ helper is set up even when the URL is empty; the method returns before loading in
     * that case.
     */
    public void playUrl(String url) {

        LogUtils.debug(new String[]{"playUrl: ", url});

        if (progressBar.getVisibility() != VISIBLE) {
            progressBar.setVisibility(VISIBLE);
        }

        if (tipText.getVisibility() != VISIBLE) {
            tipText.setVisibility(VISIBLE);
        }

        initHelper();
        if (StringUtils.isEmpty(url)) {
            return;
        }

        // Stops the previous stream before loading the new URL.
        playController.stop();

        playController.setLabel(cameraId);
        playController.load(url);

        // The callback is replaced on each load. It forwards finished recording file names to
        // recordListener.
        playController.setCallback(new AllPlayerController.OnMessageListener() {
            @Override
            public void onMessage(String fileName) {
                if (recordListener != null) {
                    recordListener.onRecordFinished(fileName);
                }
            }
        });
    }

    public void toggleZoom() {
        if (isActive()) {
            setZoomed(!zoomed);
        } else {
            ToastUtils.showToastRes(getContext(), R.string.error_live_zoom_un_ava);
        }
    }

    /**
     * Resizes for the new orientation first, then tells the PTZ helper.
     */
    public void setFullScreen(boolean isEnter) {
        setLandscape(isEnter);

        //切换全屏，通知PTZ控制帮助类
        if (helper != null) {
            helper.setFullScreen(isEnter);
        }

    }


    /**
     * Touches are ignored unless the player is playing.
     */
    public void handleTouch(View view, MotionEvent event) {
        if (playController.isInStatus(PlayerStatus.PLAYING)) {
            helper.handleTouch(view, event);
        }
    }

    public interface CameraPlayListener {

        void onUrlRequested(int q);

        void onPlayingChanged(boolean isPlaying);
    }

    public interface ViewStateListener {
        void onZoomChanged(boolean isZoom);
    }

    public interface UrlObsoleteListener {

        void onUrlObsolete();
    }

    public interface RecordListener {
        void onRecordFinished(String path);
    }

    /**
     * Overrides only the events this view reacts to, on top of EmptyEventListener.
     */
    private class PlayerEventAdapter extends EmptyEventListener {

        @Override
        public void onProgress(float percent) {
            if (cameraPlayListener != null) {
                cameraPlayListener.onPlayingChanged(true);
            }
        }

        /**
         * Shows the error code in the tip text and exits zoom. The obsolete-URL notice is posted
         * so it runs after this handler finishes.
         */
        @Override
        public void onError(int errorCode) {
            progressBar.setVisibility(INVISIBLE);
            tipText.setText(ActivityStack.getInstance()
                    .getTopActivity()
                    .getString(R.string.play_failed_code) + errorCode);
            tipText.setVisibility(VISIBLE);

            AllPlayView.this.post(new Runnable() {
                @Override
                public void run() {
                    //此时可能播放失败，通知onUrlObsolete由页面决定是否重新取流
                    if (type == 1 && payload != null && urlObsoleteListener != null) {
                        LogUtils.debug("onUrlObsolete");
                        urlObsoleteListener.onUrlObsolete();
                    } else {
                        LogUtils.getCallerInfo();
                    }
                }
            });

            if (isZoomed()) {
                setZoomed(false);
            }

            if (cameraPlayListener != null) {
                cameraPlayListener.onPlayingChanged(false);
            }

            // With automatic stream choice on, the view switches quality once. reloadAllowed
            // blocks further retries until play runs again.
            if (AppSettings2.getInstance().isStreamAuto()) {
                retry();
            }

            reportDuration();

        }

        @Override
        public void onPlaybackPaused() {
            super.onPlaybackPaused();
            if (cameraPlayListener != null) {
                cameraPlayListener.onPlayingChanged(false);
            }
        }

        /**
         * Hides the indicators once playback ticks. The checks skip redundant visibility changes.
         */
        @Override
        public void onTick() {
            if (progressBar.getVisibility() == VISIBLE) {
                progressBar.setVisibility(GONE);
            }
            if (tipText.getVisibility() == VISIBLE) {
                tipText.setVisibility(GONE);
            }


        }

        /**
         * For a live stream, completion is treated as failure. The view shows play_failed, stops
         * the player and ends the duration session.
         */
        @Override
        public void onCompletion() {
            progressBar.setVisibility(INVISIBLE);
            tipText.setText(R.string.play_failed);
            tipText.setVisibility(VISIBLE);

            playController.stop();

            if (isZoomed()) {
                setZoomed(false);
            }

            if (cameraPlayListener != null) {
                cameraPlayListener.onPlayingChanged(false);
            }

            reportDuration();
        }

        @Override
        public void onPlay() {
            progressBar.setVisibility(GONE);
            tipText.setVisibility(GONE);

            if (cameraPlayListener != null) {
                cameraPlayListener.onPlayingChanged(true);
            }

            // reportDuration measures elapsed time from this start.
            playStartTime = System.currentTimeMillis();

            //装填统计数据
            MessageSender.sendQuery(cameraId);
        }

        @Override
        public void onPlaybackStopped() {
            super.onPlaybackStopped();

            if (cameraPlayListener != null) {
                cameraPlayListener.onPlayingChanged(false);
            }
            reportDuration();

        }
    }
}
