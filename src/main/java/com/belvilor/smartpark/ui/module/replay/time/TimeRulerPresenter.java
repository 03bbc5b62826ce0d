/*
 * Drives replay on a TimeRulerBar. loadRecords queries one camera's recordings for a time range,
 * paints each recording on the bar as a colored segment, requests the playback URL of the earliest
 * one, and then adds alarm windows from two alarm queries. The record list is sorted by begin time
 * and shared by seeking and stepping, which pick a record by index and request its URL with a
 * millisecond offset. Each stage reports to a PlaybackListener through MSG_* codes. Request ids
 * are kept so that a newer query cancels the older one, and alarm replies that belong to a
 * replaced record query are ignored.
 */
package com.belvilor.smartpark.ui.module.replay.time;

import android.content.Context;
import android.text.TextUtils;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.AppSettings;
import com.belvilor.smartpark.AppSettings2;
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

/**
 * State carries over between calls: loadRecords must run before seekToTime, stepSegment or
 * seekByOffset have a record or segment to act on. Until then recordList is empty and the segment
 * bounds are 0.
 */
public class TimeRulerPresenter {

    private TimeRulerBar timeRulerBar;
    /**
     * Id of the latest record-list request. Besides allowing cancellation, queryAlarms captures it
     * as a token so that alarm replies from an older query are dropped.
     */
    private String recordRequestId;
    /**
     * Id of the latest playback-URL request, cancelled before each new URL request starts.
     */
    private String urlRequestId;
    
    /**
     * Index into the sorted recordList of the record whose URL was last requested; it is only
     * meaningful while recordList is non-empty.
     */
    private int currentIndex;
    /**
     * Epoch-millisecond bounds of the record whose URL was last requested.
     */
    private long segmentStart;
    private long segmentEnd;

    /**
     * One-shot alarm time in epoch ms. When it is above 0, the next loadRecords centers its range
     * on it and resets it to 0.
     */
    private long pendingAlarmTime;
    private PlaybackListener listener;
    private long alarmTimeOffset;

    private Context context;

    private List<RecordItem> recordList;
    private List<ColorSegment> colorSegments;

    /**
     * Epoch-ms range of the current query, reused by queryAlarms so alarms are fetched for the
     * same window as the recordings.
     */
    private long rangeStart;
    private long rangeEnd;

    /**
     * Packed ARGB color used for each alarm window; its 0x80 alpha byte makes it semi-transparent
     * on the bar.
     */
    private static final int ALARM_COLOR = 0x80E04A00;
    private static final int RECORD_COLOR = 0x80FFC000;

    /**
     * Device ids for the alarm queries; loadRecords replaces the contents with just the queried
     * camera.
     */
    private ArrayList<String> alarmIds = new ArrayList<>();
    // 播放事件消息：视频个数
    public static final int MSG_RECORD_COUNT = 1001;
    // 播放事件消息：录像列表查询失败
    public static final int MSG_RECORD_FAILED = 1002;
    // 播放事件消息：URL获取成功
    public static final int MSG_URL_READY = 1003;
    // 播放事件消息：URL获取失败
    public static final int MSG_URL_FAILED = 1004;
    // 播放事件消息：录像查询中
    public static final int MSG_LOADING = 1005;
    // 播放事件消息：开始加载片段
    public static final int MSG_PLAY_START = 1006;

    /**
     * Receives MSG_* codes. data carries the record count for MSG_RECORD_COUNT and the URL for
     * MSG_URL_READY, and is null otherwise. offset is the start position in seconds for
     * MSG_URL_READY and 0 for every other code.
     */
    public interface PlaybackListener{
        //播放状态回调
        void onPlaybackEvent(int status, String data, int offset);
    }

    public TimeRulerPresenter(TimeRulerBar bar, Context context, long alarmTime){

        this.timeRulerBar = bar;
        recordList = new ArrayList<>();

        this.pendingAlarmTime = alarmTime;
        this.context = context;
        colorSegments = new ArrayList<>();

        // The ruler shows the last 24 hours until loadRecords narrows it.
        bar.setMode("unit 1 minute");
        //显示最近一天时间
        showLastDay();
    }

    /**
     查询报警，设置到 ColorScale
     */
    private void queryAlarms(){
        // Both alarm requests share this device list, built from alarmIds, which holds only the
        // camera from the last loadRecords.
        List<CameraDevice> deviceList = new ArrayList<>();
        for (String id:this.alarmIds) {
            CameraDevice device = new CameraDevice();
            device.setDevId(id);
            deviceList.add(device);
        }

        AlarmQueryRequest request = new AlarmQueryRequest();
        request.setBeginTime(DateUtils.formatDate(new Date(this.rangeStart), "yyyy-MM-dd HH:mm:ss"));
        request.setEndTime(DateUtils.formatDate(new Date(this.rangeEnd  ), "yyyy-MM-dd HH:mm:ss"));
        request.setDevList(deviceList);
        request.setAlarmGroupType(2);
        request.setTypeList(new ArrayList<>());
        // Snapshot of the record request id. If loadRecords has started a new query by the time a
        // reply arrives, the ids differ and the reply is dropped, so alarms from an old range are
        // not drawn.
        final String queryId = this.recordRequestId;

        BelvilorSdk.getInstance().getAlarmExList(request, new ResultCallback<AlarmListResponse2>() {
            @Override
            public void onResult(boolean success, int errCode, AlarmListResponse2 response) {
                if (!TextUtils.equals(queryId, TimeRulerPresenter.this.recordRequestId)){
                    return;
                }
                // A failed or empty reply leaves the bar as showRecords drew it.
                if (!success || response == null || response.getAlarmList() == null|| response.getAlarmList().size()<=0){
                    return;
                }
                List<AlarmInfo> list=response.getAlarmList();
                for (int i=0;i<list.size();i++){
                   //得到毫秒类型的时间
                    long time=DateUtils.parseDateTimeMillis(list.get(i).getAlarmTime());

                    // Each alarm becomes a 60-second window, 30 s either side of the alarm time;
                    // for example, 10:00:00 gives 09:59:30 to 10:00:30. The window is added unless
                    // it spans from the first recording's start to the last recording's end.
                    if (isOutsideRecords(time-30*1000,time+30*1000)){
                        ColorSegment colorSegment=new ColorSegment(time-30*1000,time+30*1000,ALARM_COLOR);
                        colorSegments.add(colorSegment);
                    }
                    // A fresh adapter over the shared colorSegments list, which still holds the
                    // recording segments, is handed to the bar so recordings and alarms are drawn
                    // together.
                    ColorSegmentAdapter colorProvider = new ColorSegmentAdapter(colorSegments);
                    TimeRulerPresenter.this.timeRulerBar.setColorScale(colorProvider);
                }
            }
        });

        // 其他：移动侦测报警
        AlarmQueryRequest motionAlarmRequest = new AlarmQueryRequest();
        motionAlarmRequest.setBeginTime(DateUtils.formatDate(new Date(this.rangeStart), "yyyy-MM-dd HH:mm:ss"));
        motionAlarmRequest.setEndTime(DateUtils.formatDate(new Date(this.rangeEnd  ), "yyyy-MM-dd HH:mm:ss"));
        motionAlarmRequest.setDevList(deviceList);
        motionAlarmRequest.setAlarmGroupType(3);
        motionAlarmRequest.setTypeList(Arrays.asList("ALARM_TYPE_MOVE_DECTION"));

        // Second query, for motion-detection alarms of group type 3. Its callback appends to the
        // same colorSegments as the first, and the two replies may arrive in either order.
        BelvilorSdk.getInstance().getAlarmExList(motionAlarmRequest, new ResultCallback<AlarmListResponse2>() {
            @Override
            public void onResult(boolean success, int errCode, AlarmListResponse2 response) {
                if (!TextUtils.equals(queryId, TimeRulerPresenter.this.recordRequestId)){
                    return;
                }
                if (!success || response == null || response.getAlarmList() == null|| response.getAlarmList().size()<=0){
                    return;
                }
                List<AlarmInfo> qitaList=response.getAlarmList();
                for (int i=0;i<qitaList.size();i++){
                    //得到毫秒类型的时间
                    long time=DateUtils.parseDateTimeMillis(qitaList.get(i).getAlarmTime());

                    if (isOutsideRecords(time-30*1000,time+30*1000)){
                        ColorSegment colorSegment=new ColorSegment(time-30*1000,time+30*1000,ALARM_COLOR);
                        colorSegments.add(colorSegment);
                    }
                    ColorSegmentAdapter colorProvider = new ColorSegmentAdapter(colorSegments);
                    TimeRulerPresenter.this.timeRulerBar.setColorScale(colorProvider);
                }
            }
        });


    }

    //根据输入的精确时间，片段查询
    public long seekToTime(long time){
        // With no recordings there is nothing to seek in, so 0 is returned.
        if (recordList == null || recordList.size() == 0){
            return 0;
        }
        //在当前片段内
        if (time >= segmentStart  && time <= segmentEnd){
            // Inside the loaded segment only the offset is returned, and no new URL is requested;
            // for example, 10:02:00 in a segment starting at 10:00:00 gives 120000 ms.
            return  time - segmentStart;
        }
        // Otherwise the first record containing the time is loaded with the offset into it, and 0
        // is returned; that offset reaches the listener with MSG_URL_READY instead. A time in a
        // gap between records changes nothing.
        for (int i = 0; i < recordList.size(); i++){
            long start = DateUtils.parseDateTimeMillis(recordList.get(i).getBeginTime());
            long end = DateUtils.parseDateTimeMillis(recordList.get(i).getEndTime());

            if (time >= start && time <= end){
                currentIndex = i;
                loadRecordUrl(recordList.get(currentIndex).getCameraId(), AppSettings2.getInstance().getStreamType(), recordList.get(currentIndex), time - start);
                return  0;
            }
        }
        return 0;
    }

    //得到最近一天时间
    public void showLastDay(){
        long end = System.currentTimeMillis();
        // 24 * 3600 * 1000 = 86,400,000 ms, which still fits in an int before it is widened to
        // long.
        long start = end - 24 * 3600 * 1000;
        timeRulerBar.setRange(start, end);
    }

    //根据给定的输入来查询录像
    public void loadRecords(String cameraId, long start, long end, String beginTime){
        LogUtils.error("alarmTime= "+this.pendingAlarmTime);
        //如果存在报警时间，则赋值
        if(this.pendingAlarmTime>0){
            //给定的范围，一分钟之前的，往后的
            this.rangeStart=this.pendingAlarmTime-60*1000;
            // An alarm time narrows the query to two minutes around it; for example, an alarm at
            // 10:00:00 gives 09:59:00 to 10:01:00.
            this.rangeEnd=this.pendingAlarmTime+60*1000;
            // Resetting the alarm time makes it apply to one load only; later loads use the
            // caller's start and end.
            this.pendingAlarmTime=0;
        }else{
            this.rangeStart=start;
            this.rangeEnd=end;
        }

        // alarmIds is rebuilt here so that queryAlarms, which runs after the records arrive, asks
        // about this camera only.
        alarmIds.clear();
        alarmIds.add(cameraId);

        //返回消息：查询录像加载中
        if (listener != null){
            listener.onPlaybackEvent(MSG_LOADING, null, 0);
        }
        timeRulerBar.setRange(this.rangeStart, this.rangeEnd);
        timeRulerBar.invalidate();
        SearchInfo2 query = new SearchInfo2();
        query.setBeginTime(DateUtils.formatDate(new Date(this.rangeStart), "yyyy-MM-dd HH:mm:ss"));
        query.setEndTime(DateUtils.formatDate(new Date(this.rangeEnd), "yyyy-MM-dd HH:mm:ss"));
        query.setFrom(beginTime);
        query.setEventList(Collections.singletonList("ALL"));

        // Cancels an older record query. Its id is also replaced below, so any late alarm replies
        // tied to it are ignored.
        if (!TextUtils.isEmpty(recordRequestId)){
           BelvilorSdk.getInstance().cancelRequester(recordRequestId);
        }
        // Page 1 of the record list is requested, and the returned id becomes the token that
        // queryAlarms checks.
        this.recordRequestId = BelvilorSdk.getInstance().getCameraRecordList(cameraId, query, 1, AppSettings.TIMEOUT_MS, new ResultCallback<RecordListResponse>() {
            @Override
            public void onResult(boolean success, int errCode, RecordListResponse response) {
                if (success){
                    // The reported total decides between drawing and clearing; it also goes to the
                    // listener as a string.
                    int size = response.getPageInfo().getTotal();
                    // Both lists are emptied before the new result is added, so segments and
                    // records from the previous range do not remain.
                    colorSegments.clear();
                    recordList.clear();
                    //消息：查询到对应的视频个数size
                    if (listener != null){
                        listener.onPlaybackEvent(MSG_RECORD_COUNT, String.valueOf(size), 0);
                    }
                    if (size > 0){

                        // showRecords receives recordList itself and sorts it in place, so the
                        // indexes used later by seekToTime and stepSegment follow begin-time
                        // order.
                        recordList.addAll(response.getRecordList());
                        //显示录像片段并播放第一个片段
                        showRecords(recordList);
                    }else {
                        //清除色块
                        clearColorScale();
                    }
                }else {
                    //消息：查询错误
                    if (listener != null){
                        listener.onPlaybackEvent(MSG_RECORD_FAILED, null, 0);
                    }
                    // On failure the bar is blanked, while recordList and colorSegments keep their
                    // previous contents.
                    clearColorScale();
                }
            }
        });
    }

    /**
     * Cancels both outstanding requests; the stored ids stay set afterwards.
     */
    public void cancelRequests(){
        if (!TextUtils.isEmpty(recordRequestId)){
            BelvilorSdk.getInstance().cancelRequester(recordRequestId);
        }

        if (!TextUtils.isEmpty(urlRequestId)){
            BelvilorSdk.getInstance().cancelRequester(urlRequestId);
        }
    }

    //显示录像片段并播放第一个片段
    private void showRecords(List<RecordItem> records){
        if (records == null){
            return;
        }
        // Begin times are compared as strings, not parsed, so the order is chronological only when
        // they share one fixed-width format.
        Collections.sort(records, new Comparator<RecordItem>() {
            @Override
            public int compare(RecordItem o1, RecordItem o2) {
                return StringUtils.compare(o1.getBeginTime(), o2.getBeginTime());
            }
        });
        ColorSegment color ;
        for (RecordItem record : records){
            // A record without an id gets no segment but stays in the list and can still be played
            // by index.
            if (!StringUtils.isEmpty(record.getId())){

                // Records whose event is ALARM use the red resource color; every other event uses
                // green.
                if(TextUtils.equals(record.getEvent(), "ALARM")){
                    color=new ColorSegment(DateUtils.parseDateTimeMillis(record.getBeginTime()), DateUtils.parseDateTimeMillis(record.getEndTime()), context.getResources().getColor(R.color.holo_red));
                }else {
                    color=new ColorSegment(DateUtils.parseDateTimeMillis(record.getBeginTime()), DateUtils.parseDateTimeMillis(record.getEndTime()), context.getResources().getColor(R.color.green));
                }

                colorSegments.add(color);
            }
        }
        ColorSegmentAdapter colorProvider = new ColorSegmentAdapter(colorSegments);
        timeRulerBar.setColorScale(colorProvider);

        // Playback starts at offset 0 of the earliest record.
        if (records.size() > 0){
            currentIndex = 0;
            //第一个视频片段，片段的开始
            loadRecordUrl(records.get(currentIndex).getCameraId(), AppSettings2.getInstance().getStreamType(), records.get(currentIndex), 0);
        }

        // Alarms are queried only after the record segments are in colorSegments, so their windows
        // are appended after them and isOutsideRecords sees the sorted list.
        queryAlarms();

    }

    //加载录像片段的播放地址
    private void loadRecordUrl(String id, int streamType,
                               RecordItem record, final long offset){
        // The bounds are stored before the request, so seeking works against this record even
        // while its URL is still pending.
        this.segmentStart = DateUtils.parseDateTimeMillis(record.getBeginTime());
        this.segmentEnd = DateUtils.parseDateTimeMillis(record.getEndTime());
        //消息：发送片段查询状态
        if (listener != null){
            listener.onPlaybackEvent(MSG_PLAY_START, null, 0);
        }

        // The agent flag is sent as 1 or 0. It is on for every flavor except 3, where AppConfig
        // decides.
        boolean useAgent = true;
        //仅在版本类型为3时由配置决定是否useAgent
        int appFlavor = CommonUtils.getAppFlavor();
        if (appFlavor == 3){
            useAgent = AppConfig.getUseAgent();
        }
        //时间片段的具体回放
        if (!TextUtils.isEmpty(urlRequestId)){
            BelvilorSdk.getInstance().cancelRequester(urlRequestId);
        }
        // Only the success flag and the URL are passed on to the listener; errCode is not.
        urlRequestId = BelvilorSdk.getInstance().getCameraRecordUrl(id, streamType, record,
                1, useAgent ? 1 : 0, "vod", new ResultCallback<String>() {
            @Override
            public void onResult(boolean success, int errCode, String url) {
                if (success){
                    //消息：URL查询成功，播放；偏移量换算为秒
                    if (listener != null){
                        // The conversion truncates to whole seconds; for example, 90500 ms becomes
                        // 90.
                        listener.onPlaybackEvent(MSG_URL_READY, url, (int) (offset / 1000));
                    }
                }else {
                    //消息：查询失败
                    if (listener != null){
                        listener.onPlaybackEvent(MSG_URL_FAILED, null, 0);
                    }
                }
            }
        });
    }
    //相对于片段的偏移量
    public void seekByOffset(float offsetFactor){
        // offsetFactor is a position in seconds within the current segment; for example, 12.5
        // moves the cursor to segmentStart + 12500 ms. The float is multiplied before the cast, so
        // fractions of a second survive until the truncation.
        timeRulerBar.setCursorValue(segmentStart + (long) (offsetFactor * 1000));
    }

    //向前或者向后划动，加载回放，
    // 注意：时间轴没有移动片段
    public boolean stepSegment(boolean prev){
        if (prev){
            // The index moves before the bounds check and is moved back on failure, so it stays
            // within the list.
            --currentIndex;
        }else {
            ++currentIndex;
        }

        if (currentIndex >= 0 && currentIndex < recordList.size()){
            // Stepping back opens the earlier record at an offset equal to its length, so 10:00:00
            // to 10:05:00 gives 300000 ms. Stepping forward opens the next record at 0, so
            // playback continues from the side that was crossed.
            loadRecordUrl(recordList.get(currentIndex).getCameraId(), AppSettings2.getInstance().getStreamType(), recordList.get(currentIndex), prev ? (DateUtils.parseDateTimeMillis(recordList.get(currentIndex).getEndTime())
                    - DateUtils.parseDateTimeMillis(recordList.get(currentIndex).getBeginTime())) : 0);
            return  true;
        }
        // false means there is no record beyond this end of the list and nothing was requested.
        currentIndex = prev ? currentIndex + 1 : currentIndex - 1;
        return false;
    }

    public void clearColorScale(){
        LogUtils.error();
        if (timeRulerBar != null) {
            //清除
            ColorSegmentAdapter colorProvider = new ColorSegmentAdapter(new ArrayList<>());
            timeRulerBar.setColorScale(colorProvider);
            timeRulerBar.invalidate();
        }
    }

    public void setListener(PlaybackListener listener){
        this.listener = listener;
    }

    // 有录像且时间段未同时覆盖全部录像的开始和结束时，返回TRUE
    private boolean isOutsideRecords(long start, long end) {

        // With no recordings, no alarm window is drawn.
        if (recordList == null || recordList.size() == 0) {
            return false;
        }

        // recordList is sorted by begin time, so index 0 holds the earliest start, and the end is
        // taken from the last record.
        long recordStart = DateUtils.parseDateTimeMillis(recordList.get(0).getBeginTime());

        // 报警片段开始时间 不晚于 所有录像的开始 时间
        if (start <= recordStart) {
            long recordEnd = DateUtils
                    .parseDateTimeMillis(recordList.get(recordList.size() - 1).getEndTime());

            // 报警片段结束时间 不早于 所有录像的结束 时间
            if (end >= recordEnd) {
                // Only a window reaching from the earliest start to the last end returns false and
                // is skipped.
                return false;
            }
        }

        // Any other window is drawn. For example, with records from 09:00 to 11:00, the window
        // 09:59:30 to 10:00:30 starts after 09:00 and so reaches this line.
        return true;
    }

    public void setAlarmTime(long alarmTime) {
        // Takes effect on the next loadRecords, which centers its range on this time and then
        // consumes it.
        this.pendingAlarmTime = alarmTime;
    }
}
