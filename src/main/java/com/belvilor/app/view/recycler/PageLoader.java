package com.belvilor.app.view.recycler;

/**
 * 分页接口
 *
 */
public interface PageLoader {

    /**
     * 刷新数据
     */
    void refresh();

    /**
     * 加载更多数据
     */
    void loadMore();

    /**
     * 当前总页码
     */
    int getTotalPages();

    /**
     * Stop
     */
    void stop();
}
