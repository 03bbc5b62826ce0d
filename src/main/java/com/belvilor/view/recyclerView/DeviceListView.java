/*
 * Custom FrameLayout that browses a folder and device tree one level at a time, with a horizontal
 * breadcrumb row (titleAdapter) holding the path of ids and a vertical list (deviceAdapter)
 * showing the children of the last breadcrumb. The view acts as its own LifecycleOwner: attach,
 * detach and window-visibility callbacks drive the registry, and the presenter created on attach
 * is bound to it. Every load goes through loadChildren to the presenter, and results come back
 * through LoadCallback into setNodes, which sorts the list, shows it and may scroll to a pending
 * selection. selectNode first asks for the node's location, rebuilds the breadcrumbs from its
 * parents, then loads that level.
 */
package com.belvilor.view.recyclerView;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.basemodule.base.AdapterCallbacks;
import com.belvilor.basemodule.base.titlebar.StatusViewHost;
import com.belvilor.basemodule.base.titlebar.ToastHost;
import com.belvilor.basemodule.widget.StatusLayout;
import com.belvilor.basemodule.widget.WrapRecyclerView;
import com.belvilor.http.protocol.adapterbean.TitleData;
import com.belvilor.http.protocol.device.DeviceTreeNodeLocationResponse;
import com.belvilor.http.protocol.device.NodeBean;
import com.belvilor.http.protocol.device.NodeListBean;
import com.belvilor.http.protocol.device.PayloadBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.belvilor.newsteel.R;
import app.view.adapter.DeviceTreeAdapter;
import app.view.adapter.TitleAdapter;
import app.view.tree.decoration.ArrowItemDecoration;
import app.camera.control.DeviceTreePresenter;
import com.belvilor.smartpark.utils.NameCollator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 监控树
 */
public class DeviceListView extends FrameLayout implements StatusViewHost, ToastHost, LifecycleOwner {

    /**
     * State is moved only by onAttachedToWindow, onWindowVisibilityChanged and
     * onDetachedFromWindow, so observers registered through the presenter follow the view's
     * attachment and visibility.
     */
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    /**
     * Created in onAttachedToWindow and set to null by release, so before attach or after release
     * loadChildren only shows loading and selectNode only stores the target.
     */
    private DeviceTreePresenter presenter;

    /**
     * Breadcrumb row; the parentId of its last item is the id of the level currently listed in
     * statusList.
     */
    private WrapRecyclerView titleList;
    private WrapRecyclerView statusList;
    private StatusLayout statusLayout;
    private SmartRefreshLayout refreshLayout;

    private TitleAdapter titleAdapter;
    private DeviceTreeAdapter deviceAdapter;

    private DeviceListViewCallBack callBack;

    /**
     * Id from the latest loadChildren call, reused by the retry button when a presenter load
     * fails.
     */
    private String currentParentId;
    /**
     * Set together by selectNode and read later in onLocation and scrollToSelected, after the
     * asynchronous location and list results arrive.
     */
    private String selectedId;
    private String selectedType;
    private String selectedLabel;

    /**
     * Read from XML in readAttributes, defaulting to true; when true, onAttachedToWindow loads the
     * root level.
     */
    private boolean initializationAuto; //自动加载树
    /**
     * True only from selectNode until the next item click, breadcrumb click or pull-to-refresh, so
     * later reloads do not jump back to the selected node.
     */
    private boolean pendingSelect;  //自动选中
    /**
     * Must be set before initDeviceList runs, because that is the only place it is handed to the
     * adapter.
     */
    private boolean showDetailBtn;

    private Context context;

    /**
     * 加载回调结果
     */
    public interface DeviceListViewCallBack {

        /**
         * view 被绑定
         */
        void onAttached();

        /**
         * 列表加载结果
         *
         * @param success 是否成功
         * @param code    错误码
         * @param msg     错误描述
         */
        void onListResult(boolean success, String code, String msg);

        /**
         * 节点位置跳转结果
         *
         * @param success 是否成功
         * @param code    错误码
         * @param msg     错误描述
         */
        void onTreeResult(boolean success, String code, String msg);

        /**
         * 点击选中
         *
         * @param node 点击的设备
         */
        void onDeviceSelected(PayloadBean node);

        /**
         * 点击了详情
         *
         * @param node     点击的设备
         * @param position 设备索引
         */
        void onDetailClick(PayloadBean node, int position);

    }

    @Override
    @NonNull
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    public DeviceListView(@NonNull Context context) {
        this(context, null);
    }

    public DeviceListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated before the findViewById calls below, or they return null.
        inflate(getContext(), R.layout.device_listview, this);
        this.context = context;
        // Runs before initDeviceList so the adapter receives the XML value of showDetailBtn rather
        // than the default false.
        readAttributes(context, attrs);
        statusLayout = findViewById(R.id.hl_layout);
        refreshLayout = findViewById(R.id.rl_status_refresh);
        statusList = findViewById(R.id.rv_status_list);
        titleList = findViewById(R.id.rv_title);
        initDeviceList();
        initTitleList();
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads the level of the last breadcrumb; with breadcrumbs [全部,
                // A] the index is 1 and A's id is reloaded.
                int size = titleAdapter.getItemCount() - 1;
                pendingSelect = false;
                loadChildren(titleAdapter.getItem(size).getParentId());
                titleAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 绑定生命周期
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // ON_CREATE is raised before the presenter receives this owner, so it never sees an
        // INITIALIZED lifecycle.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        // A new presenter is made on each attach; the previous one was released in
        // onDetachedFromWindow.
        presenter = new DeviceTreePresenter(getContext());
        presenter.setLifecycleOwner(this);
        presenter.setCallback(new LoadCallback());
        if (callBack != null) callBack.onAttached();
        // The empty id matches the root breadcrumb added in initTitleList, so auto-loading shows
        // the top level.
        if (initializationAuto) loadChildren("");
    }

    /**
     * 解除绑定生命周期
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        if (presenter != null) presenter.release();
    }

    /**
     * 当view的可见性变化时被调用
     *
     * @param visibility 显示或者隐藏
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // VISIBLE moves the lifecycle up to RESUMED; GONE or INVISIBLE brings it back down to
        // CREATED, in reverse event order.
        if (visibility == VISIBLE) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        } else if (visibility == GONE || visibility == INVISIBLE) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }
    }

    /**
     * 加载结果回调
     *
     * @param callBack 回调的接口
     */
    public void setDeviceListViewCallBack(DeviceListViewCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 设置是否自动加载监控树
     *
     * @param initializationAuto true:自动加载，false：不自动加载（默认true）
     */
    public void setInitializationAuto(boolean initializationAuto) {
        this.initializationAuto = initializationAuto;
    }

    /**
     * 解除绑定
     */
    public void release() {
        // Drops the presenter and all view, adapter and callback references; canGoBack and
        // updateDeviceName return early once the adapters are null.
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        if (refreshLayout != null) refreshLayout = null;
        if (statusList != null) statusList = null;
        if (statusLayout != null) statusLayout = null;
        if (titleList != null) titleList = null;
        if (context != null) context = null;
        if (titleAdapter != null) titleAdapter = null;
        if (deviceAdapter != null) deviceAdapter = null;
        if (callBack != null) callBack = null;
    }

    /**
     * 获取是否自动加载树
     *
     * @return true:自动加载树
     */
    public boolean isInitializationAuto() {
        return initializationAuto;
    }

    /**
     * 是否可以返回父节点，用于当前节点是全部监控，则不能再返回
     *
     * @return true：可以返回父节点
     */
    public boolean canGoBack() {
        if (titleAdapter == null) return false;
        // A single breadcrumb means only the root 全部 is shown, so there is no parent to return to.
        return titleAdapter.getData().size() != 1;
    }

    /**
     * 返回上一级节点
     */
    public void goBack() {
        if (!canGoBack()) {
            showToastResource(R.string.module_tree_top_now);
            return;
        }
        int size = titleAdapter.getItemCount();
        // The second-to-last breadcrumb is the parent level; with [全部, A, B] this loads A's id.
        String parentId = titleAdapter.getItem(size - 2).getParentId();
        loadChildren(parentId);
        // The loop bound size - (size - 1) is always 1, so exactly the last breadcrumb is removed;
        // the load started above finishes asynchronously.
        for (int i = 0; i < size - (size - 2 + 1); i++) {
            titleAdapter.removeItem(titleAdapter.getItemCount() - 1);
        }
        titleAdapter.notifyDataSetChanged();
    }

    /**
     * 加载树节点
     *
     * @param parentId 节点的父亲id
     */
    public void loadChildren(String parentId) {
        // Loading is shown even when no presenter exists, in which case no result ever replaces
        // it.
        showLoading();
        currentParentId = parentId;
        if (presenter != null) {
            presenter.refreshDeviceTree(parentId);
        }
    }

    /**
     * 展示监控电树列表
     *
     * @param list 列表数据源
     */
    public void setNodes(List<NodeListBean> list) {
        if (list == null) {
            // A null list shows an error whose retry reloads the last breadcrumb's id, or the root
            // id "" when no breadcrumbs remain.
            showError(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deviceAdapter == null && titleAdapter == null) return;
                    int size = titleAdapter.getItemCount();
                    String parentId = size > 0 ? titleAdapter.getItem(size - 1).getParentId() : "";
                    loadChildren(parentId);
                }
            });
        } else if (list.size() > 0) {
            // The list is sorted in place, so the caller's list is reordered too.
            sortNodes(list);
            if (deviceAdapter != null) deviceAdapter.setData(list);
            // Runs after setData so the found index matches the sorted order displayed.
            scrollToSelected(list);
            showContent();
        } else {
            showEmpty();
        }
    }

    /**
     * 通过设备id自动定位节点行
     *
     * @param id    设备id
     * @param type  类型
     * @param label 名称
     */
    public void selectNode(String id, String type, String label) {
        selectedId = id;
        selectedType = type;
        selectedLabel = label;
        pendingSelect = true;
        // The answer arrives in LoadCallback.onLocation, which rebuilds the breadcrumbs and loads
        // the level containing the node.
        if (presenter != null) presenter.loadNodeLocation(id, type);
    }

    /**
     * 设备名称发生改变，更新树
     *
     * @param deviceId      设备id
     * @param newDeviceName 新的设备名称
     * @param position      位置
     */
    public void updateDeviceName(String deviceId, String newDeviceName, int position) {
        if (deviceAdapter == null) return;
        // The position must be a valid index into the current list; both the payload name and the
        // displayed label are updated.
        deviceAdapter.getItem(position).getPayload().setDeviceName(newDeviceName);
        deviceAdapter.getItem(position).setLabel(newDeviceName);
        deviceAdapter.notifyItemChanged(position);
    }

    /**
     * 设备状态发生改变，更新
     *
     * @param deviceId          id
     * @param newDeviceOnStatus 新的状态
     */
    public void updateDeviceStatus(String deviceId, int newDeviceOnStatus) {
        if (deviceAdapter != null && deviceAdapter.getData() != null && deviceAdapter.getData().size() > 0) {
            List<NodeListBean> list = deviceAdapter.getData();
            for (int i = 0; i < list.size(); i++) {
                // Only type "2" device rows whose payload device id matches are considered, and
                // the loop stops at the first match.
                if (!TextUtils.equals(list.get(i).getType(), "2")
                        || !TextUtils.equals(list.get(i).getPayload().getDeviceId(), deviceId)) {
                    continue;
                }
                // An unchanged status skips the row refresh.
                if (deviceAdapter.getData().get(i).getPayload().getStatus() == newDeviceOnStatus) {
                    break;
                }
                deviceAdapter.getData().get(i).getPayload().setStatus(newDeviceOnStatus);
                deviceAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    private void scrollToSelected(List<NodeListBean> nodeListData) {
        // Scrolling happens only while a selectNode target is pending and a non-empty id is
        // stored.
        if (TextUtils.isEmpty(selectedId) || statusList == null) return;
        if (!pendingSelect) return;
        for (int i = 0; i < nodeListData.size(); i++) {
            if (selectedId.equals(nodeListData.get(i).getId())) {
                // Only a device target (type "2") is highlighted; a folder target is just scrolled
                // to.
                if (deviceAdapter != null
                        && !TextUtils.isEmpty(selectedType) && selectedType.equals("2")) {
                    deviceAdapter.setSelectedDeviceId(selectedId);
                    deviceAdapter.notifyDataSetChanged();
                }
                statusList.smoothScrollToPosition(i);
                break;
            }
        }
    }


    private void sortNodes(List<NodeListBean> list) {
        // Folders (type "1") come before devices (type "2"); folders are ordered by label with
        // NameCollator, devices with status 1 first and then by device name; for example [device b
        // status 0, folder z, device c status 1] becomes [folder z, device c, device b].
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                if (o1 instanceof NodeListBean && o2 instanceof NodeListBean) {
                    NodeListBean left = (NodeListBean) o1;
                    NodeListBean right = (NodeListBean) o2;
                    if (TextUtils.equals(left.getType(), "2") && TextUtils.equals(right.getType(), "2")) {
                        if (left.getPayload().getStatus() == 1 && right.getPayload().getStatus() == 1) {
                            return NameCollator.getInstance().compare(left.getPayload().getDeviceName(), right.getPayload().getDeviceName());
                        } else if (left.getPayload().getStatus() != 1 && right.getPayload().getStatus() == 1) {
                            return 1;
                        } else if (left.getPayload().getStatus() == 1 && right.getPayload().getStatus() != 1) {
                            return -1;
                        } else {
                            return NameCollator.getInstance().compare(left.getPayload().getDeviceName(), right.getPayload().getDeviceName());
                        }
                    } else if (TextUtils.equals(left.getType(), "1") && TextUtils.equals(right.getType(), "1")) {
                        return NameCollator.getInstance().compare(left.getLabel(), right.getLabel());
                    } else if (TextUtils.equals(left.getType(), "1") && TextUtils.equals(right.getType(), "2")) {
                        return -1;
                    } else if (TextUtils.equals(left.getType(), "2") && TextUtils.equals(right.getType(), "1")) {
                        return 1;
                    }
                }
                // Pairs of any other types, or non-NodeListBean items, compare as 1.
                return 1;
            }

        });
    }

    private void showTitles(List<TitleData> titles) {
        // Replaces the whole breadcrumb path and then scrolls toward its end so the deepest crumb
        // is visible.
        titleAdapter.setData(titles);
        titleList.smoothScrollToPosition(titleAdapter.getItemCount());
        titleAdapter.notifyDataSetChanged();
    }

    private void initDeviceList() {
        // Uses the context field, which the constructor assigns before this method runs.
        deviceAdapter = new DeviceTreeAdapter(context);
        deviceAdapter.setShowDetail(showDetailBtn);
        deviceAdapter.setOnItemClickListener(new AdapterCallbacks.OnItemClick() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                NodeListBean mNodeListBean = deviceAdapter.getItem(position);
                pendingSelect = false;
                // Clicking a folder pushes a breadcrumb holding the folder's id and label, then
                // lists that folder's children.
                if (mNodeListBean.getType().equals("1")) {
                    // 文件夹
                    titleAdapter.addItem(new TitleData(deviceAdapter.getItem(position).getId(),
                            deviceAdapter.getItem(position).getLabel()));
                    titleList.smoothScrollToPosition(titleAdapter.getItemCount());
                    titleAdapter.notifyDataSetChanged();
                    loadChildren(mNodeListBean.getId());
                } else {
                    // 设备
                    deviceAdapter.setSelectedDeviceId(mNodeListBean.getPayload().getDeviceId());
                    deviceAdapter.notifyDataSetChanged();
                    if (callBack != null) callBack.onDeviceSelected(mNodeListBean.getPayload());
                }
            }
        });
        deviceAdapter.setOnItemChildClickListener(R.id.btn_detail, new AdapterCallbacks.OnItemChildClick() {
            @Override
            public void onItemChildClick(RecyclerView recyclerView, View childView, int position) {
                NodeListBean mNodeListBean = deviceAdapter.getItem(position);
                // The detail button reports only non-folder rows.
                if (!mNodeListBean.getType().equals("1") && callBack != null) {
                    callBack.onDetailClick(mNodeListBean.getPayload(), position);
                }
            }
        });
        statusList.setAdapter(deviceAdapter);
    }

    private void initTitleList() {
        titleAdapter = new TitleAdapter(context);
        titleAdapter.setOnItemClickListener(new AdapterCallbacks.OnItemClick() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // Clicking breadcrumb p loads its id and removes every crumb after it; with 4
                // crumbs and p = 1, two are removed, leaving indexes 0 and 1. Clicking the last
                // crumb does nothing.
                int size = titleAdapter.getItemCount();
                pendingSelect = false;
                if (position != size - 1) {
                    loadChildren(titleAdapter.getItem(position).getParentId());
                    for (int i = 0; i < size - (position + 1); i++) {
                        titleAdapter.removeItem(titleAdapter.getItemCount() - 1);
                    }
                    titleAdapter.notifyDataSetChanged();
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Horizontal layout so breadcrumbs read left to right, with an arrow decoration between
        // items.
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        titleList.setLayoutManager(layoutManager);
        ArrowItemDecoration decoration = new ArrowItemDecoration(context, 0, R.drawable.arrows_right_ic, 30);
        titleList.addItemDecoration(decoration);
        titleList.setAdapter(titleAdapter);
        // Root breadcrumb with id "", the same id loaded automatically on attach, so the
        // breadcrumb list is never empty.
        titleAdapter.addItem(new TitleData("", "全部"));
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // The TypedArray is recycled in finally so it is returned even if reading throws.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DeviceListView);
        try {
            initializationAuto = ta.getBoolean(R.styleable.DeviceListView_initializationDataAuto, true);
            showDetailBtn = ta.getBoolean(R.styleable.DeviceListView_isShowDetailBtn, true);
        } finally {
            ta.recycle();
        }
    }

    /**
     * 加载树的的回调
     */
    public class LoadCallback implements DeviceTreePresenter.DeviceTreeCallback {

        @Override
        public void onTree(boolean success, List<NodeListBean> content, int errorCode, String errorMsg) {
            // Called on success and failure alike so the pull-to-refresh spinner always stops.
            refreshLayout.finishRefresh();
            if (success) {
                // setNodes decides between the error, empty and content states, depending on
                // whether content is null, empty or filled.
                setNodes(content);
                if (callBack != null) callBack.onListResult(true, "", "");
            } else {
                showContent();
                // The retry reloads currentParentId, the level whose load just failed.
                showError(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadChildren(currentParentId);
                    }
                });
                if (callBack != null) callBack.onListResult(false, String.valueOf(errorCode), errorMsg);
                showToast("错误码" + errorCode + "--错误信息:" + errorMsg);
            }
        }

        @Override
        public void onLocation(boolean result, DeviceTreeNodeLocationResponse response, String errorCode, String
                errorMsg) {
            if (result) {
                // A successful result with null parents changes nothing and sends no onTreeResult.
                if (response.getParents() != null) {
                    List<TitleData> titles = new ArrayList<>();
                    List<NodeBean> parents = response.getParents();
                    for (NodeBean parentsBean : parents) {
                        // Each parent becomes one breadcrumb, in the order the response returns
                        // them.
                        titles.add(new TitleData(parentsBean.getParentId(), parentsBean.getParentName()));
                    }
                    if (parents.size() == 0) {
                        //当前节点为顶层
                        TitleData bean;
                        // With no parents the node sits at the top: a selected folder becomes the
                        // single breadcrumb and its children are loaded, while any other type
                        // shows the root 全部 and loads "".
                        if (TextUtils.isEmpty(selectedType) || !selectedType.equals("1")) {
                            bean = new TitleData("", "全部");
                        } else {
                            //按照选中的id查树
                            bean = new TitleData(selectedId, selectedLabel);
                        }
                        titles.add(bean);
                        showTitles(titles);
                        loadChildren(bean.getParentId());
                    } else {
                        //非顶层
                        // 显示title
                        showTitles(titles);
                        // Loads the last parent's id, the level that should contain the selected
                        // node, so setNodes can scroll to it while pendingSelect is still true.
                        loadChildren(titles.get(titles.size() - 1).getParentId());
                    }
                    if (callBack != null) callBack.onTreeResult(true, "", "");
                }
            } else {
                // A failed lookup leaves the breadcrumbs and list unchanged, only reporting the
                // error.
                showToast("错误码" + errorCode + "--错误信息:" + errorMsg);
                if (callBack != null) callBack.onTreeResult(false, errorCode, errorMsg);
            }
        }

    }
}
