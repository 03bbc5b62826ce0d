/*
 * Runs a fixed start-up order in onCreate. It sets the layout, finds the first TitleBar under the
 * content view and routes its clicks here, creates the presenter and adds it as a lifecycle
 * observer, registers with EventBus when a subclass opts in, and only then calls initView and
 * initData, so both can rely on the layout, title bar and presenter. Screens started through
 * startActivityWithResult get a fresh request code. The callback is kept in a SparseArray until
 * onActivityResult delivers the result once and drops it.
 */
package com.belvilor.basemodule.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.belvilor.basemodule.base.mvp.presenter.BasePresenter;
import com.belvilor.basemodule.base.titlebar.ToastHost;
import com.belvilor.basemodule.titlebar.TitleBar;
import com.belvilor.basemodule.titlebar.TitleBarListener;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen base of the view modules: the layout from {@link #getLayoutId()}, a presenter from
 * {@link #createPresenter()} bound to the lifecycle, the layout's {@link TitleBar} clicks, and
 * results of started screens delivered to an {@link OnResultCallback}.
 */
public abstract class BaseActivity extends AppCompatActivity implements TitleBarListener, ToastHost, View.OnClickListener {

    private final SparseArray<OnResultCallback> resultCallbacks = new SparseArray<>();
    private int nextRequestCode = 0x100;
    protected BasePresenter presenter;
    private TitleBar titleBar;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract BasePresenter createPresenter();

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean isStatusBarEnabled() {
        return true;
    }

    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The search is depth-first in child order and stops at the first TitleBar, so a layout
        // with two title bars wires only the earlier one.
        titleBar = findTitleBar((ViewGroup) findViewById(android.R.id.content));
        if (titleBar != null) {
            titleBar.setOnTitleBarListener(this);
            // The activity title becomes the bar's description only when the toolbar is enabled,
            // the bar has no description of its own, and a title exists.
            if (isToolbarEnabled() && TextUtils.isEmpty(titleBar.getContentDescription()) && getTitle() != null) {
                titleBar.setContentDescription(getTitle());
            }
        }
        presenter = createPresenter();
        if (presenter != null) {
            // As an observer, the presenter receives this activity's lifecycle events without
            // further calls from subclasses.
            getLifecycle().addObserver(presenter);
        }
        if (isEventBusEnabled()) {
            EventBus.getDefault().register(this);
        }
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Unregistering checks the same flag as onCreate, so isEventBusEnabled must return the
        // same value for the activity's whole life.
        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private static TitleBar findTitleBar(ViewGroup group) {
        for (int i = 0; group != null && i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TitleBar) {
                return (TitleBar) child;
            } else if (child instanceof ViewGroup) {
                TitleBar found = findTitleBar((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Nullable
    public TitleBar getTitleBar() {
        return titleBar;
    }

    public Context getContext() {
        return this;
    }

    public BaseActivity getActivity() {
        return this;
    }

    @Override
    public void onLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onTitleClick(View view) {
    }

    @Override
    public void onRightClick(View view) {
    }

    public void showToast(int id) {
        showToastResource(id);
    }

    /** The views' clicks go to {@link #onClick(View)}. */
    public void setOnClickListener(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View view) {
    }

    public void toast(int resId) {
        showToastResource(resId);
    }

    public void startActivityWithResult(Class<?> cls, OnResultCallback callback) {
        startActivityWithResult(new Intent(this, cls), callback);
    }

    /** Starts the screen; its result goes to callback. */
    public void startActivityWithResult(Intent intent, OnResultCallback callback) {
        // Post-increment gives each start its own key: the first call uses 0x100, the next 0x101,
        // so pending callbacks never overwrite each other.
        int requestCode = nextRequestCode++;
        resultCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        OnResultCallback callback = resultCallbacks.get(requestCode);
        // A found callback is removed before it runs, so each request code is delivered once.
        // Codes not in the map, such as those from plain startActivityForResult calls, go to the
        // base class.
        if (callback != null) {
            resultCallbacks.remove(requestCode);
            callback.onResult(resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public interface OnResultCallback {
        void onResult(int resultCode, @Nullable Intent data);
    }
}
