/*
 * Screen for choosing the start and end of an alarm query range, returned to the calling activity
 * as two Date extras with RESULT_OK. The choose_type extra, read in onIntentReceived, decides the
 * mode. True opens a TimePickerView date-time picker that keeps the chosen time. False opens
 * date-only dialogs that set the start to 00:00:00 and the end to 23:59:59. Both dates start as
 * the moment the view became ready. The confirm action rejects a start after the end, or an end
 * that reaches a limit 30 days past the start.
 */
package com.belvilor.smartpark.ui.module.alarm;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.utils.DateUtils2;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.smartpark.dialog.TintedDatePickerDialog;

import java.util.Calendar;
import java.util.Date;

import com.bigkoo.pickerview.TimePickerView;

/**
 * 报警查询时间选择界面
 */

public class DateChooseFragment extends BaseFragment2 implements View.OnClickListener {

    private TextView startView;
    private TextView  endView;

    private Date startDate;
    private Date endDate;

    public static final String     EXTRA_START_TIME      = "START_TIME";
    public static final String     EXTRA_END_TIME        = "END_TIME";
    public static final String     EXTRA_CHOOSE_TYPE     = "choose_type";
    public static final String     EXTRA_FROM_INTELLIGENT = "from_Inteligent_fragment";
    /**
     * True selects the date-time picker. False selects the date-only dialogs and an end-of-day
     * limit in the range check.
     */
    private boolean                chooseType;
    private boolean                fromIntelligent;
    private Activity               activity;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_date_choose;
    }

    @Override
    public int getTitleResId() {
        return R.string.common_text_select_time;
    }

    @Override
    public void onReload() {
        super.onReload();
    }

    @Override
    protected void onShown() {
        super.onShown();
        // The status bar turns black only when the screen was opened with the intelligent flag and
        // the hosting activity is available.
        if(fromIntelligent) {
            if(getBaseActivity() != null) {
                getBaseActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.black));
            }
        }
    }

    @Override
    protected void onIntentReceived(Intent fragmentIntent) {
        super.onIntentReceived(fragmentIntent);
        // If the choose_type extra is missing, the screen uses date-time mode.
        chooseType = fragmentIntent.getBooleanExtra(EXTRA_CHOOSE_TYPE, true);
        fromIntelligent = fragmentIntent.getBooleanExtra(EXTRA_FROM_INTELLIGENT,false);
    }

    @Override
    protected void onViewReady(View fragmentRootView) {
        super.onViewReady(fragmentRootView);

        activity = getActivity();
        startView = (TextView) fragmentRootView.findViewById(R.id.tv_start_time);
        endView = (TextView) fragmentRootView.findViewById(R.id.tv_end_time);

        // Both dates default to now, so confirming without picking anything passes both checks
        // with a zero-length range. The text views are filled in only after a pick.
        startDate = new Date();
        endDate = new Date();

        fragmentRootView.findViewById(R.id.layout_start).setOnClickListener(this);
        fragmentRootView.findViewById(R.id.layout_end).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.layout_start) {
            if(chooseType){
                // The picker opens on the current startDate, and the chosen value replaces it. The
                // label shows the value down to seconds.
                showDateTimePicker(startDate, (date, view) -> {
                    startDate = date;
                    startView.setText(DateUtils2.formatDate(startDate, "yyyy-MM-dd HH:mm:ss"));
                });
            }else {
                showStartDatePicker();
            }
        }
        else if(v.getId() == R.id.layout_end) {
            if(chooseType){
                // 结束时间选择器以开始时间为初始值
                showDateTimePicker(startDate, (date, view) -> {
                    endDate = date;
                    endView.setText(DateUtils2.formatDate(endDate, "yyyy-MM-dd HH:mm:ss"));
                });
            }else {
                showEndDatePicker();
            }
        }
    }

    @Override
    public SparseArray<View.OnClickListener> getLongClickListeners() {
        SparseArray<View.OnClickListener> listeners = super.getLongClickListeners();

        listeners.put(R.string.common_txt_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currTime = System.currentTimeMillis();
                long startTime = startDate.getTime();
                long endTime = endDate.getTime();

                // Equal start and end are accepted. Only a start strictly after the end is
                // rejected.
                if(startTime > endTime) {
                    ToastUtils.showToastRes(activity, R.string.module_starttime_cannot_after_endtime);
                    return;
                }

                Calendar limitCalendar = Calendar.getInstance();
                limitCalendar.setTime(startDate);
                // The limit is the start plus 30 days. Adding to DAY_OF_YEAR carries over into the
                // next month or year.
                limitCalendar.add(Calendar.DAY_OF_YEAR, 30);

                if(!chooseType){
                    // In date-only mode the limit moves to 23:59:59, the same time the end dialog
                    // gives the end. For example, a start on day 1 gives a limit at the end of day
                    // 31, so an end date of day 30 passes.
                    limitCalendar.set(Calendar.HOUR_OF_DAY, 23);
                    limitCalendar.set(Calendar.MINUTE, 59);
                    limitCalendar.set(Calendar.SECOND, 59);
                }

                // In date-time mode, a start at 10:00 on day 1 sets the limit to 10:00 on day 31.
                // Any end at or after that instant is refused.
                if(limitCalendar.getTime().getTime() <= endTime) {
                    ToastUtils.showToastRes(activity, R.string.module_query_time_cannot_more_thirty_day);
                    return;
                }

                Intent data = new Intent();
                // Date is Serializable, so these are stored as serializable extras and must be
                // read back that way.
                data.putExtra(EXTRA_START_TIME, startDate);
                data.putExtra(EXTRA_END_TIME, endDate);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        });

        return listeners;
    }

    private void showStartDatePicker() {
        // The dialog opens on today's date, not on the current startDate.
        Calendar startCalendar = Calendar.getInstance();
        int year = startCalendar.get(Calendar.YEAR);
        int month = startCalendar.get(Calendar.MONTH);
        int day = startCalendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog startDateDialog = new TintedDatePickerDialog(activity, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar timeCalendar = Calendar.getInstance();
                timeCalendar.setTime(startDate);
                // set(year, month, day) leaves the other fields alone, so the time is zeroed
                // explicitly. Milliseconds are not reset and carry over from the previous
                // startDate.
                timeCalendar.set(year, month, dayOfMonth);
                timeCalendar.set(Calendar.HOUR_OF_DAY, 0);
                timeCalendar.set(Calendar.MINUTE, 0);
                timeCalendar.set(Calendar.SECOND, 0);
                startDate = timeCalendar.getTime();
                startView.setText(DateUtils2.formatDate(startDate, "yyyy-MM-dd"));
            }

        }, year, month, day);
        // Touching outside closes the dialog without calling onDateSet, so startDate stays as it
        // was.
        startDateDialog.setCanceledOnTouchOutside(true);
        startDateDialog.show();
    }

    private void showEndDatePicker() {
        Calendar startCalendar = Calendar.getInstance();
        int year = startCalendar.get(Calendar.YEAR);
        int month = startCalendar.get(Calendar.MONTH);
        int day = startCalendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog startDateDialog = new TintedDatePickerDialog(activity, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar timeCalendar = Calendar.getInstance();
                timeCalendar.setTime(endDate);
                timeCalendar.set(year, month, dayOfMonth);
                // The end moves to 23:59:59 so that a date-only range covers the whole final day.
                // Milliseconds carry over from the previous endDate.
                timeCalendar.set(Calendar.HOUR_OF_DAY, 23);
                timeCalendar.set(Calendar.MINUTE, 59);
                timeCalendar.set(Calendar.SECOND, 59);
                endDate = timeCalendar.getTime();
                endView.setText(DateUtils2.formatDate(endDate, "yyyy-MM-dd"));
            }

        }, year, month, day);
        startDateDialog.setCanceledOnTouchOutside(true);
        startDateDialog.show();
    }

    /**
     * The picker opens on the passed date. The listener receives the chosen Date and the view.
     */
    private void showDateTimePicker(Date date, TimePickerView.OnTimeSelectListener listener){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        TimePickerView pvTime = new TimePickerView.Builder(activity, listener)
                .build();
        pvTime.setDate(calendar);
        pvTime.show();
    }

}
