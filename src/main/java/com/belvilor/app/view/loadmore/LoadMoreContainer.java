package com.belvilor.app.view.loadmore;

import android.view.View;
import android.widget.AbsListView;

///////////////////////////////////////////////////////////////
// 加载更多的容器基类
//
// 由外定制此容器实现，如ListView,GridView

public interface LoadMoreContainer
{
    /**
     * 设置加载更多UI视图
     * 
     * @param view 视图
     */
    void setLoadMoreView(View view);

    /**
     * 设置加载更多UI控制器
     * 
     * @param uiHandler UI控制器
     */
    void setLoadMoreUIHandler(LoadMoreUIHandler uiHandler);

    /**
     * 设置加载更多控制器
     * 
     * @param handler 控制器
     */
    void setLoadMoreHandler(LoadMoreHandler handler);

    /**
     * 设置是否自动加载更多
     * 
     * @param autoLoadMore TRUE-自动加载，FALSE-手动加载
     */
    void setAutoLoadMore(boolean autoLoadMore);

    /**
     * 设置首页数据加载时是否显示加载更多UI
     * 
     * @param showLoading TRUE/FALSE
     */
    void setShowLoadingForFirstPage(boolean showLoading);

    /**
     * 加载结束的回调 此方法由使用者调用，以通知本加载框架加载结果信息
     * 
     * @param empty 是否为空
     * @param hasMore 是否还有更多
     */
    void onLoadFinished(boolean empty, boolean hasMore);

    /**
     * 显示加载错误的信息提示
     * 
     * @param errorCode 错误码
     * @param errorMessage 错误信息
     */
    void showLoadMoreError(int errorCode, String errorMessage);

    /**
     * 设置滚动事件监听器
     * 
     * @param scrollListener 监听器，null表示取消监听
     */
    void setOnScrollListener(AbsListView.OnScrollListener scrollListener);
}
