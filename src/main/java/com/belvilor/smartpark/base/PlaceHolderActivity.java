/*
 * Hosts one BaseFragment2 chosen at runtime by class name, so any such fragment can be opened as a
 * full screen without declaring its own activity. The static start methods put the fragment's
 * class name into the launch intent under FRAGMENT_CLASS_NAME_KEY, either through ActivityStack or
 * through the host fragment's startActivityForResult. onCreate reads that name back, reuses a
 * fragment already held by the FragmentManager under that tag or builds a new one by reflection,
 * and builds the title bar from the fragment's title and listeners. The fragment field is shared
 * by onCreate, onBackPressed and onPause, which forward back, reload and hide events to it.
 */
package com.belvilor.smartpark.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.activity.ActivityStack;
import com.belvilor.smartpark.utils.CommonUtils;

import app.file.LogUtils;
import app.device.StringUtils;

/**
 * Fragment承载页，用于反射创建并显示Fragment
 */
public class PlaceHolderActivity extends BaseActivity {

    /**
     * intent参数key字段声明，类名
     */
    public static final String FRAGMENT_CLASS_NAME_KEY = "fragment_class_name";

    /**
     * intent参数key字段声明，fragment bean序列
     */
    public static final String FRAGMENT_BEAN_SEQUENCE_KEY = "fragment_bean_sequence";

    /**
     * 是否隐藏顶部操作按钮字段
     */
    public static final String HIDE_OPER_BTN_FLAG_KEY = "hide_oper_btn_flag";

    /**
     * Set only in onCreate; stays null when the class name is empty, unknown or not a
     * BaseFragment2, and the callbacks below check for that.
     */
    private BaseFragment2 fragment;

    /**
     * 根据fragment类启动对应Fragment
     *
     * @param clazz fragment类对象
     * @param data 启动intent对象
     */
    public static void startFragment(Class<? extends BaseFragment2> clazz, Intent data) {
        if (clazz != null) {
            startFragmentByName(clazz.getName(), data);
        }
    }

    /**
     * 根据fragment类启动对应Fragment
     *
     * @param clazz fragment类对象
     */
    public static void launchFragment(Class<? extends BaseFragment2> clazz) {
        startFragment(clazz, null);
    }

    public static void startFragment(Class<? extends BaseFragment2> clazz) {
        startFragment(clazz, null);
    }

    @Override
    public void onBackPressed() {
        // While the fragment reports needsRefresh, the back press is consumed and the activity
        // stays open; otherwise the activity handles back first and the fragment then gets
        // onReload.
        if (fragment == null || !fragment.needsRefresh()) {
            super.onBackPressed();
            if (fragment != null) {
                fragment.onReload();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fragmentManager = getSupportFragmentManager();
        String className = getIntent().getStringExtra(FRAGMENT_CLASS_NAME_KEY);
        LogUtils.debug("className: ", className);
        // The class name doubles as the fragment tag in the replace below, so after the activity
        // is recreated the restored fragment is found here instead of a second instance being
        // built.
        fragment = (BaseFragment2) fragmentManager.findFragmentByTag(className);
        if (fragment == null) {
            fragment = createFragment(className);
        }

        if (fragment != null) {
            // A zero empty-layout id selects the plain layout with a title bar; any other value
            // goes through initLayouts instead.
            if (fragment.getEmptyLayoutId() == 0) {
                setContentView(R.layout.activity_fragment);
                setTitleText(fragment.getTitle());

                clearOperBtns();
                clearLeftOperBtns();

                // 判断是否隐藏顶部操作按钮
                if (!getIntent().getBooleanExtra(HIDE_OPER_BTN_FLAG_KEY, false)) {
                    // Long-click buttons are added before click buttons, and each SparseArray key
                    // is passed to addOperBtn as that button's key.
                    SparseArray<View.OnClickListener> longClickListeners = fragment
                            .getLongClickListeners();
                    for (int i = 0; i < longClickListeners.size(); i++) {
                        addOperBtn(longClickListeners.keyAt(i), longClickListeners.valueAt(i),
                                false);
                    }
                    SparseArray<View.OnClickListener> clickListeners = fragment.getClickListeners();
                    for (int i = 0; i < clickListeners.size(); i++) {
                        addOperBtn(clickListeners.keyAt(i), clickListeners.valueAt(i), false);
                    }
                }

            } else {
                initLayouts(R.layout.activity_fragment, 0);
            }

            // Runs after the content view is set in either branch, so the R.id.fragment_content
            // container exists when the fragment is placed.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_content, fragment, className).commit();
            fragment.tryShow();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // onHidden is sent only if the fragment reports it is currently shown, so a fragment that
        // never became visible gets no hide event.
        if (fragment != null && fragment.isShown()) {
            fragment.onHidden();
        }

    }

    /**
     * 通过fragment类名启动相应fragment
     *
     * @param fragmentClassName ：类名
     * @param data ：对象
     */
    public static void startFragmentByName(String fragmentClassName, Intent data) {
        // An empty class name launches nothing; a null intent is replaced with a new one, and any
        // class name already in it is overwritten.
        if (StringUtils.isEmpty(fragmentClassName)) {
            return;
        }
        if (data == null) {
            data = new Intent();
        }
        data.putExtra(FRAGMENT_CLASS_NAME_KEY, fragmentClassName);
        ActivityStack.getInstance().startActivity(data, PlaceHolderActivity.class);
    }

    /**
     * 启动fragment，结果回调发起方fragment的onActivityResult
     * 
     * @param host 发起启动的fragment
     * @param clazz 继承自BaseFragment2 fragment类型值
     */
    public static void startFragmentForResult(@NonNull BaseFragment host,
            Class<? extends BaseFragment2> clazz, int requestCode) {
        startFragmentForResult(host, clazz, null, requestCode);
    }

    /**
     * 启动fragment，结果回调发起方fragment的onActivityResult
     *
     * @param host 发起启动的fragment
     * @param clazz 继承自BaseFragment2的fragment类型值
     * @param data 传值对象intent
     */
    public static void startFragmentForResult(@NonNull BaseFragment host,
            Class<? extends BaseFragment2> clazz, Intent data, int requestCode) {
        if (clazz != null) {
            if (data == null) {
                data = new Intent();
            }
            // A detached host has no activity to build the component from, so nothing is started;
            // the result returns to the host fragment's onActivityResult.
            FragmentActivity activity = host.getActivity();
            if (activity != null) {
                data.setClass(activity, PlaceHolderActivity.class);
                data.putExtra(FRAGMENT_CLASS_NAME_KEY, clazz.getName());
                host.startActivityForResult(data, requestCode);
            }
        }
    }

    /**
     *
     * 启动fragment，并按请求code回调结果
     *
     * @param data intent对象
     * @param clazz fragment类对象
     * @param requestCode 结果回调的请求code
     */
    public static void startFragmentForResult(Class<? extends BaseFragment2> clazz, Intent data,
            int requestCode) {
        if (clazz != null) {
            if (data == null) {
                data = new Intent();
            }
            data.putExtra(FRAGMENT_CLASS_NAME_KEY, clazz.getName());
            // Unlike the host-fragment overload, this one starts through ActivityStack, so the
            // result is not routed through a particular fragment.
            ActivityStack.getInstance().startActivityForResult(data, requestCode,
                    PlaceHolderActivity.class);
        }
    }

    /**
     * 通过反射创建相应Fragment
     *
     * @param className class name
     * @return BaseFragment2 fragment实例
     */
    public static BaseFragment2 createFragment(String className) {
        LogUtils.getCallerInfo();
        if (StringUtils.isEmpty(className)) {
            return null;
        }
        try {
            // A class that is not a BaseFragment2 also yields null; a missing class throws
            // ClassNotFoundException, which is logged and turned into null.
            Object obj = CommonUtils.newInstance(Class.forName(className));
            if (obj instanceof BaseFragment2) {
                return (BaseFragment2) obj;
            }
        } catch (ClassNotFoundException e) {
            LogUtils.logException(e);
        }
        return null;
    }
}
