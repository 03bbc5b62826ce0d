/*
 * Contract for a container that pages data into a list. Callers report each page's result or error
 * to it. It also takes a scroll listener, a footer view, a UI handler, a load handler, and
 * auto-load and first-page options.
 */
package com.belvilor.smartpark.widget.loadmore;

import android.view.View;
import android.widget.AbsListView;

public interface LoadMoreContainer {
    void loadComplete(boolean isEmpty, boolean hasMore);

    void showLoadError(String errorCode, String errorDes);

    void setOnScrollListener(AbsListView.OnScrollListener onScrollListener);

    void setLoadMoreView(View customView);

    void setLoadMoreUIHandler(LoadMoreUIHandler loadMoreUIHandler);

    void setLoadMoreHandler(LoadMoreHandler loadMoreHandler);

    void setAutoLoadMore(boolean autoLoad);

    /**
     * auto show the loading for the first page
     */
    void setShowLoadingForFirstPage(boolean show);
}
