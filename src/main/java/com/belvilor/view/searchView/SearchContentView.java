/*
 * Shows paged search results for a keyword, with pull-to-refresh and load-more, and switches
 * between loading, empty, complete and error states. search() and pull-to-refresh request page 1
 * in pages of 50. Load-more increments pageIndex and asks for the next page. The inner callback
 * reads pageIndex to decide whether to replace or append the adapter data, and steps it back on
 * failure. The presenter is created only when the view is attached to a window and released on
 * detach, so a search made before attach does nothing. Window attach, detach and visibility drive
 * the view's own lifecycle, and item clicks and search outcomes go to an optional callback.
 */
package com.belvilor.view.searchView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.RecyclerView;

import app.view.search.R;
import app.view.adapter.NodeAdapter;
import app.camera.control.SearchController;

import com.belvilor.basemodule.base.BaseAdapter;
import com.belvilor.basemodule.base.titlebar.StatusViewHost;
import com.belvilor.basemodule.base.titlebar.ToastHost;
import com.belvilor.basemodule.widget.StatusLayout;
import com.belvilor.basemodule.widget.WrapRecyclerView;
import com.belvilor.http.protocol.device.NodeBean;
import com.belvilor.http.protocol.searchcamera.SearchDevicesBlurryResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 搜索结果列表
 */
public class SearchContentView extends FrameLayout implements StatusViewHost, ToastHost,
        OnRefreshListener, OnLoadMoreListener, LifecycleOwner {


    private WrapRecyclerView recyclerView;


    private StatusLayout statusLayout;

    private SmartRefreshLayout refreshLayout;


    private NodeAdapter adapter;


    /**
     * Null until onAttachedToWindow, and every request path checks it, so requests made before
     * attach are dropped silently.
     */
    private SearchController presenter;


    private OnSearchContentViewCallBack callBack;

    /**
     * Advanced by this view's attach, detach and window visibility changes, not by a hosting
     * screen.
     */
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    private Context context;

    /**
     * Stored even when empty, so onRefresh and onLoadMore repeat whatever search() last received.
     */
    private String keyword;

    /**
     * 1-based page of the latest request; it must be set before each request because the callback
     * uses it to choose between replacing and appending.
     */
    private int pageIndex = 1;

    public SearchContentView(@NonNull Context context) {
        this(context, null);
    }

    public SearchContentView(@NonNull Context context, @Nullable AttributeSet set) {
        this(context, set, 0);
    }

    public SearchContentView(@NonNull Context context, @Nullable AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        // Inflation must come before initViews, whose findViewById calls look up the inflated
        // children.
        inflate(context, R.layout.search_content_view, this);
        this.context = context;
        initViews();
        initComponents();
        initListeners();
    }

    private void initViews() {
        statusLayout = findViewById(R.id.hl_layout);
        refreshLayout = findViewById(R.id.rl_status_refresh);
        recyclerView = findViewById(R.id.rv_status_list);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);


    }

    private void initComponents() {
        initAdapter();
    }

    private void initAdapter() {
        adapter = new NodeAdapter(context);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // The clicked row's position maps straight to an adapter item, which is forwarded
                // only if a callback is set.
                NodeBean searchItem = adapter.getItem(position);
                if (null != callBack) {
                    callBack.onNodeClick(searchItem);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void initListeners() {

    }

    private void initPresenter() {
        presenter = new SearchController(context, new SearchResultCallback(), this);
    }


    public void search(String keyword) {
        this.keyword = keyword;
        // The keyword is stored before this check, so an empty search also leaves refresh with
        // nothing to repeat.
        if (TextUtils.isEmpty(keyword)) {
            showToastResource(R.string.search_content_tips);
            return;
        }
        if (presenter != null) {
            // Resetting to page 1 makes the results replace the list; only this explicit search
            // shows the loading state.
            pageIndex = 1;
            showLoading();
            presenter.search(keyword,pageIndex,50);
        }
    }


    private class SearchResultCallback implements SearchController.SearchCallback {

        @Override
        public void onSearchResult(SearchDevicesBlurryResponse response) {
            // A null node list shows the error state. No finished callback fires, refreshLayout
            // is finished and a load-more page number is stepped back.
            if (null != response.getNodeList()) {
                List<NodeBean> olList = response.getNodeList();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // A full page of 50 keeps load-more enabled, while a shorter page, for example 37
                // items, is taken as the last one.
                refreshLayout.setEnableLoadMore(olList.size()>=50);
                // The first page replaces the data and reports success even when empty, and an
                // empty list shows the empty state instead of completing.
                if (pageIndex == 1){
                    adapter.setData(olList);
                    if (null != callBack){
                        callBack.onSearchFinished(true,"","");
                    }
                    if (olList.size() == 0){
                        showEmpty();
                        return;
                    }
                }else{
                    // Later pages are appended to what is already listed.
                    adapter.addData(olList);
                }
                showComplete();
            }else{
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (pageIndex > 1) {
                    pageIndex--;
                }
                showError(null);
            }
        }


        @Override
        public void onDeviceSelected(String errorCode, String errorMsg) {
            // The error code and message are shown to the user before the state is updated.
            showToast("错误码" + errorCode + "--错误信息:" + errorMsg);
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            // When a later page fails, the rows already loaded stay and the page steps back. For
            // example, 3 becomes 2, so the next load-more asks for page 3 again. A first-page
            // failure shows the error state.
            if (pageIndex > 1) {
                pageIndex--;
                showComplete();
            } else {
                showError(null);
            }
            if (null != callBack){
                callBack.onSearchFinished(false,errorCode,errorMsg);
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Both indicators are finished here so the pull gesture does not keep spinning when there
        // is no query.
        if (TextUtils.isEmpty(keyword)) {
            showToastResource(R.string.search_content_tips);
            this.refreshLayout.finishRefresh();
            this.refreshLayout.finishLoadMore();
            return;
        }
        if (presenter != null) {
            pageIndex = 1;
            presenter.search(keyword,pageIndex,50);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (presenter != null) {
            // Incremented before the request; the callback undoes this if that page fails.
            pageIndex++;
            presenter.search(keyword,pageIndex,50);
        }
    }


    private void cancelSearch(){
        if (null != presenter){
            presenter.release();
        }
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

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // ON_CREATE is dispatched before the presenter exists, which is built with this view as an
        // argument.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        initPresenter();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The lifecycle is destroyed first, then any pending search is released.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        cancelSearch();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // START then RESUME on becoming visible, and PAUSE then STOP on GONE or INVISIBLE,
        // following the registry's step order.
        if (visibility == View.VISIBLE) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        } else if (visibility == View.GONE || visibility == View.INVISIBLE) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }
    }

    public void setOnSearchContentViewCallBack(OnSearchContentViewCallBack callBack) {
        this.callBack = callBack;
    }


    /**
     * onSearchFinished fires on every error but, on success, only for the first page.
     */
    public interface OnSearchContentViewCallBack {

        void onNodeClick(NodeBean nodeBean);

        void onSearchFinished(boolean success,String errorCode,String errorMsg);
    }

}
