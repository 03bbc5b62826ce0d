/*
 * Plays a view animation loaded from resources and switches one view between VISIBLE and
 * INVISIBLE. Both animations should be loaded before show() or hide() is called, or startAnimation
 * receives a null animation. Each call starts its animation and then sets the visibility, and it
 * does nothing if the view already has the target visibility.
 */
package com.belvilor.smartpark.controls;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * 可视化View的动画显示/隐藏
 */
public class ViewVisibilityAnimator {

    private View targetView;

    private boolean animating = false;

    private Animation hideAnimation;

    private Animation showAnimation;

    /**
     * Tracks whether an animation is running, but only for an animation that has this listener
     * attached.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            animating = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    public ViewVisibilityAnimator(View view) {
        this.targetView = view;
    }

    public void loadHideAnimation(Context context, int hideAnim) {
        hideAnimation = AnimationUtils.loadAnimation(context, hideAnim);
    }

    public void loadShowAnimation(Context context, int showAnim) {
        showAnimation = AnimationUtils.loadAnimation(context, showAnim);
    }

    public void hide() {
        // Only INVISIBLE counts as hidden, so repeated hide calls do not restart the animation,
        // while a GONE view is still animated.
        if (targetView.getVisibility() == View.INVISIBLE) {
            return;
        }

        // Cancels any running opposite animation, so the new one starts from its first frame.
        targetView.clearAnimation();
        targetView.startAnimation(hideAnimation);
        targetView.setVisibility(View.INVISIBLE);
    }

    public void show() {
        // Only VISIBLE counts as shown, so a repeated show is a no-op.
        if (targetView.getVisibility() == View.VISIBLE) {
            return;
        }
        targetView.clearAnimation();
        targetView.startAnimation(showAnimation);
        targetView.setVisibility(View.VISIBLE);
    }

}
