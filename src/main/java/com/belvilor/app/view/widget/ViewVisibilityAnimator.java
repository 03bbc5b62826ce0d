/*
 * Shows or hides one view with an entrance or exit animation, switching its visibility between
 * VISIBLE and GONE. Load the animations before calling show or hide, either from resource ids
 * through loadShowAnimation and loadHideAnimation or as fades through loadAnimations. show and
 * hide return early when the view already has the target visibility, so repeated calls do not
 * restart an animation.
 */
package com.belvilor.app.view.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import lib.common.app.R;

/**
 * 一个用于显示隐藏的视图的帮助类，提供视图进入与移出的动画
 *
 */
public class ViewVisibilityAnimator
{
    private View      view;

    private Animation showAnimation;

    private Animation hideAnimation;

    private boolean   animating = false;

    public ViewVisibilityAnimator(View view)
    {
        this.view = view;
    }

    /**
     * 加载视图默认的显示隐藏动画，渐显渐隐
     */
    public void loadAnimations()
    {
        Context context = view.getContext();
        loadShowAnimation(context, R.anim.fade_in);
        loadHideAnimation(context, R.anim.fade_out);
    }

    public void hide()
    {
        if (View.GONE == view.getVisibility())
        { // already hidden
            return;
        }

        // start the animation
        view.clearAnimation();
        view.startAnimation(hideAnimation);
        // Visibility switches at once, without waiting for the animation to end.
        view.setVisibility(View.GONE);
    }

    public void loadShowAnimation(Context context, int showAnim)
    {
        showAnimation = AnimationUtils.loadAnimation(context, showAnim);
    }

    public void show()
    {
        if (View.VISIBLE == view.getVisibility())
        {// already visible
            return;
        }

        view.clearAnimation();
        view.startAnimation(showAnimation);
        // An INVISIBLE view does not match the early-return check, so it is also animated in here.
        view.setVisibility(View.VISIBLE);
    }

    public void loadHideAnimation(Context context, int hideAnim)
    {
        hideAnimation = AnimationUtils.loadAnimation(context, hideAnim);
    }

    private Animation.AnimationListener animationListener = new Animation.AnimationListener()
                                                {
                                                    @Override
                                                    public void onAnimationEnd(Animation animation)
                                                    {
                                                        animating = false;
                                                    }

                                                    @Override
                                                    public void onAnimationStart(Animation animation)
                                                    {
                                                        animating = true;
                                                    }

                                                    @Override
                                                    public void onAnimationRepeat(Animation animation)
                                                    {
                                                    }
                                                };
}
