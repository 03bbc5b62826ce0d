package com.belvilor.app.view.loadmore;

///////////////////////////////////////////////////////////////
// 加载更多UI控制器
//
// 由应用层实现，控制加载更多的各状态下的UI显示

public interface LoadMoreUIHandler
{
    /**
     * 事件：加载中
     * 
     * @param container 加载更多容器
     */
    void onLoading(LoadMoreContainer container);

    /**
     * 事件：等待去加载
     * 
     * @param container 加载更多容器
     */
    void onWaitToLoad(LoadMoreContainer container);

    /**
     * 事件：加载错误
     * 
     * @param container 加载更多容器
     * @param errorCode 错误码
     * @param errorMessage 错误信息
     */
    void onLoadError(LoadMoreContainer container, int errorCode, String errorMessage);

    /**
     * 事件：加载完成
     * 
     * @param container 加载更多容器
     * @param empty 是否为空
     * @param hasMore 是否还有更多
     */
    void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore);
}
