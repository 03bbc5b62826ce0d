/*
 * Click listener that opens a fixed BaseActivity subclass through the shared ActivityStack,
 * launched from whichever activity is on top. An intent given at construction or through setIntent
 * carries extra data; without one, a blank intent is used.
 */
package com.belvilor.smartpark.activity;

import android.content.Intent;
import android.view.View;

import com.belvilor.smartpark.base.BaseActivity;

/**
 * Activity跳转监听
 */
public class ActivityJumpClickListener implements View.OnClickListener {

    /**
     * 启动意图，没有则当做数据为空
     */
    private Intent intent;

    /**
     * 启动新的目标Activity
     */
    private Class<? extends BaseActivity> targetActivity;

    /**
     * 创建新的Activity跳转监听
     *
     * @param targetActivity 要跳转的Activity
     */
    public ActivityJumpClickListener(Class<? extends BaseActivity> targetActivity) {
        this.targetActivity = targetActivity;
    }

    /**
     * 创建新的Activity跳转监听
     *
     * @param intent         启动的意图
     * @param targetActivity 要跳转的Activity
     */
    public ActivityJumpClickListener(Intent intent, Class<? extends BaseActivity> targetActivity) {
        this.targetActivity = targetActivity;
        setIntent(intent);
    }

    /**
     * Can be called after construction to attach or replace the data; passing null switches back
     * to the launch without an intent.
     */
    public void setIntent(Intent intent) {
        this.intent = intent;
    }


    @Override
    public void onClick(View v) {
        if (null == intent) {
            ActivityStack.getInstance().startActivity(targetActivity);
        } else {
            ActivityStack.getInstance().startActivity(intent, targetActivity);
        }
    }
}
