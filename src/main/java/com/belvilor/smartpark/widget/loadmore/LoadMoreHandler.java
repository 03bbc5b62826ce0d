/*
 * Callback asked to fetch the next page, given the requesting container to report back to.
 */
package com.belvilor.smartpark.widget.loadmore;

public interface LoadMoreHandler {
    public void onLoadMore(LoadMoreContainer loadMoreContainer);
}
