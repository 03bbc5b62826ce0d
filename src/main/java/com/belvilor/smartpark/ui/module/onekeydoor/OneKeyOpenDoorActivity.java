/*
 * Screen that lists access-control devices page by page in a pull-to-refresh list and opens a door
 * remotely when an online device is tapped. Refresh and load-more ask an AccessDeviceManager for a
 * page, and every edit of the text field is pushed to the manager through setParentId. Results
 * come back to DoorQueryCallback, which updates the list, the empty view and the load-more switch.
 * The tapped device is kept in selectedDevice so the open-door result can be shown in the
 * DoorOpenResultView dialog with its name and status. pageIndex and pageSize are shared between
 * the refresh handlers and the callback.
 */
package com.belvilor.smartpark.ui.module.onekeydoor;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.ui.module.onekeydoor.widget.DoorAdapter;
import com.belvilor.smartpark.ui.module.onekeydoor.widget.DoorOpenResultView;
import com.belvilor.smartpark.ui.module.onekeydoor.widget.SpaceItemDecoration;
import com.belvilor.smartpark.utils.ResultNotifier;
import com.belvilor.smartpark.utils.keyboard.KeyboardUtils;
import com.belvilor.smartpark.widget.view.EmptyView;
import com.belvilor.towerlibrary.protocol.accessdevice.manager.AccessDeviceManager;
import com.belvilor.towerlibrary.protocol.resource.device.Device;
import com.belvilor.towerlibrary.protocol.resource.device.DeviceList;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import net.valnelor.service.ApiResponse;
import lib.core.common.util.CollectionUtils;

import java.util.List;

/**
 * <b>功能描述：</b>一键开门<br>
 */
public class OneKeyOpenDoorActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    /**
     * Page last requested: refresh sets it to 1, load-more raises it, and a failed load lowers it
     * again.
     */
    private int pageIndex;

    private int pageSize;

    private DoorAdapter doorAdapter;

    private SmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private EmptyView emptyView;

    private EditText inputEdit;

    private ImageView searchButton;

    private DoorOpenResultView tipsDialog;

    private AccessDeviceManager doorPresenter;

    /**
     * Device of the last tap, read by onRemoteOpenDoor to label the result dialog.
     */
    private Device selectedDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_open_door);

        this.setTitleText(R.string.one_key_open_door);

        initView();
        initProtocol();
    }

    @Override
    protected void onDestroy() {
        if (null != doorPresenter) {
            doorPresenter.clearListener();
        }
        super.onDestroy();
    }

    private void initView() {
        recyclerView = findViewById(R.id.rv_smart_refresh_recycler);
        searchButton = findViewById(R.id.iv_map_search);
        refreshLayout = findViewById(R.id.srl_smart_refresh_layout);
        emptyView = findViewById(R.id.ev_smart_refresh_empty);
        inputEdit = findViewById(R.id.ed_open_door_input);

        tipsDialog = new DoorOpenResultView(this, R.layout.dialog_open_door_tips, true);

        initListeners();
        initRecyclerView();
    }

    private void initListeners() {
        // The title-bar search icon hides the keyboard and starts a refresh, which calls onRefresh
        // and reloads from page 1. The typed text has already reached the manager through
        // setParentId.
        addImageBtn(R.drawable.ic_search, view -> {
            KeyboardUtils.hideSoftInput(OneKeyOpenDoorActivity.this);
            refreshLayout.autoRefresh();
        }, false);

        searchButton.setOnClickListener(this);

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (doorPresenter != null) {
                    doorPresenter.setParentId(inputEdit.getText().toString().trim());
                }
            }
        });
    }

    private void initRecyclerView() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        doorAdapter = new DoorAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration(20));
        doorAdapter.setOnItemClickListener((device, view, position) -> onDoorSelected(device));
        recyclerView.setAdapter(doorAdapter);
    }

    private void initProtocol() {
        // The manager is created before the first reload. onRefresh and onLoadMore send no
        // request while doorPresenter is null.
        doorPresenter = new AccessDeviceManager(this, new DoorQueryCallback());
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Each refresh restarts at page 1 with 20 items per page, and load-more reuses this
        // pageSize.
        pageIndex = 1;
        pageSize = 20;

        if (doorPresenter != null) {
            showLoadingRes(R.string.common_requesting);
            doorPresenter.loadPage(pageIndex, pageSize);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (doorPresenter != null) {
            showLoadingRes(R.string.common_requesting);
            // pageIndex is raised before the request, so after a refresh the first load-more asks
            // for page 2.
            doorPresenter.loadPage(++pageIndex, pageSize);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_map_search:
                startActivity(new Intent(this, OneKeyOpenDoorFilterActivity.class));
                break;
            default:
                break;
        }

    }

    /**
     * 选中具体的设备进行开门操作
     *
     * @param device 选中的设备对象
     */
    private void onDoorSelected(Device device) {
        String accountId = AppConfig.getSharedInstance().getId();
        Integer status = device.getStatus();

        // Only a status of exactly 1 counts as online. A null or any other status skips the
        // request and shows the result dialog at once, with success false and an empty message.
        boolean isOnline = status != null && status == 1;
        selectedDevice = device;

        if (isOnline) {
            if (doorPresenter != null) {
                doorPresenter.remoteOpenDoor(accountId, device.getDeviceId());
            }
        } else {
            // A dialog still on screen is dismissed first, so showResult and show start from a
            // closed dialog.
            if (null != tipsDialog && tipsDialog.isShowing()) {
                tipsDialog.dismiss();
            }
            tipsDialog.showResult(device.getDeviceName(), status, false, "");
            tipsDialog.show();
        }
    }

    private class DoorQueryCallback
            implements AccessDeviceManager.AccessDeviceListener {

        @Override
        public void onAccessWorkList(boolean success, int statusCode,
                DeviceList response, List<Device> list, boolean hasMore) {

            // Both finish calls run because the same callback answers refresh and load-more.
            // setEnableLoadMore follows hasMore, so load-more stops at the last page.
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
            refreshLayout.setEnableLoadMore(hasMore);

            if (success) {
                // On success an empty list shows the empty view in its no-data state, and the list
                // is passed to the adapter either way.
                if (CollectionUtils.isEmpty(list)) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.showNoData();
                } else {
                    emptyView.setVisibility(View.GONE);
                }

                if (null != doorAdapter) {
                    doorAdapter.setItems(list);
                }
            } else {
                // A failed page undoes the load-more increment, so the next load-more asks for the
                // same page again; for example, page 2 failing sets pageIndex back to 1, while
                // page 1 is never lowered.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                ResultNotifier.showResult(statusCode, response);
            }

            // Closes the loading dialog opened by onRefresh or onLoadMore, on success and failure
            // alike.
            dismissLoadingDialog();

        }

        @Override
        public void onRemoteOpenDoor(boolean success, int statusCode, ApiResponse response) {
            // Nothing is shown when no device has been tapped or its status is null, since
            // showResult is given that status.
            if (null == selectedDevice || null == selectedDevice.getStatus()) {
                return;
            }

            if (null != tipsDialog && tipsDialog.isShowing()) {
                tipsDialog.dismiss();
            }
            tipsDialog.showResult(selectedDevice.getDeviceName(),
                    selectedDevice.getStatus(),
                    success,
                    response.getRetMsg());
            tipsDialog.show();
        }

    }

}
