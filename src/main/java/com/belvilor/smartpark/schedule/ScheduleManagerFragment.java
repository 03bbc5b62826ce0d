/*
 * Shows a calendar and, for the chosen day, the list of schedule rules with a punch area and a
 * shift action in the title bar. Picking a date calls loadSchedule, which fetches the punch list;
 * RequestCallback then collects its rule ids and fetches the rule details, which fill the adapter,
 * restore the selection and refresh the punch text. Tapping the punch area fetches the user's
 * punches for the selected rule and, on success, restarts the same chain for selectedDate. The
 * loading dialog opened at the start of a chain is dismissed at its last stage or on any error.
 */
package com.belvilor.smartpark.schedule;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.basemodule.base.titlebar.ToastHost;
import com.belvilor.basemodule.base.titlebar.ToastUtils;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.utils.DateUtils2;
import com.belvilor.smartpark.widget.view.EmptyView;
import com.belvilor.smartpark.schedule.adapter.ScheduleRuleAdapter;
import com.belvilor.smartpark.widgets.SpaceItemDecoration;
import com.belvilor.towerlibrary.protocol.schedule.PersonalSchedulePunchListResponse;
import com.belvilor.towerlibrary.protocol.schedule.ScheduleRule;
import com.belvilor.towerlibrary.protocol.schedule.ScheduleRuleDetailResponse;
import com.necer.calendar.Miui10Calendar;
import com.necer.enumeration.CalendarState;
import com.necer.enumeration.CheckModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ScheduleManagerFragment extends BaseFragment2 implements ToastHost {
    private static final String TAG = ScheduleManagerFragment.class.getSimpleName();
    private Miui10Calendar calendar;
    /**
     * Mirrors whether the calendar is expanded; toggleCalendarMode reads it to pick the direction,
     * and the state listener keeps it current.
     */
    private boolean isMonthMode = false;
    private LinearLayout indicatorLayout;
    private ImageView arrowImage;
    private ScheduleDataRequester dataLoader;
    private RequestCallback callback;
    private RecyclerView scheduleList;
    private SmartRefreshLayout refreshLayout;
    private ScheduleRuleAdapter ruleAdapter;
    /**
     * Index into ruleAdapter of the highlighted rule; onRuleDetailLoaded resets it to 0 when a new
     * list is too short to hold it.
     */
    private int selectedPosition = 0;
    private EmptyView emptyView;
    private RelativeLayout punchLayout;
    private TextView punchTimeText;
    /**
     * Day the view was built, as yyyy-MM-dd text, so a plain string equals against selectedDate
     * tells whether the chosen day is today.
     */
    private String todayDate;
    String selectedDate;
    /**
     * Punch entries from the last non-empty punch list response; updatePunchState matches rules to
     * them by rule id.
     */
    private List<PersonalSchedulePunchListResponse.PersonalPunch> punchList = new ArrayList<>();

    private void initCalendarView() {
        // Both dates use the yyyy-MM-dd pattern that onShown later parses, so the parse there
        // succeeds for values set here.
        todayDate = DateUtils2.formatDate(new Date(), "yyyy-MM-dd");
        selectedDate = todayDate;
        calendar.setInitializeDate(selectedDate);
        calendar.setWeekHoldEnable(true);
        calendar.setCheckMode(CheckModel.SINGLE_DEFAULT_UNCHECKED);
        // A null localDate means no day is checked, so selection and list stay as they are;
        // otherwise the ISO text of the date becomes selectedDate and a reload starts.
        calendar.setOnCalendarChangedListener((view, year, month, localDate, isClick) -> {
            Log.d(TAG, "initCalendarView:::" + year + "年" + month + "月   " + "当前页面选中 " + String.valueOf(localDate));
            if(localDate != null) {
                selectedDate = localDate.toString();
                loadSchedule(selectedDate);
            }
        });
        // Keeps isMonthMode and the arrow icon in step with the calendar whatever caused the
        // change; states other than week or month leave both untouched.
        calendar.setOnCalendarStateChangedListener(calendarState -> {
            if (calendarState.getValue() == CalendarState.WEEK.getValue()) {
                isMonthMode = false;
                arrowImage.setImageResource(R.drawable.btn_ptz_ctrl_down);
            } else if (calendarState.getValue() == CalendarState.MONTH.getValue()) {
                isMonthMode = true;
                arrowImage.setImageResource(R.drawable.btn_ptz_ctrl_up);
            }
            Log.d(TAG, "initCalendarView: " + calendarState.getValue());
        });
    }

    /**
     * Must run after initCalendarView so selectedDate is set; until dataLoader exists,
     * loadSchedule skips any load the calendar listener triggers.
     */
    private void initDataLoader() {
        isMonthMode = true;
        callback = new RequestCallback();
        dataLoader = new ScheduleDataRequester(getContext(), callback);
        loadSchedule(selectedDate);
    }

    private void initRecyclerView() {
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        ruleAdapter = new ScheduleRuleAdapter(getContext());
        // Highlights by rule id rather than position, so the highlight follows the rule when
        // onRuleDetailLoaded replaces the data.
        ruleAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {
            selectedPosition = position;
            ruleAdapter.setSelectedRuleId(ruleAdapter.getItem(position).getRuleId());
            updatePunchState(selectedPosition);
        });
        scheduleList.setLayoutManager(new LinearLayoutManager(getActivity()));
        scheduleList.setAdapter(ruleAdapter);
        scheduleList.addItemDecoration(new SpaceItemDecoration(0, (int) getContext().getResources().getDimension(R.dimen.dp_10)));
    }

    /**
     * Uses the rule at selectedPosition; the loading dialog opened here stays up until the reload
     * chain started in onUserPunchListLoaded ends.
     */
    private void clockIn(View view) {
        if (ruleAdapter != null) {
            ScheduleRule detail = ruleAdapter.getItem(selectedPosition);
            if (dataLoader != null) {
                showLoadingRes(R.string.common_requesting, false);
                dataLoader.fetchPunchListByUser(detail.getRuleId());
            }
        }
    }

    /**
     * Example: an enabled rule with a matching punch whose clock-in time is empty gets the
     * start-work text and an enabled punch area; a non-empty clock-in time gives the end-work
     * text; no match, or a rule whose isEnable is not 1, gives the not-clocked-in text and a
     * disabled area. With several matching punches the last one sets the text.
     */
    private void updatePunchState(int position) {
        ScheduleRule rule = ruleAdapter.getItem(position);
        if (rule.getIsEnable() == 1) {
            boolean existed = false;
            for (PersonalSchedulePunchListResponse.PersonalPunch punch : punchList) {
                if (punch.getRuleId().equals(rule.getRuleId())) {
                    punchTimeText.setText(TextUtils.isEmpty(punch.getClockInTime()) ? R.string.my_attendance_start_work_clock_in : R.string.my_attendance_end_work_clock_in);
                    existed = true;
                }
            }
            if (!existed) {
                punchTimeText.setText(R.string.my_attendance_not_clock_in);
            }
            punchLayout.setEnabled(existed);
        } else {
            punchTimeText.setText(R.string.my_attendance_not_clock_in);
            punchLayout.setEnabled(false);
        }
    }

    /**
     * Skips when dataLoader is null, before initialisation or after onDestroy, or when the date is
     * empty; the loading dialog is dismissed by RequestCallback.
     */
    private void loadSchedule(String date) {
        if (dataLoader != null && !TextUtils.isEmpty(date)) {
            showLoadingRes(R.string.common_requesting, false);
            dataLoader.fetchPunchList(date);
        }
    }

    /**
     * Replaces the activity's buttons with a shift button that refuses an empty rule list, then
     * checks the date, then asks for confirmation with the selected rule passed to
     * ReplaceRuleDialogListener.
     */
    @Override
    public void onShown() {
        super.onShown();
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.clearOperBtns();
            activity.addTextBtn(R.string.shift, (View v) -> {
                if (ruleAdapter != null) {
                    if (ruleAdapter.getCount() == 0) {
                        showToastResource(R.string.sift_no_have_tip);
                        return;
                    }
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date todayDateTime = simpleDateFormat.parse(todayDate);
                        Date selectedDateTime = simpleDateFormat.parse(selectedDate);
                        Calendar calNow = Calendar.getInstance();
                        calNow.setTime(todayDateTime);
                        Calendar calSelect = Calendar.getInstance();
                        calSelect.setTime(selectedDateTime);
                        int diff = DateUtils2.daysBetween(calNow, calSelect);
                        // A positive day count from today to the selected date stops here with an
                        // error toast; zero or negative continues. A parse failure is only logged
                        // and also continues to the dialog.
                        if (diff > 0) {
                            showToastResource(R.string.sift_yesterday_error);
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    ScheduleRule detail = ruleAdapter.getItem(selectedPosition);
                    String msg = getString(R.string.sift_confirm, detail.getRuleName());
                    showMessageDialog(msg, new ReplaceRuleDialogListener(this, detail));
                }
            }, false);
        }
    }

    /**
     * Cancelling and nulling dataLoader before super means a callback that still arrives sees a
     * null dataLoader and chains no further request.
     */
    @Override
    public void onDestroy() {
        if (dataLoader != null) {
            dataLoader.cancelRequests();
        }
        callback = null;
        dataLoader = null;
        super.onDestroy();
    }

    /**
     * Only asks the calendar to switch; the flag and icon change later in the state listener.
     */
    private void toggleCalendarMode(View view) {
        if (isMonthMode) {
            calendar.toWeek();
        } else {
            calendar.toMonth();
        }
    }

    /**
     * Views are looked up before the init calls use them, and initDataLoader comes last because it
     * starts the first load, which needs selectedDate and ruleAdapter.
     */
    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);
        calendar = view.findViewById(R.id.calendar_miui10);
        indicatorLayout = view.findViewById(R.id.ll_indicator);
        arrowImage = view.findViewById(R.id.iv_up_or_down);
        indicatorLayout.setOnClickListener(this::toggleCalendarMode);
        scheduleList = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        punchLayout = view.findViewById(R.id.rl_schedule_punch_time_layout);
        punchTimeText = view.findViewById(R.id.tv_time_one);
        punchLayout.setOnClickListener(this::clockIn);
        emptyView = view.findViewById(R.id.view_empty);
        initCalendarView();
        initRecyclerView();
        initDataLoader();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_schedule_manager;
    }

    @Override
    public void showToastResource(@StringRes int resId) {
        ToastUtils.showToastResource(this, resId);
    }

    @Override
    public void showToast(CharSequence toast) {
        ToastUtils.showToast(this, toast);
    }

    @Override
    public void showToastObject(Object toast) {
        ToastUtils.showToastObject(this, toast);
    }

    @Override
    public int getTitleResId() {
        return R.string.home_work_bench_management;
    }

    /**
     * Receives the three request results in order: punch list, then rule details, plus the user
     * punch list that restarts the chain.
     */
    private class RequestCallback implements ScheduleDataRequester.ScheduleDataCallback {
        @Override
        public void onPunchListLoaded(boolean isSucc, PersonalSchedulePunchListResponse response,
                                      Exception failureCause) {
            // An empty list ends the chain here: rules cleared, empty view shown, punch area
            // hidden and loading dismissed; otherwise loading stays up while rule details load.
            if (isSucc) {
                if (response.isSuccess()) {
                    if (response.getClockDutyInfoList() == null || response.getClockDutyInfoList().size() == 0) {
                        if (ruleAdapter != null) {
                            ruleAdapter.clearData();
                        }
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.showNoData();
                        dismissLoading();
                        punchLayout.setVisibility(View.GONE);
                        return;
                    }
                    emptyView.setVisibility(View.GONE);
                    // Rule ids are collected in the order of punchList and sent as one request for
                    // their details.
                    punchList = response.getClockDutyInfoList();
                    List<String> ruleIds = new ArrayList<>();
                    for (PersonalSchedulePunchListResponse.PersonalPunch punch : punchList) {
                        ruleIds.add(punch.getRuleId());
                    }
                    if (dataLoader != null) {
                        dataLoader.fetchRuleDetails(ruleIds);
                    }
                } else {
                    dismissLoading();
                    showToast(response.getResultDesc());
                }
            } else {
                dismissLoading();
                showToast(failureCause.getMessage());
            }
        }

        /**
         * Success here only restarts the load for selectedDate, so the punch text is refreshed by
         * onRuleDetailLoaded.
         */
        @Override
        public void onUserPunchListLoaded(boolean isSucc, PersonalSchedulePunchListResponse response,
                                          Exception failureCause) {
            if (!isSucc) {
                dismissLoading();
                showToast(failureCause.getMessage());
                return;
            }
            if (!response.isSuccess()) {
                dismissLoading();
                showToast(response.getResultDesc());
                return;
            }
            // Reload the punch list of the selected date after clocking in
            if (dataLoader != null) {
                dataLoader.fetchPunchList(selectedDate);
            }
        }

        /**
         * Last stage of the chain, so every path that gets past the empty-list check ends at the
         * single dismissLoading below.
         */
        @Override
        public void onRuleDetailLoaded(boolean isSucc, ScheduleRuleDetailResponse response,
                                       Exception failureCause) {
            if (isSucc) {
                if (response.isSuccess()) {
                    if (response.getRuleDetailsList() == null || response.getRuleDetailsList().size() == 0) {
                        if (ruleAdapter != null) {
                            ruleAdapter.clearData();
                        }
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.showNoData();
                        dismissLoading();
                        punchLayout.setVisibility(View.GONE);
                        return;
                    }
                    emptyView.setVisibility(View.GONE);
                    if (ruleAdapter != null) {
                        ruleAdapter.setData(response.getRuleDetailsList());
                        // Example: selectedPosition 3 with a new list of 2 rules gives 2 <= 3, so
                        // it resets to 0; position 1 with 2 rules is kept.
                        if (response.getRuleDetailsList().size() <= selectedPosition) {
                            selectedPosition = 0;
                        }
                        ruleAdapter.setSelectedRuleId(response.getRuleDetailsList().get(selectedPosition).getRuleId());
                        updatePunchState(selectedPosition);
                    }
                    // The punch area is shown only when the selected day equals today.
                    punchLayout.setVisibility(todayDate.equals(selectedDate) ? View.VISIBLE : View.GONE);
                } else {
                    showToast(response.getResultDesc());
                }
            } else {
                showToast(failureCause.getMessage());
            }
            dismissLoading();
        }
    }
}
