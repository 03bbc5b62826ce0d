/*
 * Shows a device tree as a drill-down list with a horizontal breadcrumb row above it, and lets the
 * user pick devices from it. Tapping a non-device node adds a breadcrumb and asks a
 * DeviceTreePresenter for that node's children. Tapping a breadcrumb trims the trail back to it
 * and reloads that level. Results come back through DataCallback, which sorts the nodes and
 * switches the status layout between loading, content, empty and error. setRoot asks the presenter
 * to locate a node and rebuild the trail from its parents. The view acts as its own
 * LifecycleOwner: window attach, visibility and detach drive the registry that the presenter is
 * bound to.
 */
package com.belvilor.view.recyclerView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.AnyRes;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.basemodule.base.BaseAdapter;
import com.belvilor.basemodule.base.titlebar.ActivityStatusHelper;
import com.belvilor.basemodule.base.titlebar.StatusViewHost;
import com.belvilor.basemodule.base.titlebar.ToastHost;
import com.belvilor.basemodule.base.titlebar.ToastUtils;
import com.belvilor.basemodule.widget.StatusLayout;
import com.belvilor.basemodule.widget.WrapRecyclerView;
import com.belvilor.http.protocol.adapterbean.TitleData;
import com.belvilor.http.protocol.camera.CameraDetailInfoResponse;
import com.belvilor.http.protocol.device.DeviceTreeNodeLocationResponse;
import com.belvilor.http.protocol.device.NodeBean;
import com.belvilor.http.protocol.device.NodeListBean;
import com.belvilor.http.protocol.device.PayloadBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.device.view.R;
import app.view.adapter.DeviceSelectAdapter;
import app.view.adapter.TitleAdapter;
import app.camera.control.DeviceTreePresenter;
import app.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DeviceSelectListView extends FrameLayout implements StatusViewHost, ToastHost, LifecycleOwner {
    /**
     * These view references are found in the constructor after inflation, and release() sets them
     * to null again.
     */
    private SmartRefreshLayout     refreshLayout;
    private WrapRecyclerView       listView;
    private WrapRecyclerView     titleListView;
    private StatusLayout           statusLayout;
    private TitleAdapter           titleAdapter;
    private DeviceSelectAdapter    nodeAdapter;
    private Context context;
    /**
     * Optional listener for tree results, location results and device taps; every call on it is
     * null-checked.
     */
    private ListCallback callback;
    /**
     * Set only by setRoot: rootId drives the location lookup and the scroll target, rootCode is
     * passed along with it, and rootLabel names the single breadcrumb used when the located node
     * has no parents.
     */
    private String rootId, rootCode,rootLabel;
    /**
     * Created in onAttachedToWindow rather than in the constructor, so setRoot or loadNodeChildren
     * called before attachment show loading but send no request.
     */
    private DeviceTreePresenter dataLoader;
    /**
     * Read from XML and true by default; when set, the top level (id "") is requested as soon as
     * the view is attached.
     */
    private boolean autoInitData;
    private boolean showDetailButton;
    /**
     * The id of the last level requested, kept so the error view's retry can request it again.
     */
    private String currentNodeId;
    /**
     * True only between setRoot and the next tap on a node or breadcrumb, so the automatic scroll
     * to rootId follows a located load and not the user's own navigation.
     */
    private boolean scrollPending;
    /**
     * Events are pushed by hand from the window callbacks below: ON_CREATE on attach, START/RESUME
     * or PAUSE/STOP on visibility change, and ON_DESTROY on detach.
     */
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    private LifecycleOwner lifecycleOwner;

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public List<PayloadBean> getPayloadBeans(){
        // Returns whatever the adapter's getDevices gives when it is non-empty. For a null or
        // empty selection it returns a fresh empty list, so callers never receive null.
        if (nodeAdapter != null && nodeAdapter.getDevices() != null && nodeAdapter.getDevices().size() >0){
            return nodeAdapter.getDevices();
        }
        return new ArrayList<>();
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The registry must reach CREATED before the presenter is given this view as its owner, so
        // that the presenter is bound to a live lifecycle.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        dataLoader = new DeviceTreePresenter(getContext());
        // A new presenter is made on each attach. A view that is detached and then attached again
        // gets a new loader, because detach releases the old one.
        dataLoader.setCallback(new DataCallback());
        dataLoader.setLifecycleOwner(this);
        if (null != callback) {
            callback.onViewAttached();
        }
        if (autoInitData) {
            loadNodeChildren("");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Moving to DESTROYED ends anything the presenter observes through this owner. The
        // explicit release follows, but only if release() has not already set dataLoader to null.
        this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        if (dataLoader != null){
            dataLoader.release();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // VISIBLE is sent as START then RESUME, and GONE or INVISIBLE as PAUSE then STOP, so the
        // registry moves one state at a time in both directions.
        if (visibility == VISIBLE){
            this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
            this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        }else if (visibility == GONE || visibility == INVISIBLE){
            this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
            this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }
    }

    public void setDeviceListViewCallBack(ListCallback deviceListViewCallBack) {
        this.callback = deviceListViewCallBack;
    }

    public void setPayloadBeans(List<PayloadBean> payloadBeans) {
        if (nodeAdapter != null){
            // Does nothing before the adapter exists. In practice the constructor always creates
            // the adapter, so this call only stops working after release().
            nodeAdapter.setDevices(payloadBeans);
        }
    }

    public DeviceSelectListView(@NonNull Context context) {
        this(context, null);
    }

    public DeviceSelectListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceSelectListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come first because every findViewById below looks up children of the
        // inflated layout.
        inflate(getContext(), R.layout.device_listview, this);
        this.context=context;
        // The attributes are read before initNodeAdapter because that method passes
        // showDetailButton to the adapter.
        readAttributes(context, attrs);
        statusLayout = findViewById(R.id.hl_layout);
        refreshLayout = findViewById(R.id.rl_status_refresh);
        listView = findViewById(R.id.rv_status_list);
        titleListView=findViewById(R.id.rv_title);
        initNodeAdapter();
        initTitleAdapter();
        // Pull-to-refresh is turned off, so reloading happens only through node taps, breadcrumb
        // taps, setRoot or the error retry.
        refreshLayout.setEnableRefresh(false);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Both flags default to true when the attribute is absent or attrs is null. The TypedArray
        // is recycled in finally, so a failed read still releases it.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DeviceListView);
        try {
            autoInitData = array.getBoolean(R.styleable.DeviceListView_initializationDataAuto, true);
            showDetailButton = array.getBoolean(R.styleable.DeviceListView_isShowDetailBtn, true);
        } finally {
            array.recycle();
        }
    }

    private void initNodeAdapter() {
        nodeAdapter = new DeviceSelectAdapter(context);
        nodeAdapter.setShowDetail(showDetailButton);
        nodeAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position) {
                NodeListBean node = nodeAdapter.getItem(position);
                scrollPending = false;
                // A node of type "1" is drilled into: its id and label become a new breadcrumb and
                // its children are requested. Any other node is handled as a device.
                if (node.getType().equals("1")) {
                    titleAdapter.addTitle(new TitleData(nodeAdapter.getItem(position).getId(), nodeAdapter.getItem(position).getLabel()));
                    titleListView.smoothScrollToPosition(titleAdapter.getItemCount());
                    titleAdapter.notifyDataSetChanged();
                    loadNodeChildren(node.getId());
                } else if (1 == node.getPayload().getStatus()) {
                    nodeAdapter.addDevice(node.getPayload());
                    nodeAdapter.notifyDataSetChanged();
                    if (callback != null) {
                        callback.onDeviceSelected(node.getPayload());
                    }
                }
            }
        });
        nodeAdapter.setOnChildClickListener(R.id.btn_detail, new BaseAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View view, int position) {
                NodeListBean node = nodeAdapter.getItem(position);
                // The detail button only acts on nodes whose type is not "1", and it passes the
                // node's payload to the callback.
                if (!node.getType().equals("1")) {
                    if (null != callback) {
                        callback.onDeviceDetailClicked(node.getPayload());
                    }
                }
            }
        });
        listView.setAdapter(nodeAdapter);
    }

    private void initTitleAdapter(){
        titleAdapter = new TitleAdapter(context);
        titleAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position) {
                int count = titleAdapter.getItemCount();
                scrollPending = false;
                // Tapping the last breadcrumb does nothing. For an earlier one, the level for its
                // parentId is requested and every breadcrumb after it is removed from the end. For
                // example, with three breadcrumbs and a tap at position 0, the loop runs 3-0-1 = 2
                // times and only the first breadcrumb is left.
                if (position != count - 1) {
                    loadNodeChildren(titleAdapter.getItem(position).getParentId());
                    for (int i = 0; i < count - position - 1; i++) {
                        titleAdapter.removeTitleAt(titleAdapter.getItemCount() - 1);
                    }
                    titleAdapter.notifyDataSetChanged();
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        titleListView.setLayoutManager(linearLayoutManager);
        // The arrows_right_ic drawable is drawn between breadcrumb items as a horizontal divider,
        // with 30 passed as its size argument.
        DividerItemDecoration decoration  = new DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL,R.drawable.arrows_right_ic,30);
        titleListView.addItemDecoration(decoration);
        titleListView.setAdapter(titleAdapter);
        // The trail always starts with one fixed breadcrumb whose id is the empty string, the same
        // id that autoInitData loads. Tapping it after drilling down therefore requests the top
        // level again.
        titleAdapter.addTitle(new TitleData("","全部"));
    }

    private void scrollToRootNode(List<NodeListBean> data) {
        // Returns at once unless setRoot has armed scrollPending and a rootId is set. The list is
        // scanned for the first node whose id equals rootId; if none matches, nothing scrolls.
        if (TextUtils.isEmpty(rootId) || listView == null || !scrollPending) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            if (rootId.equals(data.get(i).getId())) {
                listView.smoothScrollToPosition(i);
                break;
            }
        }
    }

    private void loadNodeChildren(String nodeId) {
        // Loading is shown before the request is made, and currentNodeId is updated even when
        // there is no presenter. A later retry therefore targets the most recent request.
        showLoading();
        currentNodeId = nodeId;
        if (dataLoader != null){
            dataLoader.refreshDeviceTree(nodeId);
        }
    }

    public interface ListCallback {

        void onViewAttached();

        void onNodeListResult(boolean success, String errorCode, String errorCodeInfo);

        void onDeviceSelected(PayloadBean camera);

        void onDeviceDetailClicked(PayloadBean node);

        void onCameraDetailLoaded(boolean success, CameraDetailInfoResponse response, String errorCode,
                              String errorCodeInfo);

        void onLocationResult(boolean success, String errorCode, String errorCodeInfo);
    }

    /**
     * Receives the presenter's results. Tree results fill the list, and location results rebuild
     * the breadcrumbs and then load a level.
     */
    public class DataCallback implements DeviceTreePresenter.DeviceTreeCallback {

        @Override
        public void onTree(boolean success,  List<NodeListBean> nodeList, int errorCode, String errorCodeInfo) {
                if (success) {
                    setNodes(nodeList);
                    if (callback != null) {
                        callback.onNodeListResult(true, "", "");
                    }
                } else {
                    // On failure the list is switched to content before the error state is
                    // applied. The error view's retry requests currentNodeId again, and the
                    // numeric error code is turned into a string for the listener.
                    showContent();
                    showError(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadNodeChildren(currentNodeId);
                        }
                    });

                    if (callback != null) {
                        callback.onNodeListResult(false, String.valueOf(errorCode), errorCodeInfo);
                    }
                    showToast("错误码" + errorCode + "--错误信息:" + errorCodeInfo);
                }
        }

        @Override
        public void onLocation(boolean success, DeviceTreeNodeLocationResponse response, String errorCode, String errorCodeInfo) {
            if(success){
                // Each parent becomes one breadcrumb built from its parentId and parentName. If
                // getParents() returns null, nothing is shown, nothing is loaded and no callback
                // fires.
                if(response.getParents()!=null){
                    List<TitleData> titles=new ArrayList<>();
                    List<NodeBean> parents=response.getParents();
                    for (NodeBean parent:parents) {
                        titles.add(new TitleData(parent.getParentId(),parent.getParentName()));
                    }
                    // With no parents, the trail is the root alone and the root's own children are
                    // loaded. Otherwise the level requested is the parentId of the last breadcrumb
                    // built from the parent list.
                    if(parents.size()==0){
                        titles.add(new TitleData(rootId,rootLabel));
                        showTitles(titles);
                        loadNodeChildren(rootId);
                    }else{
                        showTitles(titles);
                        loadNodeChildren(titles.get(titles.size()-1).getParentId());
                    }
                    if (callback != null) {
                        callback.onLocationResult(true, "", "");
                    }
                }
            }else{
                showToast("错误码" + errorCode + "--错误信息:" + errorCodeInfo);
                if (callback != null) {
                    callback.onLocationResult(false, errorCode, errorCodeInfo);
                }
            }
        }
    }

    private void showTitles(List<TitleData> titles){
        titleAdapter.setData(titles);
        // The title list scrolls toward the end so that the deepest breadcrumb stays in view.
        titleListView.smoothScrollToPosition(titleAdapter.getItemCount());
        titleAdapter.notifyDataSetChanged();
    }

    /**
     * Sorting happens in place, so the caller's list is reordered before it reaches the adapter.
     * Statuses are compared only when both nodes are type "2"; other nodes come before devices.
     */
    public void setNodes(List<NodeListBean> nodes) {
        // Device nodes (type "2") are ordered by their status
        if (nodes != null) Collections.sort(nodes, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                // Returning 0 for two non-device nodes keeps their server order, because
                // Collections.sort is stable. For example, types and statuses [2/3, 1, 2/0] become
                // [1, 2/0, 2/3].
                if (o1 instanceof NodeListBean && o2 instanceof NodeListBean) {
                    NodeListBean deviceTreeNodeListBeanLeft = (NodeListBean) o1;
                    NodeListBean deviceTreeNodeListBeanRight = (NodeListBean) o2;
                    boolean leftDevice = TextUtils.equals(deviceTreeNodeListBeanLeft.getType(),"2");
                    boolean rightDevice = TextUtils.equals(deviceTreeNodeListBeanRight.getType(),"2");
                    if (leftDevice != rightDevice) {
                        return leftDevice ? 1 : -1;
                    }
                    if (leftDevice) {
                        int statusLeft = deviceTreeNodeListBeanLeft.getPayload().getStatus();
                        int statusRight = deviceTreeNodeListBeanRight.getPayload().getStatus();
                        // Devices are ordered by ascending status through plain subtraction. Equal
                        // statuses keep their relative order.
                        return statusLeft - statusRight;
                    }
                }
                return 0;
            }
        });
        // The list handed to the adapter is the same list that was sorted, even when it is null.
        if (nodeAdapter != null) {
            nodeAdapter.setData(nodes);
        }
        if (null != nodes) {
            // A non-empty result may trigger the pending root scroll and then shows the content.
            // An empty list shows the empty state, and null shows the error state.
            if (nodes.size() > 0) {
                scrollToRootNode(nodes);
                showContent();
            } else {
                showEmpty();
            }
        } else {
            showError(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dataLoader != null) {
                        Log.e("DeviceSelectListView", "itemCount =" + titleAdapter.getItemCount());
                    }

                }
            });
        }
    }

    /**
     * Stores the root and arms the scroll, then asks the presenter to locate the node. The reply
     * arrives in DataCallback.onLocation, which rebuilds the breadcrumbs and loads the matching
     * level.
     */
    public void setRoot(String rootId,String rootCode,String rootLabel){
        this.rootId = rootId;
        this.rootCode=rootCode;
        this.rootLabel=rootLabel;
        scrollPending = true;
        if (dataLoader != null) {
            dataLoader.loadNodeLocation(rootId, rootCode);
        }
    }

    /**
     * Releases the presenter and drops the references to views, adapters, context and callback.
     * Later calls to setRoot or loadNodeChildren then make no request, because dataLoader is null.
     */
    public void release() {
        if (dataLoader != null) {
            dataLoader.release();
            dataLoader = null;
        }
        if (refreshLayout != null){
            refreshLayout = null;
        }
        if (listView != null){
            listView = null;
        }
        if (statusLayout != null){
            statusLayout = null;
        }
        if (titleListView != null){
            titleListView = null;
        }
        if (context != null){
            context = null;
        }
        if (titleAdapter != null){
            titleAdapter = null;
        }
        if (nodeAdapter != null){
            nodeAdapter = null;
        }
        if (callback != null){
            callback = null;
        }
    }

    /**
     * The ToastHost and StatusViewHost methods below pass this view to ToastUtils or
     * ActivityStatusHelper, which work through getStatusLayout.
     */
    @Override
    public void showToastResource(@StringRes int id) {
        ToastUtils.showToastResource(this, id);
    }

    @Override
    public void showError(@DrawableRes int code, @StringRes int message, final OnClickListener listener) {
        ActivityStatusHelper.showError(this, code, message, listener);
    }

    @Override
    public void showError(Drawable image, CharSequence message, OnClickListener listener) {
        ActivityStatusHelper.showError(this, image, message, listener);
    }

    @Override
    public void showError(OnClickListener listener) {
        ActivityStatusHelper.showError(this, listener);
    }

    @Override
    public void showToast(CharSequence text) {
        ToastUtils.showToast(this, text);
    }

    @Override
    public void showToastObject(Object object) {
        ToastUtils.showToastObject(this,object);
    }

    @Override
    public void showBackground(@AnyRes int drawable) {
        ActivityStatusHelper.showBackground(this, drawable);
    }

    @Override
    public void showContent() {
        ActivityStatusHelper.showContent(this);
    }

    @Override
    public void showLoading() {
        ActivityStatusHelper.showLoading(this);
    }

    @Override
    public void showEmpty() {
        ActivityStatusHelper.showEmpty(this);
    }
}
