package com.belvilor.app.view.loadmore;

///////////////////////////////////////////////////////////////
// 加载更多控制器
//
// 由应用服务层依据业务需要处理加载更多的辅助控制器

public interface LoadMoreHandler
{
    /**
     * 执行更多加载，这里一般是执行一次后台操作
     * <p>
     * 重要的回调，用于开始加载更多数据，一般会放在另外一个线程执行请求操作
     *
     * @param container 加载更多容器
     */
    void onLoadMore(LoadMoreContainer container);
}
