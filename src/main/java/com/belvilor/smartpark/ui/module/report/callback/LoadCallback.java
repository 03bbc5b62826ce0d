package com.belvilor.smartpark.ui.module.report.callback;

/**
 * Description : loading data callback
 */
public interface LoadCallback {
    /**
     * set loading completed callback
     *
     * @param hasMore does the current page has more data to load
     */
    void onCompleted(boolean hasMore);
}
