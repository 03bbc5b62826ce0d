/*
 * Shared base for paged list screens. A ListRequest presenter, created in onAttach, fetches items
 * and reports them to onItems. The items list feeds a DataAdapter subclass that the subclass
 * installs through setAdapter. Pull-to-refresh and the load-more footer both go through loadData,
 * where the requesting flag stops a second request while one is pending. The loadingMore flag
 * decides whether results replace the list or extend it. A ListCache keyed by API path and session
 * keeps the items across pauses. The first visible position and the cache time survive instance
 * state, and edits returned from another screen are merged back through onActivityResult.
 */
package e.c.b.l.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.belvilor.app.core.base.BaseContentFragment;
import com.belvilor.smartpark.widget.loadmore.LoadMoreContainer2;
import com.belvilor.smartpark.widget.loadmore.LoadMoreHandler;
import com.belvilor.smartpark.widget.loadmore.LoadMoreContainer;
import com.belvilor.app.view.widget.EmptyView;

import app.env.AppInfo;
import app.env.UserSession;
import app.cache.ListCache;
import app.function.FunctionTipManager;
import app.request.DeleteRequest;
import app.request.ListRequest;
import e.c.b.d.message.IdentifiedItem;
import app.lib.base.res.IdRes;
import lib.core.app.res.StringRes;
import app.ui.dialog.ConfirmListener;
import app.file.LogUtils;
import app.ui.image.ScreenUtils;
import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;

import in.srain.cube.views.GridViewWithHeaderAndFooter;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表页面基类
 *
 * @param <T> 数据项类型
 * @param <V> 列表控件类型
 */
public abstract class BaseListFragment<T extends IdentifiedItem, V extends AbsListView> extends BaseContentFragment
    implements ListRequest.ItemListener<T>, Refreshable {

    /**
     * Intent extra whose string value addItemFromIntent parses into the new item.
     */
    public static final String EXTRA_BEAN = "extra_bean";

    protected static final int REQUEST_ADD = 1809;

    /**
     * Only this request code, together with RESULT_OK and non-null data, makes onActivityResult
     * call handleResult.
     */
    protected static final int REQUEST_EDIT = 1810;

    private static final String KEY_FIRST_POS = "state_first_pos";

    private static final String KEY_CACHE_TIME = "state_cache_time";

    /**
     * Assigned in initViews through an unchecked cast, so the layout's list_view must really be of
     * type V.
     */
    protected V listView;

    protected List<T> items = new ArrayList<>();

    private EmptyView emptyView;

    private DataAdapter adapter;

    private PtrFrameLayout refreshLayout;

    private ListRequest<T> presenter;

    private LoadMoreContainer2 loadMoreView;

    /**
     * When false, pulling is refused and autoRefresh calls onRefreshBegin directly instead.
     */
    private boolean pullEnabled = true;

    /**
     * Set by loadData. True makes appendItems extend the list instead of replacing it, and sends
     * errors to the footer.
     */
    private boolean loadingMore = false;

    /**
     * Set when a request starts and cleared in onItems. While true, loadData returns without
     * requesting.
     */
    private boolean requesting = false;

    /**
     * saveListCache writes to the cache only while this is true.
     */
    private boolean dataLoaded = false;

    /**
     * Saved in onPause and in instance state. refreshIfNeeded refreshes only when this is 0.
     */
    private int firstVisiblePos = 0;

    /**
     * 界面列表数据缓存对象
     */
    private ListCache cache = new ListCache();

    /**
     * A pull is allowed only when pulling is enabled and the list content can be pulled down.
     * Starting a refresh always performs a full reload through loadData(false).
     */
    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return pullEnabled && PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            loadData(false);
        }
    };

    @Override
    protected void load() {
        super.load();
        refreshIfStale();
    }

    /**
     * 列表位于顶部时自动刷新
     */
    public void refreshIfNeeded() {
        // Any scrolled position leaves the list as it is. Only a saved position of 0 triggers a
        // refresh.
        if (firstVisiblePos != 0) {
            return;
        }
        autoRefresh();
    }

    /**
     * Builds the key as the presenter's path followed by the session key. With no session, or an
     * empty session id, the key is the empty string. It reads presenter directly, so the presenter
     * must not be null.
     */
    protected String buildCacheKey() {
        String api = presenter.getPath();
        UserSession session = AppInfo.getSession();
        if (null == session || StringUtils.isEmpty(session.getId())) {
            return "";
        }

        return StringUtils.nullToEmpty(api).concat(session.getSessionKey());
    }

    /**
     * 数据为空或已过期时刷新
     */
    protected void refreshIfStale() {
        // Refreshes when the list is empty or more than 15 s have passed since the stored time.
        // The stored time is then set to now plus 3,600,000 ms, so with items present the next
        // refresh comes only after 3,615 s.
        long now = System.currentTimeMillis();
        if (items.isEmpty() || now - cache.getCacheTime() > 15 * 1000) {
            cache.setCacheTime(now + 60 * 60 * 1000);

            refreshIfNeeded();
        }
    }

    /**
     * Shows cached items and hands the id of the last item to the presenter, so the next loadMore
     * continues after it. Nothing happens without a presenter or a cache hit.
     */
    protected void loadFromCache() {
        LogUtils.getCallerInfo();

        if (null == presenter) {
            return;
        }

        String cacheKey = buildCacheKey();
        List cacheList = cache.loadList(cacheKey, presenter.getBeanClass());
        if (null != cacheList) {
            showList(cacheList);
            presenter.setLastId(lastItemId());

            dataLoaded = items.isEmpty();
        }
    }

    /**
     * 执行加载更多动作
     */
    protected void requestLoadMore() {
        presenter.loadMore();
    }

    /**
     * 直接调用Fragment刷新界面
     */
    public void autoRefresh() {
        // Posted with a 100 ms delay. When pulling is enabled, the PtrFrameLayout starts the
        // refresh. Otherwise onRefreshBegin is called directly, so both paths reach
        // loadData(false).
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pullEnabled) {
                    refreshLayout.autoRefresh(false);
                } else {
                    ptrHandler.onRefreshBegin(refreshLayout);
                }
            }
        }, 100);
    }

    protected void saveListCache() {
        LogUtils.getCallerInfo();

        // Skipped when there is no presenter, since buildCacheKey needs one, and before any data
        // has been marked loaded.
        if (presenter == null || !dataLoaded) {
            return;
        }

        cache.saveList(buildCacheKey(), items);
    }

    /**
     * Returns the empty string for an empty list, otherwise the id of the tail item.
     */
    private String lastItemId() {
        if (items.isEmpty()) {
            return "";
        }

        return items.get(items.size() - 1).getId();
    }

    /**
     * When clicked is true it requests the next page, otherwise a full reload. The call is ignored
     * while a request is pending or after onDetach has cleared the presenter.
     */
    public final void loadData(boolean clicked) {
        if (requesting || presenter == null) {
            return;
        }

        requesting = true;
        loadingMore = clicked;
        if (loadingMore) {
            requestLoadMore();
        } else {
            startPresenter(presenter);
        }
    }

    /**
     * 是否还有更多数据
     *
     * @param dataSize 本次获取的数据项数量
     * @return true：还有
     */
    protected boolean hasMorePages(int dataSize) {
        // A page holds 20 items. For example, 20 items means more may follow, while 19 means the
        // end.
        return dataSize >= 20;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        emptyView = (EmptyView) rootView.findViewById(IdRes.view_empty);
        listView = (V) rootView.findViewById(IdRes.list_view);
        refreshLayout = (PtrFrameLayout) rootView.findViewById(IdRes.layout_ptr_frame);
        loadMoreView = (LoadMoreContainer2) rootView.findViewById(IdRes.container_load_more);

        // setupItemClick runs last because it attaches emptyView, found above, to the list. The
        // grid subclass also uses this step to configure its columns.
        setupEmptyView(emptyView);

        // 设置下拉刷新
        setupRefresh(refreshLayout);

        // 加载更多
        setupLoadMore(loadMoreView);

        setupItemClick(listView);
    }

    /**
     * 控制下拉刷新功能的开关
     */
    public void setPullEnabled(boolean enabled) {
        pullEnabled = enabled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_EDIT && Activity.RESULT_OK == resultCode && null != data) {
            handleResult(data);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Created on attach, with this fragment as listener so that results reach onItems. A null
        // presenter turns loadData and loadFromCache into no-ops.
        presenter = createPresenter();
        if (null != presenter) {
            presenter.setItemListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.getCallerInfo();

        // Restores the scroll position and cache time before the views are built, so
        // refreshIfStale and refreshIfNeeded see them.
        if (null != savedInstanceState) {
            firstVisiblePos = savedInstanceState.getInt(KEY_FIRST_POS);
            cache.setCacheTime(savedInstanceState.getLong(KEY_CACHE_TIME));
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Stops any pending delete in the adapter, because the views it acts on are going away.
        if (null != adapter) {
            adapter.stopRequest();
        }

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Stops the presenter and drops it. Later calls to loadData then return early.
        if (null != presenter) {
            presenter.stop();
            presenter = null;
        }

        if (null != adapter) {
            adapter.stopRequest();
        }

        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the items and records the first visible row. A later load then auto-refreshes only
        // if the list was at the top.
        saveListCache();

        firstVisiblePos = listView.getFirstVisiblePosition();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (null != listView) {
            long now = System.currentTimeMillis();
            // A stored time already in the past is pushed to now plus one hour. After a restore,
            // refreshIfStale treats non-empty data as fresh for about an hour.
            if (cache.getCacheTime() < now) {
                cache.setCacheTime(now + 60 * 60 * 1000);
            }

            firstVisiblePos = listView.getFirstVisiblePosition();
            outState.putInt(KEY_FIRST_POS, firstVisiblePos);
            outState.putLong(KEY_CACHE_TIME, cache.getCacheTime());
        }
    }

    /**
     * Linear scan that returns the first item with an equal id. It returns null for an empty id or
     * when nothing matches.
     */
    public T findItemById(String itemId) {
        if (StringUtils.isEmpty(itemId)) {
            return null;
        }

        for (T item : items) {
            if (StringUtils.isEqual(item.getId(), itemId)) {
                return item;
            }
        }

        return null;
    }

    /**
     * Updates the footer first: a count of 0 marks it empty, and hasMorePages(count) decides
     * whether more may load. The items are then appended and the adapter notified.
     */
    private void showList(List<T> list) {
        int count = CollectionUtils.size(list);
        loadMoreView.loadComplete(count == 0, hasMorePages(count));
        appendItems(list);
        refresh();
    }

    @Override
    public void onItems(int result, List<T> list) {
        // Cleared before the result is checked, so a failed request still allows the next
        // loadData.
        requesting = false;

        emptyView.showLoadingDefault();
        refreshLayout.refreshComplete();

        // A result of 0 is success. Any other code is shown as a toast, and during load-more it
        // also appears as the footer's error text.
        if (0 == result) {
            showList(list);

            dataLoaded = true;

            if (!loadingMore) {
                // Only successful full reloads increment the counter for getFunctionId. Loaded
                // pages do not.
                FunctionTipManager.getInstance().increment(getFunctionId());
            }
        } else {
            if (loadingMore) {
                loadMoreView.showLoadError(String.valueOf(result), "");
            }

            showToast(result);
        }
    }

    protected void setupRefresh(PtrFrameLayout refreshLayout) {
        ScreenUtils.setupPtrHeader(getActivity(), refreshLayout);
        refreshLayout.setPtrHandler(ptrHandler);
    }

    /**
     * 替换列表中对应项
     *
     * @param item 需要替换的项
     * @return 是否找到并替换了对应项
     */
    public boolean replaceItem(T item) {
        // Example: with ids [a, b, c] and an item with id b, index stops at 1, and the item is
        // removed and re-inserted there. An unknown id runs index to 3, which equals the size, so
        // it returns false. The adapter is not notified here.
        if (null == item || items.isEmpty()) {
            return false;
        }

        int index = 0;
        for (; index < items.size() && !StringUtils.isEqual(items.get(index).getId(), item.getId()); index++);

        if (index == items.size()) {
            return false;
        }

        items.remove(index);
        items.add(index, item);
        return true;
    }

    @Override
    public void refresh() {
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    protected abstract ListRequest<T> createPresenter();

    protected void setupEmptyView(EmptyView emptyView) {
        // 子类按需配置空视图
    }

    /**
     * Enabling installs the default footer and a handler that calls loadData(true). Disabling
     * clears the footer view, the handler and the UI handler. loadMoreView must already be set by
     * initViews.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        if (enabled) {
            loadMoreView.useDefaultFooter();
            loadMoreView.setLoadMoreHandler(new LoadMoreHandler() {
                @Override
                public void onLoadMore(LoadMoreContainer frame) {
                    loadData(true);
                }
            });
        } else {
            loadMoreView.setLoadMoreView(null);
            loadMoreView.setLoadMoreHandler(null);
            loadMoreView.setLoadMoreUIHandler(null);
        }
    }

    /**
     * 添加请求到的数据项到列表中
     *
     * @param list 待添加的列表
     * @return true 表示本次为加载更多
     */
    protected boolean appendItems(List<T> list) {
        // A full reload clears the list before adding. For example, 20 items plus a 5-item page
        // gives 25. After a reload returning 7 items the total is under 20, so the footer is
        // closed with loadComplete(false, false).
        if (!loadingMore) {
            updateStatus(0);
            items.clear();
        }

        items.addAll(list);

        // 如果收集到的数据总长度小于默认显示数量，设置显示没有更多提示
        if (items.size() < 20) {
            loadMoreView.loadComplete(items.isEmpty(), false);
        }

        return loadingMore;
    }

    protected void setupLoadMore(LoadMoreContainer2 loadMoreView) {
        // The footer asks for the next page by itself when reached, with no tap needed.
        loadMoreView.setAutoLoadMore(true);
        setLoadMoreEnabled(true);
    }

    /**
     * @param listView 安装点击监听到列表控件
     */
    protected void setupItemClick(V listView) {
        listView.setEmptyView(emptyView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ItemClickInfo itemClickInfo = new ItemClickInfo();
                itemClickInfo.itemId = id;
                itemClickInfo.position = position;
                itemClickInfo.view = view;
                itemClickInfo.parent = parent;

                // For the grid, the item comes from this fragment's adapter at the raw position.
                // Otherwise it comes from the clicked parent's adapter. A ListView with headers
                // wraps its adapter, so those positions include the header rows. A
                // ClassCastException is logged instead of thrown.
                Adapter tmpAdapter = parent.getAdapter();
                try {
                    if (BaseListFragment.this.listView instanceof GridViewWithHeaderAndFooter) {
                        onItemClicked(adapter.getItem(position), itemClickInfo);
                    } else {
                        onItemClicked((T) tmpAdapter.getItem(position), itemClickInfo);
                    }
                } catch (ClassCastException get) {
                    LogUtils.logException(get);
                }
            }
        });
    }

    /**
     * Full-reload step, called by loadData(false). Subclasses may override it to configure the
     * request before posting.
     */
    protected void startPresenter(ListRequest<T> listRequest) {
        listRequest.doPost();
    }

    protected abstract void onItemClicked(T item, ItemClickInfo itemClickInfo);

    /**
     * Parses the EXTRA_BEAN string into the item passed in, puts it at the top, redraws and
     * scrolls to the first row. Null data does nothing.
     */
    protected void addItemFromIntent(Intent data, T addItem) {
        if (data != null) {
            addItem.parseFrom(data.getStringExtra(EXTRA_BEAN));
            items.add(0, addItem);
            refresh();
            listView.smoothScrollToPosition(0);
        }
    }

    @SuppressWarnings("unchecked")
    protected void handleResult(Intent data) {
        // Returns early on an empty list because the class of the parsed result is taken from the
        // first item.
        if (items.isEmpty()) {
            return;
        }

        IdentifiedItem result = CollectionUtils.newInstance(items.get(0).getClass());
        result.parseFrom(data.getStringExtra("data"));

        // A type of -1 removes the item with the parsed id. Any other value, including the default
        // 0, replaces the item with the same id.
        int type = data.getIntExtra("type", 0);
        if (type == -1) {
            removeItem(findItemById(result.getId()));
        } else {
            replaceItem((T) result);
        }

        refresh();
    }

    /**
     * 移除数据项
     */
    public void removeItem(T item) {
        // A null item, such as a miss from findItemById, is ignored. Setting dataLoaded makes the
        // shortened list be saved to the cache on pause.
        if (null != item) {
            items.remove(item);
            refresh();
            dataLoaded = true;
        }
    }

    /**
     * 设置列表数据Adapter
     */
    public void setAdapter(DataAdapter adapter) {
        LogUtils.getCallerInfo();

        // The cache is read only when the first adapter is set. Its refresh call is a no-op while
        // adapter is null, so the notify below draws the cached rows.
        if (null == this.adapter) {
            loadFromCache();
        }

        this.adapter = adapter;

        listView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    /**
     * 给列表添加头布局
     *
     * @param layoutId 头布局Id
     */
    public abstract View addHeader(int layoutId);

    /**
     * 列表项点击回调参数
     */
    protected class ItemClickInfo {

        public long itemId;

        public int position;

        public View view;

        public AdapterView<?> parent;
    }

    /**
     * 列表项Adapter
     */
    protected abstract class DataAdapter extends BaseAdapter {

        /**
         * Hides the dialog when the delete result arrives. On 0 it removes the item with the
         * stored id, and otherwise shows the result as a toast.
         */
        private DeleteRequest.DeleteListener handlerCallback = new DeleteRequest.DeleteListener() {
            @Override
            public void onDeleted(int result) {
                hideDialog();

                if (0 == result) {
                    removeItem(findItemById(itemIdKey));
                } else {
                    showToast(result);
                }
            }
        };

        /**
         * Id of the item most recently passed to requestItem. A null item leaves the previous id
         * in place.
         */
        private String itemIdKey;

        /**
         * Created on first use by createHandler and reused until stopRequest drops it.
         */
        private DeleteRequest handler;

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * 创建删除处理的对象
         *
         * @return 删除处理的对象
         */
        protected DeleteRequest createHandler() {
            LogUtils.warn("you should override this method to return a new handler.");

            return null;
        }

        /**
         * 请求删除数据项
         *
         * @param item 数据项对象
         */
        private void requestItem(T item) {
            if (null != item) {
                itemIdKey = item.getId();
            }

            if (null == handler) {
                handler = createHandler();
                handler.setListener(handlerCallback);
            }

            // Shows the common_requesting string before sending. The callback calls hideDialog
            // when the result arrives.
            setHostValue(StringRes.common_requesting);
            handler.delete(itemIdKey);
        }

        @Override
        public T getItem(int position) {
            // Returns null for positions outside the items, so callers must handle null.
            if (position >= 0 && position < items.size()) {
                return items.get(position);
            }

            return null;
        }

        /**
         * 确认删除
         */
        protected void confirmDelete(final T item) {
            // The delete request is sent only after the user confirms. Cancelling does nothing.
            showDialogRes(StringRes.common_btn_delete_tip, new ConfirmListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    requestItem(item);
                }

                @Override
                public void onCancel(Dialog dialog) {
                }
            });
        }

        protected void stopRequest() {
            LogUtils.getCallerInfo();
            // Stops the pending request and drops the handler, so the next delete creates a fresh
            // one.
            if (null != handler) {
                handler.stop();
                handler = null;
            }
        }
    }
}
