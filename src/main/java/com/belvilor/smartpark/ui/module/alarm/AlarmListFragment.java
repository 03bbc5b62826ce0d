package com.belvilor.smartpark.ui.module.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.AppSettings;
import com.belvilor.smartpark.AppSettings2;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.paging.AbsListFragment;
import com.belvilor.smartpark.paging.BasePagedFragment;
import com.belvilor.smartpark.preference.PreferenceStore;
import com.belvilor.smartpark.department.DeviceTypeDialog;
import com.belvilor.smartpark.ui.module.alarm.callback.AlarmCallback;
import com.belvilor.smartpark.ui.module.alarm.controller.AlarmController;
import com.belvilor.smartpark.ui.module.alarm.v1.AlarmGroupAdapter;
import com.belvilor.smartpark.utils.CommonUtils;
import com.belvilor.smartpark.utils.DateUtils2;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.ResultCallback;
import com.belvilor.towerlibrary.protocol.alarm.config.AlarmGroup;
import com.belvilor.towerlibrary.protocol.alarm.InfringeConfig;
import com.belvilor.towerlibrary.protocol.alarm.query.AlarmListResult;
import com.belvilor.towerlibrary.protocol.alarm.query.AlarmRecord;
import com.belvilor.towerlibrary.protocol.alarm.query.AlarmSearchInfo;
import com.belvilor.towerlibrary.protocol.keyvalue.KeyValue;
import com.belvilor.towerlibrary.protocol.management.CameraDevice;
import com.belvilor.view.activity.SearchActivity;
import com.bumptech.glide.Glide;

import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;
import app.file.LogUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlarmListFragment extends AbsListFragment<AlarmRecord> implements AlarmCallback {

    /**
     * Request codes keep the results apart in onActivityResult.
     */
    private static final int REQUEST_ALARM_DETAIL = 625;

    private static final int REQUEST_CAMERA_SELECT = 627;

    public static final int REQUEST_TIME_RANGE = 67;

    public static final int REQUEST_RESERVED = 72;

    public static final String EXTRA_CAM_ID = "CAM_ID";
    public static final String EXTRA_CAM_NAME = "CAM_NAME";
    public static final String EXTRA_ALARM_MSG_PUSH = "ALARM_MSG_PUSH";
    public static final String EXTRA_IS_VIOLATION = "isViolation";//-true: 违章数据，区别过车数据

    private Context context;

    private View rootView;

    private TextView cameraSelectText;

    private TextView alarmTypeText;

    private TextView confirmStateText;

    private TextView todayText;

    private TextView lastDayText;

    private TextView nextDayText;

    private View alarmTypeChooseButton;

    private View dateView;

    private View alarmTypeLayout;

    private View confirmChooseButton;

    private View confirmChooseLayout;

    private View confirmNoView;

    private View confirmYesView;

    private View confirmTrueView;

    private View confirmFalseView;

    private View confirmAllView;

    private View selectedConfirmView;

    private List<View> viewList = new ArrayList<>();

    private PtrFrameLayout refreshLayout;

    // 是否首页
    private boolean atTop = true;

    // 操作报警
    private AlarmRecord selectedAlarm;

    // 管理类
    private AlarmController typeAdapter;

    private ListView listView2;

    // 获取快照的回调
    private ResultCallback<String> snapCallback = new ResultCallback<String>() {

        @Override
        public void onResult(boolean isSuccess, int resultCode, String resultData) {

            dismissLoading();
            // 获取失败时清空快照
            if (isSuccess) {
                if (StringUtils.isEmpty(resultData)) {
                    selectedAlarm.setAlarmPic("");
                } else {
                    if (CommonUtils.getAppFlavor() == 3) {
                        // For this flavor the result is a path, so it is joined to the client
                        // request IP on port 10000.
                        String url = "http://" + AppSettings2.getInstance().getClientRequestIp()
                                + ":10000" + resultData;
                        selectedAlarm.setAlarmPic(url);
                    } else {
                        selectedAlarm.setAlarmPic(resultData);
                    }
                }
            } else {
                selectedAlarm.setAlarmPic("");
            }

            // 进入报警处置页面
            Intent intent = new Intent();
            intent.putExtra("alarm_id", selectedAlarm.getAlarmId());
            intent.putExtra("form_alarm_center", true);
            // Uses REQUEST_ALARM_DETAIL so onActivityResult can refresh the list when the detail
            // page reports "needRefresh".
            PlaceHolderActivity.startFragmentForResult(AlarmListFragment.this,
                    AlarmCenterActivity.class,
                    intent,
                    REQUEST_ALARM_DETAIL);
        }
    };

    private List<KeyValue> groupItems = new ArrayList<>();
    private String selectedGroupId;
    private List<KeyValue> processItems = new ArrayList<>();
    private List<KeyValue> violationItems = new ArrayList<>();
    private String selectedProcessId;
    private ImageView returnTopButton;
    private String cameraId = "";
    private String cameraName = "";
    private boolean violationMode;//-true: 违章数据，区别过车数据
    private boolean trafficOnly;
    private AlarmGroupAdapter groupAdapter;
    private RecyclerView groupRecycler;
    private RecyclerView typeRecycler;
    private DeviceTypeDialog filterPopup;

    @Override
    public int getEmptyIcon() {

        return R.drawable.ic_alarm_empty;
    }

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_alarm;
    }

    @Override
    public int getFunctionId() {

        return 10;
    }

    /**
     * End is today at 23:59:59 and start is one month earlier at 00:00:00. Example: called on 15
     * March, the range is 15 Feb 00:00:00 to 15 March 23:59:59. The calendar clamps short months,
     * so 31 March gives the last day of February.
     */
    private void initDateRange() {

        Date today = new Date();

        // 结束时间当天的23:59:59
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        // 默认选择当天
        endDate = calendar.getTime();

        calendar.add(Calendar.MONTH, -1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        startDate = calendar.getTime();
    }

    @Override
    public int getTitleResId() {

        return CommonUtils.getAppFlavor() == 3 ?
                R.string.main_bottom_tab_message_new :
                R.string.main_bottom_tab_message;
    }

    private PreferenceStore sessionManager;
    /**
     * The only state codes listed in violation mode.
     */
    private List<String> violationStateCodes = Arrays.asList("0", "4", "5");

    /**
     * "-1" is the "All" entry added at the top of each filter list. Every pick triggers a new
     * query.
     */
    private void onFilterItemPicked(KeyValue item, boolean showGroup) {
        if (item.getKey().equals("-1")) {
            if (showGroup) {
                selectedGroupId = "-1";
                alarmTypeText.setText(item.getValue());
            } else {
                selectedProcessId = "-1";
                confirmStateText.setText(item.getValue());
            }
        } else {
            if (showGroup) {
                selectedGroupId = item.getKey();
                alarmTypeText.setText(item.getValue());
            } else {
                selectedProcessId = item.getKey();
                confirmStateText.setText(item.getValue());
            }
        }
        startRefresh();
    }

    /**
     * Runs on every onCreateView. Items are cleared only before the view is first built, and the
     * controller is created only once.
     */
    @Override
    protected void onIntentReceived(Intent intent) {

        super.onIntentReceived(intent);
        context = getActivity();

        if (typeAdapter == null) {
            typeAdapter = new AlarmController(context, this);
        }

        // 摄像机相关
        cameraId = intent.getStringExtra(EXTRA_CAM_ID);
        cameraName = intent.getStringExtra(EXTRA_CAM_NAME);
        violationMode = intent.getBooleanExtra(EXTRA_IS_VIOLATION, false);
        if (rootView == null) {
            items.clear();
        }

        sessionManager = PreferenceStore.getInstance();
        sessionManager.init(context);

        // A static flag shared by every AlarmListResult, set from this screen's mode.
        AlarmListResult.enabled = violationMode;
        if (AlarmListResult.enabled) {
            ((BaseActivity) getActivity()).setTitleText(R.string.home_work_bench_traffic_violation);
            // trafficOnly must be known before initFilterGroups' callbacks read it. onCreateView
            // runs this before onViewReady.
            checkViolationPermission();
        }
    }

    // 数据过滤项-告警类型
    private void initFilterGroups() {
        groupAdapter = new AlarmGroupAdapter(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        groupRecycler.setLayoutManager(layoutManager);
        groupRecycler.setAdapter(groupAdapter);
        groupAdapter.setListener((item, position) -> {
            if (item != null) {
                alarmTypeText.setText(item.getGroupName());
                typeAdapter.setSelectedType(item.getGroupCode());
                groupAdapter.setSelectedIndex(position);
                typeAdapter.loadAlarmTypes(item.getGroupCode());
            }
        });

        // Groups are chosen through the filter popup, so the horizontal list stays hidden.
        groupRecycler.setVisibility(View.GONE);

        // 获取告警分组
        BelvilorSdk.getInstance()
                .getAlarmGroups(violationMode ? 2 : 1, (isSuccess, resultCode, resultData) -> {
                    if (isSuccess) {
                        List<com.belvilor.towerlibrary.protocol.alarm.AlarmGroup> alarmGroups = resultData.getAlarmGroups();
                        if (alarmGroups != null && alarmGroups.size() > 0) {
                            groupItems.clear();

                            KeyValue defaultGroup = new KeyValue("-1",
                                    context.getString(R.string.module_add_all));
                            groupItems.add(defaultGroup);

                            for (com.belvilor.towerlibrary.protocol.alarm.AlarmGroup group : alarmGroups) {
                                KeyValue alarmGroup = new KeyValue(group.getGroupCode(),
                                        group.getGroupName());
                                groupItems.add(alarmGroup);
                            }
                            if (violationMode) {
                                selectedGroupId = "";
                                alarmTypeText.setText(groupItems.get(0).getValue());
                            }
                        }
                    }
                });

        // 事件过程
        BelvilorSdk.getInstance()
                .getAlarmProcessAndLevel(violationMode ? 6 : 2,
                        (isSuccess, resultCode, resultData) -> {
                            if (isSuccess) {
                                List<InfringeConfig> data = resultData.getConfigList();
                                if (data != null && data.size() > 0) {
                                    processItems.clear();
                                    Collections.sort(data,
                                            (o1, o2) -> o1.getSortOrder() - o2.getSortOrder());
                                    KeyValue defaultGroup = new KeyValue("-1",
                                            context.getString(R.string.module_add_all));
                                    // 交通违章且仅有过车权限时，不显示“全部”
                                    if (!violationMode || !trafficOnly) {
                                        processItems.add(defaultGroup);
                                    }
                                    for (InfringeConfig infringeConfig : data) {
                                        // Violation mode keeps only state codes 0, 4 and 5, and
                                        // vehicle-pass-only access keeps only 4.
                                        if (violationMode && !violationStateCodes.contains(String
                                                .valueOf(infringeConfig.getStateCode()))) {
                                            continue;
                                        } else if (violationMode && trafficOnly && infringeConfig
                                                .getStateCode() != 4) {
                                            continue;
                                        }
                                        // Non-violation mode starts with selectedProcessId "3"
                                        // (see onViewReady), so the label is set to match that
                                        // default.
                                        if (infringeConfig.getStateCode() == 3) {
                                            confirmStateText.setText(infringeConfig.getStateName());
                                        }
                                        KeyValue infringeProcess = new KeyValue(
                                                "" + infringeConfig.getStateCode(),
                                                infringeConfig.getStateName());
                                        processItems.add(infringeProcess);
                                    }
                                    // 交通违章默认按状态进行显示
                                    if (violationMode) {
                                        // Picks the default state: "4" when only vehicle-pass
                                        // access is granted, otherwise the first entry, which is
                                        // the "All" item ("-1").
                                        selectedProcessId = trafficOnly ? "4" : processItems.get(0)
                                                .getKey();
                                        confirmStateText.setText(processItems.get(0).getValue());
                                        // violationItems is indexed by a record's confirm status.
                                        // The "All" entry is removed so index 0 is the first real
                                        // state. Example: processItems [All, 0, 4, 5] gives [0, 4,
                                        // 5], so status 1 shows the name of code 4.
                                        violationItems.addAll(processItems);
                                        if (!trafficOnly) {
                                            violationItems.remove(0);
                                        }
                                    }
                                }
                            }
                        });
        // The two requests above are asynchronous. This refresh does not wait for them, so the
        // first page may be queried before the filter lists arrive.
        startRefresh();
    }

    private void initSingleTypeRecycler() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        typeRecycler.setLayoutManager(gridLayoutManager);
    }

    /**
     * 初始化前端呈现
     */
    @Override
    protected void setupListView(ListView refreshableView) {

        super.setupListView(refreshableView);

        this.listView2 = refreshableView;
        // 设置适配器
        setAdapter(new AlarmItemAdapter());
    }

    // 按所选摄像机构建查询条件
    private List<CameraDevice> buildCameraFilterList() {

        if (TextUtils.isEmpty(cameraId)) {
            cameraSelectText.setText(StringUtils.concat("+  ",
                    getString(R.string.module_add_all)));
            return null;
        }

        List<CameraDevice> chosenCameraList = new ArrayList<>();
        CameraDevice camera = new CameraDevice();
        camera.setDevId(cameraId);
        chosenCameraList.add(camera);

        return chosenCameraList;
    }

    @Override
    protected AlarmListQuery createDataManager() {

        return new AlarmListQuery();
    }

    /**
     * 获取告警列表
     */
    @Override
    protected void loadFirstPage() {

        if (endDate == null || startDate == null) {
            LogUtils.debug("endDate or startDate is null");
            initDateRange();
        }

        String createTime = DateUtils2.formatDate(startDate, "yyyy-MM-dd");

        AlarmSearchInfo searchInfo = new AlarmSearchInfo();
        // An empty id (as set in violation mode) and "-1" both mean "all groups", so no group
        // filter is sent.
        if (!TextUtils.isEmpty(selectedGroupId)
                && !selectedGroupId.equals("-1")) {
            List<String> groupCodes = new ArrayList<>();
            groupCodes.add(selectedGroupId);
            searchInfo.setGroupCodes(groupCodes);
        }
        String verificationStatus = "";
        if (violationMode) {
            verificationStatus = "";
            // Index 0 is the "All" entry, so the status sent is the position of the selected state
            // minus one. Example: [All, "0", "4", "5"] with "4" selected gives "1". Selecting "-1"
            // leaves it empty.
            for (int i = 1; i < processItems.size(); i++) {
                if (selectedProcessId.equals(processItems.get(i).getKey())) {
                    verificationStatus = String.valueOf(i - 1);
                }
            }
            // With vehicle-pass access only, the status is always "2", whatever was selected.
            if (trafficOnly) {
                verificationStatus = "2";
            }
        }
        // This must run before setStatus below: the later call replaces the status set here, while
        // the verify result set here stays.
        applyConfirmFilter(searchInfo);

        List<CameraDevice> cameras = buildCameraFilterList();
        searchInfo.setCameraList(cameras);
        String selectedPId = "";
        if (violationMode) {
            selectedPId = verificationStatus;
        } else if (!selectedProcessId.equals("-1")) {
            selectedPId = selectedProcessId;
        }
        searchInfo.setStatus(selectedPId);

        updateDateLabels(createTime);

        dataManager.setTrafficQuery(violationMode);
        // One date per day from start to end, reversed so the newest day is queried first.
        // bindDateHeader relies on same-day records being next to each other.
        List<Map<String, String>> dateRange = CommonUtils.buildDateRange(startDate, endDate);
        dateRange = CommonUtils.reverseList(dateRange);

        dataManager.startQuery(searchInfo, AppSettings.RETRY_COUNT, dateRange);
    }

    /**
     * 是否加载成功
     */
    @Override
    public void onAlarmGroupsLoaded(boolean isSuccess) {

        if (isSuccess) {
            List<AlarmGroup> groupList = typeAdapter.getAlarmGroups();

            if (!CollectionUtils.isEmpty(groupList)) {
                for (AlarmGroup group : groupList) {
                    // Uses the first group whose code is "2" or whose name matches, then loads its
                    // types. Types finishing loading triggers the refresh.
                    if (group.getGroupCode().equals("2")
                            || group.getGroupName().equals("智能分析告警")) {

                        alarmTypeText.setText(group.getGroupName());
                        typeAdapter.setSelectedType(group.getGroupCode());
                        typeAdapter.loadAlarmTypes(group.getGroupCode());
                        break;
                    }
                }
            }
        } else {
            // On failure the list is still refreshed, without a group filter.
            startRefresh();
            dismissLoading();
        }
    }

    @Override
    public void onAlarmTypesLoaded(boolean isSuccess) {

        dismissLoading();
        startRefresh();
    }

    // 响应列表item点击事件
    @Override
    protected void onItemClick(AlarmRecord item,
            BasePagedFragment<AlarmRecord, ListView>.ItemClickInfo holder) {

    }

    // 定义报警记录展示的条目
    private class AlarmItemAdapter extends BasePagedFragment<AlarmRecord, ListView>.BaseListAdapter {

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            if (view == null) {
                view = View.inflate(getActivity(), R.layout.item_alarm, null);
            }

            TextView dateView = (TextView) view.findViewById(R.id.tv_date);
            ImageView iconView = (ImageView) view.findViewById(R.id.iv_alarm_type);
            TextView valueView = (TextView) view.findViewById(R.id.tv_name);
            TextView timeView = (TextView) view.findViewById(R.id.tv_time);
            TextView vcuScreenNo = (TextView) view.findViewById(R.id.tv_vcu_name);
            TextView recordView = (TextView) view.findViewById(R.id.tv_record);
            TextView browseView = (TextView) view.findViewById(R.id.tv_browse);
            TextView snapView = (TextView) view.findViewById(R.id.tv_snap);
            TextView confirmView = (TextView) view.findViewById(R.id.tv_confirm_state);
            View alarmManageView = view.findViewById(R.id.layout_right);

            // 隐藏右侧操作区
            alarmManageView.setVisibility(View.GONE);

            AlarmRecord alarmRecord = getItem(position);

            int confirmStatus = alarmRecord.getConfirmStatus();
            int confirmStatusColor = R.color.color_FE9556;
            switch (confirmStatus) {
                case 0:
                    confirmStatusColor = R.color.color_FE9556;
                    break;
                case 1:
                case 2:
                    confirmStatusColor = R.color.color_FFC72F;
                    break;
                case 3:
                    confirmStatusColor = R.color.color_67C23A;
                    break;
            }
            // 交通违章
            if (violationMode) {
                if (confirmStatus == 0) {
                    confirmStatusColor = R.color.color_FE9556;
                } else if (confirmStatus == 1) {
                    confirmStatusColor = R.color.color_FFC72F;
                } else if (confirmStatus == 2) {
                    confirmStatusColor = R.color.color_67C23A;
                }

                if (trafficOnly) {
                    confirmStatusColor = R.color.color_67C23A;
                }
            }

            confirmView.setTextColor(getResources().getColor(confirmStatusColor));
            String itemStatus = "";
            try {
                itemStatus = violationItems
                        .get(trafficOnly ? 0 : confirmStatus).getValue();
            } catch (Exception e) {
            }
            confirmView.setText(violationMode ? itemStatus : alarmRecord.getConfirmStatusName());

            // 判断是否显示日期
            bindDateHeader(dateView, alarmRecord, position);

            // 时间
            if (violationMode) {
                timeView.setText(alarmRecord.getViolationTime());
            } else {
                String time = DateUtils2.convertFormat(alarmRecord.getAlarmTime(),
                        "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
                timeView.setText(time);
            }

            // 报警快照
            if (!TextUtils.isEmpty(alarmRecord.getPicPath()) || !TextUtils
                    .isEmpty(alarmRecord.getViolationPicPath())) {
                String alarmPicUrl = violationMode ? alarmRecord.getViolationPicPath()
                        : alarmRecord.getPicPath();
                String url;
                if (alarmPicUrl.contains(",")) {
                    String[] split = alarmPicUrl.split(",");
                    url = "http://" + AppSettings2.getInstance().getClientRequestIp()
                            + ":10000" + split[0];
                } else {
                    url = "http://" + AppSettings2.getInstance().getClientRequestIp()
                            + ":10000" + alarmPicUrl;
                }
                Glide.with(getContext()).load(url)
                        .placeholder(R.drawable.image_default)
                        .into(iconView);
            } else {
                Glide.with(getContext()).load((String) null)
                        .placeholder(R.drawable.image_default)
                        .into(iconView);
            }

            LogUtils.debug("alarm type:", alarmRecord.getAlarmType());
            String name = "";
            // Violation mode titles a row by event type: 1 and 2 have names, any other type leaves
            // it empty.
            if (alarmRecord.getEventType() == 1) {
                name = getString(R.string.home_work_bench_traffic_violation);
            }
            if (alarmRecord.getEventType() == 2) {
                name = getString(R.string.common_site_remediation);
            }

            // 告警名称
            valueView.setText(violationMode ? name : alarmRecord.getAlarmName());

            String vcuNo = TextUtils.isEmpty(alarmRecord.getCameraName())
                    ? getString(R.string.module_unknown_camera)
                    : alarmRecord.getCameraName();
            // 设备信息
            vcuScreenNo.setText(violationMode ? alarmRecord.getDeviceInfo() : vcuNo);

            view.findViewById(R.id.item_alarm_rl).setOnClickListener(v -> {
                if (violationMode) {
                    startActivity(new Intent(getActivity(), EventDetailActivity.class)
                            .putExtra("alarm_id", alarmRecord.getAlarmId())
                            .putExtra("alarmTitle", valueView.getText().toString()));
                } else {
                    // Must be set before the request, because snapCallback reads selectedAlarm.
                    // snapNum has to be numeric text for Integer.valueOf.
                    selectedAlarm = alarmRecord;
                    // 加载对应报警的快照图片
                    requestAlarmSnap(alarmRecord.getAlarmId(), alarmRecord.getAlarmTime(),
                            Integer.valueOf(alarmRecord.getSnapNum()));
                }
            });

            return view;
        }

        // 绑定日期的前缀
        private void bindDateHeader(TextView dateView, AlarmRecord record, int position) {
            String dataTime = violationMode ? record.getViolationTime() : record.getAlarmTime();
            String recordDate = DateUtils2.convertFormat(dataTime, "yyyy-MM-dd HH:mm:ss",
                    "yyyy-MM-dd");
            if (position == 0) {
                dateView.setVisibility(View.VISIBLE);
                dateView.setText(recordDate);
            } else {
                AlarmRecord lastRecord = items.get(position - 1);
                String lastTime = violationMode ? lastRecord.getViolationTime()
                        : lastRecord.getAlarmTime();
                String lastDate = DateUtils2
                        .convertFormat(lastTime,
                                "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                boolean isShow = StringUtils.isEqual(lastDate, recordDate);
                if (isShow) {
                    dateView.setVisibility(View.GONE);
                } else {
                    dateView.setVisibility(View.VISIBLE);
                    dateView.setText(recordDate);
                }
            }
        }
    }

    private Date endDate;
    private Date startDate;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // 时间选择界面,摄像机选择界面或者报警处理界面 有选择则刷新,否则不刷新
        if (resultCode == Activity.RESULT_OK && null != data) {
            if (requestCode == REQUEST_TIME_RANGE) {
                // Both extras must be Date values. Otherwise the result is ignored and nothing
                // refreshes.
                if (data.getSerializableExtra("START_TIME") != null &&
                        data.getSerializableExtra("START_TIME")
                                instanceof Date &&
                        data.getSerializableExtra("END_TIME") != null &&
                        data.getSerializableExtra("END_TIME")
                                instanceof Date) {
                    startDate = (Date) data.getSerializableExtra("START_TIME");

                    endDate = (Date) data.getSerializableExtra("END_TIME");
                    // Old rows are cleared at once so rows from the previous range are not shown
                    // while the new range loads.
                    items.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    return;
                }
                hideFilterLayouts();
            } else if (requestCode == REQUEST_CAMERA_SELECT) {
                String nodeId = data.getStringExtra("NODE_BEAN_ID");
                String nodeName = data.getStringExtra("NODE_BEAN_NAME");

                // Picking the same camera again (including null to null) skips the refresh.
                if (TextUtils.equals(nodeId, cameraId)) {
                    // 和当前相同摄像机时,不刷新数据
                    LogUtils.info("currCamera is same as chosenCamera.");
                    return;
                }
                cameraId = nodeId;
                cameraName = nodeName;

                if (!TextUtils.isEmpty(cameraName)) {
                    cameraSelectText.setText(StringUtils.concat("+ ", cameraName));
                } else {
                    cameraSelectText.setText(StringUtils.concat("+  ",
                            getString(R.string.module_add_all)));
                }

                hideFilterLayouts();
            } else if (requestCode == REQUEST_ALARM_DETAIL && data != null) {
                boolean needRefresh = data.getBooleanExtra("needRefresh", false);
                if (needRefresh) {
                    // Refreshing is disabled before the refresh starts, as in refreshUI.
                    setRefreshEnabled(false);
                    // 告警处理之后，刷新列表
                    startRefresh();
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The intent is read on every call, but the view is built and onViewReady run only once.
        // This keeps the EventBus registration single, since registering the same subscriber twice
        // throws.
        onIntentReceived(getActivity().getIntent());
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);

            onViewReady(rootView);
        }

        ptrFrame.refreshComplete();
        return rootView;
    }

    @Override
    protected void onViewReady(View view) {

        super.onViewReady(view);
        // 摄像机控件
        cameraSelectText = (TextView) view.findViewById(R.id.tv_camera_select);
        initCameraSelector();

        alarmTypeText = (TextView) view.findViewById(R.id.fragment_alarm_tv_alarm_type);
        alarmTypeLayout = view.findViewById(R.id.layout_alarm_type_choose);

        // 告警日期
        dateView = view.findViewById(R.id.fragment_alarm_view_date);

        alarmTypeChooseButton = view.findViewById(R.id.tv_alarm_type_choose);
        confirmChooseButton = view.findViewById(R.id.tv_confirm_choose);
        confirmChooseLayout = view.findViewById(R.id.layout_confirm_choose);
        confirmNoView = view.findViewById(R.id.tv_confirm_no);
        confirmYesView = view.findViewById(R.id.tv_confirm_yes);
        confirmTrueView = view.findViewById(R.id.tv_confirm_true);
        confirmFalseView = view.findViewById(R.id.tv_confirm_false);
        confirmAllView = view.findViewById(R.id.tv_confirm_all);
        confirmStateText = (TextView) view.findViewById(R.id.tv_confirm_state);
        confirmAllView.setSelected(true);
        // In non-violation mode the query starts with the "confirmed" filter.
        selectedConfirmView = confirmYesView;
        confirmAllView.setOnClickListener(v -> {
            selectedConfirmView = confirmAllView;
            hideFilterLayouts();
        });
        List<String> usageHistory = AppConfig.getUsageHistory();
        // The "unconfirmed" option is shown only when usage history contains "840".
        boolean isAlarmOption = AppConfig.listContains(usageHistory, "840");

        confirmNoView.setVisibility(isAlarmOption ? View.VISIBLE : View.GONE);
        confirmNoView.setOnClickListener(v -> {
            selectedConfirmView = confirmNoView;
            hideFilterLayouts();
        });
        confirmYesView.setOnClickListener(v -> {
            selectedConfirmView = confirmYesView;
            hideFilterLayouts();
        });
        confirmTrueView.setOnClickListener(v -> {
            selectedConfirmView = confirmTrueView;
            hideFilterLayouts();
        });
        confirmFalseView.setOnClickListener(v -> {
            selectedConfirmView = confirmFalseView;
            hideFilterLayouts();
        });
        confirmChooseButton.setOnClickListener(v -> {
            showFilterPopup(false);
        });
        view.findViewById(R.id.tv_type_confirm).setOnClickListener(v -> hideFilterLayouts());

        lastDayText = (TextView) view.findViewById(R.id.fragment_alarm_tv_lastday);
        todayText = (TextView) view.findViewById(R.id.fragment_alarm_tv_today);
        nextDayText = (TextView) view.findViewById(R.id.fragment_alarm_tv_nextday);

        // 下拉刷新
        refreshLayout = (PtrFrameLayout) view.findViewById(R.id.layout_ptr_frame);
        // 回到首页
        returnTopButton = (ImageView) view.findViewById(R.id.iv_return_top);
        groupRecycler = (RecyclerView) view.findViewById(R.id.rv_alarm_group_type);
        typeRecycler = (RecyclerView) view.findViewById(R.id.rv_alarm_single_type);
        // loadFirstPage calls equals on this id, so a default is needed before initFilterGroups
        // triggers the first refresh.
        if (!violationMode)
            selectedProcessId = "3";

        initFilterGroups();
        initSingleTypeRecycler();

        view.findViewById(R.id.tv_type_reset).setOnClickListener(v -> {
        });
        alarmTypeChooseButton.setOnClickListener(v -> {
            showFilterPopup(true);
        });

        // 点击返回首页
        returnTopButton.setOnClickListener(v -> listView2.smoothScrollToPosition(0));
        // 初始化时默认在顶部,故隐藏
        returnTopButton.setVisibility(atTop ? View.GONE : View.VISIBLE);

        // 注册刷新事件
        EventBus.getDefault().register(this);
    }

    /**
     * True only when "1003" is present and neither "1002" nor "1004" is.
     */
    private void checkViolationPermission() {
        List<String> usageHistory = AppConfig.getUsageHistory();
        boolean isTrafficAIRequired = usageHistory.contains("1004");
        boolean isTrafficRequired = usageHistory.contains("1002");
        boolean isTrafficFlow = usageHistory.contains("1003");
        trafficOnly = !isTrafficAIRequired && !isTrafficRequired && isTrafficFlow;
    }

    /**
     * A new dialog is built each time so it shows the current list and marks the current
     * selection.
     */
    private void showFilterPopup(boolean showGroup) {
        filterPopup = new DeviceTypeDialog(getContext(),
                showGroup ? groupItems : processItems,
                (view, itemHolder, position, item) -> {
                    onFilterItemPicked(item, showGroup);
                });
        filterPopup.create();
        filterPopup.setFilter(showGroup ? selectedGroupId : selectedProcessId);
        filterPopup.show();
    }

    /**
     * Each choice in the confirm filter ends here, so every choice triggers a new query.
     */
    private void hideFilterLayouts() {
        alarmTypeChooseButton.setSelected(false);
        confirmChooseButton.setSelected(false);
        confirmChooseLayout.setVisibility(View.GONE);
        alarmTypeLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        startRefresh();
    }

    private int getAlarmTypeTitle() {
        if (confirmAllView.isSelected()) {
            confirmAllView.setSelected(false);
        }
        if (confirmNoView.isSelected()) {
            confirmNoView.setSelected(false);
        }
        if (confirmYesView.isSelected()) {
            confirmYesView.setSelected(false);
        }
        if (confirmTrueView.isSelected()) {
            confirmTrueView.setSelected(false);
        }
        if (confirmFalseView.isSelected()) {
            confirmFalseView.setSelected(false);
        }

        // An unmatched selection falls back to the "unconfirmed" title.
        if (selectedConfirmView == confirmAllView) {
            return R.string.module_add_all;
        } else if (selectedConfirmView == confirmNoView) {
            return R.string.module_alarm_unconfirm;
        } else if (selectedConfirmView == confirmYesView) {
            return R.string.module_alarm_confirmed;
        } else if (selectedConfirmView == confirmTrueView) {
            return R.string.module_alarm_statistics_success;
        } else if (selectedConfirmView == confirmFalseView) {
            return R.string.module_alarm_statistics_error;
        } else {
            return R.string.module_alarm_unconfirm;
        }
    }

    private void updateDateLabels(String createTime) {
        todayText.setText(createTime);
        // When the shown date is today, "next day" is disabled and greyed out.
        if (createTime
                .equals(DateUtils2.formatDate(new Date(),
                        "yyyy-MM-dd"))) {
            nextDayText.setClickable(false);
            nextDayText.setTextColor(ContextCompat
                    .getColor(context, R.color.color_868383));
        } else {
            nextDayText.setClickable(true);
            nextDayText.setTextColor(ContextCompat
                    .getColor(context, R.color.color_101010));
        }
    }

    @Override
    public void onDestroy() {

        // 销毁界面
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * 滑动时更新回到顶部按钮的显示
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {

        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // onScroll can fire before onViewReady has bound the button.
        if (returnTopButton != null) {
            atTop = (listView2.getFirstVisiblePosition() == 0);
            returnTopButton.setVisibility(atTop ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 接收eventBus发送的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUI(String code) {
        // Only this exact event string triggers a refresh. It is delivered on the main thread.
        if (code.equals("refreshAlarmFragment")) {
            setRefreshEnabled(false);
            startRefresh();
        }
    }

    @Override
    public void onShown() {
        super.onShown();
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            // Clears earlier buttons so repeated shows don't stack calendar buttons.
            baseActivity.clearOperBtns();
            baseActivity.addImageBtn(R.drawable.icon_calendar, v -> {
                Intent intent = new Intent();
                intent.putExtra("choose_type", false);
                // The result comes back as REQUEST_TIME_RANGE with START_TIME and END_TIME extras.
                PlaceHolderActivity.startFragmentForResult(AlarmListFragment.this,
                        DateChooseFragment.class,
                        intent,
                        REQUEST_TIME_RANGE);
            }, false);
        }
    }

    private void initCameraSelector() {
        // The camera from the launching intent, if any, is shown as the current filter.
        if (!TextUtils.isEmpty(cameraId)) {
            cameraSelectText.setVisibility(View.VISIBLE);
            cameraSelectText.setText(StringUtils.concat("+ ", cameraName));
        } else {
            cameraSelectText.setText(StringUtils.concat("+  ",
                    getString(R.string.module_add_all)));
        }

        // 打开摄像机选择界面
        cameraSelectText.setOnClickListener(v -> {
            Intent intent = new Intent();

            intent.putExtra("IS_SHOW_TREE_VIEW", true);

            intent.setClass(getActivity(), SearchActivity.class);
            startActivityForResult(intent, REQUEST_CAMERA_SELECT);
        });
    }

    // 判断过滤条件
    private void applyConfirmFilter(AlarmSearchInfo searchInfo) {
        if (selectedConfirmView == confirmAllView) {
            searchInfo.setStatus(null);
            searchInfo.setVerifyResult(null);
        } else if (selectedConfirmView == confirmNoView) {
            searchInfo.setStatus("0");
            searchInfo.setVerifyResult(null);
        } else {
            searchInfo.setStatus("1");
            if (selectedConfirmView == confirmYesView) {
                searchInfo.setVerifyResult(null);
            } else if (selectedConfirmView == confirmTrueView) {
                searchInfo.setVerifyResult("2");
            } else if (selectedConfirmView == confirmFalseView) {
                searchInfo.setVerifyResult("1");
            } else {
                searchInfo.setVerifyResult(null);
            }
        }
    }

    // 请求告警快照
    private void requestAlarmSnap(String alarmId, String beginTime, int snapNum) {
        showMessage(R.string.common_requesting);
        BelvilorSdk.getInstance().getAlarmSnap(alarmId, beginTime, snapNum, snapCallback);
    }
}
