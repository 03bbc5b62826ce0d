/*
 * Connects a PagedDataSet to the recycler. Pull-to-refresh calls refresh and the footer calls
 * loadMore; the data set answers through onLoaded, which redraws the list and updates the footer.
 * Results returned by other screens are matched to list items by id, and each one either removes
 * its item or is merged into it. Subclasses supply dataSet, adapter and createItem, and most
 * handlers return early while dataSet is null.
 */
package com.belvilor.app.view.recycler;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.file.LogUtils;
import in.srain.cube.views.ptr.PtrFrameLayout;
import net.valnelor.content.Identifiable;
import net.valnelor.content.IdentifiableSink;
import net.valnelor.content.ObjectSink;
import app.device.StringUtils;

import com.belvilor.app.view.loadmore.LoadMoreContainer;

/**
 * 基本Recycler控制器
 *
 */
public abstract class BaseRecyclerFragment<T extends Identifiable & ObjectSink>
        extends BaseListFragment implements PagedDataSet.LoadCallback {

    /**
     * 默认延时
     */
    public static final int DEFAULT_DELAY_MS = 1200;

    /**
     * Item count of the last loaded page, -1 after a failed load.
     */
    private int currentPosition;

    /**
     * 分页数据集
     */
    protected PagedDataSet<T> dataSet;

    /**
     * Attached to the recycler in initViews, so it must be assigned before then.
     */
    protected InflaterAdapter adapter;

    /**
     * Set on the first pause and never cleared, so onResumeLoad runs on every resume after that.
     */
    private boolean paused = false;

    /**
     * Update the load-more footer state.
     */
    private void updateEmptyState() {
        if (dataSet == null || dataSet.size() < 0) {
            return;
        }
        // The first argument is true when the last page had zero items. The second is count >=
        // getTotalPages(); for example, 20 items with 5 pages gives true. A failed load-more (-1)
        // puts the footer into its error state instead.
        if (currentPosition >= 0) {
            recyclerView.onLoadFinished(currentPosition == 0,
                    currentPosition >= dataSet.getTotalPages());
        }
        else {
            recyclerView.showLoadMoreError(-1, "");
        }
    }

    @Override
    protected void load() {
        super.load();

        if (dataSet == null) {
            return;
        }

        // An empty data set starts a refresh through scrollToTop; otherwise only the loaded hook
        // runs.
        if (dataSet.size() == 0) {
            scrollToTop();
        }
        else {
            onDataLoaded();
        }
    }

    /**
     * 数据加载完成
     */
    protected void onDataLoaded() {
        LogUtils.getCallerInfo();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        // Attaching here covers an adapter built before the recycler existed. updateEmptyState
        // then sets the footer from the initial count of 0.
        adapter.attachTo(recyclerView);
        updateEmptyState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        handleResult(requestCode, data);
    }

    /**
     * 处理返回的item
     */
    protected void handleResult(int requestCode, Intent data) {
        LogUtils.getCallerInfo();

        if (dataSet == null) {
            return;
        }

        String result = data.getStringExtra("data");
        // Results of five characters or fewer are treated as no result.
        if (StringUtils.length(result) <= 5) {
            return;
        }

        // createItem returns null by default, so a subclass must override it for returned data to
        // be applied.
        IdentifiableSink info = createItem(requestCode, result);
        if (info == null) {
            LogUtils.warn("you should generate published info to parse the return data");
            return;
        }

        // Items outside the loaded pages are ignored.
        int index = dataSet.indexOfId(info.getId());
        if (index < 0) {
            return;
        }

        // A type extra of -1 removes the item, and any other value merges the returned data into
        // it. Adapter positions add headerCount; for example, data index 2 with a header is
        // adapter position 3.
        if (data.getIntExtra("type", 0) == -1) {
            T removed = dataSet.removeAt(index);
            adapter.notifyItemRemoved(index + adapter.headerCount());
            onItemRemoved(removed);
        }
        else {
            dataSet.getItem(index).consume(info);
            adapter.notifyItemChanged(index + adapter.headerCount());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (dataSet != null) {
            dataSet.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skips the first resume, which comes before any pause.
        if (dataSet != null && paused) {
            onResumeLoad();
        }
    }

    protected void onResumeLoad() {
        LogUtils.getCallerInfo();
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        LogUtils.getCallerInfo();
        // Without a data set, the pull animation is ended at once.
        if (dataSet == null) {
            frame.refreshComplete();
            return;
        }

        dataSet.refresh();
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        if (dataSet == null) {
            // Reports an empty, final page so the footer leaves its loading state.
            loadMoreContainer.onLoadFinished(true, false);
            return;
        }

        dataSet.loadMore();
    }

    @Override
    public void onLoaded(PagedDataSet data, boolean success, int count, boolean more) {
        if (dataSet == null) {
            return;
        }

        // ptrLayout.refreshComplete() runs on every outcome, success or not.
        if (ptrLayout != null) {
            ptrLayout.refreshComplete();
        }
        // A refresh (more false) also clears tracking and calls onDataLoaded. A failed refresh
        // keeps the previous count, while a failed load-more sets -1 so updateEmptyState shows the
        // footer error.
        if (success) {
            currentPosition = count;
            adapter.notifyDataSetChanged();
            if (!more) {
                clearTrack();
                onDataLoaded();
            }
        }
        else if (more) {
            currentPosition = -1;
        }
        updateEmptyState();
    }

    protected void onItemRemoved(T info) {
        LogUtils.getCallerInfo();
    }

    /**
     * Create return data.
     */
    protected IdentifiableSink createItem(int requestCode, String result) {
        return null;
    }
}
