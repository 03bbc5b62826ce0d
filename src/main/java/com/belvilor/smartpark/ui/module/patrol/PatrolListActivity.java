/*
 * Lists daily patrol tasks with pull-to-refresh and load-more. Both gestures go to the presenter,
 * which reports through onResult; that method ends the refresh animations, toggles the empty view
 * and hands the presenter's full list to the adapter. The status filter popup sets a numeric
 * status filter on the presenter and then triggers a refresh. Tapping a task opens
 * PatrolDetailActivity with its id.
 */
package com.belvilor.smartpark.ui.module.patrol;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.ui.module.alarms.common.AlarmCallback;
import com.belvilor.smartpark.ui.module.alarms.dialog.AlarmFilterDialog;
import com.belvilor.smartpark.ui.module.patrol.adapter.PatrolListAdapter;
import com.belvilor.smartpark.ui.module.patrol.task.PatrolTaskListPresenter;
import com.belvilor.smartpark.widget.view.EmptyView;
import com.belvilor.towerlibrary.protocol.patrol.task.PatrolTaskChildRecord;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;

import java.util.List;

/**
 * 每日巡更任务列表界面
 */
public class PatrolListActivity extends BaseActivity implements AlarmCallback, OnRefreshListener,
        OnLoadMoreListener, View.OnClickListener {

    /**
     * 列表刷新控件
     */
    private SmartRefreshLayout refreshLayout;

    /**
     * 任务数据列表
     */
    private RecyclerView recyclerView;

    /**
     * 暂无数据组件
     */
    private EmptyView emptyView;

    /**
     * 巡更任务状态筛选条件
     */
    private TextView statusText;

    /**
     * 筛选条件
     */
    private RelativeLayout chooseLayout;

    /**
     * 巡更任务列表展示适配器
     */
    private PatrolListAdapter adapter;

    /**
     * 巡更任务数据加载
     */
    private PatrolTaskListPresenter presenter;

    /**
     * 筛选
     */
    private AlarmFilterDialog filterPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patrol_list);

        setTitleText(R.string.home_work_bench_daily_patrol);

        // The presenter gets this activity as its callback, and its onResult reports every refresh
        // or page load.
        presenter = new PatrolTaskListPresenter(this, this);

        // 初始化View视图
        initView();

        // 初始化Adapter
        initAdapter();

        // 设置监听
        bindListeners();

        // 初次进入页面加载数据
        refreshLayout.autoRefresh();
    }

    /**
     * onResume also runs right after onCreate, so opening the screen calls autoRefresh twice; it
     * also reloads the list on return from the detail screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 页面重新显示时刷新页面
        refreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_patrol_list_status:
                showStatusFilter();
                break;
        }
    }

    /**
     * A refresh reloads from the start and a load-more fetches the next page; both end in
     * onResult.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // 下拉刷新
        presenter.refresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // 上拉加载
        presenter.loadNextPage();

    }

    @Override
    public void onResult(boolean success) {
        // 结束刷新加载
        refreshLayout.finishRefresh();
        // Both the refresh and the load-more animations are ended on every result, because
        // onResult does not know which one was running.
        refreshLayout.finishLoadMore(0,true, success);

        // The presenter's whole list is handed over, so the adapter shows refreshed and appended
        // pages alike.
        List<PatrolTaskChildRecord> children = presenter.getItems();

        // An empty list shows the EmptyView, and the adapter still receives the empty list, which
        // clears the rows.
        if (CollectionUtils.isEmpty(children)) {
            // 暂无数据
            emptyView.setVisibility(View.VISIBLE);
            emptyView.showNoData();

        } else {
            emptyView.setVisibility(View.GONE);
        }

        // 设置列表数据模型
        adapter.setItems(children);
    }

    private void initAdapter() {
        adapter = new PatrolListAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void bindListeners() {
        // 设置刷新和加载监听
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        // 筛选条件
        statusText.setOnClickListener(this);

        // A null record is ignored; otherwise the task id goes to the detail screen under TASK_ID.
        adapter.setOnItemClickListener(new PatrolListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PatrolTaskChildRecord record) {
                // 进入巡更任务详情界面
                if (record != null){
                    Intent intent = new Intent(PatrolListActivity.this, PatrolDetailActivity.class);
                    intent.putExtra(PatrolDetailActivity.TASK_ID, record.getId());
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * 展示筛选条件
     */
    private void showStatusFilter() {
        // The dialog is built once and reused; its items, maximum count and confirm listener are
        // set again each time it opens.
        if (filterPopup == null) {
            filterPopup = new AlarmFilterDialog(this);
        }

        filterPopup.setItems(presenter.getFilterItems());
        filterPopup.setMaxCount(presenter.getTotal());
        filterPopup.setOnConfirmListener((item, total) -> {
            filterPopup.dismiss();
            // Item names map to filters: patrol_status_one to four give 1 to 4, and any other name
            // gives 0; for example, patrol_status_three sets 3. The item's device code becomes the
            // label.
            if(item != null && !StringUtils.isEmpty(item.getDeviceName())){
                presenter.setTotal(total);
                if(item.getDeviceName().equals("patrol_status_one")){
                    presenter.setStatusFilter(1);
                } else if(item.getDeviceName().equals("patrol_status_two")){
                    presenter.setStatusFilter(2);
                } else if(item.getDeviceName().equals("patrol_status_three")){
                    presenter.setStatusFilter(3);
                } else if(item.getDeviceName().equals("patrol_status_four")){
                    presenter.setStatusFilter(4);
                } else {
                    presenter.setStatusFilter(0);
                }

                statusText.setText(item.getDeviceCode());
            }
            // The refresh runs even when no usable item was chosen, reloading with the previous
            // filter.
            refreshLayout.autoRefresh();// 重新刷新数据
        });
        // 显示筛选弹框
        filterPopup.showPopupWindow(chooseLayout);
    }
    /**
     * Must run before initAdapter and bindListeners, which use the views found here.
     */
    private void initView() {
        // 查找控件
        refreshLayout = findViewById(R.id.srl_smart_refresh_layout);
        recyclerView = findViewById(R.id.rv_smart_refresh_recycler);
        emptyView = findViewById(R.id.ev_smart_refresh_empty);
        statusText = findViewById(R.id.tv_patrol_list_status);
        chooseLayout = findViewById(R.id.rl_patrol_list_choose_layout);
    }
}
