/*
 * RecyclerView that adds at most one header row and one footer row around the adapter's data and
 * runs paged loading through the footer. The adapter places the header at position 0 and the
 * footer last. Binding the footer calls maybeLoadMore, which either starts a load through the
 * LoadMoreHandler or asks the UI handler to wait for a click. The flags loading, failed, hasMore
 * and lastSuccess carry load state from triggerLoadMore to the onLoadFinished or showLoadMoreError
 * call that ends each load. The header gets onHeaderShown on binds, and on every scroll when it
 * pins.
 */
package com.belvilor.app.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import app.file.LogUtils;
import com.belvilor.app.view.loadmore.LoadMoreContainer;
import com.belvilor.app.view.loadmore.LoadMoreDefaultFooter;
import com.belvilor.app.view.loadmore.LoadMoreHandler;
import com.belvilor.app.view.loadmore.LoadMoreUIHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 自定义的支持头部显示和尾部分页
 *
 */
public class HeaderFooterRecyclerView extends RecyclerView implements LoadMoreContainer {

    /**
     * Header view type
     */
    public static final int HEADER_VIEW_TYPE = 17185;

    /**
     * Footer view type
     */
    public static final int FOOTER_VIEW_TYPE = 17186;

    /**
     * 加载更多事件接口
     */
    private LoadMoreHandler loadMoreHandler;

    /**
     * UI更新接口
     */
    private LoadMoreUIHandler loadMoreUiHandler;

    /**
     * 是否显示加载更多
     */
    private boolean hasMore = false;

    /**
     * 是否自动显示加载更多
     */
    private boolean autoLoadMore = true;

    /**
     * 是否正在加载更多
     */
    private boolean loading;

    /**
     * 加载错误
     */
    private boolean failed = false;

    /**
     * Result flag from the last onLoadFinished. When hasMore is false, triggerLoadMore needs this
     * and showLoadingForFirstPage both true.
     */
    private boolean lastSuccess = true;

    /**
     * Allows a load while hasMore is false, provided lastSuccess is also true.
     */
    private boolean showLoadingForFirstPage = false;

    /**
     * 头部
     */
    private HeaderViewHolder headerHolder;

    /**
     * 尾部
     */
    private ViewHolder footerHolder;

    /**
     * Constructor.
     */
    public HeaderFooterRecyclerView(Context context) {
        super(context);
    }

    @Override
    public void setAutoLoadMore(boolean auto) {
        autoLoadMore = auto;
    }

    /**
     * 设置Header
     */
    public void setHeaderViewHolder(final HeaderViewHolder headerHolder) {
        // Stored for the adapter, which reads it on every count and bind, so it can be set after
        // the adapter is attached.
        this.headerHolder = headerHolder;
        // A pinned header gets onHeaderShown on every scroll, and a PtrFrameLayout parent is told
        // to pin its content. Each call with a pinned holder adds another scroll listener.
        if (headerHolder.isPinContent()) {
            this.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (HeaderFooterRecyclerView.this.headerHolder != null) {
                        HeaderFooterRecyclerView.this.headerHolder.onHeaderShown();
                    }
                }
            });

            ViewParent parent = getParent();
            if (parent instanceof PtrFrameLayout) {
                ((PtrFrameLayout) parent).setPinContent(true);
            }
        }
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        loadMoreHandler = handler;
    }

    @Override
    public void setLoadMoreUIHandler(LoadMoreUIHandler handler) {
        loadMoreUiHandler = handler;
    }

    @Override
    public void setLoadMoreView(View view) {
        // Only the first non-null view becomes the footer. A click calls triggerLoadMore directly,
        // which does not check the failed flag, so a click can start a load after an error.
        if (footerHolder == null && view != null) {
            footerHolder = new FooterViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    triggerLoadMore();
                }
            });
        }
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // Ignores the listener and only logs.
        LogUtils.warn("do not use.");
    }

    @Override
    public void setShowLoadingForFirstPage(boolean more) {
        showLoadingForFirstPage = more;
    }

    private void maybeLoadMore() {
        // After an error, binding the footer starts nothing until onLoadFinished clears failed.
        if (failed) {
            return;
        }

        // With auto loading off, the UI handler is asked to show its wait state, and only when
        // more pages exist.
        if (autoLoadMore) {
            triggerLoadMore();
        }
        else if (hasMore && loadMoreUiHandler != null) {
            loadMoreUiHandler.onWaitToLoad(this);
        }
    }

    private void triggerLoadMore() {
        // Prevents a second request while one is running.
        if (loading) {
            return;
        }
        // With hasMore false, a load starts only when lastSuccess and showLoadingForFirstPage are
        // both true.
        if (!hasMore) {
            if (!lastSuccess || !showLoadingForFirstPage) {
                return;
            }
        }

        // Set before the callbacks, so a reentrant call returns early. onLoadFinished or
        // showLoadMoreError clears it.
        loading = true;
        if (loadMoreUiHandler != null) {
            loadMoreUiHandler.onLoading(this);
        }
        if (loadMoreHandler != null) {
            loadMoreHandler.onLoadMore(this);
        }
    }

    public LoadMoreDefaultFooter addDefaultFooter() {
        // default loading footer
        LoadMoreDefaultFooter footer = new LoadMoreDefaultFooter(getContext());
        // Starts hidden, and serves as both the footer view and the UI handler.
        footer.setVisibility(GONE);
        setLoadMoreView(footer);
        setLoadMoreUIHandler(footer);
        return footer;
    }

    @Override
    public void onLoadFinished(boolean success, boolean hasMore) {
        // Clears the error and loading flags, so the next footer bind can load again.
        failed = false;
        lastSuccess = success;
        loading = false;
        this.hasMore = hasMore;
        if (loadMoreUiHandler != null) {
            loadMoreUiHandler.onLoadFinish(this, success, hasMore);
        }
    }

    /**
     * Constructor.
     */
    public HeaderFooterRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void showLoadMoreError(int errorCode, String errorMessage) {
        loading = false;
        // Blocks automatic loads from maybeLoadMore until the next onLoadFinished.
        failed = true;
        if (loadMoreUiHandler != null) {
            loadMoreUiHandler.onLoadError(this, errorCode, errorMessage);
        }
    }

    /**
     * Constructor.
     */
    public HeaderFooterRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 尾部view holder.
     */
    private class FooterViewHolder extends ViewHolder {

        /**
         * Constructor.
         */
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 头部view holder.
     */
    public static abstract class HeaderViewHolder extends ViewHolder {

        /**
         * Constructor.
         */
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * If pin content with top. Or, it may scrolling with list.
         */
        public boolean isPinContent() {
            // When true, setHeaderViewHolder installs a scroll listener and pins a PtrFrameLayout
            // parent.
            return false;
        }

        /**
         * On header event.
         */
        protected void onHeaderShown() {
        }

        /**
         * Distance the header has scrolled above the top, never negative.
         */
        public float getHeaderOffset() {
            // getTop is negative once the header scrolls above the top. For example, a top of -30
            // gives 30, and a top of 10 gives 0.
            float top = 0 - itemView.getTop();
            return top < 0 ? 0 : top;
        }

        /**
         * Get progress of header.
         */
        public float getProgress(View header, int headerOffset) {
            // Divides the offset by the header height minus headerOffset and caps the result at 1.
            // For example, offset 75, height 200 and headerOffset 50 give 0.5. A null header
            // returns 1.
            if (header == null) {
                return 1;
            }

            float progress = getHeaderOffset() / (header.getHeight() - headerOffset);
            if (progress > 1) {
                return 1;
            }
            return progress;
        }

        /**
         * Binds the header content.
         */
        public abstract void onBindHeader();
    }

    /**
     * Header adapter.
     */
    public static abstract class HeaderFooterAdapter extends Adapter<RecyclerView.ViewHolder> {

        private HeaderFooterRecyclerView recyclerView;

        private boolean headerBound = false;

        /**
         * Constructor.
         */
        public HeaderFooterAdapter(HeaderFooterRecyclerView recyclerView) {
            // Attaches at once when the recycler is not null.
            attachTo(recyclerView);
        }

        public void attachTo(HeaderFooterRecyclerView target) {
            // A null target is ignored, leaving any earlier recycler in place.
            if (target != null) {
                recyclerView = target;
                recyclerView.setAdapter(this);
            }
        }

        public final int headerCount() {
            // Needs an attached recycler; returns 1 when a header holder is set, else 0.
            return recyclerView.headerHolder == null ? 0 : 1;
        }

        public HeaderFooterRecyclerView getRecyclerView() {
            return recyclerView;
        }

        @Override
        public final int getItemCount() {
            // Example: 3 data items with a header and a footer give 5 rows.
            int size = getItemSize();
            if (recyclerView.headerHolder != null) {
                size += 1;
            }
            if (recyclerView.footerHolder != null) {
                size += 1;
            }
            return size;
        }

        @Override
        public final int getItemViewType(int position) {
            // With 5 rows, 0 is the header, 4 is the footer, and 2 maps to getItemType(1). A
            // getItemType result equal to either view-type constant would be handed the header or
            // footer holder by onCreateViewHolder.
            int size = getItemCount() - 1;
            if (position == 0 && recyclerView.headerHolder != null) {
                // Header
                return HEADER_VIEW_TYPE;
            }
            if (size == position && recyclerView.footerHolder != null) {
                // Footer
                return FOOTER_VIEW_TYPE;
            }
            return getItemType(position - headerCount());
        }

        /**
         * Lets the header get onHeaderShown again on the next bind, and rebinds every row.
         */
        public void resetLoadingFlag() {
            headerBound = false;
            notifyDataSetChanged();
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int itemType = getItemViewType(position);
            if (itemType == HEADER_VIEW_TYPE) {
                // Binding the header both refreshes its content and reports it shown.
                headerBound = true;
                HeaderViewHolder bindHolder = (HeaderViewHolder) holder;
                bindHolder.onBindHeader();
                bindHolder.onHeaderShown();
            }
            else if (itemType == FOOTER_VIEW_TYPE) {
                // The footer coming into view is what starts the next page load.
                recyclerView.maybeLoadMore();
            }
            else {
                // Data positions exclude the header row.
                int realPosition = recyclerView.headerHolder != null ? position - 1 : position;
                onBindItem(holder, realPosition);
            }

            // If another row binds first, the header still gets one onHeaderShown between resets.
            if (!headerBound && recyclerView.headerHolder != null) {
                headerBound = true;
                recyclerView.headerHolder.onHeaderShown();
            }
        }

        @Override
        public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == HEADER_VIEW_TYPE) {
                // Returns the single stored holder rather than creating a new one.
                return recyclerView.headerHolder;
            }
            else if (viewType == FOOTER_VIEW_TYPE) {
                return recyclerView.footerHolder;
            }
            else {
                return onCreateItemViewHolder(parent, viewType);
            }
        }

        /**
         * Number of data items, without header and footer.
         */
        public abstract int getItemSize();

        /**
         * Gets the item type.
         */
        public abstract int getItemType(int position);

        /**
         * Binds a data item at its data position.
         */
        public abstract void onBindItem(RecyclerView.ViewHolder holder, int position);

        /**
         * Creates the view holder of a data item.
         */
        public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent,
                int viewType);
    }
}
