/*
 * Attendance presenter that sends queries and new clock-ins to BelvilorSdk and opens a date
 * picker. Each callback result goes back to the view only while isViewAttached holds. Results from
 * getAttendanceInfo are passed to onAddResult, and results from addAttendanceByApp are passed to
 * onQueryResult.
 */
package com.belvilor.smartpark.base.mvp.presenter;

import android.app.Activity;
import android.app.DatePickerDialog;

import com.belvilor.smartpark.base.mvp.contract.AttendanceContract;
import com.belvilor.smartpark.base.mvp.common.BasePresenter;
import com.belvilor.smartpark.utils.DateUtils;
import com.belvilor.towerlibrary.BelvilorSdk;

import java.util.Calendar;
import java.util.Locale;

/**
 * 考勤模块的 Presenter
 */
public class AttendanceFragmentPresenter extends BasePresenter<AttendanceContract.AttendanceView> implements
        AttendanceContract.AttendancePresenter {
    public AttendanceFragmentPresenter(AttendanceContract.AttendanceView view) {
        super(view);
    }

    @Override
    public void queryAttendance(String day) {
        BelvilorSdk.getInstance().getAttendanceInfo(day, (success, code, record) -> {
            // The view may be detached by the time the callback runs, so it is checked first.
            if (isViewAttached()) {
                view.onAddResult(success, code, record);
            }
        });
    }

    @Override
    public void addAttendance(Double lon, Double lat) {
        BelvilorSdk.getInstance().addAttendanceByApp(lon, lat, (success, code, record) -> {
            if (isViewAttached()) {
                view.onQueryResult(success, code, record);
            }
        });
    }

    @Override
    public void showDatePicker(Activity activity) {
        if (activity == null) {
            return;
        }

        // The picker opens on today's date.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);

        DatePickerDialog dialog = new DatePickerDialog(activity, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, (picker, year, month, dayOfMonth) -> {
            // The picker's months are zero-based, so month index 8 becomes 9.
            month = month + 1;
            // Pads the month and day to two digits to match "yyyy-MM-dd"; month 9 is written "09"
            // and day 7 "07".
            String selectDay =
                    year + "-" + (month < 10 ? "0" + month : month + "") + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth :
                            dayOfMonth + "");
            // Today and the picked day are parsed with the same pattern, so the view receives two
            // comparable calendars.
            Calendar currCld = DateUtils.toCalendar("yyyy-MM-dd", DateUtils.getCurrentDate());
            Calendar selectCld = DateUtils.toCalendar("yyyy-MM-dd", selectDay);

            if (isViewAttached()) {
                view.onDateSelected(currCld, selectCld, selectDay);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        dialog.show();
    }
}
