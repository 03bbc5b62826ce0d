/*
 * Base presenter that holds one view of type V and that view's Context, and logs each lifecycle
 * event it receives as a LifecycleObserver. The constructor attaches the view at once. The
 * ON_DESTROY event clears the view, after which isViewAttached reports false while context keeps
 * its last value.
 */
package com.belvilor.basemodule.base.mvp.presenter;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.belvilor.basemodule.base.view.BaseView;

public class BasePresenter<V extends BaseView>  implements PresenterContract,
        LifecycleObserver {
    //申明全局变量
    public V view;
    public Context context;
    //输出log日志
    public final String TAG = getClass().getSimpleName();

    //可以在构造方法直接绑定view
    public BasePresenter(V view) {
        attachView(view);
    }

    //绑定BaseView
    @Override
    public void attachView(BaseView baseView) {
        // The cast is unchecked under erasure, so a BaseView of the wrong type only fails later
        // where V's own members are used; a null view throws on the next line.
        view = (V) baseView;
        setContext(view.getContext());
    }

    //解绑BaseView
    @Override
    public void detachView() {
        view = null;
    }

    //对应生命周期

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
        detachView();
    }

    //设置上下文
    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    //判断是否已经绑定
    @Override
    public boolean isViewAttached() {
        return view != null;
    }
}
