/*
 * Shows the signed-in user's attendance statistics for one week or one month, with six summary
 * rows whose detail lists expand when tapped. `onIntentReceived` creates the
 * `AttendanceStatistics` repository with this fragment as its callback. `onViewReady` then binds
 * views, builds the six lists, and picks week or month mode from a stored flag. Each mode change
 * or page move sets the shared `startDate`/`endDate` strings and calls `loadStatistics`, which
 * asks the repository for data. The repository reports back through `onResult`, which fills the
 * summary texts and lists. `loadStatistics` uses `repository`, so `onIntentReceived` must run
 * before any mode is selected.
 */
package com.belvilor.smartpark.attendance;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.preference.PreferenceStore;
import com.belvilor.smartpark.attendance.adapter.AttendanceStatisticsAdapter;
import com.belvilor.smartpark.workspace.office.attendance.model.AttendanceStatistics;
import com.belvilor.smartpark.ui.module.alarms.common.AlarmCallback;
import com.belvilor.smartpark.utils.DateUtils;
import com.belvilor.smartpark.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Acts as the click listener for the tabs, arrows and section headers, and as the `AlarmCallback`
 * that receives the repository's load result in `onResult`.
 */
public class AttendanceStatisticsFragment extends BaseFragment2 implements View.OnClickListener, AlarmCallback {

    /**
     * Taken from `getActivity()` in `onIntentReceived` and passed to the repository and to every
     * adapter.
     */
    private Context context;

    private CircleImageView avatarView;
    private TextView nameView;
    private TextView weekTab;
    private TextView monthTab;
    private ImageView previousButton;
    private ImageView nextButton;
    private TextView dateRangeView;

    /**
     * Tappable header rows; each one toggles the matching detail list below it through
     * `toggleRecyclerView`.
     */
    private RelativeLayout oneLayout;
    private RelativeLayout twoLayout;
    private RelativeLayout threeLayout;
    private RelativeLayout fourLayout;
    private RelativeLayout fiveLayout;
    private RelativeLayout sixLayout;

    /**
     * Summary texts filled in `onResult`. `minuteSumView` receives the late-minute total and
     * `lateMinuteSumView` the early-leave minute total, so the names do not follow the section
     * numbers one to one.
     */
    private TextView daySumView;
    private TextView hourSumView;
    private TextView minuteSumView;
    private TextView lateMinuteSumView;
    private TextView lateCountView;
    private TextView earlyCountView;
    private TextView overtimeCountView;
    private TextView sixCountView;

    // 可展开的明细列表
    private RecyclerView dayRecycler;
    private RecyclerView hourRecycler;
    private RecyclerView lateRecycler;
    private RecyclerView earlyRecycler;
    private RecyclerView overtimeRecycler;
    private RecyclerView absenceRecycler;

    /**
     * Queried with `startDate` and `endDate`; its getters are only read after `onResult(true)`.
     */
    private AttendanceStatistics repository;// 数据管理类
    /**
     * Both dates are "yyyy-MM-dd" strings and stay null until a week or month mode is first
     * selected; `shiftDateRange` does nothing while either is null.
     */
    private String startDate;// 开始时间
    private String endDate;// 结束时间

    /**
     * Each adapter is built with a type code from 1 to 6 that matches its section number in the
     * layout IDs.
     */
    private AttendanceStatisticsAdapter dayAdapter;// 展开每日考勤
    private AttendanceStatisticsAdapter hourAdapter;// 展开每日工作时长
    private AttendanceStatisticsAdapter lateAdapter;// 展开迟到
    private AttendanceStatisticsAdapter earlyAdapter;// 展开早退
    private AttendanceStatisticsAdapter overtimeAdapter;//展开加班
    /**
     * Section six, filled from `getOtherRecords()` in `onResult`.
     */
    private AttendanceStatisticsAdapter absenceAdapter;

    @Override
    public int getTitleResId() {
        return R.string.home_work_bench_attendance_statistics;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_attendance_statistics;
    }

    @Override
    protected void onIntentReceived(Intent intent) {
        super.onIntentReceived(intent);
        context = getActivity();

        // Passing `this` routes the repository's completion to `onResult`.
        repository = new AttendanceStatistics(context, this);
    }

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);

        // `bindViews` must come first because `initRecyclerViews` uses `nameView`, the recyclers,
        // the tabs and `dateRangeView`. The first data request fires inside `initRecyclerViews`,
        // before the click listeners are attached.
        bindViews(view);
        initRecyclerViews();
        bindClickListeners();
    }

    private void bindViews(View view) {
        avatarView = (CircleImageView) view.findViewById(R.id.attendance_statistics_civ_avatar);
        nameView = (TextView) view.findViewById(R.id.attendance_statistics_tv_name);
        weekTab = (TextView) view.findViewById(R.id.attendance_statistics_tv_date_week);
        monthTab = (TextView) view.findViewById(R.id.attendance_statistics_tv_date_month);
        previousButton = (ImageView) view.findViewById(R.id.attendance_statistics_iv_search_previous);
        nextButton = (ImageView) view.findViewById(R.id.attendance_statistics_iv_search_next);
        dateRangeView = (TextView) view.findViewById(R.id.attendance_statistics_tv_search_date);

        oneLayout = (RelativeLayout) view.findViewById(R.id.attendance_statistics_rl_one_layout);
        twoLayout = (RelativeLayout) view.findViewById(R.id.attendance_statistics_rl_two_layout);
        threeLayout = (RelativeLayout) view.findViewById(R.id.attendance_statistics_rl_three_layout);
        fourLayout = (RelativeLayout) view.findViewById(R.id.attendance_statistics_rl_four_layout);
        fiveLayout = (RelativeLayout) view.findViewById(R.id.attendance_statistics_rl_five_layout);
        sixLayout = (RelativeLayout) view.findViewById(R.id.attendance_statistics_rl_six_layout);

        daySumView = (TextView) view.findViewById(R.id.attendance_statistics_tv_one_sum);
        hourSumView = (TextView) view.findViewById(R.id.attendance_statistics_tv_two_sum);
        minuteSumView = (TextView) view.findViewById(R.id.attendance_statistics_tv_three_sum);
        lateMinuteSumView = (TextView) view.findViewById(R.id.attendance_statistics_tv_four_sum);
        lateCountView = (TextView) view.findViewById(R.id.attendance_statistics_tv_three_count);
        earlyCountView = (TextView) view.findViewById(R.id.attendance_statistics_tv_four_count);
        overtimeCountView = (TextView) view.findViewById(R.id.attendance_statistics_tv_five_count);
        sixCountView = (TextView) view.findViewById(R.id.attendance_statistics_tv_six_count);

        dayRecycler = (RecyclerView) view.findViewById(R.id.attendance_statistics_rv_one_recycler);
        hourRecycler = (RecyclerView) view.findViewById(R.id.attendance_statistics_rv_two_recycler);
        lateRecycler = (RecyclerView) view.findViewById(R.id.attendance_statistics_rv_three_recycler);
        earlyRecycler = (RecyclerView) view.findViewById(R.id.attendance_statistics_rv_four_recycler);
        overtimeRecycler = (RecyclerView) view.findViewById(R.id.attendance_statistics_rv_five_recycler);
        absenceRecycler = (RecyclerView) view.findViewById(R.id.attendance_statistics_rv_six_recycler);
    }

    private void bindClickListeners() {
        weekTab.setOnClickListener(this);
        monthTab.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        oneLayout.setOnClickListener(this);
        twoLayout.setOnClickListener(this);
        threeLayout.setOnClickListener(this);
        fourLayout.setOnClickListener(this);
        fiveLayout.setOnClickListener(this);
        sixLayout.setOnClickListener(this);
    }

    private void initRecyclerViews() {
        // The displayed name comes from the app-wide config, not from the loaded statistics.
        nameView.setText(AppConfig.getSharedInstance().getUserName());
        // 累计出勤天数
        dayAdapter = new AttendanceStatisticsAdapter(context, 1);
        // Returning false from `canScrollVertically` keeps the list from scrolling vertically on
        // its own. The same setup is repeated for all six lists.
        dayRecycler.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        dayRecycler.setAdapter(dayAdapter);

        // 每日工作时长
        hourAdapter = new AttendanceStatisticsAdapter(context, 2);
        hourRecycler.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        hourRecycler.setAdapter(hourAdapter);

        // 累计迟到
        lateAdapter = new AttendanceStatisticsAdapter(context, 3);
        lateRecycler.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        lateRecycler.setAdapter(lateAdapter);

        // 累计早退
        earlyAdapter = new AttendanceStatisticsAdapter(context, 4);
        earlyRecycler.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        earlyRecycler.setAdapter(earlyAdapter);

        // 累计加班
        overtimeAdapter = new AttendanceStatisticsAdapter(context, 5);
        overtimeRecycler.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        overtimeRecycler.setAdapter(overtimeAdapter);

        //异常
        absenceAdapter = new AttendanceStatisticsAdapter(context, 6);
        absenceRecycler.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        absenceRecycler.setAdapter(absenceAdapter);

        //获取key值，点及月按钮判断
        if (PreferenceStore.getInstance().getBoolean("sp_week_or_month_key", false)) {
            selectMonthMode();
        } else {
            selectWeekMode();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view ID; tabs reset the range to the current period, headers expand lists,
        // and arrows page by one period.
        switch (v.getId()) {
            case R.id.attendance_statistics_tv_date_week:
                selectWeekMode();
                break;
            case R.id.attendance_statistics_tv_date_month:
                selectMonthMode();
                break;

            case R.id.attendance_statistics_rl_one_layout:
                // 累计出勤天数
                toggleRecyclerView(dayRecycler);
                break;
            case R.id.attendance_statistics_rl_two_layout:
                // 每日工作时长
                toggleRecyclerView(hourRecycler);
                break;
            case R.id.attendance_statistics_rl_three_layout:
                // 累计迟到
                toggleRecyclerView(lateRecycler);
                break;
            case R.id.attendance_statistics_rl_four_layout:
                // 累计早退
                toggleRecyclerView(earlyRecycler);
                break;
            case R.id.attendance_statistics_rl_five_layout:
                toggleRecyclerView(overtimeRecycler);
                break;
            case R.id.attendance_statistics_rl_six_layout:
                toggleRecyclerView(absenceRecycler);
                break;
            case R.id.attendance_statistics_iv_search_previous:
                // 前一页
                shiftDateRange(false);
                break;
            case R.id.attendance_statistics_iv_search_next:
                // 后一页
                shiftDateRange(true);
                break;
            default:
                break;
        }
    }

    /**
     * 切换为周模式
     */
    private void selectWeekMode() {
        // Saving false here lets the next opening of the screen restore week mode.
        PreferenceStore.getInstance().putBoolean("sp_week_or_month_key", false);
        weekTab.setSelected(true);
        monthTab.setSelected(false);
        // Today is formatted to "yyyy-MM-dd" so it can be passed to the `DateUtils` helpers, which
        // take a pattern plus a date string.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String today =sdf.format(cal.getTime());
        startDate = DateUtils.getFirstDayOfWeek("yyyy-MM-dd",today);//本周一的时间
        endDate = DateUtils.getLastDayOfWeek("yyyy-MM-dd",today);//本周日的时间
        loadStatistics();
    }

    /**
     * 切换为月模式
     */
    private void selectMonthMode() {
        // Saving true restores month mode the next time the screen opens.
        PreferenceStore.getInstance().putBoolean("sp_week_or_month_key", true);
        weekTab.setSelected(false);
        monthTab.setSelected(true);

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String today =sdf.format(cal.getTime());
        // For any day in a month, the range runs from that month's first day to its last day as
        // `DateUtils` computes them.
        startDate = DateUtils.getFirstDayOfMonth("yyyy-MM-dd",today);
        endDate = DateUtils.getLastDayOfMonth("yyyy-MM-dd",today);

        loadStatistics();
    }

    /**
     * 加载考勤信息
     */
    private void loadStatistics() {

        // The requesting prompt stays up until `onResult` calls `dismissLoading`, whether the load
        // succeeds or not.
        showMessage(R.string.common_requesting);

        // The range label is updated before the request, so it shows the new period even when the
        // load fails and the figures still belong to the old one.
        dateRangeView.setText(startDate + " ~ " + endDate);
        // No figures are touched here; they change only when the repository calls `onResult`.
        repository.loadAttendanceStatistics(startDate, endDate);
    }

    /**
     * 切换到上一个或下一个统计周期
     *
     * @param next 下一页?
     */
    private void shiftDateRange(boolean next) {

        // Guards against paging before a mode has set the range.
        if (startDate == null || endDate == null) {
            return;
        }

        String newDtimsStart, newDtimsEnd;

        // The mode is read from the week tab's selected state, which `selectWeekMode` and
        // `selectMonthMode` keep in step with the stored flag.
        if (weekTab.isSelected()) {//周考勤

            // Moving the current start by 7 days in either direction lands in the neighbouring
            // week. The result is then normalised to that week's first and last day, so the range
            // stays aligned even if the start was mid-week.
            String dtims = DateUtils.addDays("yyyy-MM-dd", startDate, next ? 7 : -7);
            newDtimsStart = DateUtils.getFirstDayOfWeek("yyyy-MM-dd", dtims);
            newDtimsEnd = DateUtils.getLastDayOfWeek("yyyy-MM-dd", dtims);

        } else {//月考勤
            // Moving the first day of the month by one month stays inside the target month. Taking
            // its first and last day then gives the full month whatever its length.
            String dtims = DateUtils.addMonths("yyyy-MM-dd", startDate, next ? 1 : -1);
            newDtimsStart = DateUtils.getFirstDayOfMonth("yyyy-MM-dd", dtims);
            newDtimsEnd = DateUtils.getLastDayOfMonth("yyyy-MM-dd", dtims);

        }

        // Only forward moves are limited; paging backward has no lower bound.
        if (next) {//点下一页  时间要小于等于当天
            String todayDtims = "yyyy-MM-dd";//日期格式
            // The move is refused when comparing today with the new start returns -1, which the
            // inline comment reads as the new start being after today. A period that starts today
            // or earlier can still be reached.
            int compareNow = DateUtils.compareDate(DateUtils.parseDate(todayDtims, DateUtils.getCurrentDate()),
                    DateUtils.parseDate(todayDtims, newDtimsStart));
            //新的开始时间晚于当天
            if (next && compareNow == -1) {
                ToastUtils.show(context, getString(R.string.attendance_statistics_date_limit_prompt));
                return;
            }
        }

        // The shared dates change only after the check passes, so a refused move leaves both the
        // range and the displayed figures as they were.
        startDate = newDtimsStart;
        endDate = newDtimsEnd;
        loadStatistics();
    }

    /**
     * Works as an accordion: tapping an open list closes it, and opening any list first hides all
     * six, so at most one is visible at a time.
     */
    private void toggleRecyclerView(RecyclerView recyclerView) {
        if (recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.setVisibility(View.GONE);
        } else {
            dayRecycler.setVisibility(View.GONE);
            hourRecycler.setVisibility(View.GONE);
            lateRecycler.setVisibility(View.GONE);
            earlyRecycler.setVisibility(View.GONE);
            overtimeRecycler.setVisibility(View.GONE);
            absenceRecycler.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResult(boolean result) {
        // Runs on both success and failure so the requesting prompt never stays up.
        dismissLoading();

        // On failure nothing is shown or cleared, so the previous period's figures and lists
        // remain on screen.
        if (result) {
            // 累计出勤天数
            daySumView.setText(getString(R.string.attendance_statistics_day_number, String.valueOf(repository.getDailyRecords().size())));
            // 每日工作时长
            hourSumView.setText(getString(R.string.attendance_statistics_hour_number, String.valueOf(repository.getAverageHours())));
            // 累计迟到
            minuteSumView.setText(getString(R.string.attendance_statistics_total_minute_number, String.valueOf(repository.getLateTotal())));
            // Each count is the size of the record list the repository returned, not a separate
            // total.
            lateCountView.setText(getString(R.string.attendance_statistics_attendance_number, String.valueOf(repository.getLateRecords().size())));
            // 累计早退
            lateMinuteSumView.setText(getString(R.string.attendance_statistics_total_minute_number, String.valueOf(repository.getEarlyTotal())));
            earlyCountView.setText(getString(R.string.attendance_statistics_attendance_number, String.valueOf(repository.getEarlyRecords().size())));
            //累计加班
            overtimeCountView.setText(getString(R.string.attendance_statistics_attendance_number, String.valueOf(repository.getLeaveRecords().size())));
            //异常
            sixCountView.setText(getString(R.string.attendance_statistics_attendance_number, String.valueOf(repository.getOtherRecords().size())));

            // Each adapter receives the same list used for its count, so the number in a header
            // always matches the rows in its expanded list. The overtime section is filled from
            // `getLeaveRecords()`.
            dayAdapter.setItems(repository.getDailyRecords());
            hourAdapter.setItems(repository.getHourRecords());
            lateAdapter.setItems(repository.getLateRecords());
            earlyAdapter.setItems(repository.getEarlyRecords());
            overtimeAdapter.setItems(repository.getLeaveRecords());
            absenceAdapter.setItems(repository.getOtherRecords());
        }
    }


}
