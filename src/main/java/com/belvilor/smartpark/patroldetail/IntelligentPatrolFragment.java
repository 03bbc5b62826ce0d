/*
 * Shows a paged list of face or vehicle captures from one chosen camera, filtered by an analysis
 * algorithm and a date range. onViewReady wires the views, builds the single adapter and asks the
 * SDK for the algorithm list, whose first entry becomes the default. Filter changes (camera from
 * SearchActivity, dates from DateChooseFragment, face or vehicle switch, algorithm menu, plate
 * query) reset pageIndex to 1 and call loadPage. loadPage shows only the empty state until a
 * camera is chosen, and it bumps requestSeq on first pages so that late callbacks of replaced
 * queries are dropped. Both kinds of record are mapped into CarAndFaceData rows, and tapping a row
 * opens IntelligentDetailFragment with that row's fields.
 */
package com.belvilor.smartpark.patroldetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.v3.BottomMenu;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.error.ErrorCodeMapper;
import com.belvilor.smartpark.ui.module.alarm.DateChooseFragment;
import com.belvilor.smartpark.utils.CommonUtils;
import com.belvilor.smartpark.utils.ImageLoaderHelper;
import com.belvilor.smartpark.widgets.SpaceItemDecoration;
import com.belvilor.smartpark.dialog.VehicleDialogFragment;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.ResultCallback;
import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;
import com.belvilor.towerlibrary.protocol.analysis.AlgorithmAccess;
import com.belvilor.towerlibrary.protocol.analysis.AlgorithmAccessPage;
import com.belvilor.towerlibrary.protocol.analysis.CarAndFaceData;
import com.belvilor.towerlibrary.protocol.analysis.FaceCaptureRecord;
import com.belvilor.towerlibrary.protocol.analysis.FaceListResponse;
import com.belvilor.towerlibrary.protocol.analysis.VehicleCaptureInfo;
import com.belvilor.towerlibrary.protocol.analysis.VehicleCaptureListResponse;
import com.belvilor.view.activity.SearchActivity;
import app.file.LogUtils;
import app.ui.image.ToastUtils;
import app.device.StringUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 智能巡检模块
 */
public class IntelligentPatrolFragment extends BaseFragment2 implements View.OnClickListener
{
    /**
     * Request code for the SearchActivity camera picker; its result carries NODE_BEAN_ID and
     * NODE_BEAN_NAME extras.
     */
    private static final int REQUEST_CAMERA_SELECT = 627;
    /**
     * Request code for DateChooseFragment, started from the calendar toolbar button; its result
     * carries START_TIME and END_TIME Date extras.
     */
    public static final int REQUEST_TIME_RANGE = 67;

    private SmartRefreshLayout refreshLayout;
    private LoadingLayout loadingLayout;
    private RecyclerView recyclerView; // 数据展示列表
    private LinearLayout carNumLayout, cameraSelectLayout, confirmLayout, typeSelectLayout; // 车牌，摄像机，确认框的使用布局
    private TextView cameraSelectText, typeSelectText, carClearText, tvCarNum, pleaseSelectText; // 当前所选摄像头的文本展示布局,人车类型，车牌清除
    private View confirmNoView, confirmYesView; // 确认布局
    private EditText carNumEdit; // 输入车牌布局
    private Context context;

    /**
     * An empty cameraId means no camera is chosen, and loadPage then shows the empty state without
     * any request. selectedTypeId stays null until applyAccessResult sets the first algorithm or
     * the user picks one from the menu.
     */
    private String cameraId = "", selectedTypeId;
    private String cameraName = "";
    /**
     * Shared by refresh, load-more, retry and every filter handler; each of them except load-more
     * sets it back to 1 before calling loadPage.
     */
    public int pageIndex = 1; // 当前页码，从1开始
    public int pageSize = 20; // 每页显示记录数
    private int requestSeq; // Incremented by every first-page load; responses of earlier loads are ignored.
    /**
     * False selects face queries and true selects vehicle queries; it also switches the row
     * labels, the image shown and which extras the detail intent gets.
     */
    private boolean vehicleMode;
    private Date endDate; // 搜索的结束时间
    private Date startDate; // 搜索的开始时间
    /**
     * Algorithms from the last successful access list, in the same order as nameList, so a menu
     * index picks the matching algorithm here.
     */
    List<AlgorithmAccess> choiceList;

    /**
     * Display names for the algorithm bottom menu, built in applyAccessResult from choiceList.
     */
    private List nameList = new ArrayList<String>();

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_module_intelligent_patrol;
    }

    @Override
    protected void onIntentReceived(Intent intent)
    {
        super.onIntentReceived(intent);
        // The host activity kept here is later used for the layout manager, toasts and the network
        // check in updateLoadingState.
        context = getBaseActivity();
    }

    @Override
    protected void onViewReady(View view)
    {
        super.onViewReady(view);
        refreshLayout = view.findViewById(R.id.smart_refresh_layout);
        loadingLayout = view.findViewById(R.id.loading_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        carNumLayout = view.findViewById(R.id.ll_car_num);
        cameraSelectLayout = view.findViewById(R.id.ll_camera_select);
        confirmLayout = view.findViewById(R.id.layout_confirm_choose);
        typeSelectLayout = view.findViewById(R.id.ll_type_select);
        cameraSelectText = view.findViewById(R.id.tv_camera_select);
        typeSelectText = view.findViewById(R.id.tv_type_select);
        carClearText = view.findViewById(R.id.tv_car_empty);
        pleaseSelectText = view.findViewById(R.id.tv_please_select);
        confirmNoView = view.findViewById(R.id.tv_confirm_no);
        confirmYesView = view.findViewById(R.id.tv_confirm_yes);
        carNumEdit = view.findViewById(R.id.et_car_num);
        tvCarNum = view.findViewById(R.id.tv_car_num);
        // The plate field cannot be typed into directly; its text comes from the plate dialog
        // opened in onClick or is cleared by the clear button.
        carNumEdit.setFocusable(false);

        // Every one of these views shares this fragment's onClick, which switches on the view id.
        cameraSelectLayout.setOnClickListener(this);
        typeSelectLayout.setOnClickListener(this);
        pleaseSelectText.setOnClickListener(this);
        confirmLayout.setOnClickListener(this);
        confirmNoView.setOnClickListener(this);
        confirmYesView.setOnClickListener(this);
        tvCarNum.setOnClickListener(this);
        carNumEdit.setOnClickListener(this);
        carClearText.setOnClickListener(this);

        // Creates the adapter before any load callback can touch it, and also resets mode and
        // camera and shows the empty state.
        setupRecyclerView();

        // 获取分析列表
        loadAccessList();
    }

    private void loadAccessList()
    {
        // The call is asynchronous; until it succeeds selectedTypeId stays null, so a load started
        // after a camera pick shows a toast and the error state instead of querying.
        BelvilorSdk.getInstance().accessList(new ResultCallback<AlgorithmAccessPage>()
        {
            @Override
            public void onResult(boolean success, int code, AlgorithmAccessPage result)
            {
                if (success)
                {
                    // Only fills the menu and default algorithm; no list load starts here, as none
                    // can succeed before a camera is chosen.
                    applyAccessResult(result);
                }
                else
                {
                    ToastUtils.showMessage(context, getStringById(R.string.get_query_fail));
                    // Null selects the error view with the data exception text.
                    updateLoadingState(null);
                }
            }
        });
    }

    /**
     * 初始化默认查询时间
     */
    private void initDefaultTimeRange()
    {
        // 设置默认查询时间
        Calendar calendar = Calendar.getInstance();
        // End is today at 23:59:59 and start is seven days earlier at 00:00:00, so for day D the
        // range is D−7 00:00:00 to D 23:59:59, covering eight calendar days. Milliseconds are not
        // reset and keep the current time's value.
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);

        endDate = calendar.getTime();

        // The same calendar, already at end of today, moves back seven days before its time of day
        // is cleared.
        calendar.add(Calendar.DAY_OF_YEAR, -7); // 默认展示7天数据

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        startDate = calendar.getTime();
    }

    /**
     * 配置recyclerview
     */
    private void setupRecyclerView()
    {
        // One adapter serves both modes; convert reads vehicleMode when a row is bound, not from
        // the item, so rows use the mode in force at bind time.
        adapter = new BaseQuickAdapter<CarAndFaceData, BaseViewHolder>(R.layout.item_inteligen_patrol)
        {
            @Override
            protected void convert(BaseViewHolder helper, CarAndFaceData item)
            {
                // 设置标题布局的数据
                helper.setText(R.id.tv_age_describe, vehicleMode ? getString(R.string.automobile_brand)
                    : getString(R.string.age)); // 设置年龄的描述
                // The age and gender slots are reused: in vehicle mode they hold the car brand and
                // the plate number.
                helper.setText(R.id.tv_gender_des, vehicleMode ? getString(R.string.license_plate_number)
                    : getString(R.string.gender)); // 设置性别的描述

                // Face rows show the face image, and the gender is turned into a label by
                // CommonUtils.
                if (!vehicleMode)
                {
                    helper.setText(R.id.tv_name, item.getCameraName());
                    helper.setText(R.id.tv_time, item.getCaptureTime());
                    ImageLoaderHelper.displayImage((ImageView)helper.getView(R.id.iv_photo), item.getFaceUrl(),
                        ImageLoaderHelper.DEFAULT_IMAGE_OPTIONS);
                    helper.setText(R.id.tv_age, item.getAge());
                    helper.setText(R.id.tv_gender, CommonUtils.getGenderLabel(getContext(), item.getGender()));
                }
                else
                {
                    helper.setText(R.id.tv_name, item.getCameraName());
                    helper.setText(R.id.tv_time, item.getCaptureTime());
                    // The list shows the vehicle thumbnail; the full image URL is only passed on
                    // to the detail screen.
                    ImageLoaderHelper.displayImage((ImageView)helper.getView(R.id.iv_photo), item.getVehicleThumbUrl(),
                        ImageLoaderHelper.DEFAULT_IMAGE_OPTIONS);
                    helper.setText(R.id.tv_age, item.getCarBrand());
                    helper.setText(R.id.tv_gender, item.getCarNumber());
                }

            }
        };

        // Adds a 15dp vertical gap between rows.
        recyclerView.addItemDecoration(
            new SpaceItemDecoration(0, getResources().getDimensionPixelOffset(R.dimen.dp_15))); // 设置item之间的间隔

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)); // 设置布局管理器
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position)
            {
                // Reads the fragment's adapter field, since the listener parameter of the same
                // name hides it.
                CarAndFaceData data = IntelligentPatrolFragment.this.adapter.getData().get(position);

                Intent intent = new Intent();
                intent.putExtra("isFaceOrCar", vehicleMode);
                // The detail screen gets the full vehicle image or the face image by mode, then
                // mode-specific extras below.
                intent.putExtra("URL", vehicleMode ? data.getVehicleUrl() : data.getFaceUrl());
                intent.putExtra("cameraName", data.getCameraName());
                intent.putExtra("captureTime", data.getCaptureTime());

                if (vehicleMode)
                {
                    intent.putExtra("carNumber", data.getCarNumber());
                    intent.putExtra("carPreBrand", data.getCarBrand());
                }
                else
                {
                    intent.putExtra("age", data.getAge());
                    intent.putExtra("gender", data.getGender());
                    intent.putExtra("glasses", data.getGlasses());
                    intent.putExtra("mask", data.getMask());
                    // A null or empty expression is sent as "0".
                    intent.putExtra("expression", TextUtils.isEmpty(data.getExpression()) ? "0" : data.getExpression());
                }

                // The detail fragment is hosted in PlaceHolderActivity with these extras.
                PlaceHolderActivity.startFragment(IntelligentDetailFragment.class, intent);
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener()
        {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout)
            {
                // 刷新
                pageIndex = 1;
                // Going back to page 1 also bumps requestSeq in loadPage, so responses of any
                // query still in flight are ignored.
                loadPage(pageIndex);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout)
            {
                // Load-more advances the shared page counter before the request, and the request
                // carries that page number.
                ++pageIndex;
                // Example: after the first page, pageIndex goes from 1 to 2 and page 2 is
                // requested and appended.
                loadPage(pageIndex);
            }
        });

        loadingLayout.setRetryListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Retry shows the loading view first, as the query may take a while.
                loadingLayout.showLoading();

                // 即使重试也是重新向起点查询
                pageIndex = 1;
                loadPage(pageIndex);
            }
        });

        // 设置相关默认值
        vehicleMode = false;
        // Defaults to face mode with no camera; selectedTypeId is left alone because it comes from
        // the access list.
        pageIndex = 1;
        cameraId = "";
        cameraName = "";

        // 显示空数据界面
        updateLoadingState(new ArrayList());
    }

    /**
     * Checks run in order: fill the default date range if either date is missing, stop with the
     * empty view if no camera is set, stop with a toast and error view if no algorithm is set.
     * Only then is the page requested. Each callback closes the refresh header or footer, drops
     * stale responses, sets the no-more-data flag, then replaces or appends rows.
     */
    private void loadPage(final int page)
    {
        if (endDate == null || startDate == null)
        {
            LogUtils.debug("endDate or startDate is null");
            // The default range is filled lazily, so dates picked from the calendar before the
            // first load are kept.
            initDefaultTimeRange();
        }

        // This check comes before the algorithm check, so with no camera the user sees only the
        // empty view and no toast.
        if (TextUtils.isEmpty(cameraId))
        {
            // 未选择摄像机
            updateLoadingState(new ArrayList());
            return;
        }

        if (TextUtils.isEmpty(selectedTypeId))
        {
            // 未获取到算法
            ToastUtils.showMessage(context, getStringById(R.string.get_query_fail));
            updateLoadingState(null);
            return;
        }

        // Only page 1 starts a new sequence. Example: a refresh sets requestSeq to 3 and load-more
        // sends page 2 with seq 3; the user then picks another camera, making requestSeq 4; when
        // the page-2 response arrives with seq 3 it is discarded.
        if (page == 1)
        {
            ++requestSeq;
        }
        // Final copy captured by the callbacks for comparison with requestSeq on arrival.
        final int seq = requestSeq;

        // 构造分页参数
        PageInfo2 pageInfo = new PageInfo2(page, pageSize);

        if (!vehicleMode)
        {
            // Face query by algorithm, camera, formatted start and end time, and page.
            BelvilorSdk.getInstance()
                .getFaceList(selectedTypeId, cameraId == null ? "" : cameraId, CommonUtils.formatDateTime(startDate),
                    CommonUtils.formatDateTime(endDate), pageInfo, new ResultCallback<FaceListResponse>()
                    {

                        @Override
                        public void onResult(boolean success, int code, FaceListResponse result)
                        {
                            // Closed before the stale check, so the refresh spinner stops even
                            // when the response is discarded.
                            refreshLayout.closeHeaderOrFooter();
                            if (seq != requestSeq)
                            {
                                return;
                            }
                            if (success)
                            {
                                // 设置分页条件
                                if (result != null && result.getPageInfo() != null)
                                {
                                    // For faces, load-more stops once the pages so far cover the
                                    // total. With page 2, size 20 and total 35, 2 × 20 = 40 is at
                                    // least 35, so no further page is requested.
                                    if ((page * pageSize) >= result.getPageInfo().getTotal())
                                    {
                                        refreshLayout.setNoMoreData(true);
                                    }
                                    else
                                    {
                                        refreshLayout.setNoMoreData(false);
                                    }
                                }

                                // 首页无数据，直接显示错误界面
                                if (result == null || result.getRecordList() == null)
                                {
                                    // A successful call with no body or no record list shows the
                                    // error view, whatever the page.
                                    updateLoadingState(null);
                                    return;
                                }

                                // 非首页无数据，不刷新界面
                                if (result.getRecordList().size() == 0 && page != 1)
                                {
                                    // An empty later page keeps the rows and view state as they
                                    // are; the no-more-data flag was already set above from the
                                    // total.
                                    return;
                                }

                                // 界面展示
                                updateLoadingState(result.getRecordList());

                                // The adapter is the one built in setupRecyclerView.
                                if (adapter != null)
                                {
                                    // Replace versus append is decided by the page argument this
                                    // request was sent with. Responses of older loads are dropped
                                    // above.
                                    if (page == 1)
                                    {
                                        // Page 1 replaces every row, so rows from an earlier
                                        // filter disappear.
                                        adapter.setNewData(toFaceItems(result.getRecordList()));
                                    }
                                    else
                                    {
                                        // Later pages are appended to the adapter's own list and
                                        // then the whole list is redrawn.
                                        adapter.getData().addAll(toFaceItems(result.getRecordList()));
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            else
                            {
                                // The error code goes to ErrorCodeMapper and the error view is
                                // shown.
                                ErrorCodeMapper.getInstance().reportError(code);
                                updateLoadingState(null);
                            }
                        }
                    });
        }
        else
        {
            // The vehicle query also sends the current plate text as a filter, as an empty string
            // when none is set.
            BelvilorSdk.getInstance()
                .getVehicleList(selectedTypeId, cameraId == null ? "" : cameraId, CommonUtils.formatDateTime(startDate),
                    CommonUtils.formatDateTime(endDate), pageInfo, carNumEdit.getText().toString(),
                    new ResultCallback<VehicleCaptureListResponse>()
                    {

                        @Override
                        public void onResult(boolean success, int code, VehicleCaptureListResponse result)
                        {
                            refreshLayout.closeHeaderOrFooter();
                            if (seq != requestSeq)
                            {
                                return;
                            }
                            if (success)
                            {
                                // 设置分页条件
                                if (result != null && result.getPageInfo() != null)
                                {
                                    // Vehicle paging uses the page number and size the server
                                    // reports, not the request's. Example: pageNum 3, pageSize 20
                                    // and total 60 give 60 ≥ 60, so no more pages.
                                    PageInfo2 lastPage = result.getPageInfo();
                                    if ((lastPage.getPageNum() * lastPage.getPageSize()) >= lastPage.getTotal())
                                    {
                                        refreshLayout.setNoMoreData(true);
                                    }
                                    else
                                    {
                                        refreshLayout.setNoMoreData(false);
                                    }
                                }

                                // 首页无数据，直接显示错误界面
                                if (result == null || result.getRecordList() == null)
                                {
                                    updateLoadingState(null);
                                    return;
                                }

                                // 非首页无数据，不刷新界面
                                if (result.getRecordList().size() == 0 && page != 1)
                                {
                                    return;
                                }

                                // 界面展示
                                updateLoadingState(result.getRecordList());

                                if (adapter != null)
                                {
                                    // Replace versus append is decided by the page argument this
                                    // request was sent with. Responses of older loads are dropped
                                    // above.
                                    if (page == 1)
                                    {
                                        // Page 1 replaces every row with the mapped vehicle items.
                                        adapter.setNewData(toVehicleItems(result.getRecordList()));
                                    }
                                    else
                                    {
                                        // Later pages are appended and the whole list is redrawn.
                                        adapter.getData().addAll(toVehicleItems(result.getRecordList()));
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            else
                            {
                                ErrorCodeMapper.getInstance().reportError(code);
                                // Failure reports the code and shows the error view.
                                updateLoadingState(null);
                            }
                        }
                    });
        }
    }

    @Override
    public void onShown()
    {
        super.onShown();
        // Toolbar buttons belong to the activity, so they are cleared and the calendar button
        // re-added each time this fragment is shown.
        BaseActivity activity = getBaseActivity();
        if (activity != null)
        {
            activity.clearOperBtns();
            activity.addImageBtn(R.drawable.icon_calendar, view -> {
                Intent intent = new Intent();
                // These extras set how DateChooseFragment behaves; its answer comes back under
                // REQUEST_TIME_RANGE.
                intent.putExtra("choose_type", true);
                intent.putExtra("from_Inteligent_fragment", true);
                PlaceHolderActivity.startFragmentForResult(IntelligentPatrolFragment.this,
                    DateChooseFragment.class, intent, REQUEST_TIME_RANGE);
            }, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled picker or a missing intent leaves every filter as it was.
        if (resultCode != Activity.RESULT_OK || intent == null)
        {
            return;
        }
        // 点击日历选择日期回调
        if (requestCode == REQUEST_TIME_RANGE)
        {
            // Both extras must be Dates or the whole result is ignored; the order of start and end
            // is not checked.
            if (intent.getSerializableExtra("START_TIME") == null
                || !(intent.getSerializableExtra("START_TIME") instanceof Date))
            {
                return;
            }

            if (intent.getSerializableExtra("END_TIME") == null
                || !(intent.getSerializableExtra("END_TIME") instanceof Date))
            {
                return;
            }

            // 获取开始时间
            startDate = (Date)intent.getSerializableExtra("START_TIME");
            // Replaces the range, so loadPage no longer fills the seven-day default.
            endDate = (Date)intent.getSerializableExtra("END_TIME");

            // 重新加载数据
            loadingLayout.showLoading();
            // A new range reloads from page 1.
            pageIndex = 1;
            loadPage(pageIndex);
        }
        // 点击摄像头回调
        else if (requestCode == REQUEST_CAMERA_SELECT)
        {
            String chosenCameraId = intent.getStringExtra("NODE_BEAN_ID");
            String chosenCameraName = intent.getStringExtra("NODE_BEAN_NAME");

            // Picking the same camera again does nothing, which also covers two null ids.
            if (TextUtils.equals(cameraId, chosenCameraId))
            {
                LogUtils.info("currCamera is same as chosenCamera.");
                return;
            }

            // The new camera id is stored even when its name is empty.
            cameraId = chosenCameraId;
            cameraName = chosenCameraName;

            // Only a named camera triggers a reload; with an empty name the label goes back to the
            // prompt and the list stays as it was until another filter change loads it.
            if (!TextUtils.isEmpty(cameraName))
            {
                cameraSelectText.setText(StringUtils.concat(cameraName));
                // 重新加载数据
                loadingLayout.showLoading();
                pageIndex = 1;
                loadPage(pageIndex);
            }
            else
            {
                cameraSelectText.setText(StringUtils.concat(getString(R.string.module_select_camera)));
            }

        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_camera_select:

                Intent intent = new Intent();
                intent.putExtra("IS_SHOW_TREE_VIEW", true);
                intent.setClass(getActivity(), SearchActivity.class);
                startActivityForResult(intent, REQUEST_CAMERA_SELECT);
                break;
            // 人车类型选择
            case R.id.ll_type_select:

                // Toggles the selected state of the type row and shows or hides the confirm panel
                // to match.
                v.setSelected(!v.isSelected());
                confirmLayout.setVisibility(v.isSelected() ? View.VISIBLE : View.GONE);
                break;
            // 切换为人脸检测
            case R.id.tv_confirm_no:

                // The no button means face mode; calling onClick on the type row flips its
                // selection back and hides the panel.
                vehicleMode = false;
                typeSelectText.setText(getString(R.string.face_detection));
                onClick(typeSelectLayout);

                //重新发送请求
                loadingLayout.showLoading();
                pageIndex = 1;
                loadPage(pageIndex);
                // The plate row is hidden in face mode; its text is kept but face queries do not
                // send it.
                carNumLayout.setVisibility(View.GONE);
                break;
            // 切换为车辆检测
            case R.id.tv_confirm_yes:

                // The yes button means vehicle mode; the same onClick call closes the panel.
                vehicleMode = true;
                typeSelectText.setText(getString(R.string.detecting_vehicle));
                onClick(typeSelectLayout);

                loadingLayout.showLoading();
                pageIndex = 1;
                loadPage(pageIndex);
                // The plate row is shown only in vehicle mode, where the plate text is sent as a
                // filter.
                carNumLayout.setVisibility(View.VISIBLE);
                break;
            // 点击车牌输入
            case R.id.et_car_num:

                // A new dialog is shown on each tap; the plate it returns is written into the
                // field but does not reload, the tv_car_num button does that.
                VehicleDialogFragment dialogFragment = new VehicleDialogFragment();
                dialogFragment.setListener(new VehicleDialogFragment.PlateNumberListener()
                {
                    @Override
                    public void onNumber(String number)
                    {
                        carNumEdit.setText(number);
                    }
                });

                dialogFragment.showIn(getFragmentManager());
                break;
            // 按车牌重新查询
            case R.id.tv_car_num:

                // Queries page 1 again with the current plate text.
                loadingLayout.showLoading();
                pageIndex = 1;
                loadPage(pageIndex);

                break;
            // 点击三角，弹出选择算法框
            case R.id.tv_please_select:

                // The menu lists nameList, and the chosen index is used in choiceList, which has
                // the same order.
                BottomMenu.show(getBaseActivity(), nameList, new OnMenuItemClickListener()
                {
                    @Override
                    public void onClick(String name, int idx)
                    {
                        // Selecting an algorithm sets it and reloads page 1.
                        selectedTypeId = choiceList.get(idx).getAlgorithmId();
                        pleaseSelectText.setText(name);
                        loadingLayout.showLoading();
                        pageIndex = 1;
                        loadPage(pageIndex);
                    }
                }).b(true);
                break;
            // 清空车牌输入
            case R.id.tv_car_empty:

                // Clearing the plate does not reload; the next query runs without it.
                carNumEdit.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public int getTitleResId()
    {
        return R.string.main_bottom_tab_intelligent_patrol;
    }

    /**
     * 车辆数据转换
     *
     * @return List集合数据
     */
    private List<CarAndFaceData> toVehicleItems(List<VehicleCaptureInfo> infoList)
    {
        // A null list gives an empty result. A null element still adds a blank CarAndFaceData, so
        // the row count matches the response.
        List<CarAndFaceData> items = new ArrayList<>();
        if (infoList == null)
        {
            return items;
        }

        for (int i = 0; i < infoList.size(); i++)
        {
            CarAndFaceData data = new CarAndFaceData();
            VehicleCaptureInfo info = infoList.get(i);
            if (info != null)
            {
                data.setCameraName(info.getCameraName());
                data.setCaptureTime(info.getCaptureTime());
                data.setCarBrand(info.getCarBrand());
                // An empty or missing plate is shown as the unknown string.
                data.setCarNumber(TextUtils.isEmpty(info.getCarNumber()) ? getResources().getString(R.string.unknown) : info.getCarNumber());
                // The thumbnail is used in the list and the full image URL in the detail screen.
                data.setVehicleThumbUrl(info.getThumbUrl());
                data.setVehicleUrl(info.getImageUrl());
            }

            items.add(data);
        }
        return items;
    }

    /**
     * 人脸数据转换
     *
     * @return List集合数据
     */
    private List<CarAndFaceData> toFaceItems(List<FaceCaptureRecord> infoList)
    {
        // Same mapping rules as the vehicle one: a null list gives an empty result and a null
        // record gives a blank row.
        List<CarAndFaceData> items = new ArrayList<>();
        if (infoList == null)
        {
            return items;
        }

        for (int i = 0; i < infoList.size(); i++)
        {
            CarAndFaceData data = new CarAndFaceData();
            FaceCaptureRecord record = infoList.get(i);
            // Only non-null records have their fields copied.
            if (record != null)
            {
                data.setCameraName(record.getCameraName());
                data.setCaptureTime(record.getCaptureTime());
                data.setFaceAttribute(record.getFaceAttribute());
                data.setFaceUrl(record.getFaceUrl());
                data.setAge(record.getAge());

                data.setGender(record.getGender());
                data.setGlasses(record.getGlasses());
                data.setFaceExtra(record.getFaceExtra());
                data.setMask(record.getMask());
            }

            items.add(data);
        }
        return items;
    }

    /**
     * Built once in setupRecyclerView and used by every load callback.
     */
    BaseQuickAdapter<CarAndFaceData, BaseViewHolder> adapter;

    /**
     * Null means a failure and shows the data exception error. An empty list shows the network
     * error when offline, else the no-data view. Any other list shows the content. Example: a
     * first page of 0 records while connected shows the empty view.
     */
    protected void updateLoadingState(List items)
    {
        if (items != null)
        {
            if (items.size() == 0)
            {
                if (!CommonUtils.isNetworkConnected(context))
                {
                    loadingLayout.setErrorImage(R.mipmap.list_data_net);
                    loadingLayout.setErrorText(getStringById(R.string.network_invalid));
                    loadingLayout.showError();
                }
                else
                {
                    loadingLayout.setEmptyImage(R.mipmap.list_nodata);
                    loadingLayout.setEmptyText(getStringById(R.string.view_empty_no_data));
                    loadingLayout.showEmpty();
                }
            }
            else
            {
                loadingLayout.showContent();
            }
        }
        else
        {
            loadingLayout.setErrorImage(R.mipmap.list_data_faile);
            loadingLayout.setErrorText(getStringById(R.string.data_exception));
            loadingLayout.showError();
        }
    }

    /**
     * 将算法列表转为名称列表，并默认选中第一个算法
     */
    private void applyAccessResult(AlgorithmAccessPage accessPage)
    {
        // The names are cleared first so a repeated result does not add duplicates to the menu.
        nameList.clear();
        if (null != accessPage && accessPage.getAccessList() != null && accessPage.getAccessList().size() > 0)
        {
            choiceList = accessPage.getAccessList();

            for (int i = 0; i < choiceList.size(); i++)
            {
                nameList.add(choiceList.get(i).getAlgorithmName());
            }

            // The first algorithm becomes the default selection and its name fills the prompt; no
            // list load starts here.
            selectedTypeId = accessPage.getAccessList().get(0).getAlgorithmId();
            pleaseSelectText.setText(accessPage.getAccessList().get(0).getAlgorithmName());
        }
    }
}
