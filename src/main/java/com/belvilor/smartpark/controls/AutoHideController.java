/*
 * Shows and hides a set of edge views together, with each view's appear and disappear animation
 * kept in its own ViewVisibilityAnimator. Views must be added before show() does anything, since
 * show() returns early while the list is empty. When autoHide is on, each show and each
 * scheduleAutoHide call posts one shared hide runnable on the app-wide handler, so the controls
 * hide 5000 ms after the last activity. The enabled flag gates show and hide, and turning it off
 * brings the controls back and cancels the pending hide. controlsVisible records the last state
 * set here, and toggle() reads it.
 */
package com.belvilor.smartpark.controls;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放控制器控件自动隐藏
 */
public class AutoHideController {

    /**
     * Wait before an automatic hide, used only when autoHide is true.
     */
    private static final int DEFAULT_HIDE_DELAY_MS = 5000;

    private List<ViewVisibilityAnimator> animators;

    private boolean autoHide;

    private boolean enabled;

    private Handler handler;

    private HideListener hideListener;

    /**
     * Kept as a single instance so removeCallbacks can find and cancel the exact runnable that
     * postDelayed queued.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Starts true because bound views are assumed visible, and setControlsVisible changes only
     * this flag, never the views.
     */
    private boolean controlsVisible;

    public AutoHideController() {
        this(true);
    }

    public AutoHideController(boolean autoHide) {
        // Sized for the four edges that addAnimatedViews can supply.
        animators = new ArrayList<ViewVisibilityAnimator>(4);
        handler = AppComponent.getInstance().getHandler();
        enabled = true;
        controlsVisible = true;
        this.autoHide = autoHide;
    }

    public void setControlsVisible(boolean controlsVisible) {
        this.controlsVisible = controlsVisible;
    }

    public boolean isControlsVisible() {
        return this.controlsVisible;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Null views are skipped, so fewer than four edges may be animated. The timer is armed once
     * all the views are added.
     */
    public void addAnimatedViews(View topView, View bottomView, View leftView, View rightView) {
        addAnimatedView(topView, R.anim.top_appear, R.anim.top_disappear);
        addAnimatedView(bottomView, R.anim.bottom_appear, R.anim.bottom_disappear);
        addAnimatedView(leftView, R.anim.left_appear, R.anim.left_disappear);
        addAnimatedView(rightView, R.anim.right_appear, R.anim.right_disappear);

        scheduleAutoHide();
    }

    public void bindViews(View topView, View bottomView, View leftView, View rightView) {
        addAnimatedViews(topView, bottomView, leftView, rightView);
    }

    /**
     * When disabling, show() must run before the flag turns false, because show() returns at once
     * while enabled is false. Enabling re-arms the timer, and the runnable only fires later, after
     * the flag is set.
     */
    public void setEnabled(boolean enabled) {
        if (enabled) {
            scheduleAutoHide();
        } else {
            if (!controlsVisible) {
                show();
            }
            handler.removeCallbacks(hideRunnable);
        }

        this.enabled = enabled;
    }

    private void addAnimatedView(View view, int appear, int disappear) {
        if (view != null) {
            Context context = view.getContext();
            ViewVisibilityAnimator visibilityAnimator = new ViewVisibilityAnimator(view);
            visibilityAnimator.loadShowAnimation(context, appear);
            visibilityAnimator.loadHideAnimation(context, disappear);
            animators.add(visibilityAnimator);
        }
    }

    public void setHideListener(HideListener listener) {
        this.hideListener = listener;
    }

    /**
     * Removing first keeps at most one hide pending, so each call restarts the full 5000 ms count.
     */
    public void scheduleAutoHide() {
        // Remove any queued hide runnables
        handler.removeCallbacks(hideRunnable);
        if (autoHide)
            // Post a delayed hide
            handler.postDelayed(hideRunnable, DEFAULT_HIDE_DELAY_MS);
    }

    /**
     * The listener is told before any view starts its hide animation.
     */
    public void hide() {
        if (!enabled)
            return;

        if (hideListener != null) {
            hideListener.onHide(this);
        }

        for (ViewVisibilityAnimator animator : animators) {
            animator.hide();
        }

        handler.removeCallbacks(hideRunnable);
        controlsVisible = false;
    }

    /**
     * With no views added this returns without touching controlsVisible. Otherwise the timer
     * restarts, so the controls stay up for another 5000 ms.
     */
    public void show() {
        if (!enabled || animators.isEmpty()) {
            return;
        }

        for (ViewVisibilityAnimator animator : animators) {
            animator.show();
        }

        scheduleAutoHide();
        controlsVisible = true;
    }

    public void toggle() {
        if (controlsVisible) {
            hide();
        } else {
            show();
        }
    }

    /**
     * After the list is cleared, show() returns early and hide() only updates the flag.
     */
    public void release() {
        // Cancel the hide
        handler.removeCallbacks(hideRunnable);
        animators.clear();
    }

    public interface HideListener {
        void onHide(AutoHideController controller);
    }

}
