/*
 * Receives the load-more state changes, each with its container, so a footer view can show
 * loading, done, error or click-to-load.
 */
package com.belvilor.smartpark.widget.loadmore;

public interface LoadMoreUIHandler {


    public void onLoading(LoadMoreContainer container);

    public void onLoadComplete(LoadMoreContainer container, boolean isEmpty, boolean hasMore);

    public void onLoadError(LoadMoreContainer container, String errorCode, String errorMessage);

    public void onClickToLoad(LoadMoreContainer container);

}
