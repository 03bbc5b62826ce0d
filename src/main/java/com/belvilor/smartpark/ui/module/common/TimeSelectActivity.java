/*
 * Lets the user pick a start date and an end date, each through a date dialog, and returns both to
 * the calling screen. Clicking the start or end row records in pickerType which date is being set,
 * then opens the dialog. The dialog callback formats the chosen day as yyyy-MM-dd, refuses days
 * after today, and stores both the string and a parsed Calendar. Confirm checks the order of the
 * two dates and only then sets the result extras and finishes.
 */
package com.belvilor.smartpark.ui.module.common;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.utils.DateUtils;
import com.belvilor.smartpark.utils.ToastUtils;

import java.util.Calendar;
import java.util.Locale;

/**
 * 选中开始结束时间
 *
 */

public class TimeSelectActivity extends BaseActivity implements View.OnClickListener {

    private TextView startTimeView;

    private TextView endTimeView;
    /**
     * 开始时间，结束时间布局
     */
    private LinearLayout startLayout, endLayout;

    /**
     * 提交选中数据
     */
    private TextView confirmView;
    /**
     * 0 为开始时间，1 为结束时间
     */
    private Integer pickerType;
    /**
     * 开始时间格式为yyyy-MM-dd
     */
    private String startTime = "";
    /**
     * 结束时间格式为yyyy-MM-dd
     */
    private String endTime = "";
    /**
     * 开始时间日历
     */
    private Calendar startCalendar;
    /**
     * 结束时间日历
     */
    private Calendar endCalendar;

    /**
     * Extra keys under which submit returns the two yyyy-MM-dd strings to the caller.
     */
    public static final String START_TIME_KEY = "start_time";

    public static final String END_TIME_KEY = "end_time";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_selecter);

        setTitleText(R.string.common_select_date);

        initView();
        initData();
    }

    private void initView() {

        startTimeView = findViewById(R.id.tv_start_time);
        endTimeView = findViewById(R.id.tv_end_time);
        startLayout = findViewById(R.id.ll_start_time);
        endLayout = findViewById(R.id.ll_end_time);
        confirmView = findViewById(R.id.tv_confirm);
        startLayout.setOnClickListener(this);
        endLayout.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_start_time:
                // pickerType must be set before the dialog opens, because the dialog callback
                // reads it to decide which date to fill.
                pickerType = 0;
                showDatePicker();
                break;
            case R.id.ll_end_time:
                pickerType = 1;
                showDatePicker();
                break;
            case R.id.tv_confirm:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * 验证日期，两个时间都已选择时：若开始时间晚于结束时间则提示，否则返回主页面反馈时间
     */
    private void submit() {
        // If either date is still empty, the click does nothing and the screen stays open.
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {

            // As the rule above states, -1 here means the end date comes before the start date.
            if (-1 == DateUtils.compareDate(endCalendar, startCalendar)) {
                ToastUtils.showToastRes(this, R.string.common_start_not_more_than_end);
                return;
            }

            Intent intent = new Intent();
            intent.putExtra(START_TIME_KEY, startTime);
            intent.putExtra(END_TIME_KEY, endTime);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void showDatePicker() {
        // The dialog opens on the current date.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        DatePickerDialog dialog = new DatePickerDialog(this, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, (view, year, month, dayOfMonth) -> {
            String intervalMonth;
            String intervalDayOfMonth;
            // The dialog's month is zero-based, so 1 is added, and month and day are zero-padded
            // to two digits; e.g. month 2 and day 5 become -03-05.
            if (month + 1 < 10) {
                intervalMonth = "0" + (month + 1);
            } else {
                intervalMonth = "" + (month + 1);
            }
            if (dayOfMonth < 10) {
                intervalDayOfMonth = "0" + dayOfMonth;
            } else {
                intervalDayOfMonth = "" + dayOfMonth;
            }

            String date = year + "-" + intervalMonth + "-" + intervalDayOfMonth;
            // Reading -1 the same way as in submit, this rejects any day later than today and
            // leaves the stored dates unchanged.
            if (-1 == DateUtils.compareDate(DateUtils.parseDate("yyyy-MM-dd", DateUtils.now()),
                DateUtils.parseDate("yyyy-MM-dd", date))) {
                ToastUtils.showToastRes(this, R.string.my_attendance_date_limit_prompt);
                return;
            }
            // Both the string and the Calendar are updated, because submit uses the string for its
            // empty checks and the Calendar for its order check.
            if (pickerType == 0) {
                startCalendar = DateUtils.parseDate("yyyy-MM-dd", date);
                startTime = date;
                startTimeView.setText(startTime);
            } else {
                endCalendar = DateUtils.parseDate("yyyy-MM-dd", date);
                endTime = date;
                endTimeView.setText(endTime);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
}
