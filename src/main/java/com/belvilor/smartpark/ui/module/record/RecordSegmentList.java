/*
 * Holds one camera's recording segments in begin-time order and answers lookups on them.
 * queryRecords asks the SDK for the recordings in a time window. onResult rebuilds the list from a
 * successful reply and passes every reply, successful or not, to the presenter callback with
 * SOURCE_REMOTE. Lookups copy segments, so callers never modify the stored list.
 */
package com.belvilor.smartpark.ui.module.record;

import app.file.LogUtils;
import com.belvilor.smartpark.AppSettings;
import com.belvilor.smartpark.base.ResultCallback;
import com.belvilor.smartpark.utils.DateUtils2;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.protocol.vod.RecordItem;
import com.belvilor.towerlibrary.protocol.vod.RecordListResponse;
import com.belvilor.towerlibrary.protocol.vod.SearchInfo2;

import app.device.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecordSegmentList implements com.belvilor.towerlibrary.ResultCallback<RecordListResponse> {

    /**
     * Passed as what in the callback, which makes the presenter advance to its alarm stage on
     * success.
     */
    public static final int SOURCE_REMOTE = 1;

    private static final int DEFAULT_COLOR = 0xFF8FB43A;
    private List<TimeSegment> segments;
    private ResultCallback callback;
    private String cameraId;

    RecordSegmentList(String cameraId, ResultCallback callback) {
        this.callback = callback;
        this.cameraId = cameraId;
        segments = new ArrayList<>();
    }

    public void release() {

    }

    /**
     * Stops at the first segment starting after second, which relies on the begin-time sort in
     * addSegments; the copy starts at second, so for segment 100–200 and second 150 it returns
     * 150–200.
     */
    public TimeSegment findSegmentAt(long second) {
        for (TimeSegment segment : segments) {
            if (segment.rBeginSec > second) {
                break;
            }

            if (segment.containsTime(second)) {
                TimeSegment target = new TimeSegment();
                target.rBeginSec = second;
                target.rEndSec = segment.rEndSec;
                target.data = segment.data;
                return target;
            }
        }

        return null;
    }

    /**
     * query records from server
     */
    public void queryRecords(String beginTime, String endTime, String id) {
        LogUtils.error("dev", " start : " + id);

        SearchInfo2 searchInfo = new SearchInfo2();
        searchInfo.setBeginTime(beginTime);
        searchInfo.setEndTime(endTime);
        searchInfo.setFrom(id);
        // Requests all event types for the window; the id becomes the search source.
        searchInfo.setEventList(Collections.singletonList("ALL"));

        BelvilorSdk sdk = BelvilorSdk.getInstance();
        sdk.getCameraRecordList(cameraId, searchInfo, 1, AppSettings.TIMEOUT_MS, this);
    }

    public void clearSegments() {
        segments.clear();
    }

    @Override
    public void onResult(boolean ok, int reqId, RecordListResponse response) {
        // A failed reply keeps the previous segments and still notifies the callback.
        if (ok) {
            clearSegments();

            // A total of zero leaves the list empty after the clear above.
            int count = response.getPageInfo().getTotal();
            if (count > 0) {
                addSegments(response.getRecordList());
            }

            callback.onResult(SOURCE_REMOTE, response);
        } else {
            callback.onResult(SOURCE_REMOTE, response);
        }
    }

    private void addSegments(List<RecordItem> list) {
        if (list == null) {
            return;
        }

        // 对列表中的时间排序
        Collections.sort(list, new Comparator<RecordItem>() {

            @Override
            public int compare(RecordItem lhs, RecordItem rhs) {
                return StringUtils.compare(lhs.getBeginTime(), rhs.getBeginTime());
            }
        });

        for (RecordItem record : list) {
            // Records without an id are skipped, so they never appear on the time line.
            if (StringUtils.isEmpty(record.getId())) {
                continue;
            }

            TimeSegment segment = new TimeSegment();
            // Times are stored in whole seconds, and the remainder under a second is dropped.
            segment.rBeginSec = DateUtils2.parseMillis(record.getBeginTime()) / 1000L;
            segment.rEndSec = DateUtils2.parseMillis(record.getEndTime()) / 1000L;
            segment.data = record;

            segments.add(segment);
        }
    }

    public List<TimeSegment> getSegmentsBetween(long startTime, long endTime) {
        return TimeSegment.clipSegments(startTime, endTime, segments, DEFAULT_COLOR);

    }

    /**
     * Returns a copy of the first segment that begins strictly after startSecond; for example,
     * with 100–200 and 300–400, second 100 gives 300–400.
     */
    public TimeSegment findNextSegment(long startSecond) {
        for (TimeSegment segment : segments) {
            if (segment.rBeginSec <= startSecond) {
                continue;
            }

            TimeSegment target = new TimeSegment();
            target.rBeginSec = segment.rBeginSec;
            target.rEndSec = segment.rEndSec;
            target.data = segment.data;
            return target;
        }

        return null;
    }

}
