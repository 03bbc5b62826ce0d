/*
 * Shows a paged list of shift records, narrowed by audit status, keyword and date range. Every
 * load runs through the refresh layout. reloadData or a ShiftRefreshEvent starts an auto-refresh,
 * the refresh listener asks ShiftAuditRequest for page 1 with the current filter fields, and
 * load-more asks for the next page. ShiftRecordCallback then replaces or appends the adapter data,
 * updates the empty view, turns load-more off when nothing is left and steps pageNum back on
 * failure. The filter fields are shared state, read at the moment each request is sent.
 */
package com.belvilor.smartpark.shift.audit;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.basemodule.base.titlebar.ToastHost;
import com.belvilor.basemodule.base.titlebar.ToastUtils;
import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.base.PageInfo;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.widgets.SpaceItemDecoration;
import com.belvilor.smartpark.schedule.adapter.ShiftRecordAdapter;
import com.belvilor.smartpark.shift.event.ShiftRefreshEvent;
import com.belvilor.smartpark.ui.module.common.TimeSelectActivity;
import com.belvilor.smartpark.ui.module.workorder.model.AttachmentItem;
import com.belvilor.smartpark.ui.module.workorder.popup.FilterPopup;
import com.belvilor.smartpark.utils.DateUtils;
import com.belvilor.smartpark.widget.view.EmptyView;
import com.belvilor.towerlibrary.protocol.schedule.ShiftRecordDetail;
import com.belvilor.towerlibrary.protocol.schedule.ShiftRecordDetailResponse;
import com.belvilor.towerlibrary.protocol.schedule.ShiftRecordListResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.device.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShiftRecordListFragment extends BaseFragment2
        implements ToastHost
{

    /**
     * Request code for the date-range picker; onActivityResult reads the range only for this code.
     */
    private static final int REQUEST_TIME_RANGE = 1638;

    private ShiftAuditRequest presenter;

    /**
     * Filled by initStatusOptions in the order all, review, failed, success, which is not the
     * statusIndex order, so the popup listener maps by path, not by position.
     */
    private List<AttachmentItem> statusOptions = new ArrayList<>();

    private FilterPopup statusPopup;
    private ShiftRecordAdapter adapter;

    //头部布局
    private TextView statusText; // 状态选择
    private RelativeLayout filterLayout; //状态选择
    private EditText searchEdit; //关键字搜索
    private TextView searchButton; // 搜索按钮
    private ImageView dateButton; // 日期选择

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EmptyView emptyView; // 提示

    private ShiftRecordCallback callback;

    /**
     * selectedStatus is the chosen option's path and is passed to the popup each time it opens;
     * statusIndex is what the request sends: 0 all, 1 review, 2 success, 3 failed.
     */
    private String selectedStatus = AuditStatus.STATUS_ALL;
    private int statusIndex = 0;
    /**
     * Page being requested: set to 1 by the refresh listener, raised by load-more, lowered again
     * by the callback on failure, never below 1.
     */
    private int pageNum = 1;
    private int pageSize = 50;
    /**
     * Both stay empty until setTimeRange runs and are sent unchanged with every request.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * Updated on every text change, but only reaches the server when a refresh or load-more
     * request is sent.
     */
    private String keyword = "";
    /**
     * Taken from the latest successful list response and passed to the detail screen when a record
     * is opened.
     */
    private boolean isAdmin = false;

    @Override
    protected int getLayoutId ()
    {
        return R.layout.fragment_shift_record_list;
    }

    @Override
    protected boolean isEventBusEnabled ()
    {
        return true;
    }

    /**
     * Runs on the main thread because isEventBusEnabled returns true. The null check skips events
     * that arrive before onViewReady binds the layout. autoRefresh ends in the refresh listener,
     * so page 1 is fetched again with the current filters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void NeedRefreshDate (ShiftRefreshEvent event)
    {
        if (refreshLayout != null)
        {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected void onViewReady (View view)
    {
        super.onViewReady(view);

        //头部布局
        statusText = (TextView) view.findViewById(R.id.tv_order_list_status);
        filterLayout = (RelativeLayout) view.findViewById(R.id.rl_work_list_choose_layout);
        statusText.setOnClickListener(v -> onStatusClick(v));

        refreshLayout = view.findViewById(R.id.srl_smart_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_smart_refresh_recycler);
        emptyView = (EmptyView) view.findViewById(R.id.ev_smart_refresh_empty);
        searchEdit = (EditText) view.findViewById(R.id.ed_search);
        searchButton = (TextView) view.findViewById(R.id.tv_search);
        searchButton.setOnClickListener(v -> onSearchClick(v));

        dateButton = (ImageView) view.findViewById(R.id.iv_date);
        dateButton.setOnClickListener(v -> onDateClick(v));

        // Order matters: the options must exist before the popup is built, and the refresh
        // listeners must be set before initPresenter calls reloadData.
        initStatusOptions();
        initSearch();
        initRefreshAndList();
        initPresenter();
    }

    private void onStatusClick (View view)
    {
        showStatusPopup();
    }

    private void onSearchClick (View view)
    {
        reloadData();
    }

    private void onDateClick (View view)
    {
        Intent intent = new Intent();
        intent.setClass(getActivity(), TimeSelectActivity.class);
        startActivityForResult(intent, REQUEST_TIME_RANGE);
    }

    /**
     * The popup is built once and keeps its listener. Later calls only pass the current selection
     * again through filterByKeyword before showing it under filterLayout.
     */
    private void showStatusPopup ()
    {
        if (statusPopup == null)
        {
            statusPopup = new FilterPopup(this.getContext(), statusOptions);
            statusPopup.filterByKeyword(selectedStatus);
            statusPopup.setOnSelectListener((item, position) ->
            {
                statusPopup.dismiss();
                // An item with an empty path leaves the selection and label unchanged. reloadData
                // below still runs in every case, including a null item.
                if (item != null && !StringUtils.isEmpty(item.getPath()))
                {
                    selectedStatus = item.getPath();

                    if (item.getPath().equals(AuditStatus.STATUS_ALL))
                    {
                        statusIndex = 0;
                    }
                    else if (item.getPath().equals(AuditStatus.STATUS_REVIEW))
                    {
                        statusIndex = 1;
                    }
                    else if (item.getPath().equals(AuditStatus.STATUS_SUCCESS))
                    {
                        statusIndex = 2;
                    }
                    else if (item.getPath().equals(AuditStatus.STATUS_FAILED))
                    {
                        statusIndex = 3;
                    }
                    else
                    {
                        // A path matching none of the four keys falls back to index 0, the same as
                        // the all option.
                        statusIndex = 0;
                    }
                    statusText.setText(item.getLabel());
                }
                reloadData();
            });
        }
        else
        {
            statusPopup.filterByKeyword(selectedStatus);
        }

        if (!statusPopup.isShowing())
        {
            statusPopup.showPopupWindow(filterLayout);
        }
    }

    /**
     * The callback is kept in a field so onDestroy can drop it together with the presenter.
     * reloadData here starts the screen's first load.
     */
    private void initPresenter ()
    {
        callback = new ShiftRecordCallback();
        presenter = new ShiftAuditRequest(this.getContext(), callback);
        reloadData();
    }

    private void initSearch ()
    {
        searchEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged (Editable s)
            {
                // The search button is visible only while the field has text. keyword is copied on
                // every change, so a cleared field sends an empty keyword at the next refresh.
                if (searchEdit.length() == 0)
                {
                    searchButton.setVisibility(View.GONE);
                }
                else
                {
                    searchButton.setVisibility(View.VISIBLE);
                }
                keyword = searchEdit.getText().toString();
            }
        });
    }

    private void initStatusOptions ()
    {
        // Clearing first keeps repeated calls from adding the four options twice.
        statusOptions.clear();
        statusOptions.add(new AttachmentItem(AuditStatus.STATUS_ALL, getString(R.string.shift_record_status_all), 0));
        statusOptions.add(new AttachmentItem(AuditStatus.STATUS_REVIEW, getString(R.string.shift_record_status_review), 0));
        statusOptions.add(new AttachmentItem(AuditStatus.STATUS_FAILED, getString(R.string.shift_record_status_fail), 0));
        statusOptions.add(new AttachmentItem(AuditStatus.STATUS_SUCCESS, getString(R.string.shift_record_status_success), 0));
    }

    private void initRefreshAndList ()
    {
        // Each refresh restarts at page 1 and turns load-more back on, because the callback
        // switches it off once the last page has arrived.
        refreshLayout.setOnRefreshListener(layout ->
                        {
                            pageNum = 1;
                            PageInfo pageInfo = new PageInfo();
                            pageInfo.setPageNum(pageNum);
                            pageInfo.setPageSize(pageSize);

                            if (refreshLayout != null)
                            {
                                layout.setEnableLoadMore(true);
                            }
                            if (presenter != null)
                            {
                                presenter.requestShiftRecordList(pageInfo, startTime, endTime, statusIndex, keyword);
                            }
                        }
        );
        refreshLayout.setOnLoadMoreListener(layout ->
                        {
                            // pageNum advances before the request is sent. The callback steps it
                            // back when the request fails.
                            pageNum = pageNum + 1;
                            PageInfo pageInfo = new PageInfo();
                            pageInfo.setPageNum(pageNum);
                            pageInfo.setPageSize(pageSize);
                            if (presenter != null)
                            {
                                presenter.requestShiftRecordList(pageInfo, startTime, endTime, statusIndex, keyword);
                            }
                        }
        );
        adapter = new ShiftRecordAdapter(this.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        // Opens the detail fragment with the record id under apply_id and the admin flag from the
        // last list response under administrator.
        adapter.setOnItemClickListener((view, viewHolder, position) ->
        {
            ShiftRecordDetail item = adapter.getItem(position);
            Intent intent = new Intent();
            intent.putExtra("administrator", isAdmin);
            intent.putExtra("apply_id", item.getId());
            PlaceHolderActivity.startFragment(ShiftAuditDetailFragment.class, intent);
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.dp_15), getResources().getDimensionPixelOffset(R.dimen.dp_15)));
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null intent are checked, not the result code, so any
        // returned intent resets the range and reloads.
        if (REQUEST_TIME_RANGE == requestCode && data != null)
        {
            setTimeRange(data.getStringExtra("start_time"), data.getStringExtra("end_time"));
        }
    }

    @Override
    public void onDestroy ()
    {
        // Pending requests are cancelled before the presenter and callback references are dropped.
        if (presenter != null)
        {
            presenter.cancelAll();
            callback = null;
            presenter = null;
        }
        super.onDestroy();
    }

    private void reloadData ()
    {
        // Shows the requesting message, then autoRefresh invokes the refresh listener, which sends
        // the page-1 request. Before the layout is bound, nothing happens.
        if (refreshLayout != null)
        {
            showMessage(R.string.common_requesting);
            refreshLayout.autoRefresh();
        }
    }

    private void setTimeRange (String start, String end)
    {
        // The start date is reformatted by DateUtils.convert from the date-only pattern to the
        // date-time pattern. The end date gets 23:59:59 appended, so records from the whole last
        // day fall inside the range.
        startTime = DateUtils.convert(start, "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss");
        endTime = end + " 23:59:59";
        reloadData();
    }

    @Override
    public void showToastResource (@StringRes int resId)
    {
        ToastUtils.showToastResource(this, resId);
    }

    @Override
    public void showToast (CharSequence message)
    {
        ToastUtils.showToast(this, message);
    }

    @Override
    public void showToastObject (Object object)
    {
        ToastUtils.showToastObject(this, object);
    }

    @Override
    public int getTitleResId ()
    {
        return R.string.shift_record;
    }

    /**
     * Only list results are handled; the audit and detail callbacks are empty on this screen.
     */
    private class ShiftRecordCallback implements ShiftAuditRequest.ShiftAuditCallback
    {

        @Override
        public void onListResult (boolean success, ShiftRecordListResponse response, Exception e)
        {
            // success tells whether the request itself completed; response.isSuccess then tells
            // whether the server accepted it. Both failure paths show a message and undo the page
            // advance.
            if (success)
            {
                int size = 0;
                if (response.isSuccess())
                {
                    isAdmin = response.getIsAdmin() == 1;

                    PageInfo pageInfo = response.getPageInfo();
                    // Replace or append is decided by the page number echoed in the response, not
                    // by the local pageNum. The empty view is only updated for page 1, so an empty
                    // later page leaves the existing rows on screen.
                    if (pageInfo.getPageNum() == 1)     //第一页
                    {
                        adapter.clear();
                        if (response.getRuleList() != null)
                        {
                            adapter.setData(response.getRuleList());
                        }

                        size = response.getRuleList() == null ? 0 : response.getRuleList().size();
                        if (size == 0)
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
                        if (response.getRuleList() != null)
                        {
                            adapter.addData(response.getRuleList());
                        }

                        emptyView.setVisibility(View.GONE);
                    }

                    // Load-more stops when the adapter holds the reported total or a page came
                    // back empty. Example with pageSize 50 and a total of 120: pages 1 and 2 give
                    // 100 rows, page 3 adds 20, and 120 equals the total, so load-more is switched
                    // off.
                    if (pageInfo.getTotalNum() == adapter.getDataCount() ||
                            response.getRuleList() == null ||
                            response.getRuleList().size() == 0)
                    {
                        refreshLayout.setEnableLoadMore(false);
                    }
                }
                else
                {
                    showToast(response.getResultDesc());
                    // A failed load-more for page 3 returns pageNum to 2, so the next attempt asks
                    // for page 3 again; a failed refresh keeps it at 1.
                    pageNum = Math.max(1, pageNum - 1);
                }
            }
            else
            {
                showToast(e.getMessage());
                pageNum = Math.max(1, pageNum - 1);
            }
            // Both indicators are finished because the callback cannot tell whether a refresh or a
            // load-more started the request.
            if (refreshLayout != null)
            {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
            dismissLoading();
        }

        @Override
        public void onAuditResult (boolean success, BaseBean response, Exception e)
        {

        }

        @Override
        public void onDetailResult (boolean success, ShiftRecordDetailResponse response, Exception e)
        {

        }
    }
}
