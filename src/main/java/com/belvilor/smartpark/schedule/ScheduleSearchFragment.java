/*
 * Lists the members scheduled under a rule on a date, in pages of 50 with an optional name
 * keyword, and lets the user pick one to take over or swap a shift. Intent extras supply the rule
 * ids and dates. onViewReady binds the views, builds the adapter, then creates the presenter and
 * asks for page 1. Pull-to-refresh, load-more, date picking and search all send queries through
 * the presenter. ScheduleRequestCallback receives every reply: it fills or extends the list,
 * switches the empty view and load-more, and rolls back the page counter on failure. Confirm
 * checks the selection and date, then sends either a replacement application or a rule change,
 * depending on whether a change rule id was passed.
 */
package com.belvilor.smartpark.schedule;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.basemodule.base.titlebar.ToastHost;
import com.belvilor.basemodule.base.titlebar.ToastUtils;
import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.base.PageInfo;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.schedule.adapter.ScheduleMemberAdapter;
import com.belvilor.smartpark.shift.event.ShiftRefreshEvent;
import com.belvilor.smartpark.utils.DateUtils2;
import com.belvilor.smartpark.widget.view.EmptyView;
import com.belvilor.smartpark.widgets.SpaceItemDecoration;
import com.belvilor.towerlibrary.protocol.schedule.ScheduleDayForRuleResponse;
import com.belvilor.towerlibrary.protocol.schedule.ScheduleDayResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 班次管理页面
 *
 */
public class ScheduleSearchFragment extends BaseFragment2 implements ToastHost
{

    /**
     * Keys for the extras read in onIntentReceived. REPLACE_RULE_DATA carries the replaced rule's
     * date, which onConfirmClick parses as yyyy-MM-dd.
     */
    public static final String EXTRA_REPLACE_RULE_DATA = "REPLACE_RULE_DATA";
    public static final String EXTRA_REPLACE_RULE_ID = "REPLACE_RULE_ID";
    public static final String EXTRA_CHANGE_RULE_ID = "CHANGE_RULE_ID";
    public static final String EXTRA_PERSONAL_RULE_ID = "PERSONAL_RULE_ID";
    public static final String EXTRA_DATE = "PERSONAL_DATE";
    private static final String TAG = ScheduleSearchFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private ScheduleMemberAdapter adapter;
    private SchedulePresenter presenter;
    private ScheduleRequestCallback callback;

    /**
     * 需要被替换人的个人排版数据
     */
    private String personalRuleId, personalDate;

    /**
     * 被替换人的排班规则数据
     */
    private String replaceRuleId, replaceRuleDate;

    /**
     * 需要换班的排班规则数据
     */
    private String changeRuleId;

    /**
     * The last page asked for. Refresh, search and a new date reset it to 1, and load-more raises
     * it before sending. A failed later page lowers it again: a failed page 3 leaves 2, so the
     * next load-more asks for 3 again.
     */
    int pageNum = 1;
    int pageSize = 50;

    /**
     * Set when a list item is tapped. Confirm will not proceed while it is null.
     */
    private ScheduleDayResponse.PersonalInformation selectedMember;

    private Button confirmButton;
    private TextView dateTextView;
    private TextView searchTextView;
    private EditText searchEditText;
    private EmptyView emptyView;

    /**
     * The watcher updates this on every edit, but the text only reaches the server when a refresh,
     * load-more, date change or search starts a query.
     */
    private String searchKeyword = "";

    /**
     * The presenter is created before the extras are checked, so pull-to-refresh can still query
     * after this first load is skipped for missing data.
     */
    private void initData()
    {
        callback = new ScheduleRequestCallback();
        presenter = new SchedulePresenter(getContext(), callback);

        if (TextUtils.isEmpty(replaceRuleDate) ||
                TextUtils.isEmpty(replaceRuleId) ||
                TextUtils.isEmpty(personalRuleId) ||
                TextUtils.isEmpty(personalDate))
        {
            // 关联数据数据异常
            showToastResource(R.string.shift_data_error);
            return;
        }

        // The loading dialog is closed by onScheduleResult when the reply arrives, whether it
        // succeeds or fails.
        showLoadingRes(R.string.common_requesting, false);
        pageNum = 1;
        PageInfo pageInfo = new PageInfo();
        pageInfo.setPageNum(pageNum);
        pageInfo.setPageSize(pageSize);
        presenter.querySchedule(pageInfo, replaceRuleDate, replaceRuleId, searchKeyword);
    }

    private void initListeners()
    {
        // Refresh turns load-more back on, because onScheduleResult turns it off once every row
        // has been loaded.
        refreshLayout.setOnRefreshListener(layout ->
        {
            pageNum = 1;

            PageInfo pageInfo = new PageInfo();
            pageInfo.setPageNum(pageNum);
            pageInfo.setPageSize(pageSize);
            refreshLayout.setEnableLoadMore(true);
            loadPage(pageInfo, replaceRuleDate, replaceRuleId, searchKeyword);
        });
        // The page number rises before the request, and the callback rolls it back if that page
        // fails.
        refreshLayout.setOnLoadMoreListener(layout ->
        {
            pageNum++;

            PageInfo pageInfo = new PageInfo();
            pageInfo.setPageNum(pageNum);
            pageInfo.setPageSize(pageSize);
            loadPage(pageInfo, replaceRuleDate, replaceRuleId, searchKeyword);
        });

        adapter = new ScheduleMemberAdapter(getContext());
        // Remembers the tapped member and passes its user id to the adapter so the row can be
        // marked as selected.
        adapter.setOnItemClickListener((parent, itemView, position) ->
        {
            selectedMember = adapter.getItem(position);
            adapter.setSelectedUserId(selectedMember.getUserId());
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, (int) getContext().getResources().getDimension(R.dimen.dp_0_5)));
    }

    private void showDatePicker()
    {
        // The picker opens on today's date. The chosen date is written as yyyy-MM-dd with zero
        // padding and a month shifted from zero-based, so month index 2 and day 5 become -03-05.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        new DatePickerDialog(getContext(), DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, (view, year, month, dayOfMonth) ->
        {
            int monthNumber = month + 1;
            String str = year + "-" + (monthNumber < 10 ? "0" + monthNumber : "" + monthNumber) + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth);
            // The picked date replaces replaceRuleDate, so every later query, search and confirm
            // uses it.
            pageNum = 1;
            replaceRuleDate = str;
            dateTextView.setText(replaceRuleDate);
            PageInfo pageInfo = new PageInfo();
            pageInfo.setPageNum(pageNum);
            pageInfo.setPageSize(pageSize);

            showLoadingRes(R.string.common_requesting, false);
            loadPage(pageInfo, replaceRuleDate, replaceRuleId, searchKeyword);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * The checks run in order (a selection, not oneself, personal data present, date not blocked),
     * and each one that fails shows a toast and sends nothing.
     */
    private void onConfirmClick(View view)
    {
        if (selectedMember == null)
        {
            showToastResource(R.string.shift_please_select_member);
            return;
        }

        String curUserId = AppConfig.getSharedInstance().getId();
        // The selected member is compared with the logged-in user id from AppConfig, which stops a
        // user from swapping with themselves.
        if (selectedMember.getUserId().equals(curUserId))
        {
            showToastResource(R.string.shift_not_self);
            return;
        }

        if (TextUtils.isEmpty(personalDate) || TextUtils.isEmpty(personalRuleId))
        {
            showToastResource(R.string.shift_data_error);
            return;
        }

        // Today goes through the same yyyy-MM-dd text as the chosen date, so both become midnight
        // values and only whole days count in daysBetween.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try
        {
            Date curDate = sdf.parse(DateUtils2.formatDate(new Date(), "yyyy-MM-dd"));
            Date date = sdf.parse(replaceRuleDate);

            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(curDate);

            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(date);

            int delta = DateUtils2.daysBetween(cal1, cal2);
            // Any positive result of DateUtils2.daysBetween(today, chosen date) stops the request
            // with the yesterday toast.
            if(delta > 0){
                //修改昨天规则，弹出提示
                showToastResource(R.string.sift_yesterday_error);
                return;
            }
        } catch (ParseException e)
        {
            e.printStackTrace();
        }

        if (presenter != null)
        {
            showLoadingRes(R.string.common_requesting, false);
            // With no change rule id, a replacement application is sent with the personal rule and
            // date. Otherwise the change-rule call is sent, and it does not take personalRuleId or
            // personalDate.
            if (TextUtils.isEmpty(changeRuleId))
            {
                presenter.submitApplication(personalRuleId, personalDate, replaceRuleId, selectedMember.getUserId(), replaceRuleDate);
            }
            else
            {
                presenter.changeRule(changeRuleId, replaceRuleId, selectedMember.getUserId(), replaceRuleDate);
            }
        }
    }

    /**
     * Search refuses an empty keyword, although the first load and pull-to-refresh send an empty
     * keyword to list every member.
     */
    private void onSearchClick(View view)
    {
        if (TextUtils.isEmpty(searchKeyword))
        {
            showToastResource(R.string.shift_please_input_member);
            return;
        }
        pageNum = 1;
        PageInfo pageInfo = new PageInfo();
        pageInfo.setPageNum(pageNum);
        pageInfo.setPageSize(pageSize);

        showLoadingRes(R.string.common_requesting, false);
        loadPage(pageInfo, replaceRuleDate, replaceRuleId, searchKeyword);
    }

    private void onDateClick(View view)
    {
        showDatePicker();
    }

    @Override
    public void onShown()
    {
        super.onShown();

        // Clears the host activity's title-bar buttons and adds a filter text button each time the
        // fragment is shown.
        BaseActivity activity = getBaseActivity();
        if (activity != null)
        {
            activity.clearOperBtns();
            activity.addTextBtn(R.string.shift_filter, view -> {
            }, false);
        }
    }

    /**
     * Views are found before initListeners and initData run, because both use refreshLayout,
     * recyclerView and the adapter built from them.
     */
    @Override
    protected void onViewReady(View view)
    {
        super.onViewReady(view);

        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this::onConfirmClick);
        dateTextView = (TextView) view.findViewById(R.id.tv_select);
        dateTextView.setOnClickListener(this::onDateClick);
        searchTextView = (TextView) view.findViewById(R.id.tv_search);
        searchTextView.setOnClickListener(this::onSearchClick);
        searchEditText = (EditText) view.findViewById(R.id.ed_search);
        emptyView = (EmptyView) view.findViewById(R.id.view_empty);
        searchEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                searchKeyword = s.toString();
            }
        });

        // A date passed in the intent is shown on the label. Otherwise the label keeps the text
        // from its layout.
        if (!TextUtils.isEmpty(replaceRuleDate))
        {
            dateTextView.setText(replaceRuleDate);
        }

        initListeners();
        initData();
    }

    /**
     * 销毁时取消未完成网络请求
     */
    @Override
    public void onDestroy()
    {
        // Cancels pending requests and drops the presenter, which makes loadPage and the confirm
        // submission do nothing from then on.
        if (presenter != null)
        {
            presenter.cancelAll();
            callback = null;
            presenter = null;
        }
        super.onDestroy();

    }

    @Override
    protected void onIntentReceived(Intent intent)
    {
        super.onIntentReceived(intent);
        // Each extra that is missing comes back null. initData and onConfirmClick treat null as
        // empty through TextUtils.isEmpty.
        personalRuleId = intent.getStringExtra(EXTRA_PERSONAL_RULE_ID);
        personalDate = intent.getStringExtra(EXTRA_DATE);
        replaceRuleId = intent.getStringExtra(EXTRA_REPLACE_RULE_ID);
        replaceRuleDate = intent.getStringExtra(EXTRA_REPLACE_RULE_DATA);

        changeRuleId = intent.getStringExtra(EXTRA_CHANGE_RULE_ID);

    }

    /**
     * Callers pass replaceRuleDate as the date and replaceRuleId as the rule. Nothing is queried
     * once onDestroy has cleared the presenter.
     */
    private void loadPage(PageInfo pageInfo, String personalDate, String replacedRuleId, String keyword)
    {
        if (presenter != null)
        {
            presenter.querySchedule(pageInfo, personalDate, replacedRuleId, keyword);
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_schedule_search;
    }

    @Override
    public void showToastResource(@StringRes int strId)
    {
        ToastUtils.showToastResource(this, strId);
    }

    @Override
    public void showToast(CharSequence content)
    {
        ToastUtils.showToast(this, content);
    }

    @Override
    public void showToastObject(Object notice)
    {
        ToastUtils.showToastObject(this, notice);
    }

    @Override
    public int getTitleResId()
    {
        return R.string.home_work_shift_management;
    }

    private class ScheduleRequestCallback implements SchedulePresenter.ResultCallback
    {

        /**
         * Page 1 replaces the list and shows the empty view when no rows came back, while later
         * pages are appended. Load-more turns off when the server total equals the adapter's count
         * or a page is empty. With a total of 120 and pages of 50, it turns off after page 3 adds
         * the last 20 rows.
         */
        @Override
        public void onScheduleResult(boolean success, ScheduleDayResponse response, Exception e)
        {
            if (success)
            {
                if (response.isSuccess())
                {
                    PageInfo pageInfo = response.getPageInfo();
                    if (pageInfo.getPageNum() == 1)
                    {
                        if (adapter != null)
                        {
                            adapter.clearData();
                            if (response.getList() != null)
                            {
                                adapter.setData(response.getList());
                            }
                        }

                        if(response.getList() == null || response.getList().size() == 0)
                        {
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.showNoData();
                        }
                        else
                        {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        emptyView.setVisibility(View.GONE);
                        if (adapter != null)
                        {
                            if (response.getList() != null)
                            {
                                adapter.addData(response.getList());
                            }
                        }
                    }
                    if (pageInfo.getTotalNum() == adapter.getDataCount() || response.getList() == null || response.getList().size() == 0)
                    {
                        refreshLayout.setEnableLoadMore(false);
                    }
                }
                else
                {
                    // A rejected later page lowers pageNum so that a retry asks for the same page.
                    // Page 1 is never lowered.
                    if (pageNum > 1)
                    {
                        pageNum--;
                    }
                    showToast(response.getResultDesc());
                }
            }
            else
            {
                if (pageNum > 1)
                {
                    pageNum--;
                }
                showToast(e.getMessage());
            }

            // Runs in every branch, so the refresh spinner, the load-more spinner and the loading
            // dialog all end however the reply went.
            if (refreshLayout != null)
            {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
            dismissLoading();
        }

        @Override
        public void onRuleListResult(boolean success, ScheduleDayForRuleResponse response, Exception e)
        {
            // do nothing
        }

        /**
         * A successful application only shows a toast, and the page stays open for another choice.
         */
        @Override
        public void onSubmitResult(boolean success, BaseBean response, Exception e)
        {
            if (success)
            {
                if (response.isSuccess())
                {
                    showToastResource(R.string.shift_submit_application_successfully);
                }
                else
                {
                    showToast(response.getResultDesc());
                }
                dismissLoading();
            }
            else
            {
                dismissLoading();
                showToast(e.getMessage());
            }
        }

        /**
         * A successful change posts ShiftRefreshEvent on the default EventBus so subscribers can
         * reload, then closes the activity.
         */
        @Override
        public void onChangeRuleResult(boolean success, BaseBean response, Exception e)
        {
            if (success)
            {
                if (response.isSuccess())
                {

                    showToastResource(R.string.shift_change_rule_success);
                    EventBus.getDefault().post(new ShiftRefreshEvent());
                    finishActivity();
                }
                else
                {
                    showToast(response.getResultDesc());
                }
                dismissLoading();
            }
            else
            {
                dismissLoading();
                showToast(e.getMessage());
            }
        }
    }
}
