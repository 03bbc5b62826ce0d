/*
 * Shows a filterable, paged list of alarms and hands the loading to AlarmListPresenter. The
 * pull-to-refresh layout drives loading: a refresh calls presenter.reload(), a load-more calls
 * presenter.loadNextPage(), and the presenter reports back through onResult. onResult then reads
 * the presenter's list into the adapter and shows or hides the empty view. The level and status
 * popups write the chosen filter into the presenter and start a new refresh. Tapping a row opens
 * AlarmDetailActivity and passes the alarm's toString() text as the "alarm_info" extra.
 */
package com.belvilor.smartpark.ui.module.alarms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.ui.module.alarms.adapter.AlarmHandleAdapter;
import com.belvilor.smartpark.ui.module.alarms.common.AlarmCallback;
import com.belvilor.smartpark.ui.module.alarms.dialog.AlarmFilterDialog;
import com.belvilor.smartpark.ui.module.alarms.list.AlarmListPresenter;
import com.belvilor.smartpark.ui.module.alarms.model.AlarmItem;
import com.belvilor.smartpark.widget.view.EmptyView;
import com.belvilor.towerlibrary.protocol.alarm2.AlarmInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;

import java.util.List;

/**
 * 告警列表界面，MVP实现
 */
public class AlarmListActivity extends BaseActivity implements AlarmCallback, OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    // 下拉刷新布局
    private SmartRefreshLayout refreshLayout;

    // RecyclerView view
    private RecyclerView recyclerView;

    // 空view
    private EmptyView emptyView;

    // 顶部选择布局
    private LinearLayout chooseLayout;

    // 状态选择文本
    private TextView statusText;

    // 等级选择文本
    private TextView levelText;

    /**
     * Built with this activity as both the Context and the AlarmCallback, so results come back
     * through onResult. It also holds the filter state and the loaded list that the popups and
     * onResult read.
     */
    private AlarmListPresenter presenter;

    // 等级弹窗
    private AlarmFilterDialog levelPopup;

    // 状态弹窗
    private AlarmFilterDialog statusPopup;

    // adapter
    private AlarmHandleAdapter adapter;

    /**
     * The order matters: initListeners needs the adapter that initRecyclerView creates.
     * autoRefresh() comes last so that the refresh listener is already attached when it fires.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置页面布局
        setContentView(R.layout.activity_alarm_list);

        // 设置标题
        setTitleText(R.string.home_work_bench_alarm_handle);

        // 创建presenter
        presenter = new AlarmListPresenter(this, this);

        // 初始化视图
        initView();
        // 初始RecyclerView
        initRecyclerView();

        // 初始视图事件
        initListeners();

        // 刷新界面
        refreshLayout.autoRefresh();
    }

    /**
     * autoRefresh() is called again every time the screen comes back to the front, so returning
     * from the detail screen goes through the same path as the end of onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshLayout.autoRefresh();
    }

    /**
     * Reached through OnRefreshListener. It only hands off to presenter.reload().
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.reload();
    }

    /**
     * Reached through OnLoadMoreListener. It only asks the presenter for the next page.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        presenter.loadNextPage();
    }

    /**
     * Only the status and level text views register this activity as a click listener, so only
     * those two ids lead anywhere.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_alarm_handle_status:
                // 状态选择
                showStatusPopup();
                break;
            case R.id.tv_alarm_handle_level:
                // 等级选择
                showLevelPopup();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化列表
     */
    private void initRecyclerView() {
        // The adapter is created empty; rows only appear once onResult passes it the presenter's
        // list.
        adapter = new AlarmHandleAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 初始化事件监听
     */
    private void initListeners() {
        // Both listeners must be set for autoRefresh() and load-more to reach the presenter.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        statusText.setOnClickListener(this);
        levelText.setOnClickListener(this);

        // The adapter only calls this when a listener is set, and it passes the AlarmInfo at the
        // clicked position.
        adapter.onItemClick(new AlarmHandleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AlarmInfo item) {
                // The alarm travels as a string from toString(), not as a Parcelable, so the
                // detail screen must read it in that form.
                if (item != null) {
                    Intent intent = new Intent(AlarmListActivity.this, AlarmDetailActivity.class);
                    intent.putExtra("alarm_info", item.toString());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 显示等级选项弹窗
     */
    private void showLevelPopup() {
        // The popup is built once and reused. Its items and confirm listener are set again on
        // every open so they follow the presenter's current data.
        if (levelPopup == null) {
            levelPopup = new AlarmFilterDialog(this);
        }
        levelPopup.setItems(presenter.getLevelItems());
        // Passes the tab index that onConfirm last stored through setTabIndex, so the popup opens
        // with the previous choice.
        levelPopup.setMaxCount(presenter.getTabIndex());
        levelPopup.setOnConfirmListener(new AlarmFilterDialog.OnConfirmListener() {
            @Override
            public void onConfirm(AlarmItem item, int index) {
                levelPopup.dismiss();
                // A null item or an empty device name changes nothing, but autoRefresh() below is
                // still called.
                if (item != null && !StringUtils.isEmpty(item.getDeviceName())) {
                    // The list position is kept as the tab index, and the name string sets the
                    // level separately. For example, picking the item named "alarm_level_two"
                    // stores its position and setLevelIndex(2).
                    presenter.setTabIndex(index);
                    // The names map to level indexes 0 to 4. A name matching none of them still
                    // updates the tab index and the label text, but leaves the level index
                    // unchanged.
                    if (item.getDeviceName().equals("alarm_level_zero")) {
                        presenter.setLevelIndex(0);
                    } else if (item.getDeviceName().equals("alarm_level_one")) {
                        // 1级告警
                        presenter.setLevelIndex(1);
                    } else if (item.getDeviceName().equals("alarm_level_two")) {
                        // 2级告警
                        presenter.setLevelIndex(2);
                    } else if (item.getDeviceName().equals("alarm_level_three")) {
                        // 3级告警
                        presenter.setLevelIndex(3);
                    } else if (item.getDeviceName().equals("alarm_level_four")) {
                        // 4级告警
                        presenter.setLevelIndex(4);
                    }
                    // 设置文本框内容
                    levelText.setText(item.getDeviceCode());
                }
                // Runs on every confirm, so the list reloads even when the filter did not change.
                refreshLayout.autoRefresh();
            }
        });
        // The popup is anchored to the filter bar that holds both text views.
        levelPopup.showPopupWindow(chooseLayout);
    }

    /**
     * 显示状态选项弹窗
     */
    private void showStatusPopup() {
        if (statusPopup == null) {
            statusPopup = new AlarmFilterDialog(this);
        }
        statusPopup.setItems(presenter.getStatusItems());
        // The status popup uses the presenter's sort order as its selected position, in the same
        // way the level popup uses the tab index.
        statusPopup.setMaxCount(presenter.getSortOrder());
        statusPopup.setOnConfirmListener(new AlarmFilterDialog.OnConfirmListener() {
            @Override
            public void onConfirm(AlarmItem item, int index) {
                statusPopup.dismiss();
                if (item != null && !StringUtils.isEmpty(item.getDeviceName())) {
                    // 设置状态
                    presenter.setSortOrder(index);
                    // The status names do not map to matching numbers: "alarm_status_one" sets
                    // status 4 and "alarm_status_two" sets status 1. Any other name only stores
                    // the position and updates the label.
                    if (item.getDeviceName().equals("alarm_status_one")) {
                        presenter.setStatusIndex(4);
                    } else if (item.getDeviceName().equals("alarm_status_two")) {
                        presenter.setStatusIndex(1);
                    }

                    // 设置文本框内容
                    statusText.setText(item.getDeviceCode());
                }
                // As with the level popup, the list reloads on every confirm.
                refreshLayout.autoRefresh();
            }
        });
        statusPopup.showPopupWindow(chooseLayout);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        refreshLayout = findViewById(R.id.srl_smart_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.rv_smart_refresh_recycler);
        emptyView = (EmptyView) findViewById(R.id.ev_smart_refresh_empty);

        // 状态及等级显示
        statusText = (TextView) findViewById(R.id.tv_alarm_handle_status);
        levelText = (TextView) findViewById(R.id.tv_alarm_handle_level);
        chooseLayout = (LinearLayout) findViewById(R.id.ll_alarm_handle_choose_layout);
    }

    /**
     * Called by the presenter after a reload or after a next page. It stops whichever animation is
     * running; finishing the one that is not active has no visible effect.
     */
    @Override
    public void onResult(boolean hasNext) {
        // 关闭加载动画及刷新动画
        refreshLayout.finishRefresh();
        // Ends load-more with no delay and marks it successful, using the presenter's hasNext flag
        // as the last argument.
        refreshLayout.finishLoadMore(0, true, hasNext);

        // The presenter's full accumulated list is read here, not only the newest page, and the
        // adapter's setItems replaces everything it showed before.
        List<AlarmInfo> alarmInfoList = presenter.getAlarmList();
        // A null or empty list shows the "no data" state, but the adapter is still given the list
        // so that old rows are cleared.
        if (CollectionUtils.isEmpty(alarmInfoList)) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.showNoData();
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // 更新数据
        adapter.setItems(alarmInfoList);
    }
}
