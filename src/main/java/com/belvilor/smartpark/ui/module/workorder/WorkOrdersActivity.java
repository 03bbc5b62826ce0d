/*
 * Shows the user's child work sheets as a paged list with pull-to-refresh, a state filter popup,
 * name search and a date range, and opens each sheet's detail screen. WorkOrderManager does the
 * requests: the activity sets filters on it (state, name, start and end time), asks it for pages,
 * and gets answers through the WorkOrderCallback methods, which update the adapter, the empty view
 * and the status list. pageIndex is shared by onRefresh, which resets it to 1, and onLoadMore,
 * which advances it. The filters stay on the manager until they change, so later page requests
 * send them again. Results from the detail screen and the time picker, and WorkSheetInfo events
 * from EventBus, all end in refreshList.
 */
package com.belvilor.smartpark.ui.module.workorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.ui.module.common.TimeSelectActivity;
import com.belvilor.smartpark.ui.module.workorder.adapter.SpacingItemDecoration;
import com.belvilor.smartpark.ui.module.workorder.adapter.WorkOrderListAdapter;
import com.belvilor.smartpark.ui.module.workorder.model.AttachmentItem;
import com.belvilor.smartpark.ui.module.workorder.popup.FilterPopup;
import com.belvilor.smartpark.utils.CommonUtils;
import com.belvilor.smartpark.utils.DateUtils;
import com.belvilor.smartpark.utils.ResultNotifier;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.smartpark.widget.view.EmptyView;
import com.belvilor.towerlibrary.protocol.workorder.manager.WorkOrderManager;
import com.belvilor.towerlibrary.protocol.workorder.model.ChildStateListResponse;
import com.belvilor.towerlibrary.protocol.workorder.model.WorkSheetDetail;
import com.belvilor.towerlibrary.protocol.workorder.model.WorkSheetInfo;
import com.belvilor.towerlibrary.protocol.workorder.model.WorkSheetProgress;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.valnelor.service.ApiResponse;
import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能描述：我的工单列表
 */

public class WorkOrdersActivity extends BaseActivity implements WorkOrderManager.WorkOrderCallback,
                    OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    /**
     * Request code for TimeSelectActivity, checked in onActivityResult before the start_time and
     * end_time extras are read.
     */
    private static final int REQUEST_TIME_SELECT = 1365;

    // 需要刷新列表的标识
    public static final String NEED_REFRESH = "NEED_REFRESH";

    // 跳转工单详情类型
    private static final int REQUEST_DETAIL = 0x333;

    // 刷新视图
    private SmartRefreshLayout refreshLayout;

    // 列表
    private RecyclerView recyclerView;

    // 列表为空时视图
    private EmptyView emptyView;

    // 工单列表
    private WorkOrderListAdapter adapter;

    // 分页页码
    private int pageIndex = 1;

    // 工单状态
    private TextView statusView;

    // 日历
    private ImageView calendarImageView;

    // 选择框容器
    private RelativeLayout chooseLayout;

    // 工单请求管理
    private WorkOrderManager workOrderPresenter;

    // 状态列表
    private List<AttachmentItem> orderTypes = new ArrayList<>();

    // 搜索内容
    private EditText searchEditView;

    // 搜索按钮
    private TextView searchTextView;

    // 当前选中的状态key
    private String currentStatusKey = "";

    // 状态筛选弹窗
    private FilterPopup filterPopup;

    // 正在处理的工单位置
    private int dealPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_order_list);
        setTitleText(R.string.work_order);
        // Registration lets onRefreshData receive WorkSheetInfo events; it is paired with the
        // unregister call in onDestroy.
        EventBus.getDefault().register(this);
        // The manager must exist before initView and loadOrders, because the listeners and the
        // first load call into it; this activity is both its context and its callback.
        workOrderPresenter = new WorkOrderManager(this, "child_work_sheet", this);
        // Fills the filter with default entries before any server data arrives.
        initOrderTypes();
        initView();
        // Requests page 1, since pageIndex starts at 1, and the status counts.
        loadOrders();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (filterPopup != null) {
            filterPopup.dismiss();
        }
        if (workOrderPresenter != null) {
            workOrderPresenter.detachCallback();
        }
    }

    /**
     * Any WorkSheetInfo posted on the default bus causes a full refresh on the main thread; the
     * event's own fields are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshData(WorkSheetInfo info) {
        refreshList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled detail screen or time picker leaves the list
        // as it is.
        if (resultCode == Activity.RESULT_OK) {
            // 详情
            if (requestCode == REQUEST_DETAIL) {
                if (data != null) {
                    // If the extra is missing the default is false, and no refresh happens.
                    Boolean isRefresh = data.getBooleanExtra(NEED_REFRESH, false);
                    Log.d("lf123", "onActivityResult  : isRefresh =" + isRefresh);
                    if (isRefresh) {
                        refreshList();
                    }
                }
            } else if (requestCode == REQUEST_TIME_SELECT) {
                if (data != null) {
                    // The picker's start_time and end_time extras go to applyDateRange, which sets
                    // both bounds and refreshes.
                    applyDateRange(data.getStringExtra("start_time"),
                                    data.getStringExtra("end_time"));
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // A tap that CommonUtils.isRapidClick reports as too quick does nothing except show a
        // status bar message.
        if (!CommonUtils.isRapidClick()) {
            switch (view.getId()) {
                case R.id.tv_order_list_status:
                    showStatusFilter();
                    break;
                case R.id.tv_search:
                    searchOrders();
                    break;
                case R.id.iv_date:
                    openTimeSelect();
                default:
                    break;
            }
        } else {
            setStatusBar(R.string.common_not_click_quick);
        }
    }

    /**
     * 直接刷新工单列表函数
     */
    private void loadOrders() {
        // Loads the current pageIndex with an empty second argument, as every page request in this
        // class does.
        workOrderPresenter.loadPage(pageIndex, "");
        workOrderPresenter.fetchStatusList();
    }

    private void initOrderTypes() {
        // These are default entries with zero counts, shown until the server status list arrives.
        // Their keys must match those used in showStatusFilter and onStatusListResult.
        orderTypes.clear();
        orderTypes.add(new AttachmentItem("work_order_all",
                        getString(R.string.work_order_all), 0));
        orderTypes.add(new AttachmentItem("work_order_wait_start",
                        getString(R.string.work_order_wait_deal), 0));
        orderTypes.add(new AttachmentItem("work_order_dealing",
                        getString(R.string.work_order_deal), 0));
        orderTypes.add(new AttachmentItem("work_order_review",
                        getString(R.string.work_order_review), 0));
        orderTypes.add(new AttachmentItem("work_order_failed",
                        getString(R.string.work_order_rejected), 0));
        orderTypes.add(new AttachmentItem("work_order_success",
                        getString(R.string.work_order_completed), 0));
        orderTypes.add(new AttachmentItem("work_order_expired",
                        getString(R.string.work_order_expired), 0));
    }

    /**
     * 初始化事件
     */
    private void bindListeners() {
        statusView.setOnClickListener(this);
        searchTextView.setOnClickListener(this);
        calendarImageView.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        adapter = new WorkOrderListAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Both spacing values are passed to the decoration as given.
        recyclerView.addItemDecoration(new SpacingItemDecoration(20, 30));
        adapter.setListener(new WorkOrderListAdapter.OnOrderActionListener() {

            @Override
            public void onSeeDetails(WorkSheetInfo info, int position) {
                openOrderDetail(info);
            }

            @Override
            public void onStartDeal(WorkSheetInfo info, int position) {
                // Starting to deal with a sheet first changes its state on the server; the detail
                // screen opens later from onStateResult.
                processOrder(info, position);
            }
        });
        searchEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyboard search action only hides the keyboard and consumes the event;
                    // no request is sent until the search button is tapped.
                    WorkOrdersActivity.this.hideKeyboard();
                    return true;
                }
                return false;
            }
        });
        searchEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The search button shows only when the trimmed text is non-empty, so text made
                // only of spaces hides it.
                if (searchEditView.getText().toString().trim().length() > 0) {
                    searchTextView.setVisibility(View.VISIBLE);
                } else {
                    searchTextView.setVisibility(View.GONE);
                }
                if (workOrderPresenter != null) {
                    // Every edit pushes the trimmed text into the manager's name filter, so any
                    // later refresh uses it, even a pull-to-refresh with no search tap.
                    workOrderPresenter.setChildWorkSheetName(
                                    searchEditView.getText().toString().trim());
                }
            }
        });
    }

    private void initView() {
        refreshLayout = findViewById(R.id.srl_smart_refresh_layout);
        recyclerView = findViewById(R.id.rv_smart_refresh_recycler);
        emptyView = findViewById(R.id.ev_smart_refresh_empty);
        statusView = findViewById(R.id.tv_order_list_status);
        chooseLayout = findViewById(R.id.rl_work_list_choose_layout);
        searchEditView = findViewById(R.id.ed_search);
        searchTextView = findViewById(R.id.tv_search);
        calendarImageView = findViewById(R.id.iv_date);
        bindListeners();
    }

    /**
     * 刷新列表及状态统计
     */
    private void refreshList() {
        // Before the views are bound nothing happens here: neither the list nor the status counts
        // are reloaded.
        if (refreshLayout != null) {
            // autoRefresh starts the refresh animation and calls onRefresh, which resets to page
            // 1; the status counts are fetched alongside.
            refreshLayout.autoRefresh();
            workOrderPresenter.fetchStatusList();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        showLoadingRes(R.string.common_requesting);
        // The page number advances before the request, so the call asks for the next page with the
        // filters already set on the manager.
        pageIndex = pageIndex + 1;
        workOrderPresenter.loadPage(pageIndex, "");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        showLoadingRes(R.string.common_requesting);
        // A refresh always starts again from page 1.
        pageIndex = 1;
        workOrderPresenter.loadPage(pageIndex, "");
    }

    @Override
    public void onStateResult(boolean result, int errorCode, ApiResponse errorResponse) {
        // Answers the updateState request sent by processOrder.
        dismissLoadingDialog();
        if (result) {
            WorkSheetInfo info = new WorkSheetInfo();
            if (workOrderPresenter != null) {
                // The list may have changed since the tap, for example after a refresh returned
                // fewer items. If dealPosition is out of range the row is not updated and the
                // detail screen does not open, but the list is still refreshed.
                if (workOrderPresenter.getWorkOrders() != null
                                && workOrderPresenter.getWorkOrders().size() > dealPosition) {
                    info = workOrderPresenter.getWorkOrders().get(dealPosition);
                    // Marks the row with state 0 and redraws it before the detail screen opens, so
                    // the screen gets the updated state in its JSON.
                    info.setState(0);
                    if (adapter != null) {
                        adapter.notifyItemChanged(dealPosition);
                    }
                    openOrderDetail(info);
                }
            }
            refreshList();
        } else {
            ResultNotifier.showResult(errorCode, errorResponse);
        }
    }

    @Override
    public void onListLoaded(boolean lastPage) {
        dismissLoadingDialog();
        // Both indicators are finished, because this callback can't tell whether a refresh or a
        // load-more started the request.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // Whether load-more stays enabled is taken straight from the lastPage argument.
        refreshLayout.setEnableLoadMore(lastPage);

        // The adapter gets the manager's whole current list each time, not only the new page, and
        // the empty view follows that list.
        List<WorkSheetInfo> data = workOrderPresenter.getWorkOrders();
        // 如果数据长度为0则显示空提示
        if (CollectionUtils.isEmpty(data)) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.showNoData();
        } else {
            emptyView.setVisibility(View.GONE);
        }
        adapter.setItems(data);

    }

    @Override
    public void onStatusListResult(boolean result, int errorCode, ChildStateListResponse response) {
        if (result) {
            // Rebuilds the filter entries from the server's state list, keeping the server's
            // order.
            List<ChildStateListResponse.ChildState> childStateList = response.getChildStates();
            if (childStateList != null && orderTypes != null) {
                // The list is cleared only when the server sent a non-null list; otherwise the
                // default or earlier entries stay.
                orderTypes.clear();
                for (int i = 0; i < childStateList.size(); i++) {
                    ChildStateListResponse.ChildState childState = childStateList.get(i);
                    // Maps server state codes to filter keys: 5 is wait-start, 0 dealing, 1
                    // review, 3 failed, 2 success and 4 expired, the same codes showStatusFilter
                    // sends back. Only wait-start takes the server count; the others get 0, and
                    // unknown codes are skipped.
                    switch (childState.getState()) {
                        case 5:
                            orderTypes.add(new AttachmentItem("work_order_wait_start",
                                            getString(R.string.work_order_wait_deal),
                                            childState.getCount().intValue()));
                            break;
                        case 0:
                            orderTypes.add(new AttachmentItem("work_order_dealing",
                                            getString(R.string.work_order_deal),
                                            0));
                            break;
                        case 1:
                            orderTypes.add(new AttachmentItem("work_order_review",
                                            getString(R.string.work_order_review),
                                            0));
                            break;
                        case 3:
                            orderTypes.add(new AttachmentItem("work_order_failed",
                                            getString(R.string.work_order_rejected),
                                            0));
                            break;
                        case 2:
                            orderTypes.add(new AttachmentItem("work_order_success",
                                            getString(R.string.work_order_completed),
                                            0));
                            break;
                        case 4:
                            orderTypes.add(new AttachmentItem("work_order_expired",
                                            getString(R.string.work_order_expired),
                                            0));
                            break;
                        default:
                            break;
                    }
                }
                // "All" is put in front after the loop, so it is always the first entry and has a
                // count of 0.
                orderTypes.add(0, new AttachmentItem("work_order_all",
                                getString(R.string.work_order_all), 0));
                // The popup is updated only if it has been created; otherwise showStatusFilter
                // hands orderTypes to it when it builds it.
                if (filterPopup != null) {
                    filterPopup.updateItems(orderTypes);
                }
            }
        }
    }

    @Override
    public void onListError(int errorCode, ApiResponse errorResponse) {
        dismissLoadingDialog();
        ResultNotifier.showResult(errorCode, errorResponse);
    }

    /**
     * The callbacks from here to onSubmitResult are required by the interface and do nothing on
     * this screen.
     */
    @Override
    public void onDetailResult(boolean result, int errorCode, WorkSheetDetail data) {

    }

    @Override
    public void onProgressResult(boolean result, int errorCode, WorkSheetProgress data) {

    }

    @Override
    public void onSubmitResult(boolean result, int errorCode, ApiResponse errorResponse) {

    }

    /**
     * 功能描述：显示状态筛选
     */
    private void showStatusFilter() {
        // The popup is built on the first tap and reused later; on reuse it gets the current key
        // and the latest orderTypes again.
        if (filterPopup == null) {
            filterPopup = new FilterPopup(this, orderTypes);
            filterPopup.filterByKeyword(currentStatusKey);
            filterPopup.setOnSelectListener((info, position) -> {
                filterPopup.dismiss();
                // A selection with no item or an empty path changes no filter, but the list is
                // still refreshed.
                if (info != null && !StringUtils.isEmpty(info.getPath())) {
                    currentStatusKey = info.getPath();
                    // Paths map back to the server state codes used in onStatusListResult.
                    // "All" and any unknown path send a null state, which clears the state filter.
                    if (info.getPath().equals("work_order_all")) {
                        workOrderPresenter.setState((Integer) null);
                    } else if (info.getPath().equals("work_order_dealing")) {
                        workOrderPresenter.setState(Integer.valueOf(0));
                    } else if (info.getPath().equals("work_order_review")) {
                        workOrderPresenter.setState(Integer.valueOf(1));
                    } else if (info.getPath().equals("work_order_success")) {
                        workOrderPresenter.setState(Integer.valueOf(2));
                    } else if (info.getPath().equals("work_order_failed")) {
                        workOrderPresenter.setState(Integer.valueOf(3));
                    } else if (info.getPath().equals("work_order_wait_start")) {
                        workOrderPresenter.setState(Integer.valueOf(5));
                    } else if (info.getPath().equals("work_order_expired")) {
                        workOrderPresenter.setState(Integer.valueOf(4));
                    } else {
                        workOrderPresenter.setState((Integer) null);
                    }
                    // Shows the chosen label in the status view so the user sees the active
                    // filter.
                    statusView.setText(info.getLabel());
                }
                refreshList();
            });
        } else {
            filterPopup.filterByKeyword(currentStatusKey);
            filterPopup.updateItems(orderTypes);
        }
        // Shows the popup under chooseLayout only if it isn't already showing.
        if (!filterPopup.isShowing()) {
            filterPopup.showPopupWindow(chooseLayout);
        }
    }


    private void openTimeSelect() {
        Intent intent = new Intent();
        intent.setClass(this, TimeSelectActivity.class);
        startActivityForResult(intent, REQUEST_TIME_SELECT);
    }

    private void searchOrders() {
        if (searchEditView != null) {
            // Empty text shows a toast and sends nothing. The text is not trimmed here, so "  "
            // passes and refreshes, with a name filter that the text watcher has already set to
            // the empty string.
            if (TextUtils.isEmpty(searchEditView.getText().toString())) {
                ToastUtils.showToastRes(this, R.string.work_order_input_content);
                return;
            }
            refreshList();
        }
    }

    private void applyDateRange(String startTime, String endTime) {
        // The picker's start value is converted from yyyy-MM-dd to yyyy-MM-dd HH:mm:ss. The end
        // value is assumed to be yyyy-MM-dd already and gets " 23:59:59" appended, so the whole
        // end day is included.
        String reportStartTime = DateUtils.convertFormat(startTime, "yyyy-MM-dd",
                        "yyyy-MM-dd HH:mm:ss");
        String reportEndTime = endTime + " 23:59:59";
        workOrderPresenter.setStartTime(reportStartTime);
        workOrderPresenter.setEndTime(reportEndTime);
        refreshList();
    }

    /**
     * 功能描述:处理工单
     */
    protected void processOrder(WorkSheetInfo info, int position) {
        // The saved position is read back in onStateResult once the state change returns. State 0
        // is the "dealing" code.
        showLoadingRes(R.string.common_requesting);
        // onStateResult reads this position back to find the row to update.
        dealPosition = position;
        if (workOrderPresenter != null) {
            // The server request uses the child work sheet id, not the list position.
            workOrderPresenter.updateState(info.getChildWorkSheetId(), 0);
        }
    }

    /**
     * 功能描述 : 打开工单详情
     */
    protected void openOrderDetail(WorkSheetInfo info) {
        Intent intent = new Intent();
        // The detail screen receives the sheet as a JSON string under "work_child_info"; when it
        // finishes with NEED_REFRESH set, onActivityResult refreshes the list.
        intent.putExtra("work_child_info",
                        info.toJson().toString());
        intent.setClass(this, WorkOrderDetailActivity.class);
        startActivityForResult(intent, REQUEST_DETAIL);
    }
}
