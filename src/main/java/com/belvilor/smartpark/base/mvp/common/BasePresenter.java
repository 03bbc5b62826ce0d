/*
 * Presenter base that holds a view and that view's host context, with lifecycle hooks that only
 * log. The constructor attaches the view at once, and attachView calls getHostContext on it, so
 * the view passed in must not be null. detachView clears only the view and leaves context set, so
 * callbacks should check isViewAttached before using the view.
 */
package com.belvilor.smartpark.base.mvp.common;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Presenter 基类，感知生命周期
 */
public class BasePresenter<V extends BaseView> implements Presenter, LifecycleObserver {
    public V view;
    public Context context;
    public final String TAG = getClass().getSimpleName();

    public BasePresenter(V view) {
        attachView(view);
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public boolean isViewAttached() {
        return view != null;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void attachView(BaseView baseView) {
        // The cast is unchecked, so a BaseView of another type fails only where it is used as V.
        this.view = (V) baseView;
        setContext(view.getHostContext());
    }

    /**
     * These hooks run only after an owner adds the presenter with addObserver.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        Log.i(TAG, "onCreate: ");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Log.i(TAG, "onStart: ");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        Log.i(TAG, "onResume: ");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        Log.i(TAG, "onPause: ");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        Log.i(TAG, "onStop: ");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        Log.i(TAG, "onDestroy: ");
    }
}
