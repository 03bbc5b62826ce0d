/*
 * Data set that also loads itself page by page and reports each finished load to a LoadCallback.
 */
package com.belvilor.app.view.recycler;

import net.valnelor.content.Identifiable;

/**
 * 分页数据接口
 *
 */
public interface PagedDataSet<T extends Identifiable> extends DataSet<T>, PageLoader {

    interface LoadCallback {

        /**
         * Called when occur loaded event.
         */
        void onLoaded(PagedDataSet data, boolean success, int count, boolean more);
    }
}
