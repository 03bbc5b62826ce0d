package com.belvilor.smartpark.paging;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppSettings;
import com.belvilor.smartpark.activity.ActivityStack;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.ui.module.alarm.AlarmListQuery;
import com.belvilor.smartpark.utils.CommonUtils;
import com.belvilor.smartpark.utils.MessageSender;
import app.ui.image.ScreenUtils;
import com.belvilor.smartpark.widget.loadmore.LoadMoreContainer;
import com.belvilor.smartpark.widget.loadmore.LoadMoreContainer2;
import com.belvilor.smartpark.widget.loadmore.LoadMoreHandler;
import com.belvilor.smartpark.widget.view.EmptyView;
import com.belvilor.towerlibrary.ResultCallback;
import com.belvilor.towerlibrary.protocol.alarm.query.AlarmListResult;
import com.belvilor.towerlibrary.protocol.alarm.query.AlarmRecord;
import app.file.LogUtils;
import core.common.net.json.bean.JsonUtils;
import app.device.StringUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged alarm list. It refreshes by pull-down, appends pages from load-more, and moves on to the
 * next time range when a range runs short.
 */
public abstract class BasePagedFragment<T extends JsonUtils, V extends AbsListView> extends BaseFragment2
        implements AbsListView.OnScrollListener, ResultCallback<AlarmListResult> {

    protected V listView;

    protected PtrFrameLayout ptrFrame;

    private LoadMoreContainer2 loadMoreView;

    private EmptyView emptyView;

    protected BaseListAdapter adapter;

    /**
     * 首次显示时不触发刷新
     */
    private boolean firstLoad = true;

    private boolean refreshEnabled = true;

    protected boolean loadingMore = false;

    /** 待处理Ui绑定 */
    private boolean pendingLoad = false;

    protected List<AlarmRecord> items = new ArrayList<AlarmRecord>();

    protected AlarmListQuery dataManager;

    protected abstract AlarmListQuery createDataManager();

    protected boolean hasMorePage(int count) {
        // A full page is taken to mean more records may follow.
        return (count >= AppSettings.RETRY_COUNT);
    }

    private int getPageCount() {
        // Example with a page size of 20: no items gives 1, 40 items gives 40/20+1 = 3, and 45
        // items gives 45/20+2 = 4, because a partial page counts as its own page.
        return items.isEmpty() ? 1 : items.size() > ((items.size() / AppSettings.RETRY_COUNT)
                * AppSettings.RETRY_COUNT) ? (items.size() / AppSettings.RETRY_COUNT + 2) : items
                .size() / AppSettings.RETRY_COUNT + 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManager = createDataManager();
        if (dataManager != null) {
            dataManager.setResultCallback(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = createView(inflater, container);
        emptyView = (EmptyView) v.findViewById(R.id.empty_view);
        listView = (V) v.findViewById(R.id.list_view);
        ptrFrame = (PtrFrameLayout) v.findViewById(R.id.layout_ptr_frame);
        loadMoreView = (LoadMoreContainer2) v.findViewById(R.id.container_load_more);

        setupPtr(ptrFrame);
        setupLoadMore(loadMoreView);
        setupListView(listView);
        // Replays a refresh that onShown asked for before the data manager existed.
        if (pendingLoad) {
            pendingLoad = false;
            startRefresh();
        }

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            // Pending adapter requests are cancelled with the view.
            adapter.cancelRequests();
        }
        super.onDestroyView();
    }

    public AlarmRecord findItemById(String id) {
        if (StringUtils.isEmpty(id)) {
            return null;
        }
        for (AlarmRecord item : items) {
            if (StringUtils.isEqual(item.getAlarmId(), id)) {
                return item;
            }
        }
        return null;
    }

    protected void setupPtr(PtrFrameLayout frame) {
        ScreenUtils.initPtrHeader(getActivity(), frame);
        frame.setPtrHandler(ptrHandler);
    }

    @Override
    public void onResult(boolean result, int retCode, AlarmListResult callbackPage) {

        List<AlarmRecord> contentList = null;
        // A static switch on AlarmListResult picks the traffic-alarm list or the plain alarm list.
        if (AlarmListResult.enabled) {
            contentList = callbackPage.getTrafficAlarms();
        } else {
            contentList = callbackPage.getAlarms();
        }
        // 请求操作结束
        requesting = false;
        // Takes effect only on the first result, because showEmpty drops its view reference.
        showEmpty();

        if (result) {
            int count = CommonUtils.sizeOf(contentList);
            // An empty page with time ranges left moves on to the next range instead of ending.
            // loadingMore stays true so the progress and the pull header stay open.
            if (count == 0) {
                if (dataManager.getTimeRanges().size() > 0) {
                    // true表示正在加载更多
                    loadingMore = true;
                    ActivityStack.getInstance().getTopActivity()
                            .showLoadingRes(R.string.common_requesting, false);
                    dataManager.requestNextRange(AppSettings.RETRY_COUNT);
                } else {
                    loadingMore = false;
                    // 把尾条换成没有更多了
                    loadMoreView.loadComplete(true, hasMorePage(count));
                    
                    // 添加内容
                    appendItems(contentList);
                    ActivityStack.getInstance().getTopActivity().dismissLoadingDialog();
                    
                    // 更新Adapter,通知UI刷新
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                if (count < AppSettings.RETRY_COUNT) {
                    // 把尾条换成无更多记录（查询了并不是返回无结果）
                    loadMoreView.loadComplete(false, hasMorePage(count));
                    // 添加内容
                    appendItems(contentList);
                    // 更新Adapter
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // 查询是否还有更多时间段，
                    if (dataManager.getTimeRanges().size() > 0) {
                        // 继续切换时间段查询
                        loadingMore = true;
                        ActivityStack.getInstance().getTopActivity()
                                .showLoadingRes(R.string.common_requesting, false);
                        dataManager.requestNextRange(AppSettings.RETRY_COUNT);
                    } else {
                        loadingMore = false;
                    }
                } else {
                    loadingMore = false;
                    // 返回满页，显示尾条，可继续加载更多
                    loadMoreView.loadComplete(false, hasMorePage(count));
                    appendItems(contentList);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            // Progress and pull-refresh end only when no chained range request is outstanding.
            if (!loadingMore) {
                ActivityStack.getInstance().getTopActivity().dismissLoadingDialog();
                ptrFrame.refreshComplete();
            }
            MessageSender.sendFlag(6001, true);
        } else {
            // The footer shows the error only for a load-more. A refresh just gets a toast.
            if (loadingMore) {
                loadMoreView.showLoadError(String.valueOf(retCode), callbackPage.getRetMsg());
            }
            showToast(retCode);
            ActivityStack.getInstance().getTopActivity().dismissLoadingDialog();
            ptrFrame.refreshComplete();
        }
    }

    /**
     * 添加新的内容
     */
    protected void appendItems(List<AlarmRecord> contentList) {
        items.addAll(contentList);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {}

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}


    protected void setupLoadMore(final LoadMoreContainer2 container) {
        container.setAutoLoadMore(true);
        setLoadMoreEnabled(true);
        container.setOnScrollListener(this);
    }

    protected void setupListView(final V list) {
        list.setEmptyView(emptyView);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions include header rows, so the headers are subtracted. Grids are
                // not adjusted here.
                if (listView instanceof ListView) {
                    final int headerSize = ((ListView) listView).getHeaderViewsCount();
                    position -= headerSize;
                }

                final ItemClickInfo itemClickInfo = new ItemClickInfo();
                itemClickInfo.id = id;
                itemClickInfo.position = position;
                itemClickInfo.view = view;
                itemClickInfo.parent = parent;

                Adapter adapter = parent.getAdapter();
                try {
                    // With headers, ListView wraps its adapter in HeaderViewListAdapter, which is
                    // not a BaseAdapter. In that case the item comes from this fragment's adapter,
                    // using the adjusted position.
                    if (adapter instanceof BaseAdapter) {
                        BasePagedFragment.this.onItemClick((AlarmRecord) adapter.getItem(position), itemClickInfo);
                    } else {
                        BasePagedFragment.this.onItemClick(BasePagedFragment.this.adapter.getItem(position), itemClickInfo);
                    }
                } catch (ClassCastException e) {
                    LogUtils.logException(e);
                }
            }
        });
    }

    protected abstract void onItemClick(AlarmRecord item, ItemClickInfo itemClickInfo);

    // 请求进行中标记，避免重复请求
    private boolean requesting = false;

    /**
     * 显示EmptyView
     */
    public void showEmpty() {
        if (emptyView != null) {
            // 设置无数据信息视图
            emptyView.showTextWithIcon(getEmptyText(), getEmptyIcon()).setVisibility(View.VISIBLE);
            // Nulled so the empty view is filled only once for this fragment.
            emptyView = null;
        }
    }

    /**
     * 配合{@link BasePagedFragment#showEmpty()}使用
     * @return the text to display in the Empty View
     */
    public String getEmptyText() {
        return getString(R.string.view_empty_no_data);
    }

    /**
     * 配合{@link BasePagedFragment#showEmpty()}使用
     * @return the icon to display in the Empty View
     */
    public int getEmptyIcon() {
        return R.drawable.ic_empty_image;
    }


    @Override
    public void onShown() {
        super.onShown();
        if (dataManager == null) {
            pendingLoad = true;
        } else if (items.isEmpty()) {
            // The first time the fragment is shown with no items, it does not refresh. Later shows
            // with no items do.
            if (firstLoad) {
                firstLoad = false;
            } else {
                startRefresh();
            }
        }
    }

    public void startRefresh() {
        // Runs 100 ms later on ptrFrame. With pull disabled, the load starts through the handler
        // directly, without the pull animation.
        ptrFrame.postDelayed(new Runnable() {
            public void run() {
                if (refreshEnabled) {
                    ptrFrame.autoRefresh(false);
                } else {
                    ptrHandler.onRefreshBegin(ptrFrame);
                }
            }
        }, 100);
    }

    protected final void loadData(boolean loadMore) {

        // Only one request at a time. Nothing loads until a data manager exists.
        if (requesting || dataManager == null) {
            return;
        }

        requesting = true;
        loadingMore = loadMore;
        if (loadingMore) {
            loadNextPage();
        } else {
            onLoadingChanged(false);
            // 状态重置
            items.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            loadFirstPage();
        }
    }

    protected void loadFirstPage() {
        dataManager.requestNextRange(AppSettings.RETRY_COUNT);
    }

    protected void loadNextPage() {
        int pageCount = dataManager.getPageNo();
        // Requests the page after the manager's current page number.
        dataManager.requestPage(pageCount + 1, AppSettings.RETRY_COUNT);
    }

    /**
     * 设置LoadMore是否可用
     * @param enabled true可用
     */
    public void setLoadMoreEnabled(boolean enabled) {
        if (enabled) {
            loadMoreView.useDefaultFooter();
            loadMoreView.setLoadMoreHandler(new LoadMoreHandler() {
                public void onLoadMore(LoadMoreContainer container) {
                    loadData(true);
                }
            });
        } else {
            // Disabling removes the footer view and both handlers, so scrolling no longer triggers
            // loads.
            loadMoreView.setLoadMoreView(null);
            loadMoreView.setLoadMoreHandler(null);
            loadMoreView.setLoadMoreUIHandler(null);
        }
    }

    /**
     * 设置Ptr是否可用（用户松开不拉开刷新）
     * @param refreshEnabled true可用
     */
    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    private PtrHandler ptrHandler = new PtrHandler() {
        /**
         * 是否到顶，如果到顶才能下拉刷新
         */
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // A pull is allowed only when refresh is enabled and listView is scrolled to the top.
            // The content argument is not used.
            return refreshEnabled
                    && PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            loadData(false);
        }
    };

    /**
     * 设置列表Adapter
     * @param adapter the new adapter
     */
    public void setAdapter(BaseListAdapter adapter) {
        // Needs listView, so call this after onCreateView.
        this.adapter = adapter;
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container);

    public abstract View inflateHeader(int resource);

    public class ItemClickInfo {
        public long id;

        public View view;

        public int position;

        public AdapterView<?> parent;

        protected ItemClickInfo() {
        }
    }

    /**
     * Reads the fragment's items list directly. getItem returns null outside the list, so
     * onItemClick can receive null, for example from a header row. Item ids are the positions.
     */
    public abstract class BaseListAdapter extends BaseAdapter {

        protected BaseListAdapter() {

        }

        protected void cancelRequests() {
            LogUtils.getCallerInfo();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public AlarmRecord getItem(int position) {
            if (position >= 0 && position < items.size()) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
