/*
 * Drives recorded-video playback for one camera. A date choice sets a query window,
 * RecordSegmentList fetches the recordings and reports back with what 1. A successful answer then
 * sets mode 1 and starts AlarmRecordLoader, and a successful answer with what 2 sets mode 2,
 * unlocks the time line and notifies the StateListener. The time line pulls merged segments
 * through getRecordsBetween, which rebuilds them only in mode 2. bindViews must run before refresh
 * or release, since both use the time line view without a null check.
 */
package com.belvilor.smartpark.ui.module.record;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppComponent;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.base.ResultCallback;
import com.belvilor.smartpark.utils.DateUtils2;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.towerlibrary.protocol.vod.RecordItem;

import app.device.StringUtils;
import net.valnelor.service.ApiResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RecordPlaybackPresenter implements
        ResultCallback, VideoTimeLineView.TimeRecordProvider {

    private static final int ONE_MINUTE_MS = 60 * 1000;
    /**
     * 24 hours is 86,400,000 ms, which fits in an int; it sizes the default one-day query window.
     */
    private static final int ONE_DAY_MS = 3600 * 24 * 1000;

    /** 时间轴不可用状态变化的通知器 */
    public interface StateListener {

        /**
         * unlocked is true after a successful load and false on an error; changed says whether the
         * time line was still locked just before this notice.
         */
        void onStateChanged(boolean unlocked, boolean changed);
    }

    /**
     * Load stage: 0 queries recordings, 1 queries alarms, and 2 is set by a successful result with
     * what 2; any other value makes loadByMode start nothing.
     */
    private int mode;
    /**
     * End of the query window in ms, where 0 means the current time at each load.
     */
    private long seekTimeMillis;
    private RecordSegmentList segmentList;
    private AlarmRecordLoader alarmLoader;
    private String platformType;
    private String cameraId;
    private String beginTimeString;
    private String endTimeString;

    private View matchedView;
    private TextView errorView;
    private View progressView;

    private VideoTimeLineView timeLineView;
    private RecordPreviewView previewView;

    private boolean autoRefresh = true;
    private boolean timelineLocked = true;
    /**
     * Set by setDateRange so that updateDateTexts keeps the explicit begin and end strings.
     */
    private boolean dateArbitrary;
    private StateListener stateListener;
    /**
     * Reused on each call, so every caller of getRecordsBetween gets the same instance back.
     */
    private List<TimeSegment> segments = new ArrayList<>();
    private Handler handler = AppComponent.getInstance().getMainHandler();
    /**
     * Runs on the main handler and reloads only while autoRefresh is on; it does not post itself
     * again.
     */
    private Runnable refreshTask =
            new Runnable() {

        @Override
        public void run() {
            if (autoRefresh) {
                reload();
            }
        }

    };

    /**
     * Allows a single StateListener notice per date selection; notifyListener clears it and
     * selectDate or setDateRange sets it again.
     */
    private boolean notifyPending = true;

    public RecordPlaybackPresenter(String deviceId) {
        this.cameraId = deviceId;
        segmentList = new RecordSegmentList(deviceId, this);
        alarmLoader = new AlarmRecordLoader(deviceId, this);
    }

    /**
     * The default window ends at millis and starts 24 hours earlier; for example, millis 0 gives a
     * window ending now and starting at the same time yesterday.
     */
    private void updateDateTexts(long millis) {
        if (0 == millis) {
            millis = System.currentTimeMillis();
        }

        if (!dateArbitrary) {
            endTimeString = DateUtils2.format(new Date(millis), "yyyy-MM-dd HH:mm:ss");
            beginTimeString = DateUtils2.format(new Date(millis - ONE_DAY_MS), "yyyy-MM-dd HH:mm:ss");
        }
    }

    /**
     * Starts the request for the current stage and returns true when one was sent, so callers know
     * whether to wait for onResult.
     */
    private boolean loadByMode(long startMillis) {
        // A changed platform type drops the cached segments and restarts from the recording query.
        if (cameraChanged()) {
            segmentList.clearSegments();
            mode = 0;
        }

        if (0 == mode) {
            updateDateTexts(startMillis);
            segmentList.queryRecords(beginTimeString, endTimeString, platformType);
            return true;
        } else if (1 == mode) {
            alarmLoader.load(beginTimeString, endTimeString);
            return true;
        }

        return false;
    }

    public boolean isTimelineUnlocked() {
        return !timelineLocked;
    }

    public TimeSegment findSegmentAt(long second) {
        return segmentList.findSegmentAt(second);
    }

    /**
     * A new load shows the progress view while the request runs; in mode 2 nothing is loaded, and
     * the refresh task is only rescheduled.
     */
    public void refresh() {
        if (loadByMode(seekTimeMillis)) {
            // 加载指定日期下的录像时，显示进度条等待，响应完成后隐藏
            if (matchedView != null) {
                errorView.setVisibility(View.GONE);
                matchedView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.VISIBLE);
            }
        } else {
            // 制定延迟任务，定时刷新，1分钟刷新一次
            handler.removeCallbacks(refreshTask);
            handler.postDelayed(refreshTask, ONE_MINUTE_MS);
        }

        // Runs whether or not a load started.
        timeLineView.startRefresh();
    }

    /**
     * Stops the pending refresh, cancels alarm work and halts the time line drawing.
     */
    public void release() {
        handler.removeCallbacks(refreshTask);
        segmentList.release();
        alarmLoader.clearPending();
        timeLineView.stopRefresh();
    }

    /**
     * matchedView must contain tv_status_error and view_status_progress, which are looked up here
     * and used by refresh and showError.
     */
    public void bindViews(
            View matchedView, VideoTimeLineView timeLineView, RecordPreviewView previewView) {
        this.matchedView = matchedView;
        errorView = (TextView) matchedView.findViewById(R.id.tv_status_error);
        progressView = matchedView.findViewById(R.id.view_status_progress);

        this.timeLineView = timeLineView;
        this.timeLineView.setTimeHolderGetter(this);

        this.previewView = previewView;
    }

    public TimeSegment findNextSegment(long second) {
        return segmentList.findNextSegment(second);
    }

    public boolean hasLocalRecords() {
        return alarmLoader.hasAlarms();
    }

    /**
     * The found segment starts at the requested second, so playback begins there; for example,
     * second 150 inside 100–200 plays 150–200.
     */
    public TimeSegment selectSegment(long second) {
        TimeSegment segment = findSegmentAt(second);
        if (segment != null) {
            playSegment(segment, true);

            previewView.showTime(second * 1000L, getStatusIcons(second));
        }

        return segment;
    }

    /**
     * Hides the status view, enables the time line once, and posts the next auto refresh one
     * minute ahead.
     */
    private void showTimeline() {
        if (matchedView != null) {
            matchedView.setVisibility(View.GONE);
        }

        // 时间轴图标还没解锁过，或者时间轴被锁定
        if (timelineLocked) {
            timelineLocked = false;
            timeLineView.setEnabled(true);
            // Sets the scroll position to the view width when the time line is first unlocked.
            timeLineView.scrollTo(timeLineView.getWidth(), 0);
        }

        timeLineView.postInvalidate();

        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, ONE_MINUTE_MS);
    }

    /**
     * month is compared with Calendar.MONTH, so it must be zero-based for today to be recognised.
     */
    public void selectDate(int yr, int month, int day) {
        dateArbitrary = false;

        // 选择当前日期时，设置自动刷新
        // 选择的不是当前日期时，关闭自动刷新
        Calendar now = Calendar.getInstance();
        boolean isToday = (yr == now.get(Calendar.YEAR)
                && month == now.get(Calendar.MONTH)
                && day == now.get(Calendar.DAY_OF_MONTH));
        if (isToday) {
            seekTimeMillis = 0;
            setAutoRefresh(true);
        } else {
            setAutoRefresh(false);
            // For a past day, the window ends one day after the value getDateMillis returns and
            // begins 24 hours before that end, at the value itself.
            seekTimeMillis = DateUtils2.getDateMillis(now, yr, month, day);
            // 选择的日期向后平移一天
            seekTimeMillis += ONE_DAY_MS;
        }

        notifyPending = true;
        mode = 0;
        refresh();
    }

    public String formatTimeText(long time) {
        return alarmLoader.alarmTypeAt(time);
    }

    /** 设置指定的日期范围 */
    public void setDateRange(Date begin, Date end) {
        dateArbitrary = true;

        Calendar now = Calendar.getInstance();
        int currYear = now.get(Calendar.YEAR);
        int currMonth = now.get(Calendar.MONTH);
        int currDay = now.get(Calendar.DAY_OF_MONTH);

        // 选择的是当前日期，设置自动刷新
        now.setTime(begin);
        boolean isToday = (currYear == now.get(Calendar.YEAR)
                && currMonth == now.get(Calendar.MONTH)
                && currDay == now.get(Calendar.DAY_OF_MONTH));
        if (isToday) {
            seekTimeMillis = 0;
            setAutoRefresh(true);
        } else {
            setAutoRefresh(false);

            // With dateArbitrary set, updateDateTexts ignores this value, so the query window is
            // exactly the begin and end formatted below.
            seekTimeMillis =
                    DateUtils2.getDateMillis(now, currYear, currMonth, currDay);
            // 向后平移一天
            seekTimeMillis += ONE_DAY_MS;
        }

        endTimeString = DateUtils2.format(end, "yyyy-MM-dd HH:mm:ss");
        beginTimeString = DateUtils2.format(begin, "yyyy-MM-dd HH:mm:ss");

        notifyPending = true;
        mode = 0;
        refresh();
    }

    /**
     * 立即刷新一次
     */
    public void reload() {
        // Unlike refresh, this shows no progress and does not restart time line drawing.
        mode = 0;
        loadByMode(seekTimeMillis);
    }

    public void setAutoRefresh(boolean enabled) {
        this.autoRefresh = enabled;
    }

    @Override
    public void onResult(int what, Object data) {
        if (data instanceof ApiResponse) {
            ApiResponse response = (ApiResponse) data;
            if (response.success()) {
                mode = what;
                if (1 == what) {
                    alarmLoader.load(beginTimeString, endTimeString);
                } else if (2 == what) {
                    // Read before showTimeline clears the lock, so the listener learns whether
                    // this result unlocked the time line.
                    boolean changed = this.timelineLocked;
                    showTimeline();
                    notifyListener(true, changed);
                }
            } else {
                showError(response.getRet(), response.getRetMsg());
            }
        } else {
            // Data that is not an ApiResponse is treated as a failure with no message, which shows
            // the permission-denied text.
            showError(-1, null);
        }
    }

    /**
     * Does nothing, not even a listener notice, until bindViews has set the views.
     */
    private void showError(int reqId, String errMsg) {
        if (errorView != null) {
            progressView.setVisibility(View.GONE);
            if (TextUtils.isEmpty(errMsg)) {
                ToastUtils.showRes(errorView.getContext(), R.string.common_permission_denied);
            } else {
                ToastUtils.showText(errorView.getContext(), errMsg);
            }

            notifyListener(false, timelineLocked);
        }
    }

    private void notifyListener(boolean succ, boolean changed) {
        // Later results after the first notice are ignored until a new date is chosen.
        if (!notifyPending) {
            return;
        }

        notifyPending = false;
        if (stateListener != null) {
            stateListener.onStateChanged(succ, changed);
        }
    }

    @Override
    public List<TimeSegment> getRecordsBetween(long startTime, long endTime) {
        // Outside mode 2 the list keeps its previous contents, so the time line goes on drawing
        // the last result.
        if (2 == mode) {
            segments.clear();
            // 使用的集合，避免GC
            segments.addAll(segmentList.getSegmentsBetween(startTime, endTime));
            segments.addAll(alarmLoader.getSegmentsBetween(startTime, endTime));
        }

        return segments;
    }

    public void playSegment(TimeSegment segment, boolean manual) {
        // A null segment is ignored, so callers may pass a failed lookup straight through.
        if (segment == null) {
            return;
        }

        long startTime = segment.rBeginSec * 1000L;
        long endTime = segment.rEndSec * 1000L;

        String startStr = DateUtils2.format(new Date(startTime), "yyyy-MM-dd HH:mm:ss");
        String endStr = DateUtils2.format(new Date(endTime), "yyyy-MM-dd HH:mm:ss");

        // The cast holds for segments from RecordSegmentList, which stores a RecordItem in data.
        RecordItem recordItem = (RecordItem) segment.data;
        this.previewView.playRecord(recordItem,  startStr, endStr, manual);
    }

    public long resolveLocalTime(long second, boolean isPrevious) {
        return alarmLoader.nearestAlarmTime(second, isPrevious);
    }

    /**
     * Bit 0x10 marks an alarm and bit 1 marks motion; for example, flags 0x11 give both icons, and
     * 0 gives an empty array.
     */
    public int[] getStatusIcons(long second) {
        int tags = alarmLoader.alarmFlagsAt(second);

        boolean alarm = (tags & 0x10) > 0;
        boolean move = (tags & 1) > 0;

        if (alarm && move) {
            return new int[] {R.drawable.icon_detectiong, R.drawable.icon_alarm_shelter};
        } else if (alarm) {
            return new int[] {R.drawable.icon_alarm_shelter};
        } else if (move) {
            return new int[] {R.drawable.icon_detectiong};
        }

        return new int[] {};
    }

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    private boolean cameraChanged() {
        // Stores the current platform type and returns true when it differs from the type used by
        // the last load.
        if (StringUtils.isEqual(platformType, AppConfig.PLATFORM_TYPE)) {
            return false;
        }

        platformType = AppConfig.PLATFORM_TYPE;
        return true;
    }

}
