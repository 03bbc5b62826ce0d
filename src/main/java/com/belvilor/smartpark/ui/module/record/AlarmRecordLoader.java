/*
 * Loads the alarms of one camera for video playback and turns each into a one-minute time segment,
 * so the playback timeline can colour alarm periods and step between them. load resets state and
 * sends two SDK queries: one for motion-detection alarms and one for all other types. Both
 * responses come back to onResult, which splits the alarms by type and rebuilds the matching
 * segment list. The query methods alarmTypeAt, nearestAlarmTime, alarmFlagsAt and
 * getSegmentsBetween read those two lists, which fillSegments keeps in ascending start order. Each
 * successful response is passed on to the app callback given to the constructor.
 */
package com.belvilor.smartpark.ui.module.record;

import app.device.StringUtils;
import com.belvilor.smartpark.utils.DateUtils2;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.ResultCallback;
import com.belvilor.towerlibrary.protocol.alarm.AlarmInfo;
import com.belvilor.towerlibrary.protocol.alarm.AlarmListResponse2;
import com.belvilor.towerlibrary.protocol.alarm.AlarmQueryRequest;
import com.belvilor.towerlibrary.protocol.management.CameraDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * <与视频回看关联的告警加载>
 */
public class AlarmRecordLoader implements ResultCallback<AlarmListResponse2>
{
    /**
     * 告警屏蔽
     */
    public static final String ALARM_SHIELD = "ALARM_SHIELD";

    /**
     * Alarm type string that separates motion-detection alarms from all others, both in the second
     * query and when a response is split.
     */
    public static final String MOVE_ALARM_TYPE = "ALARM_TYPE_MOVE_DECTION";

    /**
     * Bits returned by alarmFlagsAt; FLAG_ALARM and FLAG_MOVE can be set together, giving 0x11.
     */
    public static final int FLAG_ALARM = 0x1;

    public static final int FLAG_PENDING = 0x2;

    public static final int FLAG_MOVE = 0x10;

    /**
     * 告警时间段颜色
     */
    private static final int COLOR_ALARM = 0x80E04A00;

    /**
     * 移动侦测告警时间段颜色
     */
    private static final int COLOR_MOVE_ALARM = 0x80FFC000;

    /**
     * App-level callback, a different type from the SDK ResultCallback this class implements; it
     * is told once per successful query response.
     */
    private com.belvilor.smartpark.base.ResultCallback resultCallback;

    /**
     * Device list for the queries; load resets it to just the constructor's camera.
     */
    private ArrayList<String> cameraCodes = new ArrayList<>();

    private String date;

    private String deviceCode;

    private String cameraCode;

    /**
     * Set to the motion type when a load starts, and cleared when any successful response arrives
     * or clearPending is called.
     */
    private String pendingAlarmType;

    /**
     * Non-motion segments; this list and moveAlarms are each kept in ascending start order by
     * fillSegments, and alarmFlagsAt depends on that order.
     */
    private List<TimeSegment> otherAlarms;

    private List<TimeSegment> moveAlarms;

    AlarmRecordLoader(String cameraCode, com.belvilor.smartpark.base.ResultCallback callback)
    {
        this.resultCallback = callback;
        this.cameraCode = cameraCode;
        this.otherAlarms = new ArrayList<>();
        this.moveAlarms = new ArrayList<>();
    }

    /**
     * 加载告警列表
     */
    private void requestAlarms()
    {
        // Wraps every camera code in a CameraDevice so both queries cover the same devices.
        List<CameraDevice> cameraDevices = new ArrayList<>();
        for (String code : cameraCodes)
        {
            CameraDevice cameraDevice = new CameraDevice();
            cameraDevice.setDevId(code);
            cameraDevices.add(cameraDevice);
        }

        // 其他类型告警
        AlarmQueryRequest request = new AlarmQueryRequest();
        // Both queries carry the two values given to load, in the begin-time and end-time fields.
        // They differ only in group type and type filter; this first query passes an empty type
        // list.
        request.setBeginTime(deviceCode);
        request.setEndTime(date);
        request.setDevList(cameraDevices);
        request.setAlarmGroupType(2);
        request.setTypeList(new ArrayList<String>());
        // The response is delivered to onResult of this object; the two responses are handled
        // independently of each other.
        BelvilorSdk.getInstance().getAlarmExList(request, this);

        // 移动侦测告警
        request = new AlarmQueryRequest();
        request.setBeginTime(deviceCode);
        request.setEndTime(date);
        request.setDevList(cameraDevices);
        request.setAlarmGroupType(3);
        request.setTypeList(Arrays.asList(MOVE_ALARM_TYPE));
        BelvilorSdk.getInstance().getAlarmExList(request, this);
    }

    public void clearPending()
    {
        pendingAlarmType = null;
    }

    /**
     * 加载告警
     *
     * @param devCode  查询参数
     * @param dateTime 查询参数
     */
    public void load(String devCode, String dateTime)
    {
        this.deviceCode = devCode;
        this.date = dateTime;

        // Old segments are dropped before querying, so until a response arrives hasAlarms is false
        // and every lookup finds nothing.
        otherAlarms.clear();
        moveAlarms.clear();

        pendingAlarmType = MOVE_ALARM_TYPE;

        cameraCodes.clear();
        cameraCodes.add(this.cameraCode);

        requestAlarms();
    }

    /**
     * 获取某个时间的告警类型，优先返回最晚的告警
     *
     * @param sec 秒
     */
    public String alarmTypeAt(final long sec)
    {
        // Collects every segment of either type that contains sec, then picks the one that starts
        // last. Example: segments starting at 970 and 990 both contain 1000, so the alarm of the
        // 990 segment is returned. Returns null when no segment contains sec.
        List<TimeSegment> sti = new ArrayList<>();
        // 其他告警类型
        for (TimeSegment slot : otherAlarms)
        {
            if (slot.containsTime(sec))
            {
                sti.add(slot);
            }
        }

        // 移动侦测告警
        for (TimeSegment slot : moveAlarms)
        {
            if (slot.containsTime(sec))
            {
                sti.add(slot);
            }
        }

        if (sti.size() > 0)
        {
            // 由晚到早排序
            if (sti.size() > 1)
            {
                Collections.sort(sti, new Comparator<TimeSegment>()
                {
                    @Override
                    public int compare(TimeSegment o1, TimeSegment o2)
                    {
                        // Descending by start: a later start compares as smaller, so it ends up
                        // first.
                        return (o1.rBeginSec - o2.rBeginSec) < 0 ? 1 : -1;
                    }
                });
            }

            // data holds the AlarmInfo that fillSegments stored with the segment.
            AlarmInfo alarm = (AlarmInfo) sti.get(0).data;
            return alarm.getAlarmType();
        }

        return null;
    }

    /**
     * 获取告警时间点
     *
     * @param sec         时间
     * @param preOrSuffix 向后或向前查找
     * @return 结果
     */
    public long nearestAlarmTime(long sec, final boolean preOrSuffix)
    {
        // With preOrSuffix true, keeps segments starting after sec and returns the earliest start;
        // with false, keeps segments ending before sec and returns the start of the one that
        // starts latest. Example: segments [970,1030] and [1170,1230] with sec 1100 give 1170 for
        // true and 970 for false. A segment that contains sec is never chosen, and 0 means nothing
        // was found.
        List<TimeSegment> sti = new ArrayList<>();
        // 其他告警类型
        for (TimeSegment slot : otherAlarms)
        {
            // 求最邻近的告警点，取开始时间
            if (preOrSuffix && sec < slot.rBeginSec)
            {
                sti.add(slot);
            }
            else if (!preOrSuffix && sec > slot.rEndSec)
            {
                sti.add(slot);
            }
        }

        // 移动侦测告警
        for (TimeSegment slot : moveAlarms)
        {
            // 求最邻近的告警点，取开始时间
            if (preOrSuffix && sec < slot.rBeginSec)
            {
                sti.add(slot);
            }
            else if (!preOrSuffix && sec > slot.rEndSec)
            {
                sti.add(slot);
            }
        }

        // 排序后取最邻近的告警
        if (sti.size() > 1)
        {
            Collections.sort(sti, new Comparator<TimeSegment>()
            {
                @Override
                public int compare(TimeSegment o1, TimeSegment o2)
                {
                    if (preOrSuffix)
                    {
                        // 由早到晚排序
                        return (o1.rBeginSec - o2.rBeginSec) > 0 ? 1 : -1;
                    }
                    else
                    {
                        // 由晚到早排序
                        return (o1.rBeginSec - o2.rBeginSec) < 0 ? 1 : -1;
                    }
                }
            });
        }

        return (sti.size() > 0) ? sti.get(0).rBeginSec : 0;
    }

    /**
     * 告警回调
     *
     * @param success    是否成功
     * @param errorCode  错误码
     * @param alarmFound 告警列表
     */
    @Override
    public void onResult(boolean success, int errorCode, AlarmListResponse2 alarmFound)
    {
        // A failed response changes no state and does not reach the app callback.
        if (success)
        {
            // 解析告警
            List<AlarmInfo> alarms = alarmFound.getAlarmList();
            // Each response rebuilds only the lists its own alarms belong to. A null or empty alarm
            // list leaves both lists as they were.
            if (alarms != null && !alarms.isEmpty())
            {
                // 其他告警类型
                List<AlarmInfo> nonMove = filterNonMove(alarms);
                if (!nonMove.isEmpty())
                {
                    fillSegments(nonMove, otherAlarms);
                }

                // 移动侦测告警
                List<AlarmInfo> move = filterMoveAlarms(alarms);
                if (!move.isEmpty())
                {
                    fillSegments(move, moveAlarms);
                }
            }

            // Any successful response clears the pending type, even when only one of the two
            // queries has answered.
            pendingAlarmType = null;
            // The app callback receives code 2 and the raw response before its ret is set to 0.
            this.resultCallback.onResult(2, alarmFound);
            alarmFound.setRet(0);
        }
    }

    /**
     * 过滤移动侦测告警
     *
     * @param alarms 告警
     * @return 移动侦测
     */
    private List<AlarmInfo> filterMoveAlarms(List<AlarmInfo> alarms)
    {
        // Keeps alarms whose type equals the motion type; filterNonMove keeps exactly the rest, so
        // together they split a response into two disjoint parts.
        List<AlarmInfo> retList = new ArrayList<>();
        for (AlarmInfo alarm : alarms)
        {
            if (StringUtils.isSame(alarm.getAlarmType(), MOVE_ALARM_TYPE))
            {
                retList.add(alarm);
            }
        }

        return retList;
    }

    /**
     * 设置某个告警类型的时间段
     *
     * @param alarms      告警列表
     * @param alarmSlices 时间段
     */
    private void fillSegments(List<AlarmInfo> alarms, List<TimeSegment> alarmSlices)
    {
        // Refills alarmSlices in place, so the list objects read by the query methods stay the
        // same. Alarms are sorted by their time strings first, which gives ascending segment
        // starts as long as those strings sort chronologically.
        alarmSlices.clear();
        if (alarms == null)
        {
            return;
        }

        // 按告警时间排序
        Collections.sort(alarms, new Comparator<AlarmInfo>()
        {
            @Override
            public int compare(AlarmInfo o1, AlarmInfo o2)
            {
                return StringUtils.compare(o1.getAlarmTime(), o2.getAlarmTime());
            }
        });

        TimeSegment as;
        long st;
        for (AlarmInfo alarm : alarms)
        {
            // Alarms without an id get no segment.
            if (StringUtils.isBlank(alarm.getAlarmId()))
            {
                continue;
            }

            as = new TimeSegment();

            // 围绕中心告警，前后各30秒
            st = DateUtils2.parseMillis(alarm.getAlarmTime()) / 1000L;
            // Each segment spans 30 seconds either side of the alarm time: an alarm at second 1000
            // gives [970, 1030].
            as.rBeginSec = st - 30;
            as.rEndSec = st + 30;
            as.data = alarm;

            alarmSlices.add(as);
        }
    }

    /**
     * 获取时间段告警列表
     *
     * @param startTimeSec 开始时间, 1970年1月1日零时后的秒
     * @param endTimeSec   结束时间
     * @return 时间段列表
     */
    public List<TimeSegment> getSegmentsBetween(long startTimeSec, long endTimeSec)
    {
        // Non-motion segments come first in the result and motion segments after. Each list goes
        // through TimeSegment.clipSegments with its own colour, both half transparent (alpha
        // 0x80).
        List<TimeSegment> segments = new ArrayList<>();

        segments.addAll(TimeSegment.clipSegments(startTimeSec, endTimeSec, otherAlarms, COLOR_ALARM));

        segments.addAll(TimeSegment.clipSegments(startTimeSec, endTimeSec, moveAlarms, COLOR_MOVE_ALARM));

        return segments;
    }

    /**
     * 过滤非移动侦测告警
     *
     * @param alarms 告警列表
     * @return 结果
     */
    private List<AlarmInfo> filterNonMove(List<AlarmInfo> alarms)
    {
        List<AlarmInfo> retList = new ArrayList<>();
        for (AlarmInfo alarm : alarms)
        {
            if (StringUtils.isSame(alarm.getAlarmType(), MOVE_ALARM_TYPE))
            {
                continue;
            }

            retList.add(alarm);
        }

        return retList;
    }

    /**
     * 判断是否有告警
     *
     * @return 结果
     */
    public boolean hasAlarms()
    {
        // True once either list holds at least one segment.
        return !otherAlarms.isEmpty() || !moveAlarms.isEmpty();
    }

    /**
     * 获取告警标记
     *
     * @param timeSec 时间
     * @return 标记
     */
    public int alarmFlagsAt(final long timeSec)
    {
        // Sets FLAG_ALARM if a non-motion segment that starts at or before timeSec contains it,
        // and FLAG_MOVE likewise for motion segments. Each scan stops at the first segment
        // starting after timeSec, which relies on the ascending order from fillSegments.
        int flags = 0;
        for (TimeSegment slot : otherAlarms)
        {
            if (slot.rBeginSec <= timeSec)
            {
                if (slot.containsTime(timeSec))
                {
                    flags |= FLAG_ALARM;
                    break;
                }
            }
            else
            {
                break;
            }
        }

        int moveFlags = 0;
        for (TimeSegment slot : moveAlarms)
        {
            if (slot.rBeginSec <= timeSec)
            {
                if (slot.containsTime(timeSec))
                {
                    moveFlags = FLAG_MOVE;
                    break;
                }
            }
            else
            {
                break;
            }
        }

        // Example: a time inside both a non-motion and a motion segment gives 0x1 | 0x10 = 0x11.
        flags |= moveFlags;

        return flags;
    }
}
