/*
 * Shows favorites as a drill-down list under a horizontal breadcrumb row, and serves as its own
 * lifecycle owner and status and toast host. The viewType attribute selects tree mode (0) or flat
 * mode. In flat mode rows carry a type, where 1 is a group and any other value is a camera. A
 * FavoritesController is created on each attach, and its answers arrive through TreeCallback.
 * TreeCallback keeps the full data in allFavorites and pushes lists through setTitleData and
 * setFavoriteData into the adapter. Row clicks append a crumb and call showChildren, and crumb
 * clicks and navigateUp trim crumbs so the row and list stay in step.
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
import android.widget.TextView;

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

import com.belvilor.basemodule.base.ItemListeners;
import com.belvilor.basemodule.base.titlebar.ActivityStatusHelper;
import com.belvilor.basemodule.base.titlebar.StatusViewHost;
import com.belvilor.basemodule.base.titlebar.ToastHost;
import com.belvilor.basemodule.base.titlebar.ToastUtils;
import com.belvilor.basemodule.widget.SlideRecyclerView;
import com.belvilor.basemodule.widget.StatusLayout;
import com.belvilor.basemodule.widget.WrapRecyclerView;
import com.belvilor.http.protocol.adapterbean.TitleData;
import com.belvilor.http.protocol.favorites.FavoriteCameraInfoResponse;
import com.belvilor.http.protocol.favorites.FavoriteGroupListResponse;
import com.belvilor.http.protocol.favorites.FavoriteInfoResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.support.AppExecutors;
import app.view.config.R;
import app.view.adapter.FavoriteAdapter;
import app.view.adapter.TitleAdapter;
import app.camera.control.FavoritesController;
import app.decoration.DividerItemDecoration;
import app.view.config.tree.FavoriteTree;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏列表树
 */

public class FavoritesListView extends FrameLayout implements StatusViewHost, ToastHost, LifecycleOwner {

    private static final String TAG = FavoritesListView.class.getSimpleName();


    /**
     * Rows now on screen. setFavoriteData stores the passed list here, and the row click handler
     * indexes into it by adapter position. Becomes null after release.
     */
    private List<FavoriteInfoResponse> currentList  = new ArrayList<>();
    //指示器List
    private WrapRecyclerView indicatorList;

    /**
     * Read from the typeCreate attribute with default 0. The value 0 means tree mode, and only the
     * value 1 lets refreshRootFavorites reach the controller.
     */
    private int viewType;

    //收藏列表标题Adapter
    private TitleAdapter    titleAdapter;
    //上下拉刷新Layout
    private SmartRefreshLayout refreshLayout;
    //收藏列表
    private SlideRecyclerView  favoriteList;
    //收藏列表Adapter
    private FavoriteAdapter favoriteAdapter;
    //确定按钮
    private TextView confirmButton;
    //添加按钮
    private TextView addButton;
    //新增收藏分组间距
    private View gapView;
    //是否是树模式
    private boolean         treeMode;
    //状态栏布局FrameLayout
    private StatusLayout    statusLayout;
    //根节点 Id
    private String          rootNodeId = "-5";

    /**
     * Id of the node last acted on. Row clicks, the delete handler and both collect methods
     * overwrite it, so it holds only the latest action's id.
     */
    private String currentId;
    //生命周期监听
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    //收藏控制类
    private FavoritesController     presenter;
    //当前选择的摄像头Id
    private String                  selectedCameraId;
    //收藏回调
    private FavoriteCallback        callback;
    //根节点父分组Id
    private String                  rootParentId;
    //当前收藏列表
    private List<FavoriteInfoResponse> allFavorites;

    /**
     * Kept from the constructor, which assigns it before readAttributes and initViews, both of
     * which read this field.
     */
    private Context context;

    /**
     * Returns the registry that attach, detach and window visibility changes drive; it is handed
     * to the controller in onAttachedToWindow.
     */
    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    /**
     * Consulted only by collectCamera when the last crumb is the root. An empty value there makes
     * collecting at the root show a data error.
     */
    public void setRootParentId(String rootParentId) {
        this.rootParentId = rootParentId;
    }

    public String getRootParentId() {
        return rootParentId;
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    public int getViewType() {
        return viewType;
    }

    public FavoritesListView(@NonNull Context context) {
        this(context, null);
    }

    public FavoritesListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters here. Inflating first lets findViewById work, and context is set before
     * readAttributes uses it. readAttributes runs before initViews because treeMode decides button
     * visibility and viewType goes to the adapter.
     */
    public FavoritesListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.favorites_list_view, this);
        this.context = context;
        readAttributes(attrs);
        initViews();
        bindClickListeners();
        initHook();
    }

    private void readAttributes(AttributeSet attributeSet) {
        // The one- and two-argument constructors can pass null attrs. getInteger then falls back
        // to 0, so such a view starts in tree mode. The array is recycled in finally even if
        // reading throws.
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.FavoritesListView);
        try {
            viewType = a.getInteger(R.styleable.FavoritesListView_typeCreate, 0);
            treeMode = viewType == 0;
        } finally {
            a.recycle();
        }
    }


    private void initHook() {
    }

    /**
     * 初始化View组件
     */
    private void initViews(){

        addButton        = findViewById(R.id.dialog_camera_detail_tv_add);
        confirmButton    = findViewById(R.id.btn_confirm);
        statusLayout     = findViewById(R.id.layout_status);
        indicatorList    = findViewById(R.id.ry_indicator);
        favoriteList     = findViewById(R.id.ry_favorite);
        refreshLayout    = findViewById(R.id.rl_status_refresh);
        gapView = findViewById(R.id.view_gap1);

        // Pull-to-refresh and load-more gestures are both switched off on this layout.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        initTitleList();
        initFavoriteList();

        // Add, gap and confirm controls and row swiping appear only in tree mode; in flat mode
        // they are hidden with GONE, so they take no space.
        addButton.setVisibility( treeMode ? View.VISIBLE : View.GONE);
        gapView.setVisibility(treeMode ? View.VISIBLE : View.GONE);
        confirmButton.setVisibility(treeMode ? View.VISIBLE : View.GONE);

        favoriteList.setSlideEnable(treeMode);
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners(){
        // The callback is optional, so each click is dropped while setOnFavoriteCallback has not
        // been called.
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirmClicked();
                }
            }
        });
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onAddClicked();
                }
            }
        });
    }

    /**
     * 初始化指示器List
     */
    private void initTitleList() {
        //标题 adapter
        titleAdapter = new TitleAdapter(context);
        //点击事件
        titleAdapter.setOnItemClickListener(new ItemListeners.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // Clicking the last crumb does nothing. Any other crumb shows either the whole
                // list, when its parentId equals rootNodeId, or that id's children. Every later
                // crumb is then removed.
                int curlen     = titleAdapter.getItemCount();
                //判断是否是最后一个点击
                if (position != curlen - 1) {
                    //判断如果是第一个点击
                    if (titleAdapter.getItem(position).getParentId().equals(rootNodeId)) {
                        //显示根目录下的所有摄像头
                        setFavoriteData(allFavorites);
                    } else {
                        //根据id的parentId查询当前节点下的子摄像头
                        showChildren(titleAdapter.getItem(position).getParentId());
                    }
                    // Removes curlen - position - 1 crumbs from the end. With 4 crumbs and
                    // position 1, 2 are removed, leaving crumbs 0 and 1.
                    for (int i = 0; i < curlen - position - 1; i++) {
                        titleAdapter.removeItem(titleAdapter.getItemCount() - 1);
                    }
                    titleAdapter.notifyDataSetChanged();
                }
            }
        });
        //设置水平方向排版
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // A horizontal layout makes the crumbs read left to right.
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        indicatorList.setLayoutManager(linearLayoutManager);
        //添加装饰分割线
        DividerItemDecoration decoration = new DividerItemDecoration(context, 0, R.drawable.arrows_right_ic, 30);
        // Decoration draws an arrow drawable between crumbs.
        indicatorList.addItemDecoration(decoration);

        indicatorList.setAdapter(titleAdapter);
    }

    /**
     * 初始化收藏列表
     */
    private void initFavoriteList() {
        // The adapter receives viewType so it can lay out rows for the current mode.
        favoriteAdapter = new FavoriteAdapter(context, viewType);
        DividerItemDecoration decoration = new DividerItemDecoration(context, 1, R.drawable.shape_line_bg, 0);
        favoriteList.setLayoutManager(new LinearLayoutManager(context));
        favoriteList.addItemDecoration(decoration);
        // 点击具体条目响应事件
        favoriteAdapter.setOnItemClickListener(new ItemListeners.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                FavoriteInfoResponse freshList = currentList.get(position);
                // Tree rows are checked by favoriteId and favoriteName, and other rows by id and
                // label, the same fields appendTitle puts into the crumb, and by the type that
                // appendTitle and handleItemSelected read.
                if (freshList == null || TextUtils.isEmpty(treeMode ? freshList.getFavoriteId() : freshList.getId()) || TextUtils
                        .isEmpty(treeMode ? freshList.getFavoriteName() : freshList.getLabel()) || !treeMode && freshList.getType() == null) {
                    showToastResource(R.string.data_error);
                    return;
                }
                // The crumb is appended before the row is handled. In flat mode only group rows
                // (type 1) add a crumb, so camera rows leave the crumb row unchanged.
                appendTitle(freshList);
                handleItemSelected(freshList);
            }
        });
        // 条目 子View 删除响应
        favoriteAdapter.setOnChildClickListener(R.id.tv_delete, new ItemListeners.OnChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View itemView, int position) {
                // Takes the row's favoriteId; the outcome comes back through
                // TreeCallback.onCatalogDeleted.
                currentId = favoriteAdapter.getItem(position).getFavoriteId();
                deleteFavorite(currentId);
            }
        });
        //条目 子View 右侧 ic 被点击
        favoriteAdapter.setOnChildClickListener(R.id.iv_right_image, new ItemListeners.OnChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View itemView, int position) {
                // Reads the row from the adapter rather than currentList, and ignores rows with no
                // type.
                FavoriteInfoResponse freshList = favoriteAdapter.getItem(position);
                if (freshList == null || freshList.getType() == null) {
                    return;
                }
                // 类型 1 为分组节点, 其余为摄像头节点
                boolean isCameraNode = 1 != freshList.getType();
                if (isCameraNode) {
                    // The camera id is stored even in tree mode, but the callback below fires only
                    // in flat mode.
                    selectedCameraId = freshList.getPayload().getCameraId();
                    if (TextUtils.isEmpty(selectedCameraId)) {
                        showToastResource(R.string.data_error);
                        return;
                    }
                    if (!treeMode && callback != null) {
                        callback.onCameraItemClicked(selectedCameraId,position);
                    }
                }
            }
        });
        favoriteList.setAdapter(favoriteAdapter);
    }

    /*
     *                           *****************   内部逻辑公共方法                        ******************
     * **********************************************
     * *******************************************************************
     */
    /**
     * 重设标题数据
     */
    private void resetTitleAdapter() {
        // Leaves exactly one crumb, the root one whose parentId is rootNodeId and whose label is
        // 全部. After this canNavigateUp returns false.
        if (titleAdapter != null) {
            titleAdapter.clear();
            titleAdapter.addItem(new TitleData(rootNodeId, "全部"));
            titleAdapter.notifyDataSetChanged();
        }
    }
    /**
     * 根据新的收藏List更新标题
     *
     * @param list
     */
    private void setTitleData(List<FavoriteInfoResponse> list) {
        // A null or empty list resets the crumbs and shows content but does not call
        // setFavoriteData, so the rows shown before stay on screen.
        if (list == null || list.size() == 0) {
            showContent();
            resetTitleAdapter();
            Log.d(TAG, "setTitleData: treeDate 数据异常");
            return;
        }
        // showLoading is replaced right away, because setFavoriteData ends in showContent or
        // showEmpty.
        showLoading();
        resetTitleAdapter();
        setFavoriteData(list);
    }

    public void refreshRootFavorites() {
        // Only viewType 1 proceeds, asking for cameras with empty group and camera ids. Tree mode
        // and any other viewType do nothing.
        if (viewType == 1) {
            removeFavoriteCamera("", "");
        }
    }

    public void getFavoritesList() {
        // Does nothing before the first attach, since presenter is created in onAttachedToWindow.
        // The answer arrives in TreeCallback.onGroupList.
        if (presenter != null) {
            presenter.loadFavoriteGroups();
        }
    }

    /**
     * 获取标题栏最后一项的父节点 Id
     */
    private String getParentNodeIdByTitleAdapter() {
        // Returns "" when there are no crumbs, otherwise the last crumb's parentId. Both collect
        // methods treat "" as an error.
        String currentParentId = "";
        if (titleAdapter != null && titleAdapter.getDataSize() > 0) {
            TitleData currentTitle = titleAdapter.getItem(titleAdapter.getDataSize() - 1);
            currentParentId = currentTitle.getParentId();
        }
        return currentParentId;
    }

    private void appendTitle(FavoriteInfoResponse freshList) {
        //根据treeMode 收藏的Type
        if (treeMode) {
            // Tree mode adds a crumb from favoriteId and favoriteName. Flat mode adds one only for
            // group rows, from id and label.
            titleAdapter.addItem(new TitleData(freshList.getFavoriteId(), freshList.getFavoriteName()));
        } else if (1 == freshList.getType()) {
            titleAdapter.addItem(new TitleData(freshList.getId(), freshList.getLabel()));
        }
        // 滚动到最新位置
        indicatorList.smoothScrollToPosition(titleAdapter.getItemCount());
        // 通知数据更新
        titleAdapter.notifyDataSetChanged();
    }

    private void handleItemSelected(FavoriteInfoResponse freshList) {
        // In tree mode both branches show the clicked node's children. They differ only in whether
        // the selection is first moved to this row and the list redrawn.
        if (treeMode) {
            currentId = freshList.getFavoriteId();
            String selectedFavoriteId = favoriteAdapter.getSelectedFavoriteId();
            if (!TextUtils.isEmpty(selectedFavoriteId) && selectedFavoriteId.equals(currentId)) {
                showChildren(currentId);
            } else {
                // 选中 item
                favoriteAdapter.setSelectedFavoriteId(currentId);
                favoriteAdapter.notifyDataSetChanged();
                showChildren(currentId);
            }
        } else {
            // Flat mode selects camera rows by camera id, not by favorite id, and reports them to
            // the callback. Group rows open only when they have a children list.
            currentId = freshList.getId();
            //判断是否是 摄像头节点
            boolean isCameraNode = 1 != freshList.getType();
            if (isCameraNode) {
                // 摄像头节点
                selectedCameraId = freshList.getPayload().getCameraId();
                // 选中item
                favoriteAdapter.setSelectedFavoriteId(selectedCameraId);
                favoriteAdapter.notifyDataSetChanged();
                if (callback != null) {
                    callback.onFavoriteSelected(selectedCameraId,freshList.getPayload());
                }
            } else {
                // 分组节点
                if (freshList.getChildren() != null) {
                    showChildren(freshList.getId());
                }
            }
        }
    }


    /*
     *                                         ****************     控件接口回调    ******************
     * ****************************************
     * **************************************************************
     */

    public interface FavoriteCallback {

        void onAddClicked();// 添加

        /**
         * Fired from the right-hand icon in flat mode with the camera id and adapter position.
         */
        void onCameraItemClicked(@NonNull String cameraId, int position);

        /**
         * Fired when a camera row is clicked in flat mode, with the row's payload.
         */
        void onFavoriteSelected(@NonNull String cameraId,FavoriteCameraInfoResponse payload);

        /**
         * Relays TreeCallback.onCollectResult, whose error message arrives here as catalogName.
         */
        void onResult(boolean isSuccess, String cameraId, String catalogName);//收藏结果回调

        void onConfirmClicked();// 完成
    }

    /**
     * Passing null turns off all outward notifications, since every use checks for null.
     */
    public void setOnFavoriteCallback(FavoriteCallback callback) {
        this.callback = callback;
    }

    /**
     * 收藏回调类
     */
    private class TreeCallback implements FavoritesController.FavoritesCallback {
        /**
         * Receives controller results and rebuilds allFavorites, the list and the crumbs from
         * them.
         */
        @Override
        public void onGroupList(boolean isCallSuc, FavoriteGroupListResponse response, String catalogId, String catalogName) {
            // On success, tree mode builds a tree from favoriteList, while flat mode takes
            // cameraList as it comes. setTitleData then resets the crumbs to the root and shows
            // that list. On failure the catalogName argument is shown as a toast.
            if (isCallSuc) {
                if (treeMode) {
                    hideLoading();
                    //构建树
                    Log.d(TAG, "TreeStart ");
                    allFavorites = FavoriteTree.buildTree(response.getFavoriteList());
                    Log.d(TAG, "TreeEnd ");
                } else {// 我的收藏
                    allFavorites  = response.getCameraList();
                }
                setTitleData(allFavorites);
            } else {
                showToast(catalogName);
            }
        }

        @Override
        public void onCatalogCreated(boolean isCallSuc, String catalogName, String cameraId, String catalogId, String catalogSortIndex, String catalogErrorMsg) {
            // The list built from allFavorites plus the new catalog replaces the rows, while the
            // crumbs are left as they were.
            if (isCallSuc) {
                hideLoading();
                List<FavoriteInfoResponse> treeList = FavoriteTree.buildCatalogs(cameraId, catalogName, catalogId, allFavorites, treeMode);
                //根据树来更新列表
                setFavoriteData(treeList);
            } else {
                showToast(catalogErrorMsg);
            }
        }


        @Override
        public void onCatalogDeleted(boolean isCallSuc, String catalogId, String deleteRet, String errorMsg) {
            // The swipe menu is closed whether or not the delete worked. If filterCatalogs throws,
            // the list carried by the TreeException is shown in place of the result.
            if (isCallSuc) {
                hideLoading();
                if (favoriteList != null) {
                    favoriteList.closeMenu();
                }
                List<FavoriteInfoResponse> treeList;
                try {
                    treeList = FavoriteTree.filterCatalogs(catalogId, allFavorites, treeMode);
                } catch (FavoriteTree.TreeException e) {
                    treeList = e.getResult();
                }
                setFavoriteData(treeList);
            } else {
                if (favoriteList != null) {
                    favoriteList.closeMenu();
                }
                showToast(errorMsg);
            }
        }

        @Override
        public void onCatalogInfo(FavoriteInfoResponse response) {
            // Creates allFavorites on first use, appends the single response and then redraws from
            // the root, resetting the crumbs.
            if (allFavorites == null) {
                allFavorites = new ArrayList<>();
            }
            allFavorites.add(response);
            setTitleData(allFavorites);
        }

        @Override
        public void onCollectResult(boolean isCallSuc, String cameraId, String errorMsg) {
            // Outcome of a collect request, passed straight to the outer callback if one is set.
            if (callback != null) {
                callback.onResult(isCallSuc, cameraId, errorMsg);
            }
        }
    }

    /*
     *                          ****************    public公共方法    ******************
     * ******************************************
     * *************************************************************
     */

    /**
     * 释放资源
     */
    public void release() {
        // Drops the view, adapter and list references and releases the controller. The two
        // favorite lists are cleared before being dropped, and the callback is detached.
        if (indicatorList != null) {
            indicatorList = null;
        }
        if (titleAdapter != null) {
            titleAdapter = null;
        }
        if (refreshLayout != null) {
            refreshLayout = null;
        }
        if (favoriteList != null) {
            favoriteList  = null;
        }
        if (favoriteAdapter != null) {
            favoriteAdapter = null;
        }
        if (confirmButton != null) {
            confirmButton = null;
        }
        if (addButton != null) {
            addButton = null;
        }
        if (gapView != null) {
            gapView   = null;
        }
        if (statusLayout != null) {
            statusLayout = null;
        }
        if (null != presenter) {
            presenter.release();
            presenter = null;
        }
        if (allFavorites != null) {
            allFavorites.clear();
            allFavorites = null;
        }
        if (currentList != null) {
            currentList.clear();
            currentList = null;
        }
        if (callback != null) {
            callback = null;
        }
    }

    /**
     * 根据newFavoritesList更新所有收藏数据重新绘制列表
     *
     * @param newFavoritesList
     */
    public void setFavoriteData(List<FavoriteInfoResponse> newFavoritesList) {
        // For non-null input, currentList becomes this very list, and the click handlers index
        // into it by position. A non-empty list calls showContent and an empty one calls
        // showEmpty. A null list keeps the old rows and shows the retry state with a listener
        // that does nothing.
        if (newFavoritesList != null) {
            this.currentList         = newFavoritesList;
            if (favoriteAdapter != null) {
                favoriteAdapter.setData(currentList);
            }
            if (newFavoritesList.size() > 0) {
                showContent();
            } else {
                showEmpty();
            }
        } else {
            showError(new OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }

    /**
     * 展示摄像头列表或者分组列
     *
     * @param catalogId 父分组Id
     */
    public void showChildren(@NonNull String catalogId) {
        // Returns early only when the id is empty and no data has loaded. Otherwise buildChildren
        // runs, even with an empty id or a null tree.
        if (TextUtils.isEmpty(catalogId) && allFavorites == null) {
            return;
        }
        // Loading is hidden first because the list shown next replaces whatever status was on
        // screen.
        hideLoading();
        try {
            setFavoriteData(FavoriteTree.buildChildren(catalogId, allFavorites, treeMode));
        } catch (FavoriteTree.TreeException e) {
            //出错时显示异常中携带的列表
            setFavoriteData(e.getResult());
            // A TreeException carries a fallback list, which is shown before the stack trace is
            // printed.
            e.printStackTrace();
        }
    }

    /**
     * @return boolean canNavigateUp 是否可以向上跳转
     */
    public boolean canNavigateUp() {
        if (titleAdapter == null) {
            return false;
        }
        // A single crumb is the root one added by resetTitleAdapter, and none means nothing has
        // loaded yet, so there is nothing above either.
        return titleAdapter.getData().size() > 1;
    }

    /**
     * 点击 navigateUp 执行向上跳转
     */
    public void navigateUp() {
        //判断是否可以向上跳转
        if (!canNavigateUp()) {
            //此处显示当前已经是根节点
            showToastResource(R.string.module_tree_top_now);
            return;
        }
        // With 3 crumbs, parentNode is 1. That crumb's list is shown and 3 - 1 - 1 = 1 crumb is
        // removed, leaving 2.
        int curlen     = titleAdapter.getItemCount();
        // Index of the crumb one level up. canNavigateUp has already stopped the case where only
        // the root crumb, or none, is left.
        int parentNode = curlen - 2;
        //如果父节点是根节点
        if (titleAdapter.getItem(parentNode).getParentId().equals(rootNodeId)) {
            // The root crumb maps to the whole allFavorites list rather than to a buildChildren
            // call.
            setFavoriteData(allFavorites);
        } else {
            showChildren(titleAdapter.getItem(parentNode).getParentId());
        }
        // Removes crumbs from the end so that the crumb at parentNode becomes the last one.
        for (int i = 0; i < curlen - parentNode - 1; i++) {
            titleAdapter.removeItem(titleAdapter.getItemCount() - 1);
        }
        titleAdapter.notifyDataSetChanged();
    }

    /**
     * 收藏摄像头
     */
    public void collectCamera(@NonNull String cameraId) {
        // The target group is the last crumb's parentId. At the root the request also needs
        // rootParentId and passes true; any deeper group passes false. Nothing happens before
        // attach.
        if (presenter != null) {
            currentId = getParentNodeIdByTitleAdapter();
            if (TextUtils.isEmpty(currentId)) {
                showToastResource(R.string.data_error);
                return;
            }
            if (rootNodeId.equals(currentId)) {
                // 判断根节点的 parentid 是否为空 ，为空则直接 return，并提示
                String parentId = getRootParentId();
                if (!TextUtils.isEmpty(parentId)) {
                    presenter.addCatalog(cameraId, currentId, getRootParentId(),true);
                } else {
                    showToastResource(R.string.data_error);
                }
            } else {
                presenter.addCatalog(cameraId, currentId, getRootParentId(), false);// 收藏摄像头
            }
        }
    }

    /**
     * 收藏摄像头
     *
     * @param cameraId
     *
     */
    public void setCollectCamera(@NonNull String cameraId) {
        // Unlike collectCamera, this refuses the root crumb outright and asks the user to pick a
        // group.
        if (presenter != null) {
            currentId = getParentNodeIdByTitleAdapter();
            // 判断该分组 id 是否正确
            if (TextUtils.isEmpty(currentId) || rootNodeId.equals(currentId)) {
                //当前分组无效, 请选择一个分组收藏
                showToastResource(R.string.module_collect_group_add_tips);
                return;
            }
            presenter.collectCamera(cameraId, currentId);
        }
    }

    /**
     * 移除收藏摄像头
     *
     * @param cataLogId 分组id
     * @param cameraId  摄像头 id
     */
    public void removeFavoriteCamera(String cataLogId, String cameraId) {
        // Asks the controller to load favorite cameras for the given group and camera ids;
        // refreshRootFavorites calls it with both empty.
        if (presenter != null) {
            presenter.loadFavoriteCameras(cataLogId, cameraId);
        }
    }

    /**
     * Does nothing before attach; the result arrives in TreeCallback.onCatalogDeleted.
     */
    public void deleteFavorite(@NonNull String catalogId) {
        if (presenter != null) {
            presenter.deleteCatalog(catalogId);
        }
    }

    /**
     * 根据摄像头是否变化来更新状态 notifyItemChanged
     *
     * @param cameraId
     * @param status
     *
     */
    public void notifyCameraStatus(String cameraId, Integer status) {
        // Ignored in tree mode. In flat mode the visible rows are scanned for a payload with this
        // camera id and a different status. The first match is updated and the list redrawn. If no
        // visible row changed, the update goes to allFavorites in the background instead.
        if (treeMode) {
            Log.e(TAG, "notifyCameraStatus: viewType == 0  Not Deal");
        } else {
            if (allFavorites == null || allFavorites.size() == 0) {
                Log.e(TAG, "treeDate is Empty");
            } else {
                if (currentList != null && currentList.size() > 0) {
                    boolean addNewCamera = false;
                    for (FavoriteInfoResponse freshResponse : currentList) {
                        if( freshResponse.getPayload() == null){
                            continue;
                        }
                        FavoriteCameraInfoResponse _payload = freshResponse.getPayload();
                        if (TextUtils.isEmpty(_payload.getCameraId()) || !cameraId.equals(_payload.getCameraId())
                                || _payload.getStatus() == status) {
                            continue;
                        }
                        // 当前列表有这个cameraId且状态变化
                        addNewCamera = true;
                        _payload.setStatus(status);
                        if (favoriteAdapter != null) {
                            favoriteAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                    if (!addNewCamera) {
                        updateCameraStatusAsync(cameraId, status);
                    }
                } else {
                    updateCameraStatusAsync(cameraId, status);
                }
            }
        }
    }

    private void updateCameraStatusAsync(String cameraId, Integer status) {
        // Runs FavoriteTree.updateCameraStatus over allFavorites on the disk IO executor. Nothing
        // here redraws the list afterwards.
        AppExecutors.getInstance().diskIo().execute(new Runnable() {
            @Override
            public void run() {
                FavoriteTree.updateCameraStatus(cameraId, status, allFavorites, treeMode);
            }
        });
    }

    /**
     * 更新摄像头名称
     *
     * @param cameraId
     * @param cameraName
     * @param modIndex
     *
     */
    public void updateFavoriteName(String cameraId, String cameraName, int modIndex) {
        // Renaming is refused in tree mode. Outside it, modIndex must be a valid adapter position.
        // The label and the payload name receive cameraName.
        if (treeMode) {
            showToastResource(R.string.data_error);
        } else {
            if (favoriteAdapter != null) {
                // Both the row label and the payload's favoriteName get the new name, and only
                // that row is redrawn.
                FavoriteInfoResponse listInfo = favoriteAdapter.getItem(modIndex);
                listInfo.setLabel(cameraName);
                listInfo.getPayload().setFavoriteName(cameraName);
                favoriteAdapter.notifyItemChanged(modIndex);
            }
        }
    }

    /*
     *
     *                                 ****************     真实方法调用区域    ******************
     * ***********************************
     * ***************************************************************
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The registry enters CREATED first so that the controller gets a lifecycle owner already
        // past creation.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);

        // A new controller, with a new TreeCallback, is built on every attach. Until the first
        // attach, every method guarded by presenter != null does nothing.
        presenter = new FavoritesController(context);

        presenter.setCallback(new TreeCallback());
        presenter.setLifecycleOwner(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The controller is released but the field still points to it until the next attach
        // replaces it.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        if (null != presenter) {
            presenter.release();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Showing moves the registry through START then RESUME, and hiding through PAUSE then
        // STOP, in the order the lifecycle requires.
        if (visibility == VISIBLE) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        } else if (visibility == GONE || visibility == INVISIBLE) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }
    }

    /*
     *                               ****************     其他辅助部分区域    ******************
     * ***************************************
     * ***************************************************************
     */

    @Override
    public void showToastResource(@StringRes int toast) {
        // Toasts are shown through ToastUtils with this view as host.
        ToastUtils.showToastResource(this,toast);
    }

    @Override
    public void showError(@DrawableRes int icon, @StringRes int toast, OnClickListener retryListener) {
        // Status changes go through ActivityStatusHelper, which is given this host;
        // getStatusLayout returns the layout the host exposes.
        ActivityStatusHelper.showError(this,icon,toast,retryListener);
    }

    @Override
    public void showError(Drawable icon, CharSequence toast, OnClickListener retryListener) {
        ActivityStatusHelper.showError(this,icon,toast,retryListener);
    }

    @Override
    public void showError(OnClickListener retryListener) {
        // The listener-only variant shows the retry state; setFavoriteData passes an empty
        // listener here for a null list.
        ActivityStatusHelper.showRetry(this,retryListener);
    }

    @Override
    public void showToast(CharSequence toast) {
        ToastUtils.showToast(this,toast);
}

    @Override
    public void showToastObject(Object toast) {
        ToastUtils.showToastObject(this,toast);
    }

    @Override
    public void showEmpty(@AnyRes int hintResId) {
        // Shows the empty state with the given hint resource.
        ActivityStatusHelper.showEmpty(this,hintResId);
    }

    @Override
    public void showLoading() {
        ActivityStatusHelper.showLoading(this);
    }

    @Override
    public void hideLoading() {
        ActivityStatusHelper.hideLoading(this);
    }

    @Override
    public void showContent() {
        ActivityStatusHelper.showContent(this);
    }


}
