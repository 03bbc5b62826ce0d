/*
 * Drives recorded-video playback against a time ruler. loadRecords fixes a selection window and
 * asks the SDK for the camera's record list. On success it sorts the records, paints them as
 * colored segments and requests a playback URL for the earliest one; alarm queries then add
 * alarm-colored segments around each reported alarm time. The segments and records lists,
 * currentIndex and the recordStart/recordEnd pair are shared by every step, so seekTo,
 * switchRecord and moveCursor only give useful results after a record list has loaded. Results
 * reach the UI as PlaybackListener events that carry a string and an offset in seconds.
 */
package com.belvilor.smartpark.ui.module.replay.baseReplayView.timeline;

import android.content.Context;
import android.text.TextUtils;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.AppSettings;
import com.belvilor.smartpark.AppSettings2;
import com.belvilor.smartpark.ui.module.replay.time.ColorSegment;
import com.belvilor.smartpark.ui.module.replay.time.ColorSegmentAdapter;
import com.belvilor.smartpark.ui.module.replay.time.TimeRulerBar;
import com.belvilor.smartpark.utils.CommonUtils;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.ResultCallback;
import com.belvilor.towerlibrary.protocol.alarm.AlarmInfo;
import com.belvilor.towerlibrary.protocol.alarm.AlarmListResponse2;
import com.belvilor.towerlibrary.protocol.alarm.AlarmQueryRequest;
import com.belvilor.towerlibrary.protocol.management.CameraDevice;
import com.belvilor.towerlibrary.protocol.vod.RecordItem;
import com.belvilor.towerlibrary.protocol.vod.RecordListResponse;
import com.belvilor.towerlibrary.protocol.vod.SearchInfo2;

import app.file.LogUtils;
import app.device.StringUtils;
import app.date.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PlaybackController {

    /**
     * Event codes passed as the first argument of PlaybackListener.onEvent; EVENT_RECORDS_COUNTED
     * carries the total count as its string and EVENT_URL_READY carries the playback URL and start
     * offset.
     */
    public static final int EVENT_RECORDS_COUNTED = 1001;
    public static final int EVENT_RECORDS_FAILED = 1002;
    public static final int EVENT_URL_READY = 1003;
    public static final int EVENT_URL_FAILED = 1004;
    public static final int EVENT_QUERY_STARTED = 1005;
    public static final int EVENT_URL_REQUEST_STARTED = 1006;

    /**
     * Color of the segments that loadAlarmSegments draws around alarm times; record segments take
     * resource colors instead.
     */
    private static final int ALARM_COLOR = 0x80E04A00;
    private static final int DEFAULT_COLOR = 0x80FFC000;

    private Context context;
    private TimeRulerBar ruler;
    private List<ColorSegment> segments;
    private List<RecordItem> records = new ArrayList<>();
    private PlaybackListener listener;
    /**
     * Handle of the pending record-list request, cancelled before a new one starts and by
     * cancelRequests.
     */
    private String recordRequestId;
    /**
     * Handle of the pending playback-URL request, cancelled before each new URL request and by
     * cancelRequests.
     */
    private String urlRequestId;
    private ArrayList<String> cameraIds = new ArrayList<>();
    /**
     * Position in records of the record whose URL was last requested; seekTo sets it and
     * switchRecord steps it.
     */
    private int currentIndex;
    /**
     * Bounds in epoch milliseconds of that record, which seekTo and moveCursor measure against.
     */
    private long recordStart;
    private long recordEnd;
    /**
     * Window queried for both records and alarms, chosen by loadRecords.
     */
    private long selectionStart;
    private long selectionEnd;

    /**
     * When positive, the next loadRecords centres its query on this time instead of the given
     * range, then resets it to 0 so it applies only once.
     */
    private long alarmTime;
    private long pendingSeekTime;
    /**
     * Bumped by each loadAlarmSegments call; a callback holding an older value is ignored, so a
     * slow reply cannot add segments after a newer load has started.
     */
    private int alarmQueryGeneration;
    
    public PlaybackController(TimeRulerBar ruler, Context context, long alarmTime) {
        this.ruler = ruler;
        this.alarmTime = alarmTime;
        this.context = context;
        segments = new ArrayList<>();

        // Default minute
        ruler.setMode("unit 1 minute");
        // The ruler shows the 24 hours ending now until loadRecords narrows it.
        resetRulerToLastDay();
    }

    /**
     * Runs two alarm queries over the selection window for the tracked camera and adds a
     * one-minute segment, 30 s either side, around each returned alarm time. Segments are appended
     * to the list applyRecords filled, so record and alarm segments are drawn together.
     */
    private void loadAlarmSegments() {

        List<CameraDevice> deviceList = new ArrayList<>();
        for (String i : cameraIds) {
            CameraDevice device = new CameraDevice();
            device.setDevId(i);
            deviceList.add(device);
        }

        AlarmQueryRequest alarmQueryRequest = new AlarmQueryRequest();
        alarmQueryRequest.setBeginTime(
                DateUtils.formatDate(new Date(selectionStart), "yyyy-MM-dd HH:mm:ss"));
        alarmQueryRequest.setEndTime(
                DateUtils.formatDate(new Date(selectionEnd), "yyyy-MM-dd HH:mm:ss"));
        alarmQueryRequest.setDevList(deviceList);
        alarmQueryRequest.setAlarmGroupType(2);
        alarmQueryRequest.setTypeList(new ArrayList<>());
        // Both callbacks below capture this one value, so either reply is applied only if no later
        // load has begun.
        final int generation = ++alarmQueryGeneration;

        // Call API
        BelvilorSdk.getInstance().getAlarmExList(alarmQueryRequest, new ResultCallback<AlarmListResponse2>() {
            @Override
            public void onResult(boolean succes, int errorCode, AlarmListResponse2 response) {
                if (succes && generation == alarmQueryGeneration) {
                    if (response != null && response.getAlarmList() != null && response.getAlarmList().size() > 0) {
                        List<AlarmInfo> list = response.getAlarmList();
                        for (int j = 0; j < list.size(); j++) {
                            long alarmTimeLong = DateUtils.parseDateTimeMillis(list.get(j).getAlarmTime());
                            // Example: an alarm at 10:00:00 gives the window 09:59:30 to 10:00:30;
                            // it is skipped when that window reaches from the first record's begin
                            // to the last record's end.
                            if (hasGapInRange(alarmTimeLong - 30000, alarmTimeLong + 30000)) {
                                segments.add(new ColorSegment(alarmTimeLong - 30000, alarmTimeLong + 30000, ALARM_COLOR));
                            }
                            // A new adapter over the shared list is handed to the ruler so it
                            // picks up the added segments.
                            ColorSegmentAdapter colorSegmentAdapter = new ColorSegmentAdapter(segments);
                            ruler.setColorScale(colorSegmentAdapter);
                        }
                    }
                }
            }
        });

        AlarmQueryRequest motionAlarmRequest = new AlarmQueryRequest();
        motionAlarmRequest.setBeginTime(
                DateUtils.formatDate(new Date(selectionStart), "yyyy-MM-dd HH:mm:ss"));
        motionAlarmRequest.setEndTime(
                DateUtils.formatDate(new Date(selectionEnd), "yyyy-MM-dd HH:mm:ss"));
        motionAlarmRequest.setDevList(deviceList);
        // Second query uses group type 3 restricted to the motion-detection type and is handled
        // the same way as the first.
        motionAlarmRequest.setAlarmGroupType(3);
        motionAlarmRequest.setTypeList(Arrays.asList("ALARM_TYPE_MOVE_DECTION"));

        BelvilorSdk.getInstance().getAlarmExList(motionAlarmRequest, new ResultCallback<AlarmListResponse2>() {
            @Override
            public void onResult(boolean succes, int errorCode, AlarmListResponse2 response) {
                if (succes && generation == alarmQueryGeneration) {
                    if (response != null && response.getAlarmList() != null && response.getAlarmList().size() > 0) {
                        List<AlarmInfo> list = response.getAlarmList();
                        for (int j = 0; j < list.size(); j++) {
                            long alarmTimeLong = DateUtils.parseDateTimeMillis(list.get(j).getAlarmTime());
                            if (hasGapInRange(alarmTimeLong - 30000, alarmTimeLong + 30000)) {
                                segments.add(new ColorSegment(alarmTimeLong - 30000, alarmTimeLong + 30000, ALARM_COLOR));
                            }
                            ColorSegmentAdapter colorSegmentAdapter = new ColorSegmentAdapter(segments);
                            ruler.setColorScale(colorSegmentAdapter);
                        }
                    }
                }
            }
        });

    }

    /**
     * Returns the offset into the current record, or switches playback to the record containing the time.
     */
    public long seekTo(long time) {

        // With nothing loaded there is no record to seek in.
        if (records == null || records.size() == 0) {
            return 0;
        }

        // Inside the current record the offset is the distance from its start, e.g. a start of
        // 10:00:00 and a time of 10:02:30 give 150000 ms.
        if (time >= recordStart && time <= recordEnd) {
            return time - recordStart;
        } else {
            // Otherwise the first record whose bounds include the time becomes current and its URL
            // is requested; the offset travels with EVENT_URL_READY, so 0 is returned here. A time
            // outside every record also returns 0 and leaves playback unchanged.
            for (int i = 0; i < records.size(); i++) {
                if (time >= DateUtils.parseDateTimeMillis(records.get(i).getBeginTime())
                        && time <= DateUtils.parseDateTimeMillis(records.get(i).getEndTime())) {
                    currentIndex = i;
                    loadRecordUrl(records.get(currentIndex).getCameraId(),
                            AppSettings2.getInstance().getStreamType(),
                            records.get(currentIndex),
                            time - DateUtils.parseDateTimeMillis(records.get(i).getBeginTime())
                    );
                    return 0;
                }
            }
        }

        return 0;
    }

    /**
     * Set the time ruler range to the last 24 hours
     */
    public void resetRulerToLastDay() {
        long now = System.currentTimeMillis();
        // 86,400,000 ms fits in an int before it is widened for the subtraction.
        long oneDayAgo = now - 24 * 60 * 60 * 1000;
        ruler.setTimeRange(oneDayAgo, now);
    }

    /**
     * Get the time selected from the time ruler, call the API to query the recordings, and retrieve the playback URL.
     */
    public void loadRecords(String cameraId, long beginMillis, long endMillis, String queryFrom) {

        LogUtils.error(new String[]{"alarmTime= " + alarmTime});
        // A pending alarm time overrides the given range with a two-minute window centred on it,
        // e.g. an alarm at 10:00:00 queries 09:59:00 to 10:01:00; zeroing it makes later calls use
        // beginMillis and endMillis.
        if (alarmTime > 0) {
            selectionStart = alarmTime - 1 * 60 * 1000;
            selectionEnd = alarmTime + 1 * 60 * 1000;
            alarmTime = 0;
        } else {
            selectionStart = beginMillis;
            selectionEnd = endMillis;
        }

        // Only one camera is tracked; loadAlarmSegments builds its device list from this.
        cameraIds.clear();
        cameraIds.add(cameraId);

        if (listener != null) {
            listener.onEvent(EVENT_QUERY_STARTED, null, 0);
        }

        // Show the selected time range on the ruler
        ruler.setTimeRange(selectionStart, selectionEnd);
        ruler.invalidate();

        // Construct request object
        SearchInfo2 searchInfo = new SearchInfo2();
        searchInfo.setBeginTime(
                DateUtils.formatDate(new Date(selectionStart), "yyyy-MM-dd HH:mm:ss"));
        searchInfo.setEndTime(
                DateUtils.formatDate(new Date(selectionEnd), "yyyy-MM-dd HH:mm:ss"));
        searchInfo.setFrom(queryFrom);
        searchInfo.setEventList(Collections.singletonList("ALL"));

        // A previous record-list query is cancelled so its reply cannot overwrite this one's
        // results.
        if (!TextUtils.isEmpty(recordRequestId)) {
            BelvilorSdk.getInstance().cancelRequester(recordRequestId);
        }
        // Call API
        recordRequestId = BelvilorSdk.getInstance().getCameraRecordList(
                cameraId,
                searchInfo,
                1,
                AppSettings.TIMEOUT_MS,
                new ResultCallback<RecordListResponse>() {
                    @Override
                    public void onResult(boolean success, int code, RecordListResponse response) {

                        // Both lists are emptied before the count is reported, so old records and
                        // segments never mix with new ones; a count of 0 just blanks the ruler.
                        if (success) {
                            int count = response.getPageInfo().getTotal();
                            segments.clear();
                            records.clear();
                            if (listener != null) {
                                listener.onEvent(EVENT_RECORDS_COUNTED, String.valueOf(count), 0);
                            }
                            if (count > 0) {
                                records.addAll(response.getRecordList());
                                applyRecords(records);
                            } else {
                                clearRuler();
                            }
                        } else {
                            if (listener != null) {
                                listener.onEvent(EVENT_RECORDS_FAILED, null, 0);
                            }

                            // On failure the ruler is blanked, while the records list keeps
                            // whatever the last successful load left in it.
                            clearRuler();
                        }
                    }
                });
    }

    /**
     * Cancel request
     */
    public void cancelRequests() {

        // Each handle is checked on its own, since either request may never have been started.
        if (!TextUtils.isEmpty(recordRequestId)) {
            BelvilorSdk.getInstance().cancelRequester(recordRequestId);
        }

        if (!TextUtils.isEmpty(urlRequestId)) {
            BelvilorSdk.getInstance().cancelRequester(urlRequestId);
        }
    }

    /**
     * Sorts the records by begin time, paints each record that has an id, requests the URL of the
     * earliest record from offset 0, then starts the alarm queries that add to the same segments.
     */
    private void applyRecords(List<RecordItem> list) {
        if (list == null) {
            return;
        }

        // Sorting by comparing the begin-time strings puts the earliest record at index 0, which
        // seekTo's scan, switchRecord's stepping and hasGapInRange all rely on.
        Collections.sort(list, new Comparator<RecordItem>() {
            @Override
            public int compare(RecordItem lhs, RecordItem rhs) {
                return StringUtils.compare(lhs.getBeginTime(), rhs.getBeginTime());
            }
        });

        // Populate the segments list with ColorSegment objects.
        for (RecordItem recordItem : list) {
            // Records without an id get no segment but stay in the list, so seekTo and
            // switchRecord can still reach them.
            if (!StringUtils.isEmpty(recordItem.getId())) {
                // Records whose event is ALARM are drawn in holo_red, every other record in green.
                if (TextUtils.equals(recordItem.getEvent(), "ALARM")) {
                    segments.add(new ColorSegment(
                            DateUtils.parseDateTimeMillis(recordItem.getBeginTime()),
                            DateUtils.parseDateTimeMillis(recordItem.getEndTime()),
                            context.getResources().getColor(R.color.holo_red)));
                } else {
                    segments.add(new ColorSegment(
                            DateUtils.parseDateTimeMillis(recordItem.getBeginTime()),
                            DateUtils.parseDateTimeMillis(recordItem.getEndTime()),
                            context.getResources().getColor(R.color.green)));
                }
            }
        }

        // Set the ruler adapter and redraw
        ColorSegmentAdapter colorSegmentAdapter = new ColorSegmentAdapter(segments);
        ruler.setColorScale(colorSegmentAdapter);

        if (list.size() > 0) {
            // Default request playback url
            currentIndex = 0;
            loadRecordUrl(list.get(currentIndex).getCameraId(), AppSettings2.getInstance().getStreamType(), list.get(currentIndex), 0);
        }

        // Alarm queries run after the record segments exist and read the freshly sorted records
        // through hasGapInRange.
        loadAlarmSegments();
    }

    /**
     * Stores the record's bounds, cancels any earlier URL request and asks for a playback URL; on
     * success the listener gets the URL with timeLocation cut to whole seconds, e.g. 95500 ms
     * becomes 95.
     */
    private void loadRecordUrl(String cameraId, int streamType, RecordItem recordItem, long timeLocation) {

        // The bounds change before the URL arrives, so seekTo and moveCursor already measure
        // against the new record while its URL is pending.
        recordStart = DateUtils.parseDateTimeMillis(recordItem.getBeginTime());
        recordEnd = DateUtils.parseDateTimeMillis(recordItem.getEndTime());

        if (listener != null) {
            listener.onEvent(PlaybackController.EVENT_URL_REQUEST_STARTED, null, 0);
        }

        // Protocol type depends on the app flavor and the agent setting
        int protType = CommonUtils.getAppFlavor() == 3 ? (AppConfig.getUseAgent().booleanValue() ? 1 : 0) : 1;

        if (!TextUtils.isEmpty(urlRequestId)) {
            BelvilorSdk.getInstance().cancelRequester(urlRequestId);
        }

        urlRequestId = BelvilorSdk.getInstance().getCameraRecordUrl(cameraId,
                streamType,
                recordItem,
                1,
                protType,
                "vod",
                new ResultCallback<String>() {
                    @Override
                    public void onResult(boolean success, int errorCode, String playbackUrl) {

                        if (success) {
                            if (listener != null) {
                                listener.onEvent(PlaybackController.EVENT_URL_READY, playbackUrl, (int) (timeLocation / 1000));
                            }
                        } else if (listener != null) {
                            listener.onEvent(PlaybackController.EVENT_URL_FAILED, null, 0);
                        }
                    }
                });
    }

    /**
     * Update cursor in ruler
     */
    public void moveCursor(float seconds) {
        // The cast drops the fraction before scaling, e.g. 12.7 s from a start of 10:00:00 puts
        // the cursor at 10:00:12.
        ruler.setCursorValue(recordStart + (long) seconds * 1000);
    }

    /**
     * return success or not
     */
    public boolean switchRecord(boolean isPrev) {
        // The index moves before the bounds check and is moved back on failure, so it stays
        // within the list.
        if (isPrev) {
            currentIndex--;
        } else {
            currentIndex++;
        }
        if (currentIndex >= 0 && currentIndex < records.size()) {
            loadRecordUrl(records.get(currentIndex).getCameraId(),
                    AppSettings2.getInstance().getStreamType(),
                    records.get(currentIndex),
                    isPrev ? DateUtils.parseDateTimeMillis(records.get(currentIndex).getEndTime())
                            - DateUtils.parseDateTimeMillis(records.get(currentIndex).getBeginTime()) : 0);
            return true;
        }
        currentIndex = isPrev ? currentIndex + 1 : currentIndex - 1;
        return false;
    }

    /**
     * Blanks the ruler with an empty adapter but leaves the segments and records lists untouched.
     */
    public void clearRuler() {
        LogUtils.error(new String[]{});
        if (ruler != null) {
            ColorSegmentAdapter adapter = new ColorSegmentAdapter(new ArrayList<>());
            ruler.setColorScale(adapter);
            ruler.invalidate();
        }
    }

    /**
     * Set event listener
     */
    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * Callback interface for playback events
     */
    public interface PlaybackListener {
        /**
         * url holds the count for EVENT_RECORDS_COUNTED, the playback URL for EVENT_URL_READY and
         * null otherwise; offsetSeconds can be nonzero only for EVENT_URL_READY.
         */
        void onEvent(int eventType, String url, int offsetSeconds);
    }

    // False only when there are no records or the range covers all loaded records
    private boolean hasGapInRange(long startMillis, long endMillis) {
        if (records == null || records.size() == 0) {
            return false;
        }
        // Index 0 holds the earliest begin because of the sort in applyRecords.
        if (startMillis <= DateUtils.parseDateTimeMillis(records.get(0).getBeginTime()) &&
                endMillis >= DateUtils.parseDateTimeMillis(records.get(records.size() - 1).getEndTime())) {
            return false;
        }
        return true;
    }

    /**
     * Takes effect on the next loadRecords call, which consumes it.
     */
    public void setAlarmTime(long alarmTime) {
        this.alarmTime = alarmTime;
    }
}
