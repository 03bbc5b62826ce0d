/*
 * Forwards loading, dialog, keyboard and input calls to the hosting BaseActivity, so that activity
 * owns the single loading and message dialogs. Each forwarder finds the host through
 * getBaseActivity and does nothing when the fragment is detached or its host is another activity
 * type. Lifecycle callbacks are logged. initData is the subclass hook that runs once the activity
 * is created, and a flag tracks the span between onResume and onPause.
 */
package com.belvilor.smartpark.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.file.LogUtils;
import com.belvilor.smartpark.dialog.ConfirmCallback;
import com.belvilor.smartpark.error.ErrorCodeMapper;

public class BaseFragment extends Fragment
{

    /**
     * True between onResume and onPause; read by isResumedState.
     */
    private boolean resumed = false;

    /**
     * Empty hook, called from onActivityCreated with the same bundle; subclasses load their data
     * here.
     */
    public void initData(Bundle savedInstanceState)
    {

    }

    public void showLoadingRes(int messageResId, boolean cancelAble)
    {
        BaseActivity activity = getBaseActivity();
        if (null != activity)
        {
            activity.showLoadingRes(messageResId, cancelAble);
        }
    }

    public void dismissLoading()
    {
        BaseActivity activity = getBaseActivity();
        if (null != activity)
        {
            activity.dismissLoadingDialog();
        }
    }

    /**
     * getActivity is null before attach and after detach, so this returns null then too, as it
     * does for a host that does not extend BaseActivity.
     */
    public BaseActivity getBaseActivity()
    {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity)
        {
            return (BaseActivity) activity;
        }
        else
        {
            return null;
        }
    }

    public void hideKeyboard()
    {
        BaseActivity activity = getBaseActivity();
        if (null != activity)
        {
            activity.hideKeyboard();
        }
    }

    /**
     * Same ErrorCodeMapper route as BaseActivity.showToast; no host is needed.
     */
    public void showToast(int messageId)
    {
        ErrorCodeMapper.getInstance().reportError(messageId);
    }

    public void showMessage(int messageId)
    {
        BaseActivity activity = getBaseActivity();
        if (null != activity)
        {
            activity.showLoadingRes(messageId);
        }
    }

    public boolean isResumedState()
    {
        return resumed;
    }

    public void showLoading(String message)
    {
        BaseActivity activity = getBaseActivity();
        if (null != activity)
        {
            activity.showLoading(message);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        LogUtils.logClassName(this.getClass());

        super.onActivityCreated(savedInstanceState);

        // Runs after super, so the host activity's onCreate has already finished.
        initData(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity)
    {
        LogUtils.logClassName(this.getClass());

        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        LogUtils.logClassName(this.getClass());

        super.onCreate(savedInstanceState);

        // The same fragment object is kept across configuration-change recreation of the host, so
        // its fields survive, and onCreate/onDestroy are not repeated for it.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        LogUtils.logClassName(this.getClass());

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
        LogUtils.logClassName(this.getClass());

        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        LogUtils.logClassName(this.getClass());

        // The loading dialog belongs to the host and is shared, so leaving this view closes it
        // even if the host or another fragment opened it.
        dismissLoading();

        super.onDestroyView();
    }

    @Override
    public void onDetach()
    {
        LogUtils.logClassName(this.getClass());

        super.onDetach();
    }

    @Override
    public void onPause()
    {
        LogUtils.logClassName(this.getClass());

        super.onPause();

        this.resumed = false;
    }

    @Override
    public void onResume()
    {
        LogUtils.logClassName(this.getClass());

        super.onResume();

        this.resumed = true;
    }

    @Override
    public void onStart()
    {
        LogUtils.logClassName(this.getClass());

        super.onStart();
    }

    @Override
    public void onStop()
    {
        LogUtils.logClassName(this.getClass());

        super.onStop();
    }

    /**
     * 显示确认-取消弹出框
     */
    public void showMessageDialog(int messageResId, final ConfirmCallback listener)
    {
        // The fragment must be attached, because getString resolves through the host context
        // before the host check below.
        showMessageDialog(getString(messageResId), listener);
    }

    public void showMessageDialog(final String message, final ConfirmCallback listener)
    {
        BaseActivity activity = getBaseActivity();
        if (null != activity)
        {
            activity.showMessageDialog(message, listener);
        }
    }

    public void showSoftInput(View view)
    {
        BaseActivity activity = getBaseActivity();
        if (null != activity)
        {
            activity.showSoftInput(view);
        }
    }

    public void showCancelableDialog(int messageResId, boolean value,
            ConfirmCallback listener)
    {
        showCancelableDialog(getString(messageResId), value, listener);
    }

    /**
     * 显示可操作消息框
     */
    public void showCancelableDialog(final String message, boolean value,
            final ConfirmCallback listener)
    {
        BaseActivity activity = getBaseActivity();
        if (null != activity)
        {
            activity.showCancelableDialog(message, value, listener);
        }
    }
}
