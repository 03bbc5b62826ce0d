/*
 * Click listener that opens a fixed activity class through ActivityStack, which starts it from the
 * current top activity. An optional Intent, given at construction or through setIntent, is sent
 * along with the launch.
 */
package app.ui.activity;

import android.content.Intent;
import android.view.View;

import com.belvilor.app.core.base.BaseActivity;

/**
 * 仅完成跳转操作的listener
 *
 */
public class ActivityLaunchListener implements View.OnClickListener {

    private Intent intent;

    private Class<? extends BaseActivity> targetClass;


    /**
     * 默认构造方法.
     * @param targetClass 目标的类
     */
    public ActivityLaunchListener(Class<? extends BaseActivity> targetClass) {
        this.targetClass = targetClass;
    }
    /**
     * 默认构造方法.
     * @param intent [需要跟随跳转的intent]
     * @param targetClass [跳转的目标类]
     */
    public ActivityLaunchListener(Intent intent, Class<? extends BaseActivity> targetClass) {
        this.targetClass = targetClass;
        this.setIntent(intent);
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void onClick(View v) {

        // Without an intent the stack creates an empty one; either way the stack sets the target
        // class on it before starting.
        if (null == intent) {
            ActivityStack.getInstance().launchActivity(targetClass);
        } else {
            ActivityStack.getInstance().launchActivity(intent, targetClass);
        }
    }

}
