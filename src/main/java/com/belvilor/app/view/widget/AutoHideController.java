/*
 * Shows and hides a group of views together, each through its own ViewVisibilityAnimator, and
 * hides them by itself after a fixed delay. The delay is one Runnable posted on a shared Handler.
 * showViews and resetTimer post it again, and hideViews removes it. The shown flag decides what
 * toggle does, and while enabled is false both showViews and hideViews do nothing. release drops
 * the pending hide and all bound animators.
 */
package com.belvilor.app.view.widget;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import lib.common.app.R;
import app.env.AppHandlers;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动隐藏帮助工具类 视图在指定时间后会自动消失，通过点击视图时可以重新显示
 * 
 */
public class AutoHideController
{
    /**
     * Delay in milliseconds from the last resetTimer call to the automatic hide, so five seconds.
     */
    private static final int                AUTO_HIDE_DELAY_MS = 5000;

    /**
     * Starts true because bound views are taken to be visible; toggle reads it to pick hide or
     * show.
     */
    private boolean                         shown              = true;

    private boolean                         enabled            = true;

    /**
     * When false, resetTimer only cancels and never posts, so views hide only through toggle or
     * hideViews.
     */
    private boolean                         autoHide           = true;

    private OnHideListener                  listener;

    private List<ViewVisibilityAnimator>    animators          = new ArrayList<ViewVisibilityAnimator>(4);

    private Handler                         handler            = AppHandlers.getInstance().getHandler();

    /**
     * Kept as one instance so removeCallbacks can find and cancel exactly the task posted earlier.
     */
    private Runnable                        hideRunnable       = new Runnable()
                                                               {
                                                                   @Override
                                                                   public void run()
                                                                   {
                                                                       hideViews();
                                                                   }
                                                               };

    /**
     * 隐藏事件
     *
     */
    public interface OnHideListener
    {
        /**
         * 视图将要隐藏时，回调通知
         * 
         * @param controller 控制器
         */
        void onHide(AutoHideController controller);
    }

    /**
     * 构造
     */
    public AutoHideController()
    {
        this(true);
    }

    /**
     * 构造
     *
     * @param autoHide 是否自动隐藏
     */
    public AutoHideController(boolean autoHide)
    {
        this.autoHide = autoHide;
    }

    /**
     * 设置四个界面的显示动画
     *
     * @param top             顶部视图
     * @param bottom         底部视图
     * @param left             左侧视图
     * @param right         右侧视图
     */
    public void setAppearAnimations(View top, View bottom, View left, View right)
    {
        // addAnimatedView skips null views, so any side may be left out. Each call appends, so
        // calling this twice binds the same views twice.
        addAnimatedView(top, R.anim.top_appear, R.anim.top_disappear);
        addAnimatedView(bottom, R.anim.bottom_appear, R.anim.bottom_disappear);
        addAnimatedView(left, R.anim.left_appear, R.anim.left_disappear);
        addAnimatedView(right, R.anim.right_appear, R.anim.right_disappear);

        resetTimer();
    }

    /**
     * 判断控制器是否可以用，如果不可用，则忽略控制器的响应
     * 
     * @return 如果可用，则返回true；否则返回false。
     */
    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * 重置自动隐藏的定时器
     */
    public void resetTimer()
    {
        // Removing first keeps at most one hide pending, so each call restarts the full delay
        // instead of adding a second timer.
        handler.removeCallbacks(hideRunnable);
        if (autoHide)
        {// 使用定时器，开启延迟任务
            handler.postDelayed(hideRunnable, AUTO_HIDE_DELAY_MS);
        }
    }

    /**
     * 显示视图
     */
    public void showViews()
    {
        if (enabled)
        {
            for (ViewVisibilityAnimator animator : animators)
            {
                animator.show();
            }

            resetTimer();

            shown = true;
        }
    }

    /**
     * 切换显示隐藏状态
     */
    public void toggle()
    {
        // While the controller is disabled neither branch has any effect, because both called
        // methods check enabled.
        if (shown)
        {
            hideViews();
        }
        else
        {
            showViews();
        }
    }

    /**
     * 清除所有事件与资源
     */
    public void release()
    {
        // The shown flag and the listener keep their values. No hide is scheduled again until
        // resetTimer runs.
        handler.removeCallbacks(hideRunnable);
        animators.clear();
    }

    /**
     * 添加视图与显示动画，将视图与显示动画进行绑定
     *
     * @param entranceAnim 进入动画
     * @param exitAnim 移出动画
     * @param viewToAnimate  执行显示动画的视图
     *
     */
    public void addAnimatedView(View viewToAnimate, int entranceAnim, int exitAnim)
    {
        if (null != viewToAnimate)
        {// 关联动画
            Context context = viewToAnimate.getContext();
            ViewVisibilityAnimator animator = new ViewVisibilityAnimator(viewToAnimate);
            animator.loadShowAnimation(context, entranceAnim);
            animator.loadHideAnimation(context, exitAnim);

            animators.add(animator);
        }
    }

    /**
     * 隐藏视图
     */
    public void hideViews()
    {
        if (enabled)
        {// 隐藏事件通知
            // The listener is told before the animations start, and it is told for timer-driven
            // hides as well.
            if (null != listener)
            {
                listener.onHide(this);
            }

            for (ViewVisibilityAnimator animator : animators)
            {
                animator.hide();
            }

            handler.removeCallbacks(hideRunnable);

            shown = false;
        }
    }

    /**
     * 使能
     * 
     * @param enabled 是否使能 启用或禁用自动隐藏功能
     */
    public void setEnabled(boolean enabled)
    {
        // This only reschedules the hide. Views that are hidden stay hidden until shown.
        if (enabled)
        {
            resetTimer();
        }
        else
        {
            // The field is written only at the end, so showViews still sees the old value.
            // Disabling an enabled, hidden controller shows the views first; calling this on an
            // already disabled controller changes nothing.
            if (!shown)
            {
                showViews();
            }

            // Needed after showViews, because showViews posts a new hide.
            handler.removeCallbacks(hideRunnable);
        }

        this.enabled = enabled;
    }

    /**
     * 设置隐藏监听器
     * 
     * @param hideListener 监听器
     */
    public void setListener(OnHideListener hideListener)
    {
        this.listener = hideListener;
    }

}
