/*
 * Activity base that creates its presenter in onCreate and registers it as a lifecycle observer,
 * so the presenter's annotated hooks follow the activity; onDestroy detaches the view. A null
 * presenter skips both steps.
 */
package com.belvilor.smartpark.base.mvp.activity;

import android.os.Bundle;

import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.base.mvp.common.BasePresenter;

/**
 * 支持 MVP 模式的 Activity
 */
public abstract class BasePresenterActivity<P extends BasePresenter> extends BaseActivity {

    private P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            getLifecycle().addObserver(presenter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * Has package access, so only subclasses in this package can implement it.
     */
    abstract P createPresenter();
}
