/*
 * Pages a list that a subclass supplies. onFinishInflate finds the list and installs a scroll
 * listener that forwards every event to the listener given through setOnScrollListener; when
 * scrolling stops at the end, it calls onReachBottom. That either starts a load through the
 * LoadMoreHandler or, with auto-loading off, tells the UI handler to wait for a tap on the footer.
 * The loading flag set by startLoad is cleared only by onLoadFinished or showLoadMoreError, so one
 * of them must follow each onLoadMore call or no further page is requested.
 */
package com.belvilor.app.view.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * Wraps a list (its first child) and asks the {@link LoadMoreHandler} for the next page when the
 * list is scrolled to its end, showing the state in a footer.
 */
public abstract class LoadMoreViewContainer extends LinearLayout implements LoadMoreContainer {

    private AbsListView.OnScrollListener scrollListener;
    private LoadMoreUIHandler uiHandler;
    private LoadMoreHandler handler;
    private View footerView;
    private AbsListView contentView;

    private boolean autoLoadMore = true;
    private boolean showLoadingForFirstPage = false;
    private boolean loading;
    private boolean hasMore = false;
    /**
     * Starts false, so scrolling to the end loads nothing until the first onLoadFinished reports
     * more pages.
     */
    private boolean firstPage = true;

    public LoadMoreViewContainer(Context context) {
        super(context);
    }

    public LoadMoreViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The list's own scroll listener is taken here by one that forwards to scrollListener, so
        // callers must register through this container's setOnScrollListener rather than on the
        // list itself.
        contentView = findContentView();
        contentView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private boolean atEnd;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
                if (scrollState == SCROLL_STATE_IDLE && atEnd) {
                    onReachBottom();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (scrollListener != null) {
                    scrollListener.onScroll(view, first, visible, total);
                }
                // The end counts as reached when the last visible position touches the
                // second-to-last item: with 20 items, first 12 and 7 visible gives 19 >= 19, so
                // atEnd is true.
                atEnd = total > 0 && first + visible >= total - 1;
            }
        });
    }

    private void onReachBottom() {
        if (loading || !hasMore) {
            return;
        }
        if (autoLoadMore) {
            startLoad();
        } else if (uiHandler != null) {
            uiHandler.onWaitToLoad(this);
        }
    }

    private void startLoad() {
        if (loading) {
            return;
        }
        loading = true;
        // The loading state is shown for the first page only when showLoadingForFirstPage is set,
        // and for every later page always.
        if (uiHandler != null && (!firstPage || showLoadingForFirstPage)) {
            uiHandler.onLoading(this);
        }
        if (handler != null) {
            handler.onLoadMore(this);
        }
    }

    @Override
    public void setLoadMoreView(View view) {
        if (footerView != null && contentView != null) {
            removeFooter(footerView);
        }
        footerView = view;
        if (view != null && contentView != null) {
            // A tap on the footer starts a load even with autoLoadMore off or hasMore false; only
            // a load already running blocks it.
            view.setOnClickListener(v -> startLoad());
            addFooter(view);
        }
    }

    @Override
    public void setLoadMoreUIHandler(LoadMoreUIHandler uiHandler) {
        this.uiHandler = uiHandler;
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        this.handler = handler;
    }

    @Override
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    @Override
    public void setShowLoadingForFirstPage(boolean showLoading) {
        this.showLoadingForFirstPage = showLoading;
    }

    @Override
    public void onLoadFinished(boolean empty, boolean hasMore) {
        this.loading = false;
        this.hasMore = hasMore;
        this.firstPage = false;
        if (uiHandler != null) {
            uiHandler.onLoadFinish(this, empty, hasMore);
        }
    }

    @Override
    public void showLoadMoreError(int errorCode, String errorMessage) {
        this.loading = false;
        if (uiHandler != null) {
            uiHandler.onLoadError(this, errorCode, errorMessage);
        }
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /** The list this container pages: its first child. */
    protected abstract AbsListView findContentView();

    protected abstract void addFooter(View footer);

    protected abstract void removeFooter(View footer);
}
