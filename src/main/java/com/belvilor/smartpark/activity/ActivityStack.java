/*
 * Keeps a process-wide stack of live BaseActivity instances and uses it both to launch new screens
 * from the topmost one and to finish screens in bulk. Activities enter through pushActivity and
 * leave through removeActivity or the popping in finishActivitiesUntil. Each launch method needs a
 * non-empty stack, because the top activity is the context that starts the next one; on an empty
 * stack it does nothing.
 */
package com.belvilor.smartpark.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.file.LogUtils;

import com.belvilor.smartpark.base.BaseActivity;

import java.util.Stack;

/**
 * Activity栈管理
 */
public class ActivityStack {

    private volatile static ActivityStack instance;

    /**
     * The bottom is the first activity pushed and the top is the last; duplicates are not checked
     * on push.
     */
    private volatile Stack<BaseActivity> activities = new Stack<BaseActivity>();

    private ActivityStack() {

    }

    /**
     * 单例创建获取Activity堆栈管理
     *
     * @return Activity堆栈管理
     */
    public static ActivityStack getInstance() {
        if (null == instance) {
            instance = new ActivityStack();
        }

        return instance;
    }

    /**
     * 获取当前最顶层activity
     *
     * @return 最顶层activity
     */
    public BaseActivity getTopActivity() {
        // Stack's lastElement is the most recently pushed entry; returning null on an empty stack
        // lets callers bail out instead of throwing.
        return !activities.empty() ? activities.lastElement() : null;
    }

    /**
     * 配置新的Activity
     *
     * @param activity 新启动的Activity
     */
    public BaseActivity currentActivity() {
        return getTopActivity();
    }

    public void pushActivity(BaseActivity activity) {
        if (null == activity) {
            LogUtils.error("activity is null.");
            return;
        }

        LogUtils.debug("activity is ", activity.getLocalClassName());
        activities.add(activity);
    }

    /**
     * 启动Activity
     *
     * @param className 启动Activity的名字
     */
    public void startActivity(Class<? extends BaseActivity> className) {
        startActivity(null, className);
    }

    /**
     * 关闭最顶层Activity（className为空或类型匹配时）
     *
     * @param className 指定Activity的名字
     */
    public void finishTopActivity(Class className) {
        BaseActivity activity = getTopActivity();
        if (activity != null) {
            // A null class finishes the top unconditionally; isInstance also matches subclasses,
            // unlike the exact class comparison in the other finish methods. The entry stays on
            // the stack until removeActivity is called.
            if (className == null || className.isInstance(activity)) {
                activity.finish();
            }
        }
    }

    /**
     * 关闭除指定Activity之外的Activity
     *
     * @param className 指定Activity的名字
     */
    public void finishOtherActivities(Class<? extends BaseActivity> className) {
        if (null == className) {
            LogUtils.error("class is null");
            return;
        }

        // Only exact class matches survive, so a subclass of className is finished too; no entries
        // are removed here, so the logged size still counts the finished activities.
        for (BaseActivity baseActivity : activities) {
            if (!baseActivity.getClass().equals(className)) {
                baseActivity.finish();
            }
        }
        LogUtils.debug("BaseActivity num is : " + activities.size());
    }

    /**
     * 关闭所有Activity，直到第一个name等于className的Activity
     *
     * @param className Activity的名字
     */
    public void finishActivitiesUntil(Class<? extends BaseActivity> className) {
        if (null == className) {
            LogUtils.error("class is null");
            return;
        }

        // Scanning first means nothing is popped when no activity of this class exists; without
        // the scan, the loop below would finish the whole stack.
        boolean isContain = false;
        for (BaseActivity baseActivity : activities) {
            if (baseActivity.getClass().equals(className)) {
                isContain = true;
                break;
            }
        }

        if (isContain) {
            // Pops from the top and finishes each entry, including the first match itself.
            // Example: stack [A, B, C] with className B finishes C, then B, and leaves A.
            while (!activities.empty()) {
                BaseActivity activity = activities.pop();
                activity.finish();

                if (activity.getClass().equals(className)) {
                    return;
                }
            }

        }
    }


    /**
     * 删除Activity
     *
     * @param activity 需要删除的Activity
     */
    public void removeActivity(BaseActivity activity) {
        if (null != activity) {
            LogUtils.debug("activity is ", activity.getLocalClassName());
            // Stack.remove drops the first equal entry counted from the bottom, and only one of
            // them if the activity was pushed twice.
            activities.remove(activity);
        }
    }

    /**
     * 以进行结果的方式启动Activity
     *
     * @param intent      启动Activity的意图，不指定目标类
     * @param requestCode 启动请求码
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode, null);
    }

    /**
     * 以进行结果的方式启动Activity
     *
     * @param intent      启动Activity的意图，将启动的Activity作为新的Activity
     * @param requestCode 启动请求码
     */
    public void startActivityForResult(Intent intent, int requestCode, Class<? extends BaseActivity> cls) {
        FragmentActivity activity = getTopActivity();
        if (activity == null) {
            return;
        }

        if (null == intent) {
            intent = new Intent();
        }

        // Without a class the intent is launched as given, so it must already name its target.
        if (null != cls) {
            intent.setClass(activity, cls);
        }

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 结束所有Activity
     */
    public void finishAll() {
        BaseActivity activity;
        // Each pass removes one entry, so the loop ends once the stack is empty.
        while ((activity = getTopActivity()) != null) {
            activity.finish();
            removeActivity(activity);
        }
        LogUtils.debug("BaseActivity num is : " + activities.size());
    }


    /**
     * 启动Activity
     *
     * @param intent    启动Activity意图
     * @param className Activity名字
     */
    public void startActivity(Intent intent, Class<? extends BaseActivity> className) {
        Activity activity = getTopActivity();
        if (activity != null) {
            if (null == intent) {
                intent = new Intent();
            }
            // setClass overwrites any target already in the passed intent and changes the caller's
            // own Intent object.
            intent.setClass(activity, className);
            activity.startActivity(intent);
        }
    }
}
