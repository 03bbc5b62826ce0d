/*
 * Hosts one BaseContentFragment whose class name arrives in the intent. onCreate reuses a fragment
 * already registered under that name as its tag, or builds one by reflection. It then takes the
 * title, operation buttons and fullscreen mode from the fragment and places it in the content pane
 * under the same tag. The static launchers differ only in how they start the activity, but all put
 * the class name into the intent. Pause, back, activity results, finish and touch events are
 * passed on to the fragment.
 */
package com.belvilor.app.core.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import lib.common.framework.R;
import app.ui.activity.ActivityStack;
import app.file.LogUtils;
import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;

/**
 * 内容Fragment载体Activity
 *
 */
public class PlaceHolderActivity extends BaseActivity
{
    /**
     * Fragment bean序列参数
     */
    public static final String EXTRA_BEAN_SEQUENCE = "fragment_bean_sequence";

    /**
     * 隐藏操作按钮的配置参数
     */
    public static final String EXTRA_HIDE_OPER_BTN = "hide_oper_btn_flag";

    /**
     * 展示Fragment类名
     */
    public static final String EXTRA_FRAGMENT_CLASS_NAME = "fragment_class_name";

    /**
     * 内容Fragment
     */
    private BaseContentFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        FragmentManager fragmentManager = getSupportFragmentManager();

        String className = getIntent().getStringExtra(EXTRA_FRAGMENT_CLASS_NAME);

        LogUtils.debug("className: ", className);

        // The class name doubles as the fragment tag, so an instance already held by the
        // FragmentManager is reused instead of being created a second time.
        fragment = (BaseContentFragment) fragmentManager.findFragmentByTag(className);

        if (fragment == null)
        {
            fragment = createFragment(className);
        }

        // When neither lookup nor creation yields a fragment, no layout is set and the activity
        // stays empty.
        if (fragment != null)
        {
            // set activity content containing pane
            setContentView(R.layout.activity_fragment);
            // update pane title
            setTitleText(fragment.getTitle());

            // 清除已有的操作按钮
            clearOperButtons();
            // 根据配置隐藏操作按钮
            if (!getIntent().getBooleanExtra(EXTRA_HIDE_OPER_BTN, false))
            {
                // add operation buttons
                SparseArray<View.OnClickListener> array = fragment.getClickListeners();
                // Each entry of the sparse array becomes one operation button, with its key and
                // listener passed together, in the array's order.
                for (int i = 0; i < array.size(); i++)
                {
                    addOperButtonAuto(array.keyAt(i), array.valueAt(i));
                }
            }

            // content fragment is fullscreen
            if (fragment.isFullscreen())
            {
                enterFullScreen();
            }

            // Added under the class-name tag so the findFragmentByTag call above can find it
            // again.
            fragmentManager.beginTransaction().replace(R.id.fragment_content, fragment, className).commit();

            // 加载Fragment内容
            fragment.loadWhenVisible();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Unloaded on pause only if it was loaded, so an unloaded fragment never gets a second
        // unload.
        if (fragment != null && fragment.isLoaded())
        {
            fragment.unload();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Fragment is fullscreen, ignore back key
        if (fragment != null && fragment.isFullscreen())
        {
            // A fullscreen fragment swallows the back key, so it must offer its own way to leave.
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (fragment != null)
        {
            // Results of activities started from this activity are passed on, so the hosted
            // fragment receives them too.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish()
    {
        if (fragment != null)
        {
            fragment.logTrace();
        }

        super.finish();
    }

    /**
     * 展示内容Fragment
     *
     * @param className 内容Fragment类名
     * @param intent 内容参数
     */
    public static void startFragmentByName(String className, Intent intent)
    {
        // An empty class name launches nothing.
        if (StringUtils.isEmpty(className))
        {
            return;
        }

        if (null == intent)
        {
            intent = new Intent();
        }

        // The caller's intent is modified in place and then used for the launch.
        intent.putExtra(EXTRA_FRAGMENT_CLASS_NAME, className);
        ActivityStack.getInstance().launchActivity(intent, PlaceHolderActivity.class);
    }

    /**
     * 展示内容Fragment
     *
     * @param className 内容Fragment类
     * @param intent 内容参数
     */
    public static void startFragment(Class<? extends BaseContentFragment> className, Intent intent)
    {
        if (className != null)
        {
            // getName gives the binary class name, which Class.forName in createFragment accepts.
            startFragmentByName(className.getName(), intent);
        }
    }

    /**
     * 展示内容Fragment
     *
     * @param className 内容Fragment类名
     */
    public static void launchFragment(Class<? extends BaseContentFragment> className)
    {
        startFragment(className, null);
    }

    /**
     * 展示内容Fragment
     *
     * @param hostFragment 触发Fragment
     * @param className 内容Fragment类名
     * @param requestCode 请求码
     */
    public static void startFragmentForResult(
        @NonNull BaseFragment hostFragment, Class<? extends BaseContentFragment> className,
        int requestCode)
    {
        startFragmentForResultWithIntent(hostFragment, className, null, requestCode);
    }

    /**
     * 展示内容Fragment， 带intent数据及onForResult
     *
     * @param hostFragment 触发fragment
     * @param fragmentClass 内容Fragment
     * @param intent 参数
     * @param requestCode 请求码
     */
    public static void startFragmentForResultWithIntent(@NonNull BaseFragment hostFragment,
        Class<? extends BaseContentFragment> fragmentClass, Intent intent, int requestCode)
    {
        if (fragmentClass == null)
        {
            return;
        }

        if (intent == null)
        {
            intent = new Intent();
        }

        FragmentActivity activity = hostFragment.getActivity();
        if (activity == null)
        {
            // A fragment not attached to an activity cannot start one, so nothing is launched.
            return;
        }

        intent.setClass(activity, PlaceHolderActivity.class);
        intent.putExtra(EXTRA_FRAGMENT_CLASS_NAME, fragmentClass.getName());
        // Started through the host fragment, so the result is delivered to that fragment's
        // onActivityResult.
        hostFragment.startActivityForResult(intent, requestCode);
    }

    public static void startFragmentWithRequestCode(Class<? extends BaseContentFragment> className,
        Intent intent, int code)
    {
        if (className != null)
        {
            if (null == intent)
            {
                intent = new Intent();
            }

            intent.putExtra(EXTRA_FRAGMENT_CLASS_NAME, className.getName());
            ActivityStack.getInstance().startActivityForResult(intent, code, PlaceHolderActivity.class);
        }
    }

    /**
     * 从类名创建内容Fragment对象
     *
     * @param className 内容Fragment类名
     * @return 内容Fragment对象
     */
    public static BaseContentFragment createFragment(String className)
    {
        LogUtils.getCallerInfo();

        if (StringUtils.isEmpty(className))
        {
            return null;
        }

        try
        {
            // Only ClassNotFoundException is caught; a class that loads but is not a
            // BaseContentFragment also yields null.
            Object instance = CollectionUtils.newInstance(Class.forName(className));

            if (instance instanceof BaseContentFragment)
            {
                return (BaseContentFragment) instance;
            }
        }
        catch (ClassNotFoundException e)
        {
            LogUtils.logException(e);
        }

        return null;
    }

    /**
     * 获取当前激活的FRAGMENT
     *
     * @return FRAGMENT
     */
    public static BaseContentFragment updateUploadButtons()
    {
        // get current content fragment
        BaseActivity activity = ActivityStack.getInstance().getTopActivity();
        // Returns a fragment only when the top activity is a PlaceHolderActivity; any other top
        // activity gives null.
        if (activity != null && activity instanceof PlaceHolderActivity)
        {
            return ((PlaceHolderActivity) activity).fragment;
        }

        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // A loaded fragment sees each touch first, and returning true consumes it before normal
        // dispatch.
        if (fragment != null && fragment.isLoaded() && fragment.handleTouch(ev))
        {
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }
}
