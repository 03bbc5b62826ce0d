/*
 * Records video in segments with MediaRecorder on top of a legacy Camera and joins them into one
 * MP4. bindPreview hooks a SurfaceView: surfaceCreated opens the camera, starts the preview and
 * creates the MediaRecorder, and surfaceDestroyed releases everything. Each startRecording
 * configures the recorder with a new segment file named from the session id and the segment index.
 * stopRecording ends a segment, but not until at least 2 seconds have passed. A Handler bound to
 * the constructing thread ticks progress every 100 ms and stops at the maximum. finishRecording,
 * or a finish or discard requested while recording that runs once the state leaves RECORDING,
 * merges the segments on a work handler and reports back through the Handler to the
 * RecordListener, which then resets the recorder for a new session.
 */
package com.belvilor.app.plugin.video.record;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.belvilor.app.core.base.BaseComponent;
import com.belvilor.app.plugin.video.select.VideoInfo;
import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import app.env.AppEnvironment;
import app.env.AppHandlers;
import app.file.FileUtils;
import app.file.LogUtils;
import app.device.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * 视频录制组件
 *
 */
public class VideoRecorder extends BaseComponent implements SurfaceHolder.Callback, MediaRecorder.OnInfoListener,
    MediaRecorder.OnErrorListener {

    // 定时信息
    private static final int MSG_PROGRESS = 1;

    /**
     * Posted when a stop comes too early, so the stop is retried after the minimum length.
     */
    private static final int MSG_AUTO_STOP = 2;

    /**
     * Sent from the merge's work thread with the output path, or null, as its obj.
     */
    private static final int MSG_SAVE_DONE = 3;

    /**
     * 录制的默认时长范围
     */
    private static final int MIN_DURATION_MS = 2000;
    /**
     * Default maximum, counted across all segments of a session.
     */
    private static final int MAX_DURATION_MS = 60_000;

    /**
     * 保存路径
     */
    public static final String RECORD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
        + "/belvilor/record/";

    /**
     * 视频文件
     */
    public static final String FILE_EXTENSION = ".mp4";

    /**
     * 进度间隔
     */
    private static final int PROGRESS_STEP_MS = 100;

    /**
     * 视频宽高比
     */
    public static final float ASPECT_RATIO = 1.77F;

    /**
     * 录制状态
     *
     */
    public enum RecordState {
        /**
         * 初始状态
         */
        NONE,
        /**
         * 录制中
         */
        RECORDING,
        /**
         * 停止
         */
        STOPPED,
        /**
         * 出现错误
         */
        ERROR,
        /**
         * 达到最大时长
         */
        REACH_MAX,
    }

    /**
     * 录像状态监听器
     *
     */
    public interface RecordListener {

        /**
         * 状态改变
         *
         * @param state 状态
         */
        void onStateChanged(RecordState state);

        /**
         * 更新进度
         *
         * @param progress 毫秒
         */
        void updateProgress(int progress);

        /**
         * 录制完成
         *
         * @param info 视频信息
         */
        void onRecordFinished(VideoInfo info);
    }

    /**
     * 录制时最大和最小时间
     */
    private int minDuration;
    /**
     * maxDuration caps the summed progress. minDuration is read only by isMinDurationReached,
     * while stopRecording checks the MIN_DURATION_MS constant.
     */
    private int maxDuration;

    /**
     * 当前进度
     */
    private int progressMs = 0;

    /**
     * 开始时间
     */
    private long startTime = 0l;

    /**
     * 录像状态
     */
    private RecordState state = RecordState.NONE;

    /**
     * 停止录制后是否丢弃已录制的片段
     */
    private boolean pendingStop = false;

    /**
     * 停止录制后是否完成录制
     */
    private boolean pendingFinish = false;

    /**
     * 视频录制尺寸
     */
    private String recordSize;

    /**
     * 摄像头
     */
    private Camera camera;

    /**
     * 媒体录制对象
     */
    private MediaRecorder mediaRecorder;

    /**
     * 录制结果监听器
     */
    private RecordListener listener;

    /**
     * 摄像头方向
     */
    private int orientation = 90;

    /**
     * 画质
     */
    private int quality = CamcorderProfile.QUALITY_480P;

    /**
     * 帧率
     */
    private int frameRate = 0;

    /**
     * 录像临时存储目录
     */
    private String tempDir;

    /**
     * Every message is handled on this Handler's thread; this is how the merge result returns from
     * the work thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_PROGRESS:
                    advanceProgress();
                    break;
                case MSG_AUTO_STOP:
                    stopRecording();
                    break;
                case MSG_SAVE_DONE:
                    // A null obj is passed on as a null path.
                    notifyRecordFinished(message.obj == null ? null : message.obj.toString());
                    break;
            }
            // Returning true marks each message as handled.
            return true;
        }
    });

    /**
     * 会话ID（用于多段拼接）
     */
    private String sessionId = UUID.randomUUID().toString();

    /**
     * 段文件列表
     */
    private List<String> segmentFiles;

    /**
     * 视频保存路径
     */
    private String saveDir;

    /**
     * 视频录制生成的文件名，不带扩展名
     */
    private String fileName;

    /**
     * 构造
     */
    public VideoRecorder() {
        // 添加会话ID
        sessionId = sessionId.replaceAll("-", "").concat("_");
        // Segment paths in recording order; the list size supplies the next file's index, and the
        // order is the merge order.
        segmentFiles = new ArrayList<>();
        // Applies the default 2 s to 60 s range through the same checks as callers use.
        setDurationRange(MIN_DURATION_MS, MAX_DURATION_MS);
    }

    /**
     * Configures MediaRecorder in the order it requires: camera, sources, output format, encoders,
     * then rates, sizes and the output file, all before prepare. Calling these out of order makes
     * MediaRecorder throw IllegalStateException. It does nothing while no recorder exists, that
     * is, before the surface has been created.
     */
    private void prepareRecorder() {
        if (null != mediaRecorder) {
            // 解锁摄像头
            camera.unlock();
            // The camera was unlocked just above so MediaRecorder can take it over;
            // releaseResources later calls reconnect to take it back.
            mediaRecorder.setCamera(camera);
            mediaRecorder.setOnInfoListener(this);
            mediaRecorder.setOnErrorListener(this);
            // 保存为视频时文件也需要旋转
            if (orientation > 0) {
                // Any positive orientation writes a fixed 90 degree hint, matching the fixed 90
                // degree display orientation set in surfaceCreated.
                mediaRecorder.setOrientationHint(90);
            }
            // 视频源
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // 音频源
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 输出格式
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            // 视频编码格式
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            // 音频编码格式
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

            // Bitrates, sample rate, channels and frame size all come from the profile for the
            // chosen quality.
            CamcorderProfile profile = CamcorderProfile.get(quality);

            // A frame rate of 0 means use the profile's rate.
            if (frameRate > 0) {
                mediaRecorder.setVideoFrameRate(frameRate);
            } else {
                mediaRecorder.setVideoFrameRate(profile.videoFrameRate);
            }

            mediaRecorder.setAudioSamplingRate(profile.audioSampleRate);
            mediaRecorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
            mediaRecorder.setAudioChannels(profile.audioChannels);
            mediaRecorder.setVideoEncodingBitRate(profile.videoBitRate);
            mediaRecorder.setAudioEncodingBitRate(profile.audioBitRate);

            // Each prepare creates and records a new segment path before recording starts.
            String mOutputFile = nextSegmentPath();

            mediaRecorder.setOutputFile(mOutputFile);
            // Kept so the final VideoInfo can report the resolution.
            recordSize = profile.videoFrameWidth + "x" + profile.videoFrameHeight;
        }
    }

    /**
     * The temp directory falls back to the app's temp dir when unset. The file name joins the
     * session id, which ends in an underscore, with the current segment count, so the first
     * segment gets index 0, the next 1, and so on. The path is added to segmentFiles here.
     */
    private String nextSegmentPath() {
        if (StringUtils.isEmpty(tempDir)) {
            tempDir = AppEnvironment.getInstance().getTempDir();
        }
        String fileId = sessionId + segmentFiles.size();
        String path = StringUtils.join(tempDir, fileId, FILE_EXTENSION);
        FileUtils.prepareFile(path);
        segmentFiles.add(path);
        return path;
    }

    /**
     * Progress counts timer ticks rather than reading the clock, and it is reset only after a
     * finished save, so it adds up across segments. For example, 600 ticks of 100 ms reach 60000
     * and stop the session.
     */
    private void advanceProgress() {
        progressMs += PROGRESS_STEP_MS;
        if (null != listener) {
            listener.updateProgress(progressMs);
        }
        if (progressMs < maxDuration) {
            handler.sendEmptyMessageDelayed(MSG_PROGRESS, PROGRESS_STEP_MS);
        } else {
            // stopRecording moves the state to STOPPED first, and REACH_MAX is reported
            // afterwards; the activity reacts to REACH_MAX by finishing.
            stopRecording();
            setState(RecordState.REACH_MAX);
        }
    }

    /**
     * Posting means the actions run after setState has returned rather than re-entering from
     * inside it. Each flag is cleared before its action so a nested setState cannot repeat it, and
     * a pending finish runs before a pending discard.
     */
    private void runPendingActions() {
        AppHandlers.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (pendingFinish) {
                    pendingFinish = false;
                    finishRecording();
                }
                if (pendingStop) {
                    pendingStop = false;
                    discardSegments();
                }
            }
        });
    }

    /**
     * Returns the final file path, or null when there are no segments. Errors propagate to
     * finishRecording, which logs them.
     */
    private String mergeSegments() throws Exception {
        if (segmentFiles.isEmpty()) {
            return null;
        }

        String dir;
        // 如果没有指定保存路径，则保存到默认路径下
        if (StringUtils.isEmpty(saveDir)) {
            dir = RECORD_DIR;
        } else {
            dir = saveDir;
        }
        // 如果没有指定文件名，则使用会话ID命名
        String recordFileId;
        if (StringUtils.isEmpty(fileName)) {
            // Without a file name, the output is named after the session id, so each session
            // writes a distinct file.
            recordFileId = StringUtils.join(dir, sessionId, FILE_EXTENSION);
        } else {
            recordFileId = StringUtils.join(dir, fileName, FILE_EXTENSION);
        }

        FileUtils.ensureDir(dir);

        // A single segment is moved rather than rebuilt; if renameTo returns false an IOException
        // is thrown, and the segment stays listed.
        if (segmentFiles.size() == 1) {
            // 仅一个段，重命名，不需要拼接
            if (!new File(segmentFiles.get(0)).renameTo(new File(recordFileId))) {
                throw new IOException("Rename file fail.");
            }
        } else {
            // Tracks are grouped by their MP4 handler type, "soun" for audio and "vide" for video;
            // tracks of any other type are dropped.
            List<Track> videoTracks = new LinkedList<>();
            List<Track> audioTracks = new LinkedList<>();

            for (String f : segmentFiles) {
                Movie movie = MovieCreator.build(f);
                for (Track t : movie.getTracks()) {
                    if (StringUtils.isEqual(t.getHandler(), "soun")) {
                        audioTracks.add(t);
                    } else if (StringUtils.isEqual(t.getHandler(), "vide")) {
                        videoTracks.add(t);
                    }
                }
            }

            Movie mergedMovie = new Movie();

            // AppendTrack joins the tracks of each kind in segment order, so audio and video stay
            // in the recorded sequence.
            if (audioTracks.size() > 0) {
                mergedMovie.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
            }
            if (videoTracks.size() > 0) {
                mergedMovie.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
            }

            // The merged container is written through a channel opened in "rw" mode at the output
            // path.
            FileChannel fc = new RandomAccessFile(recordFileId, "rw").getChannel();
            Container mp4Out = new DefaultMp4Builder().build(mergedMovie);
            mp4Out.writeContainer(fc);
            fc.close();

            // 删除片段文件
            for (String f : segmentFiles) {
                // Segment files are deleted only after the write succeeded; if anything throws
                // earlier they remain in the list.
                FileUtils.deleteFile(f);
            }
        }

        // Clearing the list makes hasSegments false after a successful merge.
        segmentFiles.clear();
        return recordFileId;
    }

    private void createRecorder() {
        LogUtils.trace();
        // Runs only after the camera preview has started, so until then prepareRecorder does
        // nothing.
        super.init(AppEnvironment.getInstance().getContext());
        mediaRecorder = new MediaRecorder();
    }

    private void releaseResources() {
        LogUtils.trace();
        // Ends any running segment before the recorder is released.
        stopRecording();
        if (null != mediaRecorder) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (null != camera) {
            try {
                // reconnect reclaims the camera after MediaRecorder used it. Errors here are
                // logged, and the finally block releases the camera in every case.
                camera.reconnect();
                camera.stopPreview();
                camera.setPreviewDisplay(null);
            } catch (Exception e) {
                LogUtils.logException(e);
            } finally {
                camera.release();
                camera = null;
            }
        }
        // 释放基类资源
        super.release();
    }

    /**
     * 获取最大持续时间
     *
     * @return 毫秒
     */
    public int getMaxDuration() {
        return maxDuration;
    }

    /**
     * 是否有录制段
     *
     * @return true or false
     */
    public boolean hasSegments() {
        // True from the first prepared segment until a merge or discard clears the list.
        return !segmentFiles.isEmpty();
    }

    /**
     * 开始录制
     */
    public void startRecording() {
        LogUtils.trace();
        if (!initialized) {
            LogUtils.logError("not init");
            return;
        }
        // Clearing a deferred stop first means a start request cancels it, even though an already
        // running recording then returns unchanged.
        handler.removeMessages(MSG_AUTO_STOP);
        // 已在录制中则不重复开始
        if (state == RecordState.RECORDING) {
            return;
        }
        try {
            // 准备配置录影参数
            prepareRecorder();
            // 准备录制
            mediaRecorder.prepare();
            // 开始录制
            mediaRecorder.start();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        setState(RecordState.RECORDING);
        // Ticks start 100 ms from now, and startTime is the base for the minimum-length check in
        // stopRecording.
        handler.sendEmptyMessageDelayed(MSG_PROGRESS, PROGRESS_STEP_MS);
        // 记录录制开始时间
        startTime = System.currentTimeMillis();
    }

    /**
     * 停止录制，本段录制时间不足最短时长时延迟停止
     */
    public void stopRecording() {
        LogUtils.trace();
        if (!initialized) {
            LogUtils.logError("not init");
            return;
        }
        if (state == RecordState.RECORDING) {
            // For example, a stop at 500 ms schedules a retry after 2000 - 500 + 100 = 1600 ms,
            // about 2100 ms after the start, when the check passes; the state stays RECORDING
            // until then.
            int recordDuration = (int) (System.currentTimeMillis() - startTime);
            if (recordDuration < MIN_DURATION_MS) {
                LogUtils.warn("stop warning: record time too short");
                handler.sendEmptyMessageDelayed(MSG_AUTO_STOP, (MIN_DURATION_MS - recordDuration) + 100);
            } else {
                // 录制状态改为停止先
                setState(RecordState.STOPPED);
                // 停止定时
                handler.removeMessages(MSG_PROGRESS);
                try {
                    // 停止录制
                    mediaRecorder.stop();
                } catch (Exception e) {
                    LogUtils.logException(e);
                } finally {
                    // The reset runs even when stop throws, which stop does if no valid data was
                    // recorded, so the recorder can be configured again for the next segment.
                    mediaRecorder.reset();
                }
            }
        }
    }

    /**
     * 开始/暂停录制
     *
     */
    public void toggleRecording() {
        // Any state other than RECORDING, including ERROR and REACH_MAX, starts a new segment.
        if (state == RecordState.RECORDING) {
            stopRecording();
        } else {
            startRecording();
        }
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        // 出现错误时更新为错误状态
        LogUtils.info("what is: " + what, " extra is: " + extra);
        // Moving to ERROR also runs any pending finish or discard through setState.
        setState(RecordState.ERROR);
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        LogUtils.info("what is: " + what, " extra is: " + extra);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtils.trace();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        LogUtils.trace();
        try {
            // 打开照相机
            if (null == camera) {
                // Camera.open() with no argument opens the first back-facing camera, and only when
                // none is open yet.
                camera = Camera.open();
                if (orientation > 0) {
                    camera.setDisplayOrientation(90);
                }
                // 设置录像模式提示
                Camera.Parameters params = camera.getParameters();
                // The recording hint is set before the preview starts.
                params.setRecordingHint(true);
                camera.setParameters(params);

                camera.setPreviewDisplay(surfaceholder);
                // 开始预览
                camera.startPreview();
                createRecorder();
                surfaceholder.setKeepScreenOn(true);
            }
        } catch (Exception ioexception) {
            LogUtils.logException(ioexception);
            // On any failure, whatever was opened is released again.
            releaseResources();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        LogUtils.trace();
        // Losing the surface ends the recording and frees the camera; a new surfaceCreated reopens
        // it.
        releaseResources();
        surfaceholder.setKeepScreenOn(false);
    }

    /**
     * 设置保存路径
     *
     * @param saveDir 保存路径
     */
    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    /**
     * 丢弃已经拍摄的片段
     */
    public void discardSegments() {
        LogUtils.trace();
        // While recording, deletion is deferred: the flag is acted on once setState leaves
        // RECORDING, which can be up to 2 s later if the segment is still short.
        if (state == RecordState.RECORDING) {
            LogUtils.info("waiting to stop");
            pendingStop = true;
            stopRecording();
        } else if (hasSegments()) {
            for (String f : segmentFiles) {
                FileUtils.deleteFile(f);
            }
            segmentFiles.clear();
        }
    }

    /**
     * 录制完成
     */
    public void finishRecording() {
        LogUtils.trace();
        // Like discardSegments, a finish during recording waits for the stop, possibly the
        // deferred one.
        if (state == RecordState.RECORDING) {
            LogUtils.info("waiting to stop");
            pendingFinish = true;
            stopRecording();
        } else {
            // The merge runs on the work handler's thread, and its result comes back through
            // MSG_SAVE_DONE to this recorder's Handler thread.
            AppHandlers.getInstance().getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    String recordFileId = null;
                    try {
                        recordFileId = mergeSegments();
                        LogUtils.info("recordFileId is: ", recordFileId);
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                    recordFileId = StringUtils.normalize(recordFileId);
                    Message msg = handler.obtainMessage(MSG_SAVE_DONE, recordFileId);
                    handler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * 设置视频录制生成的文件名
     *
     * @param fileName 文件名
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * 是否符合最小持续时间
     *
     * @return true 是
     */
    public boolean isMinDurationReached() {
        // Compares the summed tick progress of all segments with the minimum.
        return progressMs >= minDuration;
    }

    /**
     * 设置持续时间范围
     *
     * @param min 最小时间（毫秒）
     * @param max 最大时间（毫秒）
     */
    public void setDurationRange(int min, int max) {
        // Examples: (2000, 60000) is kept as given, (1000, 5000) raises min to 2000, (3000, 2000)
        // throws, and (1000, 2000) throws "max too small". Because max must exceed 2000, raising
        // min never reaches max, so min < max always holds.
        if (min >= max) {
            throw new IllegalArgumentException("min must less than max.");
        }
        if (max <= MIN_DURATION_MS) {
            throw new IllegalArgumentException("max too small.");
        }
        this.minDuration = min < MIN_DURATION_MS ? MIN_DURATION_MS : min;
        this.maxDuration = max;
    }

    /**
     * 设置画质和帧率
     *
     * @param quality   画质
     * @param frameRate 帧率
     */
    public void setQualityAndFrameRate(int quality, int frameRate) {
        this.quality = quality;
        this.frameRate = frameRate;
    }

    /**
     * 设置画质
     *
     * @param quality 画质
     */
    public void setQuality(int quality) {
        this.quality = quality;
    }

    /**
     * 使用触摸来聚焦
     */
    public void focusOnTouch() {
        if (camera != null) {
            LogUtils.info("begin auto focus.");
            try {
                camera.cancelAutoFocus();
                // No callback is passed, so the focus result is not observed.
                camera.autoFocus(null);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

    /**
     * Reports and resets only when a listener is attached and a path was produced; otherwise
     * nothing is reported and the state is left as it is.
     */
    private void notifyRecordFinished(String recordFileId) {
        // 如果保存完成，以及前台界面还未销毁
        if (null != listener && !StringUtils.isEmpty(recordFileId)) {
            File result = new File(recordFileId);
            if (result.exists()) {
                VideoInfo info = new VideoInfo(recordFileId);
                // The duration is the tick count summed over all segments, not a value read from
                // the file.
                info.setDuration(progressMs);
                info.setSize(result.length());
                info.setMimeType("video/mp4");
                info.setResolution(recordSize);
                info.setDateAdded(System.currentTimeMillis());
                listener.onRecordFinished(info);
            } else {
                listener.onRecordFinished((VideoInfo) null);
            }
            // 完成后恢复到初始
            progressMs = 0;
            startTime = 0l;
            state = RecordState.NONE;
            // Fresh flags and a new session id let the next recording start cleanly, with file
            // names that do not clash with this session's.
            pendingStop = pendingFinish = false;
            sessionId = UUID.randomUUID().toString();
            sessionId = sessionId.replaceAll("-", "").concat("_");
            listener.updateProgress(progressMs);
            listener.onStateChanged(state);
        }
    }

    /**
     * 设置闪光灯状态
     *
     * @param enabled true 开启
     */
    public void setFlashEnabled(boolean enabled) {
        if (null != camera) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(enabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

    private void setState(RecordState state) {
        this.state = state;
        if (null != listener) {
            listener.onStateChanged(state);
        }
        // Any state other than RECORDING (STOPPED, ERROR or REACH_MAX) triggers pending actions.
        if (state != RecordState.RECORDING) {
            if (pendingFinish || pendingStop) {
                runPendingActions();
            }
        }
    }

    /**
     * 设置录制监听器
     *
     * @param listener 监听器
     */
    public void setRecordListener(RecordListener listener) {
        this.listener = listener;
    }

    /**
     * 方向
     *
     * @param orientation 角度
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * 临时存放录像目录
     *
     * @param tempDir 临时目录
     */
    public void setTempDir(String tempDir) {
        this.tempDir = tempDir;
    }

    /**
     * 绑定预览界面
     *
     * @param surfaceView 预览
     */
    public void bindPreview(final SurfaceView surfaceView) {
        // Registering this recorder as the holder callback is what opens the camera once the
        // surface exists.
        surfaceView.getHolder().addCallback(this);
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the initial touch-down triggers focus and is consumed; other events pass
                // through.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    focusOnTouch();
                    return true;
                }
                return false;
            }
        });
    }

}
