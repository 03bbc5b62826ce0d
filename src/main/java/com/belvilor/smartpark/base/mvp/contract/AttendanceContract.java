/*
 * Pairs the attendance view's callbacks with its presenter's operations. The presenter queries or
 * adds clock-in records and opens a date picker. Results return through the view: query and add
 * results carry a success flag, a code and a ClockInRecord, and date selection carries today, the
 * picked day and its text.
 */
package com.belvilor.smartpark.base.mvp.contract;

import android.app.Activity;

import com.belvilor.smartpark.base.mvp.common.BaseView;
import com.belvilor.smartpark.base.mvp.common.Presenter;
import com.belvilor.towerlibrary.protocol.attendance.clock.ClockInRecord;

import java.util.Calendar;

/**
 * 考勤模块 MVP 模式中的 View 和 Presenter
 */
public interface AttendanceContract {
    interface AttendanceView extends BaseView {
        void onDateSelected(Calendar currCld, Calendar selectCld, String day);

        void onQueryResult(boolean success, int code, ClockInRecord record);

        void onAddResult(boolean success, int code, ClockInRecord record);
    }

    interface AttendancePresenter extends Presenter {
        void queryAttendance(String day);

        void addAttendance(Double lon, Double lat);

        void showDatePicker(Activity activity);
    }
}
