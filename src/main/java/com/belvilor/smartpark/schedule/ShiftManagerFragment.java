/*
 * Screen for choosing a day, a shift rule and a member, and then either submitting a shift-swap
 * application or changing an existing rule. When the view is ready it wires the calendar, the rule
 * tabs and the paged member list, and then creates a SchedulePresenter that asks for the rules of
 * today. Each rule-list reply rebuilds the tabs, selects the first rule and starts a refresh. The
 * refresh loads page 1 of members, and load-more appends later pages; pageNum is shared between
 * those listeners and the error handling. Confirm validates the chosen member and date, then calls
 * changeRule when a change rule id arrived in the intent and submitApplication otherwise. All
 * replies come back through the inner ResponseHandler.
 */
package com.belvilor.smartpark.schedule;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.basemodule.base.titlebar.ToastHost;
import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.base.PageInfo;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.schedule.adapter.ScheduleMemberAdapter;
import com.belvilor.smartpark.shift.event.ShiftRefreshEvent;
import com.belvilor.smartpark.utils.DateUtils2;
import com.belvilor.smartpark.widget.view.EmptyView;
import com.belvilor.smartpark.widgets.SpaceItemDecoration;
import com.belvilor.towerlibrary.protocol.schedule.ScheduleDayForRuleResponse;
import com.belvilor.towerlibrary.protocol.schedule.ScheduleDayResponse;
import com.belvilor.towerlibrary.protocol.schedule.ScheduleRule;
import com.flyco.tablayout.CommonTabLayout;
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

import org.greenrobot.eventbus.EventBus;

/**
 * 工作班次管理
 */
public class ShiftManagerFragment extends BaseFragment2 implements ToastHost {

    /**
     * Intent keys read in onIntentReceived and forwarded to ScheduleSearchFragment by the filter
     * button.
     */
    public static final String EXTRA_PERSONAL_RULE_ID = "PERSONAL_RULE_ID";
    public static final String EXTRA_PERSONAL_DATE = "PERSONAL_DATE";
    public static final String EXTRA_CHANGE_RULE_ID = "CHANGE_RULE_ID";
    private static final String TAG = ShiftManagerFragment.class.getSimpleName();
    private SmartRefreshLayout refreshLayout;
    private Miui10Calendar calendar;
    private CommonTabLayout tabLayout;
    private RecyclerView recyclerView;
    private LinearLayout indicatorLayout;
    private Button confirmButton;
    private EmptyView emptyView;
    /**
     * Mirrors the calendar state reported by the state listener; the toggle reads it to choose
     * between toWeek and toMonth.
     */
    private boolean monthMode = false;
    private ImageView arrowImage;
    ///////////////////////////////////////////////////////////////////////////
    // recyclerview
    ///////////////////////////////////////////////////////////////////////////
    private List<ScheduleRule> rules = new ArrayList<>();
    /**
     * Page last requested. A refresh resets it to 1, load-more increments it, and a failed load
     * above page 1 steps it back.
     */
    int pageNum = 1;
    int pageSize = 50;
    private ScheduleMemberAdapter shiftAdapter;
    /**
     * Member tapped in the list and used by onConfirmClick; it is cleared when the chosen day has
     * no rules.
     */
    private ScheduleDayResponse.PersonalInformation selectedMember;
    ///////////////////////////////////////////////////////////////////////////
    // presenter
    ///////////////////////////////////////////////////////////////////////////
    private SchedulePresenter presenter;
    /**
     * Callback given to the presenter; set to null together with the presenter in onDestroy.
     */
    private ResponseHandler responseHandler;
    ///////////////////////////////////////////////////////////////////////////
    // param
    ///////////////////////////////////////////////////////////////////////////
    private String personalRuleId;
    private String personalDate;
    /**
     * Starts as an empty string, but onIntentReceived can replace it with null. Every check on it
     * uses TextUtils.isEmpty, so null and empty behave the same.
     */
    private String changeRuleId = "";
    /**
     * Rule id of the current tab, or null when the day has no rules. selectedDate is a yyyy-MM-dd
     * string that starts at today and follows the calendar's pick.
     */
    private String selectedRuleId;
    private String selectedDate;

    private void initCalendar() {
        selectedDate = DateUtils2.format(new Date(), "yyyy-MM-dd");

        calendar.setInitializeDate(selectedDate);
        calendar.setWeekHoldEnable(true);
        calendar.setCheckMode(CheckModel.SINGLE_DEFAULT_UNCHECKED);
        // Every calendar change re-queries the rules for selectedDate. A change with a null date
        // keeps the previous selectedDate and still triggers the query.
        calendar.setOnCalendarChangedListener((baseCalendar, year, month, date, refreshMonthView) -> {
            Log.d("ShiftDebug", "initCalendarView:::" + year + "年" + month + "月   " + "当前页面选中 " + String.valueOf(date));
            if(date!=null){
                selectedDate = date.toString();
            }
            // presenter stays null until initPresenter runs after initCalendar, so calendar events
            // fired before then are not queried.
            if (presenter != null) {
                showLoadingRes(R.string.common_requesting, false);
                presenter.queryScheduleDayForRule(selectedDate);
            }
        });

        calendar.setOnCalendarStateChangedListener(state -> {
            // Any other state leaves monthMode and the arrow icon unchanged.
            if (state.getValue() == CalendarState.WEEK.getValue()) {
                monthMode = false;
                arrowImage.setImageResource(R.drawable.btn_ptz_ctrl_down);
            } else if (state.getValue() == CalendarState.MONTH.getValue()) {
                monthMode = true;
                arrowImage.setImageResource(R.drawable.btn_ptz_ctrl_up);
            }

            Log.d("ShiftDebug", "initCalendarView: " + state.getValue());
        });

    }

    private void initTabLayout() {
        if (null != tabLayout) {
            tabLayout.setOnTabSelectListener(new com.flyco.tablayout.listener.OnTabSelectListener() {
                @Override
                public void onTabReselect(int position) {
                    Log.d(TAG, "position = " + position);
                }

                @Override
                public void onTabSelect(int position) {
                    Log.d(TAG, "position = " + position);

                    // An empty rule list, or a position past its end, is ignored.
                    if (rules != null && rules.size() > 0) {
                        if (rules.size() > position) {
                            // Selecting the rule that is already current does nothing. Otherwise
                            // the new rule id is stored and the refresh listener reloads page 1 of
                            // members for it.
                            if (selectedRuleId.equals(rules.get(position).getRuleId())){
                                return;
                            }
                            selectedRuleId = rules.get(position).getRuleId();
                            showLoadingRes(R.string.common_requesting, false);
                            if (refreshLayout != null) {
                                refreshLayout.autoRefresh();
                            }
                        }
                    }
                }
            });
        }


    }

    private void initPresenter() {
        // calendar
        if (calendar != null) {
            // monthMode is reset next to calendar.toWeek(), the same call onCalendarToggleClick makes
            // when monthMode is true, so the flag and the calendar stay in step.
            calendar.toWeek();
            monthMode = false;
        }

        responseHandler = new ResponseHandler();
        presenter = new SchedulePresenter(getContext(), responseHandler);

        showLoadingRes(R.string.common_requesting, false);
        // Asks for today's rules once. The reply selects the first tab and starts the first member
        // refresh, which is the call that dismisses this loading dialog.
        presenter.queryScheduleDayForRule(selectedDate);
    }

    private void initRecyclerView() {
        refreshLayout.setOnRefreshListener(layout -> {
            // A refresh restarts at page 1 and calls setEnableLoadMore(true) before querying. This
            // undoes the setEnableLoadMore(false) that onScheduleResult sets when no data is left.
            pageNum = 1;
            PageInfo pageInfo = new PageInfo();
            pageInfo.setPageNum(pageNum);
            pageInfo.setPageSize(  pageSize);
            refreshLayout.setEnableLoadMore(true);
            queryShifts(pageInfo, selectedDate, selectedRuleId);
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            // Asks for the page after the last one, using the same date and rule. For example,
            // after pages 1 and 2 have loaded it requests page 3 with pageSize 50.
            pageNum++;
            PageInfo pageInfo = new PageInfo();
            pageInfo.setPageNum(pageNum);
            pageInfo.setPageSize(pageSize);
            queryShifts(pageInfo, selectedDate, selectedRuleId);
        });

        shiftAdapter = new ScheduleMemberAdapter(getContext());
        // Stores the tapped member for onConfirmClick and highlights it in the adapter by user id.
        shiftAdapter.setOnItemClickListener((v, holder, position) -> {
            selectedMember = shiftAdapter.getItem(position);
            shiftAdapter.setSelectedUserId(selectedMember.getUserId());
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(shiftAdapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0,(int)getContext().getResources().getDimension(R.dimen.dp_0_5)));
    }


    @Override
    public void onShown() {
        super.onShown();
        BaseActivity activity = getBaseActivity();
        if (null != activity) {
            activity.clearOperBtns();
            // The filter button opens ScheduleSearchFragment only when all four values are
            // present. The change rule id is added only when one came in the intent.
            activity.addTextBtn(R.string.shift_filter, v -> {
                if (TextUtils.isEmpty(personalRuleId) || TextUtils.isEmpty(personalDate) || TextUtils.isEmpty(selectedDate) || TextUtils.isEmpty(selectedRuleId)) {
                    showToastResource(R.string.shift_data_error);
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra(EXTRA_PERSONAL_RULE_ID, personalRuleId);
                intent.putExtra(EXTRA_PERSONAL_DATE, personalDate);
                intent.putExtra("REPLACE_RULE_ID", selectedRuleId);
                intent.putExtra("REPLACE_RULE_DATA", selectedDate);
                if (!TextUtils.isEmpty(changeRuleId)) {
                    intent.putExtra(EXTRA_CHANGE_RULE_ID, changeRuleId);
                }

                PlaceHolderActivity.startFragment(ScheduleSearchFragment.class, intent);
            }, false);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels all outstanding requests and then drops the presenter. The presenter null checks
        // in queryShifts, the calendar listener and onConfirmClick then skip any later events.
        if (presenter != null) {
            presenter.cancelAll();
            responseHandler = null;
            presenter = null;
        }

        super.onDestroy();
    }

    private void onCalendarToggleClick(View v) {
        // Because monthMode follows the state listener, each click switches between the week view
        // and the month view.
        if (monthMode) {
            calendar.toWeek();
        } else {
            calendar.toMonth();
        }
    }

    private void onConfirmClick(View v) {
        // The checks run in order: a member must be chosen, it must not be the current user's id,
        // and the intent values must be present.
        if (selectedMember == null) {
            showToastResource(R.string.shift_please_select_member);
            return;
        }

        if (selectedMember.getUserId().equals(AppConfig.getSharedInstance().getId())) {
            showToastResource(R.string.shift_not_self);
            return;
        }

        if (TextUtils.isEmpty(personalDate) || TextUtils.isEmpty(personalRuleId)) {
            showToastResource(R.string.shift_data_error);
            return;
        }

        // Both dates are parsed with the same yyyy-MM-dd pattern, so the time of day plays no
        // part. If parsing throws, the stack trace is printed and the request is still sent.
        try {
            SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd");
            Date dateToday = dff.parse(DateUtils2.format(new Date(), "yyyy-MM-dd"));
            Date dateSelected = dff.parse(selectedDate);

            Calendar today = Calendar.getInstance();
            today.setTime(dateToday);
            Calendar selected = Calendar.getInstance();;
            selected.setTime(dateSelected);
            // A positive compareDate result for (today, selected) stops here with the past-date
            // message.
            if (DateUtils2.compareDate(today, selected) > 0) {
                showToastResource(R.string.sift_yesterday_error);
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (presenter != null) {
            showLoadingRes(R.string.common_requesting, false);

            // An empty or null changeRuleId sends submitApplication; any other value is sent as
            // the rule to change through changeRule.
            if (TextUtils.isEmpty(changeRuleId)) {
                presenter.submitApplication(personalRuleId, personalDate, selectedRuleId, selectedMember.getUserId(),
                        selectedDate);
            } else {
                presenter.changeRule(changeRuleId, selectedRuleId, selectedMember.getUserId(), selectedDate);
            }
        }
    }

    private void queryShifts(PageInfo pageInfo, String startDate, String endDate) {
        if (presenter != null) {
            // The rule id fills the presenter's third parameter, and the keyword is always empty.
            presenter.querySchedule(pageInfo, startDate, endDate, "");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shift_manager;
    }

    @Override
    protected void onViewReady(View v) {
        super.onViewReady(v);
        //tab
        tabLayout = v.findViewById(R.id.common_tab_layout);
        refreshLayout = v.findViewById(R.id.refresh_layout);

        // calendar
        calendar = v.findViewById(R.id.calendar_miui10);
        recyclerView = v.findViewById(R.id.recyclerView);
        indicatorLayout = v.findViewById(R.id.ll_indicator);
        arrowImage = v.findViewById(R.id.iv_up_or_down);
        indicatorLayout.setOnClickListener(this::onCalendarToggleClick);
        confirmButton = v.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this::onConfirmClick);
        emptyView = v.findViewById(R.id.view_empty);

        // 初始化内容
        initCalendar();
        initTabLayout();
        initRecyclerView();
        initPresenter();
    }

    @Override
    protected void onIntentReceived(Intent intent) {
        super.onIntentReceived(intent);
        // A missing extra leaves the field null, and the filter and confirm checks then show the
        // data-error message.
        personalRuleId = intent.getStringExtra(EXTRA_PERSONAL_RULE_ID);
        personalDate = intent.getStringExtra(EXTRA_PERSONAL_DATE);
        changeRuleId = intent.getStringExtra(EXTRA_CHANGE_RULE_ID);
    }

    @Override
    public int getTitleResId() {
        return R.string.home_work_shift_management;
    }

    /**
     * Turns each presenter result into view updates. On the success flag it checks isSuccess and
     * shows getResultDesc when that is false; on failure it shows the exception message.
     */
    private class ResponseHandler implements SchedulePresenter.ResultCallback {


        @Override
        public void onRuleListResult(boolean success, ScheduleDayForRuleResponse scheduleDayForRuleResponse, Exception exception) {
            if (success) {
                // success only means the request completed. isSuccess is the server's result flag,
                // and when it is false the server's description is shown.
                if (scheduleDayForRuleResponse.isSuccess()) {
                    // An empty rule list hides loading and clears the tabs, rules, selection and
                    // shift list.
                    if (scheduleDayForRuleResponse.getRuleList() == null || scheduleDayForRuleResponse.getRuleList().size() == 0) {
                        rules = new ArrayList<>();
                        selectedRuleId = null;
                        selectedMember = null;
                        if (tabLayout != null) {
                            tabLayout.setVisibility(View.GONE);
                        }
                        if (shiftAdapter != null) {
                            shiftAdapter.clearData();
                        }
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.showNoData();
                        dismissLoading();

                        return;
                    }

                    // One tab is built for each rule, in list order, so a tab position indexes
                    // rules directly; onTabSelect relies on this.
                    rules = scheduleDayForRuleResponse.getRuleList();
                    ArrayList<com.flyco.tablayout.listener.CustomTabEntity> mTabEntities = new ArrayList<>();
                    for (ScheduleRule rule : rules) {
                        mTabEntities.add(new com.flyco.tablayout.listener.CustomTabEntity() {
                            @Override
                            public String getTabTitle() {
                                return rule.getRuleName();
                            }

                            @Override
                            public int getTabSelectedIcon() {
                                return 0;
                            }

                            @Override
                            public int getTabUnselectedIcon() {
                                return 0;
                            }
                        });
                    }

                    // The first rule is selected and the refresh started only when tabLayout
                    // exists. Loading is left showing here, and onScheduleResult dismisses it.
                    if (tabLayout != null) {
                        tabLayout.setVisibility(View.VISIBLE);
                        tabLayout.setTabData(mTabEntities);
                        tabLayout.setCurrentTab(0);
                        selectedRuleId = rules.get(0).getRuleId();

                        if (null != refreshLayout) {
                            refreshLayout.autoRefresh();
                        }
                    }
                } else {
                    dismissLoading();
                    showToast(scheduleDayForRuleResponse.getResultDesc());
                }
            } else {
                dismissLoading();
                showToast(exception.getMessage());
            }
        }

        @Override
        public void onChangeRuleResult(boolean success, BaseBean baseBean, Exception exception) {
            if (success) {
                if (baseBean.isSuccess()) {
                    // After a successful change, posts ShiftRefreshEvent on the default EventBus
                    // for other screens and then closes the hosting activity.
                    showToastResource(R.string.shift_change_rule_success);
                    //eventbus
                    EventBus.getDefault().post(new ShiftRefreshEvent());
                    finishActivity();
                } else {
                    showToast(baseBean.getResultDesc());
                }
                dismissLoading();
            } else {
                dismissLoading();
                showToast(exception.getMessage());
            }
        }

        @Override
        public void onScheduleResult(boolean success, ScheduleDayResponse scheduleDayResponse, Exception exception) {
            if (success) {
                if (scheduleDayResponse.isSuccess()) {
                    // The page number in the response, not pageNum, decides whether the list is
                    // replaced (page 1) or appended to.
                    PageInfo pageInfo = scheduleDayResponse.getPageInfo();
                    if (pageInfo.getPageNum() == 1) {
                        if (shiftAdapter != null) {
                            shiftAdapter.clearData();
                            if (scheduleDayResponse.getList() != null) {
                                shiftAdapter.setData(scheduleDayResponse.getList());
                            }
                        }

                        if (scheduleDayResponse.getList() == null || scheduleDayResponse.getList().size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.showNoData();
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    } else {
                        emptyView.setVisibility(View.GONE);
                        if (shiftAdapter != null && scheduleDayResponse.getList() != null) {
                            shiftAdapter.addData(scheduleDayResponse.getList());
                        }
                    }

                    // Load-more is switched off when the adapter holds totalNum items or a page
                    // comes back empty. For example, with totalNum 120 and pageSize 50, page 3
                    // adds 20 items, the count reaches 120 and load-more stops.
                    if (pageInfo.getTotalNum()==shiftAdapter.getCount() || scheduleDayResponse.getList()==null || scheduleDayResponse.getList().size()==0) {
                        //没有更多数据了
                        refreshLayout.setEnableLoadMore(false);
                    }
                } else {
                    // Undoes the increment made by load-more so that the next load-more asks for
                    // the same page again; page 1 stays at 1.
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    showToast(scheduleDayResponse.getResultDesc());
                }
            } else {
                if (pageNum > 1) {
                    pageNum--;
                }
                showToast(exception.getMessage());
            }

            // The refresh end calls and dismissLoading run for success, server error and failure
            // alike.
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            dismissLoading();
        }

        @Override
        public void onSubmitResult(boolean success, BaseBean baseBean, Exception exception) {
            // A successful submission only shows a toast and leaves the screen open, unlike a
            // successful change, which closes it.
            if (success) {
                if (baseBean.isSuccess()) {
                    showToastResource(R.string.shift_submit_application_successfully);
                } else {
                    showToast(baseBean.getResultDesc());
                }
                dismissLoading();
            } else {
                dismissLoading();
                showToast(exception.getMessage());
            }
        }


    }


}
