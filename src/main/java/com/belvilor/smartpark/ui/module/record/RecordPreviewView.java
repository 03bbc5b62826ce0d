/*
 * A small preview card that finds the recording with the earliest begin time in a camera's time
 * range, resolves its playback URL, and either previews it or hands the URL to a listener.
 * playRecord starts the chain requestRecordList → onRecordListLoaded → requestRecordUrl (skipped
 * when the record id is already an rtsp address) → playUrl; a request failure goes to notifyError,
 * which hides the card and reports the code. In callback mode the card hides and the URL is
 * reported as soon as it is known; otherwise a loading state is shown and the URL is reported only
 * when the card is clicked. The VLC controller is created lazily and stopped on hide, on detach
 * and as soon as playback starts.
 */
package com.belvilor.smartpark.ui.module.record;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.AppSettings;
import com.belvilor.smartpark.AppSettings2;
import com.belvilor.smartpark.utils.CommonUtils;
import com.belvilor.smartpark.utils.DateUtils2;
import app.ui.image.ScreenUtils;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.ResultCallback;
import com.belvilor.towerlibrary.protocol.vod.RecordItem;
import com.belvilor.towerlibrary.protocol.vod.RecordListResponse;
import com.belvilor.towerlibrary.protocol.vod.SearchInfo2;

import app.file.LogUtils;
import app.player.EmptyEventListener;
import app.device.StringUtils;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.videolan.libvlc.media.VlcVideoPlayController;

public class RecordPreviewView extends LinearLayout {

    private FrameLayout playerContainer;
    private View blackMask;
    private ImageView playIcon;
    private LinearLayout timeContainer;
    private TextView timeText;
    private ProgressBar loadingBar;


    /** 播放器, 懒加载 */
    private VlcVideoPlayController playController;

    /**
     * The first record of the last loaded list; playRecord does not reset it, so an error report
     * may carry the record from an earlier search.
     */
    private RecordItem currentRecord;
    /**
     * Null until a URL resolves; playRecord clears it, and clicks report only a non-null value.
     */
    private String currentUrl;

    public RecordPreviewView(Context context) {
        this(context, null);
    }

    /**
     * Binds to playerContainer and textureView, so it works only after the constructor has built
     * them; later calls return the same instance.
     */
    private VlcVideoPlayController getPlayController() {
        if (null == playController) {
            playController = new VlcVideoPlayController();
            playController.init(playerContainer, textureView);
            playController.setEventNotify(new PlayerEventListener());
            playController.changeSurfaceSize(4);
        }
        return playController;
    }

    /**
     * Copies playRecord's callback flag; when true, playUrl reports the URL right away instead of
     * waiting for a click.
     */
    private boolean autoNotify = false;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any running media when the card leaves the window.
        hide();
    }

    private TextureView textureView;

    public void setOnRecordReadyListener(OnRecordResultListener listener) {
        this.resultListener = listener;
    }

    private OnRecordResultListener resultListener;

    /**
     * Attached only in getPlayController, so playController is non-null here; each event hides the
     * loading bar and stops the controller.
     */
    private class PlayerEventListener extends EmptyEventListener {

        @Override
        public void onError(int percent) {
            LogUtils.getCallerInfo();
            loadingBar.setVisibility(View.GONE);
            playController.stop();
        }

        @Override
        public void onCompletion() {
            LogUtils.getCallerInfo();
            loadingBar.setVisibility(View.GONE);
            playController.stop();
        }

        @Override
        public void onPlay() {
            LogUtils.getCallerInfo();
            blackMask.setVisibility(View.GONE);
            playIcon.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
            // Playback stops as soon as it starts, and the play icon is shown in its place.
            playController.stop();
        }
    }

    public RecordPreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setBackgroundResource(R.drawable.bg_record_preview);
        setOrientation(LinearLayout.VERTICAL);

        int padding = ScreenUtils.dp2px(7.0F);
        setPadding(padding, padding, padding, padding);

        // player container
        // 画面内容
        FrameLayout content = new FrameLayout(context);
        textureView = new TextureView(context);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentParams.gravity = Gravity.CENTER;
        content.addView(textureView, contentParams);

        // 黑色背景
        blackMask = new View(context);
        blackMask.setBackgroundColor(Color.BLACK);
        // Shared by content and mask; children added later draw on top, so the black mask covers
        // the texture until onPlay hides it, with the loading bar and play icon above both.
        FrameLayout.LayoutParams backgroundParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // 加载指示器
        int indicatorSize = ScreenUtils.dp2px(20.0F);
        loadingBar = new ProgressBar(context);
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(indicatorSize, indicatorSize);
        indicatorParams.gravity = Gravity.CENTER;

        // play button icon
        playIcon = new ImageView(context);
        playIcon.setImageResource(R.drawable.icon_play_small);
        FrameLayout.LayoutParams playIconParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        playIconParams.gravity = Gravity.CENTER;

        // 播放器容器
        playerContainer = new FrameLayout(context);
        // 添加播放主体
        playerContainer.addView(content, backgroundParams);
        // 添加背景
        playerContainer.addView(blackMask, backgroundParams);
        // 添加进度条
        playerContainer.addView(loadingBar, indicatorParams);
        // 添加按钮
        playerContainer.addView(playIcon, playIconParams);

        // icons and time container.
        timeContainer = new LinearLayout(context);
        LinearLayout.LayoutParams timeContainerParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        timeContainerParams.topMargin = timeContainerParams.bottomMargin = ScreenUtils.dp2px(2.0F);

        // time text
        timeText = new TextView(context);
        timeText.setTextColor(0xFF555555);
        timeText.setTextSize(12);

        // 默认视频预览框大小
        int previewWidth = ScreenUtils.dp2px(100.0F);
        // A 4:3 box: if 100dp is 300px, the height is 300*3/4 = 225px.
        int previewHeight = (previewWidth * 3) / 4;
        addView(playerContainer, new LayoutParams(previewWidth, previewHeight));
        // timeContainer starts empty and gets its children only in showTime.
        addView(timeContainer, timeContainerParams);

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clicks do nothing until a URL has resolved; a click hides the card and reports
                // the URL with code 0.
                if (currentUrl != null) {
                    hide();
                    if (resultListener != null) {
                        resultListener.onRecordResult(0, currentUrl, currentRecord);
                    }
                }
            }
        });

    }

    /**
     * 播放一个录像
     *
     * @param record   录像data
     * @param begin    开始时间
     * @param end      结束时间
     * @param callback 播放回调
     */
    public void playRecord(RecordItem record, String begin, String end, boolean callback) {
        if (record == null) {
            LogUtils.debug("record is null.");
            return;
        }
        // Callback mode hides the card, and playUrl loads media only while the card is visible, so
        // in this mode nothing plays and only the URL is reported.
        if (callback) {
            hide();
        } else {
            setVisibility(VISIBLE);
            playIcon.setVisibility(GONE);
            blackMask.setVisibility(VISIBLE);
            loadingBar.setVisibility(VISIBLE);
        }

        // Cleared so that a click during the new search cannot report the previous URL.
        currentUrl = null;
        autoNotify = callback;

        // search record.
        SearchInfo2 searchInfo = new SearchInfo2();
        searchInfo.setBeginTime(begin);
        searchInfo.setEndTime(end);
        // Location 0 searches the platform, and any other value searches the device.
        searchInfo.setFrom(record.getLocation() == 0 ? "PLATFORM" : "DEVICE");
        searchInfo.setEventList(Collections.singletonList("ALL"));
        // Only page 1 is requested, and the earliest record on that page is used.
        requestRecordList(record.getCameraId(), searchInfo, 1, AppSettings.TIMEOUT_MS);

        // Stops an earlier preview while the new search runs.
        if (null != playController) {
            playController.stop();
        }

    }

    /**
     * 隐藏
     */
    public void hide() {
        // Acts only while visible, so repeated calls do nothing; the controller stops before the
        // card goes GONE.
        if (getVisibility() == VISIBLE) {
            if (null != playController) {
                playController.stop();
            }
            setVisibility(GONE);
        }
    }


    /**
     * 显示时间、icon
     *
     * @param time  时间毫秒数
     * @param icons icon数组
     */
    public void showTime(long time, int... icons) {
        // Removing all children first also detaches timeText; adding it again while it still has a
        // parent would throw IllegalStateException.
        timeContainer.removeAllViews();

        // add icons.
        int iconSize = ScreenUtils.dp2px(17.0F);
        // Each resource becomes a 17dp square background, in array order and before the time; an
        // empty array leaves only the time.
        for (int rid : icons) {
            View view = new View(getContext());
            view.setBackgroundResource(rid);
            timeContainer.addView(view, new LayoutParams(iconSize, iconSize));
        }

        // add time text.
        Date date = new Date(time);
        // Formats the millisecond time as hours, minutes and seconds and drops the date.
        timeText.setText(DateUtils2.format(date, "HH:mm:ss"));
        timeContainer.addView(timeText);
    }

    // //////////////////////////////////////////////////////////////////////

    /**
     * @param cameraId 设备ID
     * @param info     查询条件
     * @param pageNo   分页号
     * @param limit    页大小
     */
    private void requestRecordList(String cameraId, SearchInfo2 info, int pageNo, int limit) {
        LogUtils.debug("preview", " getRecordList : " + info.toJson());
        BelvilorSdk.getInstance()
                .getCameraRecordList(cameraId, info, pageNo, limit, new ResultCallback<RecordListResponse>() {

                    @Override
                    public void onResult(boolean success, int code, RecordListResponse response) {
                        LogUtils.debug("preview", " getCameraRecordList : " + success);
                        if (success) {
                            // On success the list goes to onRecordListLoaded; on failure the SDK
                            // code goes to notifyError.
                            onRecordListLoaded(response.getRecordList());
                        } else {
                            notifyError(code);
                        }
                    }
                });
    }

    /**
     * call back 获取录像列表
     */
    private void onRecordListLoaded(List<RecordItem> recordList) {
        // 没有录像
        if (CommonUtils.sizeOf(recordList) == 0) {
            // An empty result only hides the card, and the listener is not told.
            hide();
            return;
        }

        // sort records
        Collections.sort(recordList, (r1, r2) -> { return StringUtils.compare(r1.getBeginTime(), r2.getBeginTime());});
        // 选取第一个
        currentRecord = recordList.get(0);

        // The list was sorted in place by comparing begin-time strings, so the string order picks
        // which record comes first.
        LogUtils.debug("preview", " record : " + currentRecord.toJson());
        LogUtils.debug("preview", " record id : " + currentRecord.getId());

        // 录像ID为空
        if (StringUtils.isEmpty(currentRecord.getId())) {
            // An empty id also hides the card without notifying the listener.
            hide();
            return;
        }

        // 如果ID是地址
        if (currentRecord.getId().startsWith("rtsp://")) {
            // 播放来自设备的Rtsp地址
            playUrl(currentRecord.getId());
            // An id that is already an rtsp address is played directly, with no URL request.
            return;
        }

        // 请求录像地址
        int down = 1;
        // down stays 1 except for flavor 3, where getUseAgent true gives 1 and false gives 0.
        if (CommonUtils.getAppFlavor() == 3) {
            down = AppConfig.getUseAgent() ? 1 : 0;
        }
        // The timeout argument is 1.
        requestRecordUrl(currentRecord.getCameraId(), AppSettings2.getInstance()
                .getStreamType(), currentRecord, 1, down);

    }

    /**
     * 从平台获取播放地址
     *
     * @param cameraId   设备名称/唯一标识
     * @param streamType
     * @param record     录像信息
     * @param timeout
     * @param down
     */
    private void requestRecordUrl(String cameraId, int streamType, RecordItem record, int timeout, int down) {
        BelvilorSdk.getInstance()
                .getCameraRecordUrl(cameraId, streamType, record, timeout, down, "vod", new ResultCallback<String>() {

                    @Override
                    public void onResult(boolean success, int code, String data) {

                        // On success the returned string is used directly as the playback URL.
                        if (success) {
                            // 直接播放
                            playUrl(data);
                        } else {
                            notifyError(code);

                        }
                    }
                });
    }

    /**
     * 播放地址
     *
     * @param playUrl 播放地址
     */
    private void playUrl(String playUrl) {
        // Stored even while hidden, so a later click can report it.
        currentUrl = playUrl;
        if (this.getVisibility() == VISIBLE) {
            if (null != playController) {
                // Stops any current media before the new URL loads on the same controller.
                playController.stop();
            }
            getPlayController().load(playUrl);
        }

        // Code 0 marks success; this fires only in callback mode.
        if (autoNotify && resultListener != null) {
            resultListener.onRecordResult(0, playUrl, currentRecord);
        }
    }

    public interface OnRecordResultListener {

        /**
         * 录像结果返回
         *
         * @param code 结果码
         * @param obj  播放Uri
         * @param data 录像数据
         */
        void onRecordResult(int code, String obj, RecordItem data);
    }

    /**
     * 通知播放结果
     *
     * @param errorCode 错误码
     */
    private void notifyError(int errorCode) {
        // Hides first, then reports the code with a null URL.
        hide();
        if (null != resultListener) {
            resultListener.onRecordResult(errorCode, null, currentRecord);
        }

    }
}
