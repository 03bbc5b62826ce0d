/*
 * A linear layout that wraps a list, supplied by a subclass after inflation, and turns scrolling
 * to its end into page requests. A scroll listener flags when the end is near, and once scrolling
 * stops, onReachBottom either asks the LoadMoreHandler for a page or has the UI handler prompt for
 * a tap. The loading, hasMore, isEmpty and loadError flags gate each request, and loadComplete or
 * showLoadError must be called after every request to clear loading. Subclasses decide how footers
 * are added to and removed from their list.
 */
package com.belvilor.smartpark.widget.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * Base of the load-more containers: wraps a list, watches its scrolling and asks the handler for
 * the next page when the last item shows, with a footer that shows the loading state.
 */
public abstract class LoadMoreContainer2 extends LinearLayout implements LoadMoreContainer {

    private AbsListView.OnScrollListener onScrollListener;
    private LoadMoreUIHandler loadMoreUIHandler;
    private LoadMoreHandler loadMoreHandler;

    /**
     * True from the start of a request until loadComplete or showLoadError, so only one request
     * runs at a time.
     */
    private boolean loading;
    /**
     * Starts true with hasMore false, so the first page loads only when showLoadingForFirstPage is
     * set.
     */
    private boolean isEmpty = true;
    private boolean hasMore = false;
    private boolean autoLoadMore = true;
    /**
     * Set by showLoadError, it stops scroll-triggered loads until the next loadComplete; a footer
     * tap still calls tryToPerformLoadMore.
     */
    private boolean loadError = false;
    private boolean showLoadingForFirstPage = false;
    private View footerView;

    private AbsListView absListView;

    public LoadMoreContainer2(Context context) {
        super(context);
    }

    public LoadMoreContainer2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The list exists only after inflation, so a footer or listener set earlier is attached
        // here through init.
        absListView = getAbsListView();
        init();
    }

    public void useDefaultFooter() {
        DefaultLoadMoreFooter footerView = new DefaultLoadMoreFooter(getContext());
        footerView.setVisibility(GONE);
        setLoadMoreView(footerView);
        setLoadMoreUIHandler(footerView);
    }

    private void init() {
        if (absListView == null) {
            return;
        }
        // A footer given to setLoadMoreView before inflation was only stored, so it is added now.
        if (footerView != null) {
            addFooterView(footerView);
        }
        absListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            private boolean isEnd = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (null != onScrollListener) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
                // Loading waits until the scroll has settled, so a fling across the end asks once.
                if (scrollState == SCROLL_STATE_IDLE && isEnd) {
                    onReachBottom();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (null != onScrollListener) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // The end counts as reached one item early: first 10, visible 9, total 20 gives 19
                // >= 19.
                isEnd = firstVisibleItem + visibleItemCount >= totalItemCount - 1;
            }
        });
    }

    private void tryToPerformLoadMore() {
        if (loading) {
            return;
        }
        // Without more pages, loading goes on only for an empty first page when
        // showLoadingForFirstPage is set.
        if (!hasMore && !(isEmpty && showLoadingForFirstPage)) {
            return;
        }
        loading = true;
        if (loadMoreUIHandler != null) {
            loadMoreUIHandler.onLoading(this);
        }
        if (null != loadMoreHandler) {
            loadMoreHandler.onLoadMore(this);
        }
    }

    private void onReachBottom() {
        if (loadError) {
            return;
        }
        if (autoLoadMore) {
            tryToPerformLoadMore();
        } else if (hasMore && loadMoreUIHandler != null) {
            loadMoreUIHandler.onClickToLoad(this);
        }
    }

    @Override
    public void setShowLoadingForFirstPage(boolean showLoading) {
        showLoadingForFirstPage = showLoading;
    }

    @Override
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        onScrollListener = l;
    }

    @Override
    public void setLoadMoreView(View view) {
        // Before inflation the view is kept without a click listener and added later by init.
        if (absListView == null) {
            footerView = view;
            return;
        }
        // Replacing a footer removes the old one first, so the list never carries two.
        if (footerView != null && footerView != view) {
            removeFooterView(footerView);
        }
        footerView = view;
        if (view != null) {
            footerView.setOnClickListener(v -> tryToPerformLoadMore());
            addFooterView(footerView);
        }
    }

    @Override
    public void setLoadMoreUIHandler(LoadMoreUIHandler handler) {
        loadMoreUIHandler = handler;
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        loadMoreHandler = handler;
    }

    @Override
    public void loadComplete(boolean emptyResult, boolean hasMore) {
        loadError = false;
        loading = false;
        isEmpty = emptyResult;
        this.hasMore = hasMore;
        if (loadMoreUIHandler != null) {
            loadMoreUIHandler.onLoadComplete(this, emptyResult, hasMore);
        }
    }

    @Override
    public void showLoadError(String errorCode, String errorMessage) {
        loading = false;
        loadError = true;
        if (loadMoreUIHandler != null) {
            loadMoreUIHandler.onLoadError(this, errorCode, errorMessage);
        }
    }

    protected abstract void addFooterView(View view);

    protected abstract void removeFooterView(View view);

    protected abstract AbsListView getAbsListView();
}
