package com.belvilor.smartpark.base.mvp.common;

import android.content.Context;

/**
 * MVP 模式中的 Presenter
 */
public interface Presenter {

    /**
     * View 所持有的 Context 对象
     * @param context
     */
    void setContext(Context context);

    /**
     * 判断 View 是否存在
     *
     * @return true: View 存在
     */
    boolean isViewAttached();

    /**
     * Presenter 持有 view 对象的引用
     *
     * @param baseView view 对象
     */
    void attachView(BaseView baseView);

    /**
     * 释放 View
     */
    void detachView();
}
