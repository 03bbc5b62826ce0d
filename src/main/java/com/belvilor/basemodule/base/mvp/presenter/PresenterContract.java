package com.belvilor.basemodule.base.mvp.presenter;

import android.content.Context;

import com.belvilor.basemodule.base.view.BaseView;

/**
 * After detachView, isViewAttached returns false, so callers should check it before touching the
 * view.
 */
public interface PresenterContract {
    /**
     * 绑定BaseView，代表V
     *
     * @param baseView 绑定的view
     */
    void attachView(BaseView baseView);

    /**
     * 判断是否已经绑定了BaseView
     * @return true 绑定，false 没有绑定
     */
    boolean isViewAttached();

    /**
     * 取消绑定BaseView
     */
    void detachView();

    /**
     * 设置上下文
     * @param context 上下文
     */
    void setContext(Context context);
}
