/*
 * Fragment counterpart: onAttach creates the presenter and adds it as a lifecycle observer, and
 * onDestroyView detaches its view after BaseFragment2's own teardown. A null presenter skips both
 * steps.
 */
package com.belvilor.smartpark.base.mvp.activity;

import android.app.Activity;

import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.base.mvp.common.BasePresenter;

/**
 * 支持 MVP 模式的 Fragment
 */
public abstract class BasePresenterFragment<P extends BasePresenter> extends BaseFragment2 {

    public P presenter;

    protected abstract P createPresenter();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        presenter = createPresenter();
        if (presenter != null) {
            getLifecycle().addObserver(presenter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
