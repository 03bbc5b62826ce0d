/*
 * Lists alarm reports page by page through AlarmReportPresenter, which holds the query filters and
 * the loaded records; onResult copies those records into the adapter. Three filter views feed the
 * presenter: a time dialog sets a start and end time, a type dialog uses groups loaded in the
 * background, and a status dialog uses loaded configs narrowed by statusIdsByType. Each filter
 * change updates the presenter and calls autoRefresh. Tapping a report opens AlarmCenterActivity
 * for a result, which is passed on to this activity's own caller before it finishes.
 */
package com.belvilor.smartpark.ui.module.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.department.DeviceTypeDialog;
import com.belvilor.smartpark.department.ReportTimeDialog;
import com.belvilor.smartpark.ui.module.alarm.AlarmCenterActivity;
import com.belvilor.smartpark.ui.module.alarms.common.AlarmCallback;
import com.belvilor.smartpark.ui.module.report.adapter.AlarmReportAdapter;
import com.belvilor.smartpark.ui.module.report.controller.AlarmReportPresenter;
import com.belvilor.smartpark.utils.DateUtils;
import com.belvilor.smartpark.widget.view.EmptyView;
import com.belvilor.smartpark.widgets.SpaceItemDecoration;
import com.belvilor.towerlibrary.protocol.alarm.AlarmConfigResponse;
import com.belvilor.towerlibrary.protocol.alarm.AlarmGroup;
import com.belvilor.towerlibrary.protocol.alarm.AlarmGroupResponse2;
import com.belvilor.towerlibrary.protocol.alarm.InfringeConfig;
import com.belvilor.towerlibrary.protocol.alarm.query.AlarmRecord;
import com.belvilor.towerlibrary.protocol.keyvalue.KeyValue;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen listing alarm reports, filtered by time range, violation type and audit status. It is
 * registered with refreshLayout as both OnRefreshListener and OnLoadMoreListener in initListeners.
 */
public class ReportListActivity extends BaseActivity implements AlarmCallback, OnRefreshListener,
        OnLoadMoreListener {

    /**
     * 滑动刷新容器
     */
    private SmartRefreshLayout refreshLayout;

    /**
     * 预警数据显示列表
     */
    private RecyclerView recyclerView;

    /**
     * 预警数据Adapter
     */
    private AlarmReportAdapter adapter;

    /**
     * 空白布局
     */
    private EmptyView emptyView;

    /**
     * 时间选择
     */
    private TextView selectTimeView;

    /**
     * 违章类型
     */
    private TextView violationTypeView;

    /**
     * 审核状态
     */
    private TextView auditStatusView;

    /**
     * 预警列表请求
     */
    private AlarmReportPresenter presenter;

    /**
     * 请求码
     */
    private int requestCode = 10326;

    /**
     * 时间范围类型
     */
    private int timeRangeType = 0;

    /**
     * 违章类型数组
     */
    private List<KeyValue> deviceItems = new ArrayList<>();

    /**
     * 选择的违章类型ID
     */
    private String selectedDeviceId = "-1";

    /**
     * 状态数组
     */
    private List<KeyValue> auditStatusItems = new ArrayList<>();

    /**
     * 违章类型对应的状态ID
     */
    private Map<String, String[]> statusIdsByType = new HashMap<>();

    /**
     * 状态ID对应的名称
     */
    private Map<String, String> statusNames = new HashMap<>();

    /**
     * 选择的审核ID
     */
    private String selectedAuditStatusId;

    /**
     * 选择的预警
     */
    private AlarmRecord selectedAlarm;

    /**
     * 时间选择Dialog
     */
    private ReportTimeDialog timeDialog;

    /**
     * 项选择Dialog
     */
    private DeviceTypeDialog itemDialog;

    /**
     * 过滤Item
     */
    private List<KeyValue> filteredItems = new ArrayList<>();

    /**
     * 选择的Item
     */
    private List<KeyValue> selectedItems = new ArrayList<>();

    /**
     * 选择的违章类型是否为11或12
     */
    private boolean multiSelectMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report_list);
        setTitleText(R.string.alarm_report_list_title);

        // Created before initData, which registers its listener and starts the group and config
        // loads.
        presenter = new AlarmReportPresenter(this, this);

        initView();
        initData();
        initListeners();

        // Audit status "3" is the default filter. It is the same code whose name the config
        // callback writes into auditStatusView.
        selectedAuditStatusId = "3";
        presenter.setAlarmType(selectedAuditStatusId);

        refreshLayout.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // Pending requests are cancelled, and open dialogs are dismissed so their windows do
            // not outlive the activity.
            presenter.cancelRequests();
        }

        if (itemDialog != null && itemDialog.isShowing()) {
            itemDialog.dismiss();
        }

        if (timeDialog != null && timeDialog.isShowing()) {
            timeDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the detail screen opened with requestCode are handled.
        if (requestCode != this.requestCode) {
            return;
        }

        // A return without data leaves this list open.
        if (data == null) {
            return;
        }

        boolean isModify = data.getBooleanExtra("modify", false);
        boolean isDelete = data.getBooleanExtra("delete", false);

        Intent intent = new Intent();

        // modify takes precedence when both flags are set. With neither flag, RESULT_OK is still
        // sent with an empty intent and the list closes.
        if (isModify) {
            // Uses the record tapped most recently, which the adapter's click listener stored.
            intent.putExtra("alarmInfo", selectedAlarm.toString());
        } else if (isDelete) {
            intent.putExtra("isDelete", true);
        }

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.loadFirstPage();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        presenter.loadNextPage();
    }


    @Override
    public void onResult(boolean success) {
        // Both refresh and load-more are ended, since either one may have started this load.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore(0, true, success);
        // The adapter receives the presenter's whole list every time, so results for both first
        // pages and next pages arrive here.
        List<AlarmRecord> items = presenter.getReportItems();

        // A null or empty list shows the empty view.
        if (CollectionUtils.isEmpty(items)) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.showNoData();
        } else {
            emptyView.setVisibility(View.GONE);
        }

        adapter.setItems(items);
    }

    private void onFilterClick(View view) {
        int id = view.getId();

        // Only the type and status views lead here. The time view has its own handler.
        if (id == R.id.tv_violation_type) {
            showFilterDialog(true);
        } else if (id == R.id.tv_audit_status) {
            showFilterDialog(false);
        }
    }

    /**
     * 初始化 View
     */
    private void initView() {
        refreshLayout = findViewById(R.id.srl_smart_refresh_layout);
        refreshLayout.setBackgroundResource(R.color.app_bg);
        recyclerView = findViewById(R.id.rv_smart_refresh_recycler);
        emptyView = findViewById(R.id.ev_smart_refresh_empty);
        selectTimeView = findViewById(R.id.tv_select_time);
        violationTypeView = findViewById(R.id.tv_violation_type);
        auditStatusView = findViewById(R.id.tv_audit_status);

        // The starting label matches timeRangeType 0, the one-month range.
        String label = getString(R.string.select_from_month)+getString(R.string.module_alarm_record);
        selectTimeView.setText(label);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Keys are violation-type ids, and values are the audit status codes allowed for them. The
        // first code in each array becomes the status when that type is picked; for example, "7"
        // starts at "0".
        statusIdsByType.put("6", new String[]{"0", "3"});
        statusIdsByType.put("7", new String[]{"0", "1", "2", "3"});
        statusIdsByType.put("8", new String[]{"0", "3"});
        statusIdsByType.put("9", new String[]{"0", "1", "2", "3"});
        statusIdsByType.put("11", new String[]{"0", "4", "5"});
        statusIdsByType.put("12", new String[]{"0", "4", "5"});

        adapter = new AlarmReportAdapter(this);
        // The tapped record is kept for onActivityResult, and its id is passed to the detail
        // screen.
        adapter.setOnAlarmClickListener(alarmInfo -> {
            selectedAlarm = alarmInfo;

            Intent intent = new Intent();
            intent.putExtra("alarm_id", alarmInfo.getAlarmId());
            PlaceHolderActivity.startFragmentForResult(AlarmCenterActivity.class, intent, requestCode);
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 10));

        presenter.setListener(new AlarmReportPresenter.AlarmQueryCallback() {

            @Override
            public void onResult(boolean success, int type, AlarmGroupResponse2 response) {
                if (!success) {
                    return;
                }

                // A missing or empty group list keeps the previous deviceItems. Otherwise the list
                // is rebuilt with an All entry keyed "-1" first.
                List<AlarmGroup> items = response.getGroups();
                if (items != null && items.size() > 0) {
                    deviceItems.clear();
                    KeyValue item = new KeyValue("-1", getString(R.string.module_add_all));
                    deviceItems.add(item);

                    for (AlarmGroup group : items) {
                        item = new KeyValue(group.getId(), group.getName());
                        deviceItems.add(item);
                    }
                }
            }

            @Override
            public void onResult(boolean success, int type, AlarmConfigResponse response) {
                if (!success) {
                    return;
                }

                List<InfringeConfig> items = response.getConfigs();
                if (items != null && items.size() > 0) {

                    // Configs are listed in ascending sort order.
                    Collections.sort(items, (o1, o2) -> o1.getSort() - o2.getSort());

                    auditStatusItems.clear();
                    KeyValue item = new KeyValue("-1", getString(R.string.module_add_all));
                    auditStatusItems.add(item);
                    // statusNames maps "-1" and each config code, as a string, to its name.
                    // onFilterItemSelected uses it to label the status view.
                    statusNames.put(item.getKey(), item.getValue());

                    for (InfringeConfig config : items) {
                        statusNames.put(config.getCode() + "", config.getName());

                        // Code 3 is the default audit status, so its name becomes the initial
                        // label.
                        if(config.getCode() == 3) {
                            String label = StringUtils.isEmpty(config.getName()) ? "" : config.getName();
                            auditStatusView.setText(label);
                        }

                        item = new KeyValue(config.getCode() + "", config.getName());
                        auditStatusItems.add(item);
                    }
                }
            }
        });

        // These two loads fill the lists shown by the type and status dialogs. Until they return,
        // those dialogs have no entries.
        presenter.loadAlarmGroups();
        presenter.loadProcessAndLevel();

        recyclerView.setAdapter(adapter);
        refreshLayout.autoRefresh();
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        // The activity listens for both refresh and load-more, so a pull calls loadFirstPage and
        // scrolling past the end calls loadNextPage.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        selectTimeView.setOnClickListener(this::layoutOperButton);
        violationTypeView.setOnClickListener(this::onFilterClick);
        auditStatusView.setOnClickListener(this::onFilterClick);
    }

    /**
     * 时间选择
     */
    private void layoutOperButton(View v) {
        // The dialog opens on the current range and reports the chosen range as selectId.
        timeDialog = new ReportTimeDialog(this, timeRangeType, selectId -> {
            timeRangeType = selectId;
            String curTime = DateUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss");
            String endTime = "";

            // Range 2 reaches back 12 months, range 1 reaches back 6 months, and any other value
            // reaches back 1 month. For example, picking 1 sets endTime to the current time minus
            // 6 months.
            if (timeRangeType == 2) {
                endTime = DateUtils.addMonths("yyyy-MM-dd HH:mm:ss", curTime, -12);
                String label = getString(R.string.select_from_year)+getString(R.string.module_alarm_record);
                selectTimeView.setText(label);
            } else if (timeRangeType == 1) {
                endTime = DateUtils.addMonths("yyyy-MM-dd HH:mm:ss", curTime, -6);
                String label = getString(R.string.select_from_half_a_year)+getString(R.string.module_alarm_record);
                selectTimeView.setText(label);
            } else {
                endTime = DateUtils.addMonths("yyyy-MM-dd HH:mm:ss", curTime, -1);
                String label = getString(R.string.select_from_month)+getString(R.string.module_alarm_record);
                selectTimeView.setText(label);
            }

            if (presenter != null) {
                // The earlier time goes to setEndTime, and the current time goes to setStartTime.
                presenter.setEndTime(endTime);
                presenter.setStartTime(curTime);
                refreshLayout.autoRefresh();
            }
        });

        timeDialog.create().show();
    }

    /**
     * 显示违章类型或审核状态的选择Dialog
     */
    private void showFilterDialog(boolean isDevice) {
        // filteredItems is rebuilt on every call, even for the type dialog, which shows
        // deviceItems instead.
        filteredItems.clear();

        // With all types selected, every status is offered. Otherwise only the statuses listed for
        // the type are kept, in auditStatusItems order. The "-1" All entry is in no array, so it
        // drops out; for type "6", only "0" and "3" remain.
        if (selectedDeviceId.equals("-1")) {
            filteredItems.addAll(auditStatusItems);
        } else {
            List<String> ids = Arrays.asList(statusIdsByType.get(selectedDeviceId));
            for (KeyValue item : auditStatusItems) {
                if (ids.contains(item.getKey())) {
                    filteredItems.add(item);
                }
            }
        }

        itemDialog = new DeviceTypeDialog(this, isDevice ? deviceItems : filteredItems,
                (adapterView, view, position, item) -> onFilterItemSelected(item, isDevice));

        itemDialog.create();
        // Marks the current choice in the dialog.
        itemDialog.setFilter(isDevice ? selectedDeviceId : selectedAuditStatusId);
        itemDialog.show();
    }

    private void onFilterItemSelected(KeyValue item, boolean isDevice) {
        if (item.getKey().equals("-1")) {
            // Choosing All for the type also resets the status to All, since the old status may
            // not apply to every type.
            if (isDevice) {
                selectedDeviceId = "-1";
                presenter.setAreaCode("");
                violationTypeView.setText(item.getValue());

                selectedAuditStatusId = "-1";
                presenter.setAlarmType("");
                auditStatusView.setText(R.string.module_add_all);
            } else {
                selectedAuditStatusId = "-1";
                presenter.setAlarmType("");
                auditStatusView.setText(item.getValue());
            }
        } else {
            if (isDevice) {
                selectedDeviceId = item.getKey();
                presenter.setAreaCode(selectedDeviceId);
                violationTypeView.setText(item.getValue());

                // A specific type switches the status to the first code allowed for it and labels
                // it from statusNames. For example, type "11" sets status "0".
                String[] statusIds = statusIdsByType.get(selectedDeviceId);
                selectedAuditStatusId = statusIds[0];

                presenter.setAlarmType(selectedAuditStatusId);

                String alarmDesc = statusNames.get(selectedAuditStatusId);
                auditStatusView.setText(alarmDesc);
            } else {
                // Choosing a status leaves the selected type unchanged.
                selectedAuditStatusId = item.getKey();
                presenter.setAlarmType(selectedAuditStatusId);
                auditStatusView.setText(item.getValue());
            }
        }

        // multiSelectMode reflects the type now selected. selectedItems holds the statuses allowed
        // for that type.
        multiSelectMode = selectedDeviceId.equals("11") || selectedDeviceId.equals("12");

        selectedItems.clear();

        // With type "11" or "12", selectedItems gets the loaded statuses keyed "0", "4" and "5".
        // For any other type it stays empty.
        if (multiSelectMode) {
            List<String> ids = Arrays.asList(statusIdsByType.get(selectedDeviceId));
            for (KeyValue status : auditStatusItems) {
                if (ids.contains(status.getKey())) {
                    selectedItems.add(status);
                }
            }
        }

        adapter.setStatusList(multiSelectMode, selectedItems);

        // Every selection, including reselecting the current one, reloads the list.
        refreshLayout.autoRefresh();
    }
}
